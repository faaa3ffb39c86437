/*
 * Builds the main editing screen from five sub-panels and keeps them in step with one shared
 * family data set and one edited person. The five sub-panels are the family tree drawing, the
 * relationship form, a scrollable personal-data form, the main-person selector and the name list.
 * Sub-panels report edits as property change events, and propertyChange updates the shared models.
 * It then pushes them back through the synchronize methods, each of which forwards a value to a
 * fixed set of panels. Most detail edits go through a SwingWorker that waits briefly so a run of
 * edits redraws the tree once. The panel also saves family data, label data and a white-background
 * tree image, reseeds the global ID generator whenever models are replaced, and stores and
 * restores cloned snapshots for undo and redo.
 */
package jp.ac.wellavik.h.first4.app.fteditor.view;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.undo.StateEditable;
import javax.xml.stream.XMLStreamException;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.EraDate;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyDataEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyPreset;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FtDataHolder;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.IDGenerator;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayoutModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.YesNoUnknownModel;
import jp.ac.wellavik.h.first4.app.fteditor.form.ShowLabelModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;
import jp.ac.wellavik.h.first4.app.fteditor.xml.FileCloser;
import jp.ac.wellavik.h.first4.app.fteditor.xml.GedcomFileWriter;
import jp.ac.wellavik.h.first4.app.fteditor.xml.LabelDataWriter;

import org.apache.commons.lang.Validate;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.Resource;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * 家族図編集パネル, 家系図、入力フォーム、姓名リストに相当するUIを構成する.
 */
