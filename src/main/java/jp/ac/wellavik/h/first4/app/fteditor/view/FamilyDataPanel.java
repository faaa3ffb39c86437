/*
 * Builds a panel that holds two tabs, each a form made over the same FamilyDataEditor. The
 * constructor must create both forms before anything else, because every later method dereferences
 * them. Each setter and the listener registration forward to the family form first and then to the
 * siblings form. This keeps the family data and the selected person the same in both tabs.
 */
package jp.ac.wellavik.h.first4.app.fteditor.view;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyDataEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyPreset;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.form.FamilyForm;
import jp.ac.wellavik.h.first4.app.fteditor.form.SiblingsForm;

import org.jdesktop.application.ApplicationContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Two tabs, "家族構成" and "兄弟姉妹編集", are built over the same FamilyDataEditor. Every setter forwards
 * to both forms so they stay in step.
 */
public class FamilyDataPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/** 家族構成のフォーム */
	private FamilyForm familyForm;

	/**
	 * Unlike the family form, the siblings form is built without presets.
	 */
	private SiblingsForm siblingsForm;

	private static final Logger LOGGER = LoggerFactory.getLogger(FamilyDataPanel.class);

	public FamilyDataPanel(ApplicationContext applicationContext, FamilyDataEditor familyDataEditor, FamilyPreset[] presets) {
		// The later add(tabbedPane) call gives no constraint, so BorderLayout puts the tab pane in
		// the centre, where it fills the panel.
		super(new BorderLayout());
		LOGGER.debug("家族パネル構築開始. ");
		
		// フォーム作成
		this.familyForm = new FamilyForm(applicationContext, familyDataEditor, presets);
		this.siblingsForm = new SiblingsForm(applicationContext, familyDataEditor);

		// タブパネルを生成
		final JTabbedPane tabbedPane = new JTabbedPane();
		// フォームのパネルを取得
		final JPanel familyFormPanel = familyForm.getPanel();
		final JPanel siblingsFormPanel = siblingsForm.getPanel();
		// フォームのパネルの外側にスペースを作る
		// 下側にはスペースを作らない
		final Border panelMargin = BorderFactory.createEmptyBorder(4, 8, 0, 8);
		// One empty-border object is shared by both form panels. An empty border holds no
		// per-component state, so sharing it is fine.
		familyFormPanel.setBorder(panelMargin);
		siblingsFormPanel.setBorder(panelMargin);
		// パネル内のフォームをタブとして追加
		tabbedPane.addTab("家族構成", familyFormPanel);
		// Tabs keep the order they are added in, so "家族構成" sits at index 0 and is the tab shown
		// first.
		tabbedPane.addTab("兄弟姉妹編集", siblingsFormPanel);

		// このパネルにタブパネルを追加
		add(tabbedPane);
		
		LOGGER.debug("家族パネル構築完了. ");
	}

	/**
	 * One listener hears changes from either form, so it may be called from both for related
	 * edits.
	 */
	public void addModelChangeListener(PropertyChangeListener pcListener) {
		/*
		 * 両方のフォームに同じリスナーを登録する。
		 */
		this.familyForm.addModelChangeListener(pcListener);
		this.siblingsForm.addModelChangeListener(pcListener);
	}

	/**
	 * The same FamilyModels instance goes to both forms, the family form first.
	 */
	public void setFamilyModels(FamilyModels familyModels) {
		this.familyForm.setFamilyModels(familyModels);
		this.siblingsForm.setFamilyModels(familyModels);
	}
	
	/**
	 * The selection is forwarded in the same order as the family data.
	 */
	public void setEditedPerson(PersonalDataModel editedPerson) {
		this.familyForm.setEditedPerson(editedPerson);
		this.siblingsForm.setEditedPerson(editedPerson);
	}
}
