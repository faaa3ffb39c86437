/*
 * Turns mouse presses and releases on the family-tree drawing into edits of a FamilyModels, made
 * through a FamilyDataEditor, and reports each change to registered PropertyChangeListeners.
 * Methods marked @MousePressed or @MouseReleased receive a MouseEventAndModel whose model object
 * is the PersonModel under the pointer, or null over empty space. A press on a symbol makes its
 * person the edited person, and a popup trigger opens a menu whose items are this class's @Action
 * methods, looked up by method name in the action map. Each action changes data via
 * familyDataEditor, fires an event such as "familyModel", "gender", "dead" or "mainPerson", and
 * shows an IllegalArgumentException from the editor in a warning dialog. The popup fields are
 * filled when a symbol menu is shown and read by the delete action, and setGraphicPanel must be
 * called before the copy action runs.
 */
package jp.ac.wellavik.h.first4.app.fteditor.view.graphicaledit;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import jp.ac.wellavik.h.first4.app.fteditor.annotation.MousePressed;
import jp.ac.wellavik.h.first4.app.fteditor.annotation.MouseReleased;
import jp.ac.wellavik.h.first4.app.fteditor.annotation.UseAnnotationMouseAdapter;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyDataEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.GraphicPanel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;

import org.apache.commons.lang.Validate;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.Resource;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.Task;

/**
 * マウスを用いた図形上でのユーザーの編集操作を監視する.
 * モデルに起きた変化を通知する機構を持つ.
 *
 */
public class GraphicalEditorByMouse extends UseAnnotationMouseAdapter {


	/**
	 * 移動モードなのか否かを示すフィールド。移動モードの際は、ポップアップを表示しない。
	 */
	private boolean moveMode;

	/**
	 * 編集対象のモデル.
	 */
	private FamilyModels familyModels;
	/**
	 * 現在編集中の{@link PersonalDataModel}.
	 */
	private PersonalDataModel editedPerson;
	/** 家系図データのEditor */
	private final FamilyDataEditor familyDataEditor;
	/**
	 * 変化を通知するためのユーティリティ.
	 */
	private final PropertyChangeSupport modelChangeSupport;
	/**
	 * ポップアップメニュー表示中の人物記号モデル
	 */
	private PersonModel popupPerson;
	/**
	 * ポップアップメニュー表示中のコンポーネント
	 */
	private Component popupComponent;

	/** アプリケーションのアクションマップ */
	private final ActionMap actionMap;

	/** ResourceMap経由で値を注入されるフィールド */

	/**
	 * 「人物追加」メニューのテキスト.
	 */
	@Resource private String appendSymbolMenuName;

	/**
	 * 「兄弟姉妹を追加」メニューのテキスト.
	 */
	@Resource private String increaseSiblingMenuName;

	/**
	 * 「親を追加」メニューのテキスト.
	 */
	@Resource private String addParentMenuName;

	/**
	 * 「子を追加」メニューのテキスト.
	 */
	@Resource private String incrementChildMenuName;

	/**
	 * 「性別変更」メニューのテキスト.
	 */
	@Resource private String changeGenderMenuName;

	/**
	 * Drawing panel copied by copyToClipboard's background task; it stays null until
	 * setGraphicPanel is called.
	 */
	private GraphicPanel graphicPanel;

	/**
	 * インスタンスを生成する.
	 * @param ac 親<code>Application</code>のコンテキスト
	 * @param familyDataEditor 編集対象の家系図データのエディタ
	 */
	public GraphicalEditorByMouse(final ApplicationContext ac, final FamilyDataEditor familyDataEditor) {
		// Commons Lang throws IllegalArgumentException with this message when the editor is null,
		// so every later use of familyDataEditor can skip null checks.
		Validate.notNull(familyDataEditor,
			"familyDataEditorにnullは指定できません. ");

		this.familyDataEditor = familyDataEditor;
		// The starting data and edited person are taken from the editor, so both sides begin in
		// step.
		this.familyModels = familyDataEditor.getData();
		this.editedPerson = familyDataEditor.getEditedPerson();
		this.modelChangeSupport = new PropertyChangeSupport(this);

		// Injection must come before any popup is built, because the menu captions are the
		// @Resource fields filled here.
		ResourceMap resourceMap = ac.getResourceMap(getClass());
		resourceMap.injectFields(this);
		// The framework builds this map from the @Action methods of this object, keyed by method
		// name; every actionMap.get call below relies on those names matching.
		actionMap = ac.getActionMap(this);
	}