public class MainPanel extends JPanel implements // アプリの大部分の操作はこのクラスが統括
	FtDataHolder, // 編集対象の本人とFamilyModelsの実体をこのクラスに集めている 
								// 各パネルにはプロパティの変更のみを通知している. 
	PropertyChangeListener, // 各UIの更新のトリガーは、UIの保持するプロパティの変更。 
	StateEditable   // 元に戻す/やり直す機能のためのメソッドを提供している. 
{
	private static final long serialVersionUID = 1L;

	// ログ用. 
	private static final Logger LOGGER = LoggerFactory.getLogger(MainPanel.class); 
	
	/**
	 * 家系図パネル. 
	 */
	private DrawPanel drawPanel;
	
	/**
	 * 続柄,関係情報パネル. 
	 */
	private FamilyDataPanel familyPanel;
	
	/**
	 * 個人情報パネル. 
	 */
	private PersonDataPanel personalPanel;
	
	/**
	 * 本人選択パネル. 
	 */
	private MainPersonDataPanel personsInfoPanel;
	
	/**
	 * 姓名リスト. 
	 */
	private PersonListPanel personListPanel;
	
	/**
	 * 編集データ実体. 
	 */
	private FamilyModels familyModels;
	
	/**
	 * 編集個人. 
	 */
	private PersonalDataModel editedPerson;
	
	/**
	 * 個人情報変更時に表示ラベルの切り替え処理.
	 * 連続する表示ラベル変更の入力が終わってから処理を実行するためswingWorkerクラスを使用
	 */
	private SwingWorker<Boolean, Void> labelElementUpdateTask;
	
	
	/**
	 * デフォルトのラベル設定. 
	 */
	private final LabelLayoutModel defaultLabelLayout;
	
	/**
	 * 個人情報変更時に表示ラベルの切り替え処理が
	 * 連続して行われている場合でも実行されないように次の入力を待つ時間
	 */
	@Resource
	private long waitTimeForNextInput;
	

	/**
	 * パネルの設定. 
	 */
	@Resource
	private Dimension preferredSize = new Dimension(1000, 630);
	/**
	 * Column and row specification strings for the FormLayout built in initPanels; the five layout
	 * strings below are the cell constraints each sub-panel is added with. All are injected from
	 * the resource map.
	 */
	@Resource
	private String layoutColumnSpec;
	@Resource
	private String layoutRawSpec;
	@Resource
	private String drawPanelLayout;
	@Resource
	private String familyPanelLayout;
	@Resource
	private String personalPanelLayout;
	@Resource
	private String personsInfoPanelLayout;
	@Resource
	private String personListPanelLayout;
	
	
	/**
	 * コンストラクタ. 
	 * Application Contextからのリソースの読み込み, 
	 * 各パネルの構築とイベントハンドラの登録を実行する.
	 * 
	 * @param applicationContext アプリケーションのリソースの読み込み管理クラス. 
	 * @param defaultLabelLayout デフォルトのラベル設定. 
	 * @param initData 読み込み時から保持しているデータ. 
	 * @param presets 続柄定義データ. 
	 * @param pmPositionsList 家系図位置データ. 
	 */ 
	public MainPanel(ApplicationContext applicationContext,
			LabelLayoutModel defaultLabelLayout,  
			FamilyModels initData,
			FamilyPreset[] presets, List<PersonModel> pmPositionsList
			) {
		LOGGER.debug("メインパネル構築開始. ");
		// Resources are injected only when a context is given; without one, the @Resource fields
		// keep their initial values (waitTimeForNextInput 0, layout strings null) and no preferred
		// size is applied.
		if(applicationContext != null) {
			// 初期値の読み込み. 
			ResourceMap resourceMap = applicationContext.getResourceMap(
					getClass()
					);
			resourceMap.injectFields(this);
			// Applied after injectFields because injection may have replaced the default 1000 by
			// 630 size.
			setPreferredSize(preferredSize);
		}
		
		// Throws IllegalArgumentException on null, before any panel is built.
		Validate.notNull(defaultLabelLayout, "デフォルトラベルレイアウト設定にnullは指定できません. ");
		this.defaultLabelLayout = defaultLabelLayout;
		
		// 家族データの設定. 
		familyModels = initData;
		// initData must not be null; its main person becomes the first edited person and is also
		// handed to the shared FamilyDataEditor used by the draw and relationship panels.
		editedPerson = initData.getMainPerson();
		
		// 各パネル使用の家系図データ編集器. 
		FamilyDataEditor editor = new FamilyDataEditor(
				familyModels, 
				editedPerson, 
				defaultLabelLayout 
				);
		
		// 各パネルの初期化. 
		initPanels(applicationContext, editor, presets);
		
		// データの設定. 
		if(pmPositionsList != null) { // 位置座標つきでの読みこみ
			// Panels must exist before data is pushed into them. The scale of 0 passed here leaves
			// the draw panel's current scale unchanged.
			setFamilyModelsAndPmPositionsList(familyModels,
					editedPerson, pmPositionsList, 0);
		} else { // 座標なしでの読み込み
			setFamilyModels(initData, editedPerson); // 各パネルへの設定. 
		}
		
		
		LOGGER.debug("メインパネル構築完了. ");
	}
	
	/**
	 * 家族情報内の家族IDの数値最大値を取得する。
	 * @return familyModels内の最大のID番号。不明の場合は0
	 */
	private long getLastIDNumber() {
		// IR-prefixed person IDs and FR-prefixed family IDs feed one maximum, because
		// setFamilyModels seeds the single IDGenerator from it. Example: IR3, IR12, FR7 and IRx
		// give 12, since IRx fails parsing and is skipped. With no parsable ID the result stays 0.
		long lastIdNumber = 0;
		
		// 個人情報内のIDで最大値を取得
		List<PersonalDataModel> allPerson = familyModels.getAllPerson();
		for(PersonalDataModel pm : allPerson) {
			String id = pm.getId();
			if(id.startsWith("IR")) {
				try {
					long idNumber = Long.parseLong(id.substring(2));
					if(lastIdNumber < idNumber) {
						lastIdNumber = idNumber;
					}
				} catch (NumberFormatException e) {
					// 数値以外の部分を解釈しようとした場合には無視
				}
			}
		}
		
		// 家族関係情報内のIDで最大値を取得
		Collection<FamilyModel> families = familyModels.getFamilies();
		for(FamilyModel fm : families) {
			String id = fm.getId();
			if(id.startsWith("FR")) {
				try {
					long idNumber = Long.parseLong(id.substring(2));
					if(lastIdNumber < idNumber) {
						lastIdNumber = idNumber;
					}
				} catch (NumberFormatException e) {
					// 数値以外の部分を解釈しようとした場合には無視
				}
			}
		}
		return lastIdNumber;
	}
	
	/**
	 * Initializes the various panels displayed within this main panel
	 * and lays them out.
	 */
	private void initPanels(ApplicationContext applicationContext, 
			FamilyDataEditor editor,
			FamilyPreset[] presets
			) {
		// Create and configure all sub panels.
		
		// 家系図パネル. 
        drawPanel = new DrawPanel(applicationContext, editor);
        // Listeners are added before the constructor pushes data, so any events the panels fire
        // during that first push are already handled by propertyChange.
        drawPanel.addPropertyChangeListener(this);
		
        // 続柄パネル. 
        familyPanel = new FamilyDataPanel(applicationContext, editor, presets);
        familyPanel.addModelChangeListener(this);

		// 個人情報パネル. 
        personalPanel = new PersonDataPanel(applicationContext);
        personalPanel.addModelChangeListener(this); 
        // 個人情報パネルにデータホルダとして自分自身を配置. 
        personalPanel.setDataHolder(this);
        // スクロールペインの作成. 
        JScrollPane personalScrollPanel =  new JScrollPane(personalPanel,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, // 縦は常に表示
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); // 横は表示しない
        
        // 本人選択パネル. 
        personsInfoPanel = new MainPersonDataPanel(applicationContext);
        
        // 姓名リスト. 
        personListPanel = new PersonListPanel();
        personListPanel.addModelChangeListener(this);
		
		// --- Creates the layout.
		FormLayout layout = new FormLayout(layoutColumnSpec, layoutRawSpec); 

		// The builder places the sub-panels directly on this panel; the personal panel goes in
		// through its scroll pane rather than by itself.
		DefaultFormBuilder dfBuilder = new DefaultFormBuilder(layout, this);
		dfBuilder.add(drawPanel            , drawPanelLayout);
		dfBuilder.add(familyPanel          , familyPanelLayout);
		dfBuilder.add(personalScrollPanel  , personalPanelLayout);
		dfBuilder.add(personsInfoPanel     , personsInfoPanelLayout);
		dfBuilder.add(personListPanel      , personListPanelLayout);

	}
	
	/**
	 * デフォルトのラベル設定を返す. 
	 * @return デフォルトのラベル設定. 
	 */
	public LabelLayoutModel getDefaultLabelLayout() {
		return defaultLabelLayout;
	}
	
	/**
	 * 家族情報と本人情報を設定する. 
	 * @param familyModels 家族情報. nullの場合は更新しない. 
	 * @param mainPerson 本人情報. nullの場合は更新しない. 
	 */
	public void setFamilyModels(FamilyModels familyModels, PersonalDataModel mainPerson) {
		// --- Updates the family models and the main person. ---
		if(familyModels != null) {
			// New models are sent to the relationship, list and draw panels, and their created
			// time to the two personal panels.
			this.familyModels = familyModels;
			synchronizeFamilyModels(familyModels);
			synchronizeFTDataCreatedTime(familyModels.getCreatedTime());
		}
		// A non-null main person is set on the current models (new or previous), which are
		// synchronized again, and it also becomes the edited person. After both steps the ID
		// generator is reseeded to one past the largest IR/FR number, for example 13 for IR12 and
		// FR7, even when both arguments are null.
		if(mainPerson != null) {
			this.familyModels.setMainPerson(mainPerson);
			synchronizeFamilyModels(this.familyModels);
			synchronizeMainPerson(mainPerson);
			setEditedPerson(mainPerson);
		}
		
		// --- Updates and initializes the ID generator. ---
		IDGenerator.setId(getLastIDNumber() + 1);
	}
	
	/**
	 * 編集個人を変更する. 
	 * @param editedPerson
	 */
	public void setEditedPerson(PersonalDataModel editedPerson) {
		this.editedPerson = editedPerson;
		
		// Stores the reference and pushes it to four panels; unlike the propertyChange branch, it
		// does not skip a person equal to the current one.
		synchronizeEditedPerson(editedPerson);
	}
	
	/**
	 * 家族情報の表示内容を更新する. 
	 * @param familyModels 家族情報. 
	 */
	public void synchronizeFamilyModels(FamilyModels familyModels) {
		familyPanel.setFamilyModels(familyModels);
		personListPanel.setFamilyModels(familyModels);
		
		// The factor check text is set on the draw panel before the models, so it is already in
		// place when the draw panel receives them.
		drawPanel.setFactorCheckText(personalPanel.getFactorCheckText());
		drawPanel.setFamilyModels(familyModels);
	}

	/**
	 * 編集個人の表示を変更する. 
	 * @param editedPerson 編集個人. 
	 */
	public void synchronizeEditedPerson(PersonalDataModel editedPerson) {
		personalPanel.setEditedPerson(editedPerson);
		familyPanel.setEditedPerson(editedPerson);
		personListPanel.setEditedPerson(editedPerson);
		drawPanel.setEditedPerson(editedPerson);
	}

	/**
	 * 家系図の本人を変更する. 
	 * @param mainPerson 本人. 
	 */
	public void synchronizeMainPerson(PersonalDataModel mainPerson) {
		personalPanel.setMainPerson(mainPerson);
		personsInfoPanel.setPerson(mainPerson);

	}

	/**
	 * 家系図データの作成日時を変更する. 
	 * @param ftDataCreatedTime 作成日時. 
	 */
	public void synchronizeFTDataCreatedTime(EraDate ftDataCreatedTime) {
		personalPanel.setFTDataCreatedTime(ftDataCreatedTime);
		personsInfoPanel.setFTDataCreatedTime(ftDataCreatedTime);
	}
	
	/**
	 * 編集中の家系図データファイルを保存する. 
	 * @param outputFile 出力先. 
	 * @throws XMLStreamException XMLファイルの生成失敗時. 
	 * @throws IOException ファイルIO失敗時. 
	 */
	public void saveFamilyData(File outputFile) 
			throws XMLStreamException, IOException {
		GedcomFileWriter writer = null;
		try {
			// The writer is closed in finally on success and on failure; if the constructor
			// throws, writer is still null when passed to closeQuietly.
			writer = new GedcomFileWriter(outputFile);
			writer.writeGedcomFile(this.familyModels);
		} finally {
			FileCloser.closeQuietly(writer);
		}
	}

	/**
	 * 編集中の家系図データファイルを保存する. 
	 * @param os 保存先. 
	 * @throws XMLStreamException XMLファイルの生成失敗時. 
	 * @throws IOException ファイルIO失敗時. 
	 */
	public void saveFamilyData(OutputStream os) 
			throws XMLStreamException, IOException {
		GedcomFileWriter writer = null;
		try {
			// Same steps as the File variant, with the writer wrapping the given stream and closed
			// in finally.
			writer = new GedcomFileWriter(os);
			writer.writeGedcomFile(this.familyModels);
		} finally {
			FileCloser.closeQuietly(writer);
		}
	}
	
	/**
	 * 編集中の家系図からラベル印刷データを作成し出力する.
	 * @param os 保存先. 
	 * @throws XMLStreamException XMLファイルの生成失敗時. 
	 * @throws IOException ファイルIO失敗時. 
	 */
	public void saveLabelData(OutputStream os) 
			throws XMLStreamException, IOException {
		// One label model per person, in the order getAllPerson returns; a family with no persons
		// writes a zero-length array.
		PersonalDataModel[] allPersons = familyModels.getAllPerson().toArray(
				new PersonalDataModel[0]);
		final int personCount = allPersons.length;
		ShowLabelModel[] labels = new ShowLabelModel[personCount];
		for(int i = 0; i < personCount; i++) {
			labels[i] = allPersons[i].getShowLabelModel();
		}
		
		LabelDataWriter labelDataWriter = null;
		try {
			labelDataWriter = new LabelDataWriter(os);
			labelDataWriter.writeLabelData(labels);
		} finally {
			FileCloser.closeQuietly(labelDataWriter);
		}
	}
		
	/**
	 * 指定された本人のみからなる新規の家系図データを作成する. 
	 * @param mainPerson 本人. 
	 */
	public void createNewFamilyData(PersonalDataModel mainPerson) {
		// Generate the main person.
		// 新規データの場合は本人のID はIR1になる. 
		IDGenerator.setId(1);
		// The later setFamilyModels call reseeds the generator from the IDs present, so a lone IR1
		// makes the next value 2.
		mainPerson.setId("IR" + IDGenerator.nextId());

		// Cleared before the new models are pushed, because synchronizeFamilyModels copies this
		// selection into the draw panel.
		this.personalPanel.selectFactorCheckText(null);
		// No positions list is passed, and the current scale is reapplied when it is positive.
		setFamilyModelsAndPmPositionsList(
				new FamilyModels(mainPerson), mainPerson, null,
				getScale()); // 表示倍率も維持する. 
	}
	
	/**
	 * 家系図を画像として保存する. 
	 * @param saveFile 保存先. 
	 * @param formatType 保存する画像の形式. 
	 * @return 画像の保存に成功したか. 書き込める形式がない場合はfalseを返す. 
	 * @throws IOException 保存処理に失敗した場合. 
	 */
	public boolean saveFamilyTreeImage(File saveFile, String formatType) 
	throws IOException {
		// The image is flattened onto white first; ImageIO.write returns false when no writer
		// exists for formatType and throws IOException when writing fails.
		BufferedImage familyTreeImage = drawPanel.getFamilyTreeImage();
		familyTreeImage = toWhiteBackImage(familyTreeImage);
		
		return ImageIO.write(familyTreeImage, formatType, saveFile);		
	}
	
	/**
	 * 家系図を画像として保存する。
	 * 本メソッドは画像の書き込み処理は行うが、OutputStreamのクローズは行わない
	 * @param os 保存先OutputStream
	 * @param formatType 保存する画像の形式
	 * @return 画像の保存に成功したか
	 * @throws IOException 保存処理に失敗した場合
	 */
	public boolean saveFamilyTreeImage(OutputStream os, String formatType) 
	throws IOException {
		BufferedImage familyTreeImage = drawPanel.getFamilyTreeImage();
		familyTreeImage = toWhiteBackImage(familyTreeImage);
		
		// ImageIO.write does not close the stream, so the caller keeps ownership of os.
		return ImageIO.write(familyTreeImage, formatType, os);
	}
	
	
	/**
	 * 家系図のImageイメージを取得する。図のイメージはコピーが得られるため、他の処理への影響を気にしないで
	 * 加工することが出来る
	 * @return 家系図のImageイメージ
	 */
	public BufferedImage getFamilyTreeImage() {
		return toWhiteBackImage(drawPanel.getFamilyTreeImage());
	}
	
	/**
	 * 画像を白背景の上に描画したコピーを作成する. 
	 * @param origin 元の画像. 
	 * @return 白背景の画像. 
	 */
	public static BufferedImage toWhiteBackImage(BufferedImage origin) {
		// TYPE_3BYTE_BGR has no alpha channel, so the copy is opaque and the same size as origin.
		BufferedImage whiteBackImage = new BufferedImage(
				origin.getWidth(), origin.getHeight(), 
				BufferedImage.TYPE_3BYTE_BGR);
		Graphics g = whiteBackImage.createGraphics();
		try {
		// Drawing with a white background colour fills transparent or translucent pixels with
		// white; dispose in finally frees the graphics context even if drawing throws.
		g.drawImage(origin, 0, 0, Color.WHITE, null);
		} finally {
		g.dispose();
		}
		
		return whiteBackImage;		
	}
	
	/**
	 * Processes the property change. 
	 */
	public void propertyChange(java.beans.PropertyChangeEvent evt) {
		// --- Updates the UI. ---
		final String changePropertyName = evt.getPropertyName();
		final Object newValue = evt.getNewValue();
		// Events are dispatched by property name, and each branch casts newValue to the type it
		// expects for that name.
		if("editedPerson".equals(changePropertyName)) {
			PersonalDataModel newEditedPerson = (PersonalDataModel) newValue;

			// equals rather than == means an equal but distinct instance is ignored too, so a
			// panel reporting the person it already shows does not start another round of updates
			// to all four panels.
			if(!newEditedPerson.equals(editedPerson)) { // 重要. 変化がない場合には処理しない. == 違い. 
				editedPerson = newEditedPerson;
				synchronizeEditedPerson(newEditedPerson);
			}

		} else if("familyModel".equals(changePropertyName)) {
			FamilyModels newFamilyModels = (FamilyModels) newValue;
			
			// Only the reference and the three model panels are updated here; unlike
			// setFamilyModels, this branch neither reseeds the ID generator nor touches the
			// main-person panels.
			familyModels = newFamilyModels;
			synchronizeFamilyModels(familyModels);
			
		} else if("personalData".equals(changePropertyName)) {

			// The models object is unchanged; pushing the same object again lets the panels pick
			// up its edited contents.
			synchronizeFamilyModels(familyModels);
		
		} else if("labelChecker".equals(changePropertyName)) {
			// --- 個人パネルのラベル選択変更の場合. ---
			ShowLabelModel labelStringFilter = (ShowLabelModel) newValue;
			// The chosen label model is stored on the edited person, and then both groups of
			// panels are refreshed because the label affects the person views and the tree.
			editedPerson.setShowLabelModel(labelStringFilter);
			
			synchronizeEditedPerson(editedPerson); // personalPanel, familyPanel, personListPanel, drawPanel
			synchronizeFamilyModels(familyModels); // familyPanel, personListPanel, drawPanel
		} else if("mainPerson".equals(changePropertyName)) { 
			PersonalDataModel newMainPerson = (PersonalDataModel)newValue;
			// The new main person is set on the shared models and shown, and the edited-person
			// views are switched to it as well.
			familyModels.setMainPerson(newMainPerson);
			

			
			synchronizeFamilyModels(familyModels); // familyPanel, personListPanel, drawPanelに反映. 
			synchronizeMainPerson(newMainPerson); // personalPanel, personsInfoPanelに反映. 
			// 編集個人は本人に固定. 
			synchronizeEditedPerson(newMainPerson); // personalPanel, familyPanel, personListPanel, drawPanelに反映. 
		} else if("ftDataCreatedTime".equals(changePropertyName)) {
			EraDate newFTDataCreatedTime = (EraDate) newValue;
			// Stored on the models first so the panels synchronized next receive data carrying the
			// new time.
			familyModels.setCreatedTime(newFTDataCreatedTime);
			
			synchronizeFTDataCreatedTime(newFTDataCreatedTime); // personalPanel, personsInfoPanel
			synchronizeFamilyModels(familyModels); // familyPanel, personListPanel, drawPanelに反映. 
		} else if("labelLayout".equals(changePropertyName)) {
			// A label layout change needs only the models pushed again.
			synchronizeFamilyModels(familyModels); // drawPanel. 
		} else {
			// 上記以外の個人情報の詳細が変更された. 

			// --- 上記以外の表示情報の場合. ---
			// 画像のみ変更の場合が多いので、レイアウトの再設定は含まれていない. 
			
			if(labelElementUpdateTask != null && !labelElementUpdateTask.isDone()) {
				// A still-pending task from an earlier event is cancelled with interruption, which
				// ends its sleep early; its done() then returns without redrawing, which turns a
				// burst of edits into a single redraw.
				labelElementUpdateTask.cancel(true);
			}
			
			// Example: with names shown, typing three characters into the surname fires three
			// events. The first two tasks are cancelled during their sleep, and only the third
			// redraws, waitTimeForNextInput milliseconds after the last keystroke.
			labelElementUpdateTask = new SwingWorker<Boolean, Void>()
			{
				// 処理はワーカースレッドで実行されるため、
				// 待ち時間処理を行っても描画がブロックされることはない
				@Override
				protected Boolean doInBackground() throws Exception {
					// editedPerson is read on the worker thread when the task runs, not when the
					// event arrived. Only properties shown by the current label cause a wait and a
					// redraw.
					ShowLabelModel labelModel = editedPerson.getShowLabelModel();
					
					// 次の入力を待っても大丈夫な場合のみ待つ
					if(
						(labelModel.isNameShow() && (
							"surname".equals(changePropertyName) ||
							"givenName".equals(changePropertyName)
							)) || 
						(labelModel.isKanaNameShow() && (
							"surnameKana".equals(changePropertyName) || 
							"givenNameKana".equals(changePropertyName)
							)) ||
						(labelModel.isBirthdayShow() && (
							"birthdayEra".equals(changePropertyName) || 
							"yearOfBirthday".equals(changePropertyName) || 
							"monthOfBirthday".equals(changePropertyName) || 
							"dateOfBirthday".equals(changePropertyName) ||
							"aboutBirthday".equals(changePropertyName) ||
							"unknownBirthday".equals(changePropertyName)
							)) || 
						(labelModel.isDeadDayShow() && (
							"deadDayEra".equals(changePropertyName) ||
							"yearOfDeadDay".equals(changePropertyName) ||
							"monthOfDeadDay".equals(changePropertyName) ||
							"dateOfDeadDay".equals(changePropertyName) ||
							"abountDeadDay".equals(changePropertyName) ||
							"unknownDeadDay".equals(changePropertyName)
							)) ||
						(labelModel.isAgeShow() && (
							"yearOfAge".equals(changePropertyName) ||
							"monthOfAge".equals(changePropertyName) ||
							"dayOfAge".equals(changePropertyName) ||
							"aboutAge".equals(changePropertyName) ||
							"unknownAge".equals(changePropertyName)
							)) ||
						(labelModel.isInformationShow() && (
							"information".equals(changePropertyName) ||
							"medicalInformationList".equals(changePropertyName) ||
							"medicalInformation".equals(changePropertyName)
							)) ||
						(labelModel.isFactorCheckShow() && (
							"factorCheckList".equals(changePropertyName) ||
							"factorCheck".equals(changePropertyName)
							)))
					{
						// Thread.sleep takes milliseconds; an interrupt from cancel throws
						// InterruptedException out of doInBackground, so that task never returns
						// true.
						Thread.sleep(waitTimeForNextInput);
						return true; // 家系図の再表示を行う
						
						// 一見同じように見える以下の場合は、
						// 一部の要素は入力中でも更新するため、入力中でも処理は行う
					} else if("gender".equals(changePropertyName) 
							|| "dead".equals(changePropertyName) 
							|| "beforeBirth".equals(changePropertyName)) {
						/*
						 * ラベルを含むノードの再描画とラベルおよびノードのレイアウトの再設定
						 * ラベル内の表示内容は変わらないがレイアウトは変更するため、
						 * 入力中にも処理する
						 */
						return true;
					  } else {
						// Reached by properties in neither list, and by label properties whose
						// element is hidden, for example surname when names are not shown.
						return false; // それ以外の入力中に画像を更新する必要のないもの
					  }
				}

				@Override
				protected void done() {
					try {
						// done() runs on the event dispatch thread, so the redraw happens there;
						// the cancellation checks skip a task that a newer event replaced.
						if(isCancelled()) {
							return;
						}
						
						// get() does not block because done() runs after doInBackground finishes.
						// The check before it avoids the CancellationException get() throws for a
						// cancelled task, and an exception from doInBackground arrives as
						// ExecutionException and becomes an Error below.
						boolean needRedrawFamilyTree = get().booleanValue();

						if(isCancelled()) {
							return;
						}
						
						// Redraw by pushing the shared models to the relationship, list and draw
						// panels again.
						if(needRedrawFamilyTree) {
							synchronizeFamilyModels(familyModels);
						}
					} catch (InterruptedException e) {
						// 何もしない
					} catch (ExecutionException e) {
						// doInBackgroundで想定外の例外が発生した場合
						throw new Error();
					}
				}
			};
			
			// Starts the worker on a background thread; the reference is kept so the next event
			// can cancel it.
			labelElementUpdateTask.execute();
		}
	}
	
	/**
	 * 家族情報を返す. 
	 * @return 家族情報. 
	 */
	@Override
	public FamilyModels getFamilyModels() {
		return familyModels;
	}

	public List<PersonModel> getPmPositionsList() {
		return drawPanel.getPmPositionsList();
	}

	public void setPmPositionsList(List<PersonModel> pmPositionsList) {
		drawPanel.setPmPositionsList(pmPositionsList);
	}

	/**
	 * 家族情報と人物モデル位置リストを設定する. 
	 * @param familyModels
	 * @param mainPerson
	 * @param pmPositionsList
	 * @param scale 表示倍率. 0以下の場合は変更しない. 
	 */
	public void setFamilyModelsAndPmPositionsList(
			FamilyModels familyModels, PersonalDataModel mainPerson, List<PersonModel> pmPositionsList, int scale) {
		// The draw panel gets models and positions together before the general update, so its
		// positions are in place when setFamilyModels pushes the models again. A scale of 0 or
		// less, as the constructor passes, leaves the scale unchanged.
		drawPanel.setFamilyModelsAndPmPositionsList(familyModels, pmPositionsList);
		if(scale > 0) {
			drawPanel.setScale(scale);
		}
		setFamilyModels(familyModels, mainPerson);
	}

	/**
	 * Stores the panel's state into the specified state.
	 */
    @Override
    public void storeState(Hashtable<Object,Object> state)
    {
    	// Clones, not the live objects, are stored, so the snapshot entries are separate objects
    	// from those the panels keep editing; the keys must match those read in restoreState.
    	state.put("familyModels", this.familyModels.clone());
    	
    	List<PersonModel> pmPositionsList = getPmPositionsList();
		// The positions list is rebuilt element by element, with each PersonModel cloned into a
		// new ArrayList.
		List<PersonModel> pmPositionsListClone = new ArrayList<PersonModel>(pmPositionsList.size());
		for(PersonModel pmPositions : pmPositionsList) {
			pmPositionsListClone.add((PersonModel) pmPositions.clone());
		}
    	state.put("pmPositionsList", pmPositionsListClone);
    	
    	state.put("editedPerson", this.editedPerson.clone());
    }

	/**
	 * Restores the panel's state from the specified state.
	 */
	@Override
	public void restoreState(Hashtable<?,?> state)
	{
		// --- Sets the state. ---
		FamilyModels fModels = (FamilyModels)state.get("familyModels");
		// A missing entry comes back as null and is skipped, so a partial state restores only what
		// it holds.
		List<PersonModel> pList = (List<PersonModel>)state.get("pmPositionsList");
		PersonalDataModel ePerson = (PersonalDataModel)state.get("editedPerson");
		
		// Positions go to the draw panel before the models are pushed. The edited person is
		// applied last because setFamilyModels makes the main person the edited person, and the
		// stored one must override that.
		if(pList != null) {
			drawPanel.setPmPositionsList(pList);
		}
		if(fModels != null) {
			setFamilyModels(fModels, fModels.getMainPerson());
		}
		if(ePerson != null) {
			setEditedPerson(ePerson);
		}
	}
	
	
	// ---------------------------------------- 全パネル共通フィールドへのアクセサ. 
	
	public int getScale() {
		// The scale lives in the draw panel; createNewFamilyData reads it here to carry the zoom
		// over to new data.
		return drawPanel.getScale();
	}
	
	public void setScale(int scale) {
		drawPanel.setScale(scale);
	}
	
	public YesNoUnknownModel getFactorCheckText() {
		// The factor check selection lives in the personal panel, and synchronizeFamilyModels
		// copies it to the draw panel on every push.
		return personalPanel.getFactorCheckText();
	}
	
	public void selectFactorCheckText(String saveName) {
		// Changes only the personal panel's selection; the draw panel receives it at the next
		// synchronizeFamilyModels call.
		personalPanel.selectFactorCheckText(saveName);
	}
	
}
