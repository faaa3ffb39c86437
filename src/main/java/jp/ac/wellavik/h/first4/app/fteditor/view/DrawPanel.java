/*
 * Hosts a tabbed view holding a scrollable GraphicPanel under a toolbar row with a symbol-size
 * slider and a move-mode checkbox. Setting family data stores the models, passes them to the mouse
 * and key editors, and starts a SwingWorker that converts them to GraphicModels and lays them out,
 * reusing saved person positions where the Layouter accepts them. When the worker finishes on the
 * event thread it installs the models, redraws the edited-person marker and snapshots every
 * person's position into pmPositionsList. That snapshot feeds the next layout, so people keep
 * their places across redraws, and a drag-and-drop on the panel refreshes it too.
 */
package jp.ac.wellavik.h.first4.app.fteditor.view;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyDataEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.YesNoUnknownModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.FamilyModelsToGraphicModelsConverter;
import jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.GraphicPanel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.Layouter;
import jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.MarkerModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.MarkerType;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.GraphicModels;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;
import jp.ac.wellavik.h.first4.app.fteditor.view.graphicaledit.GraphicalEditorByKey;
import jp.ac.wellavik.h.first4.app.fteditor.view.graphicaledit.GraphicalEditorByMouse;

import org.eclipse.jdt.annotation.NonNull;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.Resource;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DrawPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(DrawPanel.class);

	// 家系図グラフィック描画用パネル
	private GraphicPanel gPanel;

	// 家系図データ
	private FamilyModels fModels;

	// 選択されている人データ
	private PersonalDataModel editedPerson;

	// 選択人の記号の色設定
	@Resource private Color editedPersonsMarkerFillColor;
	/**
	 * Filled by resourceMap.injectFields in the constructor; the edge width also sets how far the
	 * marker is inset inside the person's symbol.
	 */
	@Resource private float editedPersonsMarkerEdgeWidth;
	@Resource private Color editedPersonsMarkerEdgeColor;

	// 選択人の記号のデフォルトサイズ
	@Resource private Rectangle defaultMarker;

	// マウスでのグラフィカル編集用クラス
	private GraphicalEditorByMouse graphicalMouseEditor;
	// キーでのグラフィカル編集用クラス
	private GraphicalEditorByKey graphicalKeyEditor;
	
	// 人記号の位置の記憶リスト
	private List<PersonModel> pmPositionsList;

	// 家系図描画用SwingWorker
	private transient SwingWorker<GraphicModels, Void> familyTreeDrawTask;
	
	/**
	 * 異常未判定事項
	 */
	private YesNoUnknownModel factorCheckText;
	
	public DrawPanel(ApplicationContext applicationContext, FamilyDataEditor familyDataEditor) {
		// パネルを設定
		super(new BorderLayout());
		LOGGER.debug("描画パネル構築開始. ");
		
		// リソース設定
		final ResourceMap resourceMap = applicationContext.getResourceMap(getClass());
		// Injection must happen before any marker is built, since createEditedPersonsMarker reads
		// these resource fields.
		resourceMap.injectFields(this);
		
		// タブペインの生成
		final JTabbedPane tabPane = new JTabbedPane();

		// グラフィックパネル生成
		gPanel = new GraphicPanel(applicationContext);
		gPanel.addPropertyChangeListener("draganddrop", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// After a symbol is dragged, the marker is moved and the positions are
				// re-snapshotted so the next redraw keeps the dragged place.
				setEditedPersonsMarker();
				remakePmPositionsList(gPanel.getgModels());
			}
		});

		// マウスでのグラフィカル編集用クラス生成
		graphicalMouseEditor = new GraphicalEditorByMouse(applicationContext, familyDataEditor);

		// キーでのグラフィカル編集用クラス生成
		graphicalKeyEditor = new GraphicalEditorByKey(applicationContext, familyDataEditor);

		// 家系図グラフィックペインタブにグラフィックエディタリスナー追加
		gPanel.setGraphicalEditMouseListener(graphicalMouseEditor);
		graphicalMouseEditor.setGraphicPanel(gPanel);
		// 家系図グラフィックペインタブにグラフィックエディタリスナー追加
		gPanel.setGraphicalEditKeyListener(graphicalKeyEditor);

		// 家系図タブペイン所属パネルの生成と追加
		final JPanel familyTreeTabPanel = new JPanel(new BorderLayout());

		/* 移動モード切替用パネル製作・追加 */
		DefaultFormBuilder moveModeSwitchPanelBuilder = new DefaultFormBuilder(
				new FormLayout("p:g, 0dlu, p, 2dlu, 40dlu, 2dlu, p, 10dlu", "p"));
		// The empty entry fills the growing "p:g" first column, pushing the slider and checkbox to
		// the right edge.
		moveModeSwitchPanelBuilder.append("");
		
		final int[] sizeValues = {20, 16, 12, 10, 8};
		// The slider value indexes sizeValues: 0 to 4 map to scales 20, 16, 12, 10, 8, and the
		// initial value 3 means 10; each change sets the scale and starts a full redraw.
		final JSlider sizeSlider = new JSlider(0, 4, 3);
		sizeSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				int scale = sizeValues[sizeSlider.getValue()];
				gPanel.setScale(scale);
				drawFamilyTree();
			}
		});
		sizeSlider.setOpaque(false);
		moveModeSwitchPanelBuilder.append("記号サイズ", sizeSlider);
		
		// The checkbox is bound to gPanel's moveMode property; the action listener then copies the
		// new value to the mouse editor only when the two differ.
		final PropertyAdapter<GraphicPanel> moveModeAdapter = new PropertyAdapter<GraphicPanel>(this.gPanel, "moveMode");
		final JCheckBox moveModeCheckBox = BasicComponentFactory.createCheckBox(moveModeAdapter, "移動モード");
		moveModeCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final boolean newMoveMode = gPanel.isMoveMode();
				if (graphicalMouseEditor.isMoveMode() != newMoveMode) {
					graphicalMouseEditor.setMoveMode(newMoveMode);
				}
			}
		});
		moveModeSwitchPanelBuilder.append(moveModeCheckBox);
		final JPanel moveModeSwitchPanel = moveModeSwitchPanelBuilder.getPanel();
		moveModeSwitchPanel.setBackground(Color.WHITE);
		familyTreeTabPanel.add(moveModeSwitchPanel, BorderLayout.NORTH);
		final JScrollPane gPanelScrollPane = new JScrollPane(gPanel);
		// SIMPLE_SCROLL_MODE repaints the whole viewport on each scroll instead of copying
		// existing pixels.
		gPanelScrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		familyTreeTabPanel.add(gPanelScrollPane, BorderLayout.CENTER);
		tabPane.addTab("家系図", familyTreeTabPanel);

		add(tabPane, BorderLayout.CENTER);
		
		LOGGER.debug("描画パネル構築完了. ");
	}

	/**
	 * 家系図データの設定
	 * 
	 * @param familyModels 家系図データ
	 */
	public void setFamilyModels(FamilyModels familyModels) {
		// Passes the current snapshot so people already drawn keep their positions in the redraw.
		setFamilyModelsAndPmPositionsList(familyModels, pmPositionsList);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// super is not called, so listeners are registered on the two editors, not on this panel.
		graphicalMouseEditor.addPropertyChangeListener(listener);
		graphicalKeyEditor.addPropertyChangeListener(listener);
	}

	/**
	 * 選択中人データの取得
	 * 
	 * @return 選択中人データ
	 */
	public PersonalDataModel getEditedPerson() {
		return editedPerson;
	}

	/**
	 * 選択中人データの設定
	 * 
	 * @param editedPerson 選択中人データ
	 */
	public void setEditedPerson(PersonalDataModel editedPerson) {
		this.editedPerson = editedPerson;
		this.graphicalMouseEditor.setEditedPerson(editedPerson);
		this.graphicalKeyEditor.setEditedPerson(editedPerson);
		setEditedPersonsMarker();
	}
	
	/**
	 * 選択人の記号をMarkerModelオブジェクトにして返す
	 * @return 選択人の記号のMarkerModelオブジェクト
	 */
	private MarkerModel createEditedPersonsMarker() {
		// 選択人の記号の領域を取得
		final Rectangle selectedPersonsArea = gPanel.getSymbolArea(editedPerson.getId());
		// マーカーモデル作成
		MarkerModel editedMarker = new MarkerModel(
				MarkerType.EDIT, 
				this.defaultMarker, 
				this.editedPersonsMarkerEdgeColor, 
				this.editedPersonsMarkerEdgeWidth, 
				this.editedPersonsMarkerFillColor);
		// When the person has no symbol in the current graphic, the marker keeps the default
		// rectangle.
		if (selectedPersonsArea != null) {
			// The box is inset by the edge width on each side so the stroke stays inside the
			// symbol: area (100, 50, 20x20) with width 2 gives (102, 52, 16x16), with corner arcs
			// of 10.
			final Shape markerShape = new RoundRectangle2D.Double(
					selectedPersonsArea.x+editedPersonsMarkerEdgeWidth, 
					selectedPersonsArea.y+editedPersonsMarkerEdgeWidth, 
					selectedPersonsArea.width-2*editedPersonsMarkerEdgeWidth, 
					selectedPersonsArea.height-2*editedPersonsMarkerEdgeWidth, 
					10.0, 
					10.0);
			editedMarker.setShape(markerShape);
		}
		return editedMarker;
	}
	

	/**
	 * 家系図データ描画
	 */
	private void drawFamilyTree() {
		// 進行中のタスクはキャンセル
		if (familyTreeDrawTask != null && !familyTreeDrawTask.isDone()) {
			// A cancelled worker still runs done(), which returns early, so only the newest task
			// installs its models.
			familyTreeDrawTask.cancel(true);
		}
		
		familyTreeDrawTask = new SwingWorker<GraphicModels, Void>() {
			private long t0=0, t1=0, t2=0;
			@Override
			protected GraphicModels
					doInBackground() {
				// Cancellation is checked between the conversion and layout stages so a superseded
				// task stops early.
				if (isCancelled()) {
					return null;
				}
				// t0 marks the start used for the layout time logged in done().
				this.t0 = System.currentTimeMillis();
				// グラフィックモデルへ変換
				final FamilyModelsToGraphicModelsConverter converter = new FamilyModelsToGraphicModelsConverter();
				GraphicModels gModels = converter.convert(fModels, factorCheckText);
				this.t1 = System.currentTimeMillis();
				
				if (isCancelled()) {
					return null;
				}
				gPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// 描画位置を求める
				final Layouter layouter = new Layouter(gModels);
				// 描画位置取得を試みる
				if (!layouter.layoutWithPositions(pmPositionsList)) {
					// 位置指定による描画位置取得(再計算)に失敗
					if (isCancelled()) {
						return null;
					}
					// When the saved positions cannot be applied, a full layout is computed
					// instead.
					layouter.layout(); // 再計算する
				}

				this.t2 = System.currentTimeMillis();
				return gModels;
			}

			@Override
			protected void done() {
				// The cursor is reset first so it returns to normal even when the task was
				// cancelled or failed.
				gPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				try {
					if (isCancelled()) {
						return;
					}
					// get() rethrows any exception from doInBackground wrapped in
					// ExecutionException, which is printed below.
					GraphicModels gModels = get();
					if (isCancelled() || gModels == null) {
						return;
					}
					// The models must be installed before the marker is rebuilt, because the
					// marker reads the symbol area from gPanel's current models.
					gPanel.setgModels(gModels);
					setEditedPersonsMarker();
					remakePmPositionsList(gModels);
					long endTime = System.currentTimeMillis();
					LOGGER.info("layout: " + ((endTime - this.t0) / 1000.0) + "秒");
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
			
		};
		familyTreeDrawTask.execute();
	}

	/**
	 * グラフィックパネルに選択された人データの記号のマーカを設定する。
	 */
	private void setEditedPersonsMarker() {
		// A one-element array replaces any earlier markers with only the edit marker.
		MarkerModel[] editedPersonsMarkers = new MarkerModel[1];
		// マーカーモデル作成
		editedPersonsMarkers[0] = this.createEditedPersonsMarker();
		this.gPanel.setMarkers(editedPersonsMarkers);

	}

	/**
	 * 家系図の画像生成
	 * @return 家系図の画像
	 */
	public BufferedImage getFamilyTreeImage() {
		return gPanel.getFamilyTreeImage();
	}

	/**  
	 * @return pmPositionsList  
	 */
	public List<PersonModel> getPmPositionsList() {
		return pmPositionsList;
	}

	/**
	 * @param pmPositionsList セットする pmPositionsList  
	 */
	public void setPmPositionsList(List<PersonModel> pmPositionsList) {
		this.pmPositionsList = pmPositionsList;
	}
	
	/**
	 * 家系図データの設定
	 * 
	 * @param familyModels 新しい家系図データ
	 * @param pmPositionsList 変更前の人データの配置位置
	 */
	public void setFamilyModelsAndPmPositionsList(FamilyModels familyModels, List<PersonModel> pmPositionsList) {
		// The positions are stored before drawFamilyTree so the new worker lays out with them.
		setPmPositionsList(pmPositionsList);
		this.fModels = familyModels;
		this.graphicalMouseEditor.setFamilyModels(fModels);
		this.graphicalKeyEditor.setFamilyModels(fModels);
		drawFamilyTree();
	}
	
	/**
	 * 記憶する配置位置データを作り直す。
	 *  
	 * @param gModels 最新のグラフィックモデル
	 */
	private void remakePmPositionsList(GraphicModels gModels) {
		// A fresh list is built rather than the old one cleared, so a list returned earlier by
		// getPmPositionsList keeps its older snapshot.
		pmPositionsList = new ArrayList<PersonModel>();
		int minG = gModels.getMinGenaration();
		int maxG = gModels.getMaxGenaration();
		// Generations run from minG to maxG inclusive, collecting every person in each.
		for (int g = minG; g <= maxG; g++) {
			List<PersonModel> pmList = gModels.getPersonModelList(g);
			for (PersonModel pm : pmList) {
				// Each copy holds only id, symbol rectangle and label rectangle, making a
				// positions-only snapshot.
				PersonModel positions = new PersonModel();
				positions.setId(pm.getId());
				positions.setRect(pm.getRect());
				positions.setLabelRect(pm.getLabelRect());
				pmPositionsList.add(positions);
			}
		}
	}

	/**
	 * 記号サイズの取得
	 * 
	 * @return 記号サイズ
	 */
	public int getScale() {
		return gPanel.getScale();
	}

	/**  
	 * 記号サイズを設定する
	 * @param scale セットする scale  
	 */
	public void setScale(int scale) {
		// Unlike the slider, this neither starts a redraw nor moves the slider.
		this.gPanel.setScale(scale);
	}

	/**
	 * 異常未判定事項を設定する
	 */
	public void setFactorCheckText(@NonNull YesNoUnknownModel factorCheckText) {
		// Stored for the next conversion in drawFamilyTree; setting it starts no redraw by itself.
		this.factorCheckText = factorCheckText;
	}

}