	/**
	 * エディタの編集対象のモデルに関する変化を通知するリスナーを登録する.
	 * <code>addPropertyChangeListener(listener)</code>と同等.
	 * @param pcListener 登録するリスナ
	 */
	public void addModelChangeListener(final PropertyChangeListener pcListener) {
		// Simply delegates, so both registration methods feed the same PropertyChangeSupport.
		this.addPropertyChangeListener(pcListener);
	}

	/**
	 * エディタの編集対象のモデルに関する変化を通知するリスナーを登録する.
	 * @param pcListener 登録するリスナ
	 */
	public void addPropertyChangeListener(final PropertyChangeListener pcListener) {
		modelChangeSupport.addPropertyChangeListener(pcListener);
	}

	/**
	 * 現在編集中の<code>PersonalDataModel</code>を指定する.
	 * @param editedPerson 編集中の<code>PersonalDataModel</code>
	 */
	public void setEditedPerson(final PersonalDataModel editedPerson) {
		// No event is fired here, unlike selectEditPerson; the new person is only stored and
		// pushed to the editor together with the current familyModels.
		this.editedPerson = editedPerson;
		familyDataEditor.setData(familyModels, editedPerson);
	}

	/**
	 * 現在編集中の<code>PersonalDataModel</code>を取得する.
	 * @return 編集中の<code>PersonalDataModel</code>
	 */
	public PersonalDataModel getEditedPerson() {
		return editedPerson;
	}

	/**
	 * 編集対象となる<code>FamilyModels</code>を設定する.
	 * @param familyModels 編集対象の<code>FamilyModels</code>
	 */
	public void setFamilyModels(final FamilyModels familyModels) {
		// The editor receives the new models together with the currently edited person, and no
		// event is fired.
		this.familyModels = familyModels;
		familyDataEditor.setData(familyModels, editedPerson);
	}

	/**
	 * 編集対象の<code>FamilyModels</code>を取得する.
	 * @return 編集対象の<code>FamilyModels</code>
	 */
	public FamilyModels getFamilyModels() {
		return familyModels;
	}

	/**
	 * 編集対象とするモデルをユーザーが選択するときの処理を行う.
	 * @param event マウスイベント
	 */
	@MousePressed
	public void selectEditPerson(final MouseEventAndModel event) {
		// The model object is null when the press lands on empty space, and then nothing changes.
		PersonModel symbolUnderMouse = (PersonModel) event.getModelObject();
		if (symbolUnderMouse != null) {
			// The symbol is matched to data by id; if familyModels has no person with that id, the
			// selection is left unchanged.
			PersonalDataModel newEditedPerson = familyModels.getPerson(symbolUnderMouse.getId());
			if (newEditedPerson != null) {
				PersonalDataModel oldEditedPerson = this.editedPerson;
				this.editedPerson = newEditedPerson;
				// PropertyChangeSupport skips the event when old and new are equal and non-null,
				// so pressing the already selected symbol notifies no one.
				modelChangeSupport.firePropertyChange("editedPerson", oldEditedPerson, this.editedPerson);
			}
		}
	}

	/**
	 * ユーザーがポップアップメニューをトリガーした際に、ポップアップメニューを表示する.
	 * @param event ユーザーのトリガーに対応するイベント
	*/
	@MousePressed @MouseReleased
	public void showPopupMenu(final MouseEventAndModel event) {
		// The method is bound to both press and release because Swing platforms differ on which of
		// the two reports isPopupTrigger.
		if (event.isPopupTrigger()) {

			PersonModel symbolUnderMouse = (PersonModel) event.getModelObject();
			if (symbolUnderMouse != null) {
				// The symbol is selected first so the menu built below reads the right person's
				// gender and relatives.
				selectEditPerson(event);
				// In move mode the symbol is still selected, but no menu is shown.
				if (!isMoveMode()) {
					// These two fields are kept so removePopupShowingSymbol, run later from the
					// menu, knows which symbol and panel it came from.
					this.popupPerson = symbolUnderMouse;
					this.popupComponent = event.getComponent();
					JPopupMenu popup = createSymbolEditPopupMenu();
					popup.show(this.popupComponent, event.getX(), event.getY());
				}
			}else{
				// Over empty space the menu holds only the copy-to-clipboard action.
				JPopupMenu popup = new JPopupMenu();
				popup.add(actionMap.get("copyToClipboard"));
				popup.show(event.getComponent(), event.getX(), event.getY());
			}
		}
	}

	/**
	 * 家系図シンボル専用のポップアップメニューを生成する.
	 * @return 生成されたポップアップメニュー
	 */
	private JPopupMenu createSymbolEditPopupMenu() {
		JPopupMenu popup = new JPopupMenu();

		{ // 「人物追加」メニュー
			JMenu appendSymbolMenu = new JMenu(appendSymbolMenuName);

			// 「親を追加」メニュー
			JMenu addParentMenu = new JMenu(addParentMenuName);
			JMenuItem addFatherMenu = new JMenuItem(actionMap.get("addFather"));
			JMenuItem addMotherMenu = new JMenuItem(actionMap.get("addMother"));
			// Each parent item is enabled only while the editor reports no such parent; for
			// example, with a father set and no mother, only "add mother" can be clicked.
			addFatherMenu.setEnabled(familyDataEditor.getFather() == null);
			addMotherMenu.setEnabled(familyDataEditor.getMother() == null);
			addParentMenu.add(addFatherMenu);
			addParentMenu.add(addMotherMenu);
			appendSymbolMenu.add(addParentMenu);

			// 「配偶者を追加」メニュー
			JMenuItem addPartnerMenu = new JMenuItem(actionMap.get("addPartner"));
			// A partner can be added only while none exists, matching the rule in
			// canChangeEditedPersonsGender.
			addPartnerMenu.setEnabled(familyDataEditor.getPartner() == null);
			appendSymbolMenu.add(addPartnerMenu);

			//「兄弟姉妹を追加」メニュー
			JMenu increaseSiblingMenu = new JMenu(increaseSiblingMenuName);
			increaseSiblingMenu.add(new JMenuItem(actionMap.get("increaseElderBrother")));
			increaseSiblingMenu.add(new JMenuItem(actionMap.get("increaseElderSister")));
			increaseSiblingMenu.add(new JMenuItem(actionMap.get("increaseYoungerBrother")));
			increaseSiblingMenu.add(new JMenuItem(actionMap.get("increaseYoungerSister")));
			increaseSiblingMenu.add(new JMenuItem(actionMap.get("increaseUnknownElderSibling")));
			increaseSiblingMenu.add(new JMenuItem(actionMap.get("increaseUnknownYoungerSibling")));
			appendSymbolMenu.add(increaseSiblingMenu);

			//「子を追加」メニュー
			JMenu incrementChildMenu = new JMenu(incrementChildMenuName);
			incrementChildMenu.add(new JMenuItem(actionMap.get("incrementMaleChild")));
			incrementChildMenu.add(new JMenuItem(actionMap.get("incrementFemaleChild")));
			incrementChildMenu.add(new JMenuItem(actionMap.get("incrementUnknownGenderChild")));
			appendSymbolMenu.add(incrementChildMenu);

			popup.add(appendSymbolMenu);
		}

		// 境界線
		popup.addSeparator();

		// 「性別変更」メニュー
		{
			JMenu changeGenderMenu = new JMenu(changeGenderMenuName);
			JRadioButtonMenuItem changeGenderToMaleMenu = new JRadioButtonMenuItem(actionMap.get("changeGenderToMale"));
			JRadioButtonMenuItem changeGenderToFemaleMenu = new JRadioButtonMenuItem(actionMap.get("changeGenderToFemale"));
			JRadioButtonMenuItem changeGenderToUnknownMenu = new JRadioButtonMenuItem(actionMap.get("changeGenderToUnknown"));

			// The ButtonGroup keeps at most one of the three gender items selected.
			ButtonGroup bGroup = new ButtonGroup();
			changeGenderMenu.add(changeGenderToMaleMenu);
			changeGenderMenu.add(changeGenderToFemaleMenu);
			changeGenderMenu.add(changeGenderToUnknownMenu);

			bGroup.add(changeGenderToMaleMenu);
			bGroup.add(changeGenderToFemaleMenu);
			bGroup.add(changeGenderToUnknownMenu);

			// The selected item mirrors the edited person's current gender; a value other than
			// MALE, FEMALE or UNKNOWN leaves none selected.
			Gender gender = editedPerson.getGender();
			changeGenderToMaleMenu.setSelected(gender == Gender.MALE);
			changeGenderToFemaleMenu.setSelected(gender == Gender.FEMALE);
			changeGenderToUnknownMenu.setSelected(gender == Gender.UNKNOWN);

			popup.add(changeGenderMenu);
		}

		{ // 「生死変更」メニュー
			popup.add(new JMenuItem(actionMap.get("changeDeadStatus")));
		}

		{ // 「人物削除」メニュー
			popup.add(new JMenuItem(actionMap.get("removePopupShowingSymbol")));
		}

		// 主人公のモデルを変更するメニュー
		{
			popup.add(new JMenuItem(actionMap.get("changeMainPerson")));
		}

		return popup;
	}

	/**
	 *  直前にユーザーにポップアップメニューが表示された人物を家系図から消去する。
	 * （消去された場合は、最も近い人物または主人公を新しい編集中の人物とする。）
	 * @param ae アクションイベント
	 */
	@Action
	public void removePopupShowingSymbol(final ActionEvent ae) {
		// popupPerson is null until a symbol menu has been shown, so the action does nothing
		// before that.
		if (popupPerson != null) {
			PersonalDataModel removeTarget = familyModels.getPerson(popupPerson.getId());
			if (removeTarget != null) {
				try {
					// A clone is taken before the removal so listeners get the prior state as the
					// old value of "familyModel".
					FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
					familyDataEditor.removePerson(removeTarget);
					modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels, familyModels);

					// 削除対象が家系図から消去されたかをチェック、されたのならば編集中人物を置き換え
					if (!existsInFamily(removeTarget)) {
						PersonalDataModel oldEditedPerson = editedPerson;

						// If the menu came from a GraphicPanel, the symbol nearest the deleted one
						// becomes the edited person; otherwise the main person does.
						if (popupComponent != null && popupComponent instanceof GraphicPanel) {
							PersonModel nearestPModel =
									((GraphicPanel)popupComponent).getNearestPersonModelBy(popupPerson);
							editedPerson = familyModels.getPerson(nearestPModel.getId());
						} else {
							editedPerson = familyModels.getMainPerson();
						}
						modelChangeSupport.firePropertyChange("editedPerson", oldEditedPerson, editedPerson);
					}
				} catch (IllegalArgumentException iae) {
					// A removal the editor rejects throws IllegalArgumentException before any
					// event fires, and its message is shown as a warning.
					JOptionPane.showMessageDialog(null, iae.getMessage(),
							  "変更失敗", JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	}

	/**
	 * 指定した人物が家系図に存在するのかを報告する。
	 * @param pdm 対象人物
	 * @return 家系図に存在すればtrue, そうでなければfalse
	 */
	private boolean existsInFamily(final PersonalDataModel pdm) {
		// Checks the editor's current data rather than the familyModels field, using the list's
		// contains, that is equals on PersonalDataModel.
		return familyDataEditor.getData().getAllPerson().contains(pdm);
	}

	/**
	 * 編集対象の人物の兄の登録数を1増やす.
	 */
	@Action
	public void increaseElderBrother() {
		try {
			increaseElderSibling(Gender.MALE);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(),
					  "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 編集対象の人物の姉の登録数を1増やす.
	 */
	@Action
	public void increaseElderSister() {
		try {
			increaseElderSibling(Gender.FEMALE);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(),
					  "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Adds an elder sibling of unknown gender; editor errors appear as a warning dialog.
	 */
	@Action
	public void increaseUnknownElderSibling() {
		try {
			increaseElderSibling(Gender.UNKNOWN);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(),
					  "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 年上の兄弟姉妹の登録数を1増やす.
	 * @param gender 兄弟の性別
	 */
	private void increaseElderSibling(final Gender gender) {
		// The clone comes first; if the editor throws, the exception reaches the calling action
		// before any event fires.
		FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
		// The count is read and written back plus one: with two elder brothers recorded, MALE
		// yields getElderSiblingsCount 2 and changeElderSiblingsCount(MALE, 3).
		familyDataEditor.changeElderSiblingsCount(gender,
			familyDataEditor.getElderSiblingsCount(gender) + 1);
		modelChangeSupport.firePropertyChange("familyModel",
			oldFamilyModels, familyModels);
	}

	/**
	 * 編集対象の人物の弟の登録数を1増やす.
	 */
	@Action
	public void increaseYoungerBrother() {
		try {
			increaseYoungerSibling(Gender.MALE);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(),
					  "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 編集対象の人物の妹の登録数を1増やす.
	 */
	@Action
	public void increaseYoungerSister() {
		try {
			increaseYoungerSibling(Gender.FEMALE);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(),
					  "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Adds a younger sibling of unknown gender; editor errors appear as a warning dialog.
	 */
	@Action
	public void increaseUnknownYoungerSibling() {
		try {
			increaseYoungerSibling(Gender.UNKNOWN);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(),
					  "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 年下の兄弟姉妹の登録数を1増やす.
	 * @param gender 兄弟の性別
	 */
	private void increaseYoungerSibling(final Gender gender) {
		FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
		// Same read-plus-one pattern as the elder case: one younger sister recorded becomes
		// changeYoungerSiblingsCount(FEMALE, 2).
		familyDataEditor.changeYoungerSiblingsCount(gender,
			familyDataEditor.getYoungerSiblingsCount(gender) + 1);
		modelChangeSupport.firePropertyChange("familyModel",
			oldFamilyModels, familyModels);
	}

	/**
	 * 父を登録しようとする。
	 */
	@Action
	public void addFather() {
		try {
			FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
			// The editor creates the father; if it throws, the catch below shows the message and
			// no event is fired.
			familyDataEditor.setFatherIsAlive();
			modelChangeSupport.firePropertyChange("familyModel",
				oldFamilyModels, familyModels);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(),
					  "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 母を登録しようとする。
	 */
	@Action
	public void addMother() {
		try {
			FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
			familyDataEditor.setAliveMother();
			modelChangeSupport.firePropertyChange("familyModel",
				oldFamilyModels, familyModels);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(),
					  "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 配偶者を登録する.
	 */
	@Action
	public void addPartner() {
		try {
			FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
			// The menu enables this only when no partner exists, but the editor's own rule decides
			// and may throw.
			familyDataEditor.addPartner();
			modelChangeSupport.firePropertyChange("familyModel",
				oldFamilyModels, familyModels);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(),
					  "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 編集対象の人物の息子の登録数を1増やす.
	 */
	@Action
	public void incrementMaleChild() {
		try {
			incrementChild(Gender.MALE);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(),
					  "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 編集対象の人物の娘の登録数を1増やす.
	 */
	@Action
	public void incrementFemaleChild() {
		try {
			incrementChild(Gender.FEMALE);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(),
					  "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Adds a child of unknown gender; editor errors appear as a warning dialog.
	 */
	@Action
	public void incrementUnknownGenderChild() {
		try {
			incrementChild(Gender.UNKNOWN);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(),
					  "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 編集対象の人物の子の登録数を1増やす.
	 * @param gender 子供の性別
	 */
	private void incrementChild(final Gender gender) {
		FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
		// Read-plus-one again: with no daughters recorded, FEMALE gives
		// changeChildrenCount(FEMALE, 1).
		familyDataEditor.changeChildrenCount(gender,
			familyDataEditor.getChildrenCount(gender) + 1);
		modelChangeSupport.firePropertyChange("familyModel",
			oldFamilyModels, familyModels);
	}

	/**
	 * 現在編集中の人物の死亡状態を逆の状態へ変更させようとする。
	 */
	@Action
	public void changeDeadStatus() {
		try {
			// The new value is read back after setDead, so if the model keeps the old value, old
			// and new match and no event is fired.
			boolean oldDeadStatus = editedPerson.isDead();
			editedPerson.setDead(!oldDeadStatus);
			modelChangeSupport.firePropertyChange("dead",
					oldDeadStatus, editedPerson.isDead());
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(),
					  "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 現在編集中の人物を主人公に変更する.
	 */
	@Action(enabledProperty="changeMainPersonEnabled")
	public void changeMainPerson() {
		PersonalDataModel oldMainPerson = familyModels.getMainPerson();
		// The main person is set straight on familyModels, not through familyDataEditor.
		familyModels.setMainPerson(editedPerson);
		modelChangeSupport.firePropertyChange(
			"mainPerson", oldMainPerson, editedPerson);
	}


	/**
	 * 男に性別変更する.
	 * @param e イベントの発火源
	 */
	@Action
	public void changeGenderToMale(ActionEvent e) {
		// The event parameter is unused; all three gender actions share setGender.
		setGender(Gender.MALE);
	}

	/**
	 * 女に性別変更する.
	 */
	@Action
	public void changeGenderToFemale() {
		setGender(Gender.FEMALE);
	}

	/**
	 * 未知の性別に変更する.
	 */
	@Action
	public void changeGenderToUnknown() {
		setGender(Gender.UNKNOWN);
	}

	/**
	 * 編集中の人物の性別を指定の性別に変更させる
	 * @param gender 変更後の性別
	 */
	private void setGender(final Gender gender) {
		// Choosing the gender already set does nothing, with no dialog and no event.
		if (editedPerson.getGender() != gender) {
			if (canChangeEditedPersonsGender()) {
				Gender oldGender = editedPerson.getGender();
				// The change goes through the editor, and the new gender is read back from
				// editedPerson for the event.
				familyDataEditor.setGender(gender);
				modelChangeSupport.firePropertyChange("gender",
						oldGender, editedPerson.getGender());
			} else {
				// Reached only when the edited person has a partner, per
				// canChangeEditedPersonsGender.
				JOptionPane.showMessageDialog(null,
				"性別の変更に失敗しました。\n配偶者のいる人物の性別は変更できません。",
				"性別の変更に失敗", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * @return 現在編集中の人物の性別が変更可能か否か
	 */
	public boolean canChangeEditedPersonsGender() {
		// Returns true only when the editor reports no partner for the edited person.
		if (familyDataEditor.getPartner() == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return 現在編集中の人物が主人公に変更可能か否か
	 */
	public boolean isChangeMainPersonEnabled() {
		// Returns false when either field is null or the edited person already equals the main
		// person, so the action is disabled in those cases.
		if (editedPerson != null && familyModels != null &&
				!editedPerson.equals(familyModels.getMainPerson())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return 移動モードかどうか
	 */
	public boolean isMoveMode() {
		// While true, showPopupMenu still selects symbols but shows no symbol menu.
		return moveMode;
	}

	/**
	 * 移動モードかどうかを設定する。
	 * @param moveMode 設定する移動モード。
	 */
	public void setMoveMode(boolean moveMode) {
		this.moveMode = moveMode;
	}

	/**
	 * 図形をクリップボードへコピーするタスクを生成する.
	 * 失敗した場合はメッセージを表示する.
	 */
	@Action(block = Task.BlockingScope.APPLICATION)
	public Task<Void, Void> copyToClipboard(final ActionEvent e,
			final javax.swing.Action action, final Application app) {
		// The source is cast to JComponent so the failure dialog can be placed over the clicked
		// component.
		final JComponent component = (JComponent) e.getSource();
		// The action's "Name" value, its Action.NAME, becomes the failure dialog's title.
		final String actionName = (String) action.getValue("Name");
		return new Task<Void, Void>(app) {
			@Override protected Void doInBackground() {
				// Runs off the event thread, using whatever graphicPanel holds at that moment.
				graphicPanel.copyToClipboard();
				return null;
			}
			@Override protected void failed(Throwable cause) {
				// The framework's failure handling runs first, then the error text with the
				// cause's toString is shown.
				super.failed(cause);
				JOptionPane.showMessageDialog(component,
						new StringBuilder("クリップボードにコピーしようとして失敗しました\r\n (")
						.append(cause.toString()).append(")")
						.toString(), actionName, JOptionPane.ERROR_MESSAGE);
			}
		};
	}

	public GraphicPanel getGraphicPanel() {
		return graphicPanel;
	}

	/**
	 * Must be called before the copy action runs, or the background task has no panel to copy.
	 */
	public void setGraphicPanel(GraphicPanel graphicPanel) {
		this.graphicPanel = graphicPanel;
	}
}
