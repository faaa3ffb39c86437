/*
 * Turns key presses on the family-tree drawing into edits and selection moves. Every @KeyPressed
 * handler first checks the event against a command string injected from resources and returns at
 * once if the key does not match. Matching handlers either move the selection to the nearest
 * symbol in a direction, or call FamilyDataEditor to add or remove people. The familyModels and
 * editedPerson fields are shared by all handlers, and each change is announced through
 * PropertyChangeSupport as "familyModel" or "editedPerson". An IllegalArgumentException thrown
 * during an edit is shown as a warning dialog instead of being propagated.
 */
package jp.ac.wellavik.h.first4.app.fteditor.view.graphicaledit;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import jp.ac.wellavik.h.first4.app.fteditor.annotation.KeyPressed;
import jp.ac.wellavik.h.first4.app.fteditor.annotation.UseAnnotationKeyAdapter;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyDataEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.GraphicPanel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Direction;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point;

import org.apache.commons.lang.Validate;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.Resource;
import org.jdesktop.application.ResourceMap;

/**
 * Each handler decides for itself, through evaluateCommandToKeyEvent, whether the key belongs to
 * it.
 */
public class GraphicalEditorByKey extends UseAnnotationKeyAdapter {
	/**
	 * The same instance is passed as the new value of every "familyModel" event, so listeners see
	 * the edited object itself.
	 */
	private FamilyModels familyModels;
	/**
	 * The person currently selected. It is replaced by directional navigation and by deleteSymbol
	 * when the selected person is removed.
	 */
	private PersonalDataModel editedPerson;
	private final FamilyDataEditor familyDataEditor;
	private final PropertyChangeSupport modelChangeSupport;

	/**
	 * Each injected command is a '+'-joined list of tokens. A token is either one of the four
	 * modifier names below or the name of a KeyEvent constant such as VK_N.
	 */
	@Resource
	private String controlKey;
	@Resource
	private String altKey;
	@Resource
	private String shiftKey;
	@Resource
	private String escapeKey;
	@Resource
	private String selectNorthSymbolCommand;
	@Resource
	private String selectSouthSymbolCommand;
	@Resource
	private String selectEastSymbolCommand;
	@Resource
	private String selectWestSymbolCommand;
	@Resource
	private String deleteSelectedSymbolCommand;
	@Resource
	private String incrementElderBrotherCommand;
	@Resource
	private String incrementElderSisterCommand;
	@Resource
	private String incrementUnknownElderSiblingCommand;
	@Resource
	private String incrementYoungerBrotherCommand;
	@Resource
	private String incrementYoungerSisterCommand;
	@Resource
	private String incrementUnknownYoungerSiblingCommand;
	@Resource
	private String incrementMaleChildCommand;
	@Resource
	private String incrementFemaleChildCommand;
	@Resource
	private String incrementUnknownGenderChildCommand;
	@Resource
	private String addFatherCommand;
	@Resource
	private String addMotherCommand;
	@Resource
	private String addPartnerCommand;

	/**
	 * Both starting values are read from the editor here, so the editor must already hold data.
	 * Every command field stays null until injectFields runs, so handlers cannot work before
	 * construction finishes.
	 */
	public GraphicalEditorByKey(ApplicationContext appContext, FamilyDataEditor familyDataEditor) {
		// Validate.notNull throws IllegalArgumentException with this message when the editor is
		// null.
		Validate.notNull(familyDataEditor, "familyDataEditorにnullは指定できません. ");

		this.familyDataEditor = familyDataEditor;
		familyModels = familyDataEditor.getData();
		editedPerson = familyDataEditor.getEditedPerson();

		modelChangeSupport = new PropertyChangeSupport(this);

		// @Resourceの付いたフィールドへのリソースの注入
		ResourceMap resourceMap = appContext.getResourceMap(getClass());
		// Fills all @Resource fields from the resource map for this class.
		resourceMap.injectFields(this);
	}

	/**
	 * Pushes the new model into the editor together with the current person but fires no change
	 * event.
	 */
	public void setFamilyModels(FamilyModels familyModels) {
		this.familyModels = familyModels;
		familyDataEditor.setData(familyModels, editedPerson);
	}

	public FamilyModels getFamilyModels() {
		return this.familyModels;
	}

	/**
	 * Like setFamilyModels, this keeps the editor in step and notifies no listeners.
	 */
	public void setEditedPerson(PersonalDataModel editedPerson) {
		this.editedPerson = editedPerson;
		familyDataEditor.setData(familyModels, editedPerson);
	}

	public PersonalDataModel getEditedPerson() {
		return this.editedPerson;
	}

	/**
	 * familyModelとeditedPersonの値の変化に対してのリスナを追加します。
	 *
	 * @param pcListener
	 *            値の変化に対応したリスナ
	 */
	public void addModelChangeListener(PropertyChangeListener pcListener) {
		// The same listener receives both "familyModel" and "editedPerson" events.
		addPropertyChangeListener(pcListener);
	}

	/**
	 * 値の変化に対してのリスナを追加します。
	 *
	 * @param pcListener
	 *            値の変化に対応したリスナ
	 */
	public void addPropertyChangeListener(PropertyChangeListener pcListener) {
		modelChangeSupport.addPropertyChangeListener(pcListener);
	}

	@KeyPressed
	public void deleteSymbol(KeyEventAndModel event) {
		// When the command matches, the editor removes the selected person, listeners are told,
		// and if needed the selection moves to the nearest remaining symbol.
		if (evaluateCommandToKeyEvent(event, deleteSelectedSymbolCommand) == false)
			return;

		try {
			// The clone taken before the edit serves as the old value. PropertyChangeSupport sends
			// nothing when old and new are non-null and equal, so the clone must compare unequal
			// after the change for the event to go out.
			FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
			familyDataEditor.removePerson(editedPerson);
			modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels, familyModels);

			// 選択されていた人物が削除された時は、近くの人物の選択にしなくてはならない。
			if (existsInFamily(editedPerson) == false) {
				// Assumes the event came from a GraphicPanel. Any other component raises
				// ClassCastException, which the catch below does not handle.
				GraphicPanel gPanel = (GraphicPanel) event.getComponent();

				List<PersonModel> pmList = gPanel.getPersonModelList();
				PersonModel selectedPersonModel = (PersonModel) event.getModelObject();
				PersonalDataModel nextSelectedPerson = null;
				// Each pass either finds a person or drops one candidate, so the loop ends. When
				// no candidate is left, the method returns with editedPerson unchanged and no
				// "editedPerson" event.
				while (nextSelectedPerson == null) {
					// The deleted symbol may still be in the panel list, but extractNearestPerson
					// skips it because it equals the target.
					PersonModel nearestModelFromSelectedModel = extractNearestPerson(pmList, selectedPersonModel);
					if (nearestModelFromSelectedModel == null) {
						return;
					}
					nextSelectedPerson = familyModels.getPerson(nearestModelFromSelectedModel.getId());
					// modelはあるのに、personが見つからない場合は候補から外す。
					if (nextSelectedPerson == null) {
						pmList.remove(nearestModelFromSelectedModel);
					}
				}

				PersonalDataModel oldEditedPerson = editedPerson;
				editedPerson = nextSelectedPerson;
				modelChangeSupport.firePropertyChange("editedPerson", oldEditedPerson, editedPerson);
			}
		} catch (IllegalArgumentException iae) {
			// The null parent makes Swing centre the dialog on the screen.
			JOptionPane.showMessageDialog(null, iae.getMessage(), "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	private boolean existsInFamily(PersonalDataModel pdm) {
		// Membership uses contains, so it depends on how PersonalDataModel defines equals.
		return familyDataEditor.getData().getAllPerson().contains(pdm);
	}

	@KeyPressed
	public void changeSelectedPersonToWestSymbol(KeyEventAndModel event) {
		// The four directional handlers differ only in the command they match and the Direction
		// they pass on.
		if (evaluateCommandToKeyEvent(event, selectWestSymbolCommand) == true) {
			changeSelectedPersonTo(Direction.WEST, event);
		}
	}

	@KeyPressed
	public void changeSelectedPersonToEastSymbol(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, selectEastSymbolCommand) == true) {
			changeSelectedPersonTo(Direction.EAST, event);
		}
	}

	@KeyPressed
	public void changeSelectedPersonToNorthSymbol(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, selectNorthSymbolCommand) == true) {
			changeSelectedPersonTo(Direction.NORTH, event);
		}
	}

	@KeyPressed
	public void changeSelectedPersonToSouthSymbol(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, selectSouthSymbolCommand) == true) {
			changeSelectedPersonTo(Direction.SOUTH, event);
		}
	}

	@KeyPressed
	public void incrementElderBrother(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, incrementElderBrotherCommand) == false)
			return;

		try {
			// The selected symbol is passed on, but the count change depends only on the gender
			// and the editor's current person.
			PersonModel selectedPerson = (PersonModel) event.getModelObject();
			incrementElderSibling(Gender.MALE, selectedPerson);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(), "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	@KeyPressed
	public void incrementElderSister(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, incrementElderSisterCommand) == false)
			return;

		try {
			PersonModel selectedPerson = (PersonModel) event.getModelObject();
			incrementElderSibling(Gender.FEMALE, selectedPerson);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(), "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	@KeyPressed
	public void incrementUnknownElderSibling(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, incrementUnknownElderSiblingCommand) == false)
			return;

		try {
			PersonModel selectedPerson = (PersonModel) event.getModelObject();
			incrementElderSibling(Gender.UNKNOWN, selectedPerson);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(), "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	@KeyPressed
	public void incrementYoungerBrother(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, incrementYoungerBrotherCommand) == false)
			return;

		try {
			PersonModel selectedPerson = (PersonModel) event.getModelObject();
			incrementYoungerSibling(Gender.MALE, selectedPerson);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(), "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	@KeyPressed
	public void incrementYoungerSister(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, incrementYoungerSisterCommand) == false)
			return;

		try {
			PersonModel selectedPerson = (PersonModel) event.getModelObject();
			incrementYoungerSibling(Gender.FEMALE, selectedPerson);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(), "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	@KeyPressed
	public void incrementUnknownYoungerSibling(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, incrementUnknownYoungerSiblingCommand) == false)
			return;

		try {
			PersonModel selectedPerson = (PersonModel) event.getModelObject();
			incrementYoungerSibling(Gender.UNKNOWN, selectedPerson);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(), "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	@KeyPressed
	public void addFather(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, addFatherCommand) == false)
			return;

		try {
			FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
			// The edit happens inside the editor, and the clone made just before it gives
			// listeners the before state.
			familyDataEditor.setFatherIsAlive();
			modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels, familyModels);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(), "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	@KeyPressed
	public void addMother(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, addMotherCommand) == false)
			return;

		try {
			FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
			familyDataEditor.setAliveMother();
			modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels, familyModels);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(), "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	@KeyPressed
	public void addPartner(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, addPartnerCommand) == false)
			return;

		try {
			FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
			familyDataEditor.addPartner();
			modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels, familyModels);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(), "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	@KeyPressed
	public void incrementMaleChild(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, incrementMaleChildCommand) == false)
			return;

		try {
			// The whole edit, including the event, happens in incrementChild. Any
			// IllegalArgumentException it throws is caught here.
			incrementChild(Gender.MALE, event);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(), "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	@KeyPressed
	public void incrementFemaleChild(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, incrementFemaleChildCommand) == false)
			return;

		try {
			incrementChild(Gender.FEMALE, event);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(), "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	@KeyPressed
	public void incrementUnknownGenderChild(KeyEventAndModel event) {
		if (evaluateCommandToKeyEvent(event, incrementUnknownGenderChildCommand) == false)
			return;

		try {
			incrementChild(Gender.UNKNOWN, event);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(null, iae.getMessage(), "変更失敗", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Reads the current count for one gender and asks for one more. For example, with 2 female
	 * children it calls changeChildrenCount(FEMALE, 3).
	 */
	private void incrementChild(Gender gender, KeyEventAndModel event) {
		FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
		int childrenCountInGender = familyDataEditor.getChildrenCount(gender);
		familyDataEditor.changeChildrenCount(gender, childrenCountInGender + 1);
		modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels, familyModels);
	}

	/**
	 * Same pattern for elder siblings: with 1 elder brother it requests 2 elder brothers.
	 */
	private void incrementElderSibling(Gender gender, PersonModel selectedPerson) {
		FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
		int nowSiblingCount = familyDataEditor.getElderSiblingsCount(gender);
		familyDataEditor.changeElderSiblingsCount(gender, nowSiblingCount + 1);
		modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels, familyModels);
	}

	/**
	 * Same pattern for younger siblings of the given gender.
	 */
	private void incrementYoungerSibling(Gender gender, PersonModel selectedPerson) {
		FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
		int nowSiblingCount = familyDataEditor.getYoungerSiblingsCount(gender);
		familyDataEditor.changeYoungerSiblingsCount(gender, nowSiblingCount + 1);
		modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels, familyModels);
	}

	/**
	 * 選択されている人物を、directionの方向で最も近い人物に変更します。
	 * 人物の移動は行いません。
	 */
	private void changeSelectedPersonTo(Direction direction, KeyEventAndModel event) {
		PersonModel selectedModel = (PersonModel) event.getModelObject();
		Component originatorComponent = event.getComponent();
		// Does nothing when no symbol is selected or the event did not come from a GraphicPanel.
		if (selectedModel != null && originatorComponent instanceof GraphicPanel) {
			GraphicPanel gPanel = (GraphicPanel) originatorComponent;

			// 与えられた方向にあるPersonModelを取得し、その中で最も近い人物を選択する。
			List<PersonModel> selectableModels;
			// NORTH and SOUTH take every symbol one generation up or down, with no filter on x.
			// WEST and EAST stay in the same generation and keep only symbols strictly to that
			// side.
			if (direction == Direction.NORTH) {
				// イメージコンポーネントの中で適切な選択可能な人物のみのリストをつくる。
				selectableModels = gPanel.getPersonModelList(selectedModel.getGeneration() - 1);
			} else if (direction == Direction.SOUTH) {
				selectableModels = gPanel.getPersonModelList(selectedModel.getGeneration() + 1);
			} else if (direction == Direction.WEST || direction == Direction.EAST) {
				// 同じ世代の要素だけをイメージコンポーネントから取得して、前後だけに絞る
				List<PersonModel> sameGenerationModels = gPanel.getPersonModelList(selectedModel.getGeneration());
				selectableModels = extractPersonsLocatedAt(direction, sameGenerationModels, selectedModel);
			} else {
				// This is reached for any Direction other than the four compass values.
				throw new Error("不明な位置関係[" + direction + "]が指定されました. ");
			}

			PersonalDataModel newSelectedPerson = null;
			// Candidates whose id has no person in familyModels are dropped until a real person is
			// found or the list is empty. In the empty case the selection stays as it is.
			while (newSelectedPerson == null) {
				PersonModel nearestSymbol = extractNearestPerson(selectableModels, selectedModel);
				if (nearestSymbol == null) {
					return;
				}
				newSelectedPerson = familyModels.getPerson(nearestSymbol.getId());
				// modelはあるのに、personが見つからない場合は候補から外す。
				if (newSelectedPerson == null) {
					selectableModels.remove(nearestSymbol);
				}
			}

			PersonalDataModel previousSelectedPerson = editedPerson;
			editedPerson = newSelectedPerson;
			// No event is sent if the new person equals the old one.
			modelChangeSupport.firePropertyChange("editedPerson", previousSelectedPerson, editedPerson);
		}
	}

	/**
	 * pmListの中で、targetに最も近い位置関係にある人物を返します。
	 *
	 * @param pmList
	 *            検索対象の人物一覧
	 * @param target
	 *            選択されているコンポーネント
	 * @return pmListの中で、targetに最も近い位置関係にある人物。
	 */
	private static PersonModel extractNearestPerson(List<PersonModel> pmList, PersonModel target) {

		// Compares the positions of each symbol's rect by squared distance, so no square root is
		// needed.
		Point targetPoint = getLocation(target);

		PersonModel nearestPerson = null;
		int nearestDistanceSq = Integer.MAX_VALUE;
		// The comparison is strict, so on a tie the earlier candidate wins. With a target at
		// (0,0), candidates at (3,4) and (5,0) both give 25, and the first one is kept. An empty
		// list, or one holding only the target, returns null.
		for (PersonModel pModel : pmList) {
			if (target.equals(pModel))
				continue;

			Point symbolPoint = getLocation(pModel);
			int distanceSq = distanceSq(targetPoint, symbolPoint);
			if (distanceSq < nearestDistanceSq) {
				nearestPerson = pModel;
				nearestDistanceSq = distanceSq;
			}
		}

		return nearestPerson;
	}

	/**
	 * Example: (1,2) and (4,6) give 3*3 + 4*4 = 25. The int result stays exact while each
	 * coordinate difference is at most 32767 in size.
	 */
	static int distanceSq(Point p1, Point p2) {
		int px = p1.x - p2.x;
		int py = p1.y - p2.y;
		return px * px + py * py;
	}

	/**
	 * 基準点からdirectionの方向にある人物のコレクションを取得します。
	 *
	 * @param direction
	 *            基準点からの方向(NORTH、SOUTH、WEST、EAST以外を指定するとIAE)
	 * @param pmList
	 *            判定対象の人物一覧
	 * @param baseSymbol
	 *            方向を判定を行う基準となる点
	 * @return pmListの中でbaseSymbolに基づいたdirectionの方向に在る人物一覧
	 */
	private static List<PersonModel> extractPersonsLocatedAt(
		Direction direction,
		List<PersonModel> pmList,
		PersonModel baseSymbol) {

		// Returns a new list, so callers removing candidates from it leave the panel's list
		// untouched.
		List<PersonModel> result = new ArrayList<PersonModel>();
		Point baseLocation = getLocation(baseSymbol);
		for (PersonModel targetSymbol : pmList) {
			Point symbolLocation = getLocation(targetSymbol);
			// The comparison is strict, so the base symbol itself and any symbol in the same
			// column are never included.
			if (isPositionRelationship(direction, baseLocation, symbolLocation)) {
				result.add(targetSymbol);
			}
		}
		return result;
	}

	private static Point getLocation(PersonModel pModel) {
		return pModel.getRect().getLocation();
	}

	/**
	 * symbolLocationがbaseLocationに対するdirectionの位置に存在するかを判定します。
	 *
	 * @param direction
	 *            方向(symbolLocationがあるべき位置)
	 * @param baseLocation
	 *            基準位置
	 * @param symbolLocation
	 *            位置関係の判定するアイテム
	 * @return symbolLocationがbaseLocationに対するdirectionの位置関係に在ればtrue、そうでなければ、false
	 */
	private static boolean isPositionRelationship(Direction direction, Point baseLocation, Point symbolLocation) {
		// With base y=10, a symbol at y=20 counts as NORTH and not SOUTH. At equal y both tests
		// are false. A null direction makes the switch throw NullPointerException before the
		// default branch is reached.
		switch (direction) {
		case NORTH:
			// 値が大きい方が上であることに注意
			if (baseLocation.y < symbolLocation.y) {
				return true;
			} else {
				return false;
			}
		case SOUTH:
			// 値が大きい方が上であることに注意
			if (symbolLocation.y < baseLocation.y) {
				return true;
			} else {
				return false;
			}
		case WEST:
			if (symbolLocation.x < baseLocation.x) {
				return true;
			} else {
				return false;
			}
		case EAST:
			if (baseLocation.x < symbolLocation.x) {
				return true;
			} else {
				return false;
			}
		default:
			throw new IllegalArgumentException("未知の方向が指定されました。");
		}
	}

	/**
	 * このメソッドが true を返す場合は、引数のイベントのキー入力は、引数のコマンドに合致したことを意味する。
	 * @return eventをcommandのキーが指すキー入力にマッチさせるとtrue
	 */
	private boolean evaluateCommandToKeyEvent(final KeyEvent event, final String command) {
		// Every token must be satisfied for a match. Modifiers are only checked for being held
		// down, so pressing extra modifiers does not stop a match. For example, a command made of
		// controlKey plus "VK_N" matches Ctrl+N and also Ctrl+Shift+N.
		final String[] commandKeys = command.split("\\+");
		for (String commandKey : commandKeys) {
			if (controlKey.equals(commandKey)) {
				if ( ! event.isControlDown()) return false;
			} else if (altKey.equals(commandKey)) {
				if ( ! event.isAltDown()) return false;
			} else if (shiftKey.equals(commandKey)) {
				if ( ! event.isShiftDown()) return false;
			} else if (escapeKey.equals(commandKey)) {
				// escapeKeyはメタキーの押下として判定する
				if ( ! event.isMetaDown()) return false;
			} else {
				try {
					// Looks up the token as a public static field of KeyEvent and reads it with a
					// null instance. For example, "VK_N" resolves to KeyEvent.VK_N and must equal
					// the event's key code.
					int keyCode = KeyEvent.class.getField(commandKey).getInt(null);
					if (keyCode != event.getKeyCode()) return false;
				} catch (NoSuchFieldException nsfe) {
					// A token that names no KeyEvent field is treated as a fault in the key
					// configuration and stops processing with an Error instead of returning false.
					throw new Error("キー設定ファイルの誤りです。(" + commandKey + ")", nsfe);
				} catch (SecurityException se) {
					throw new Error(se);
				} catch (IllegalArgumentException iae) {
					throw new Error(iae);
				} catch (IllegalAccessException iae) {
					throw new Error(iae);
				}
			}
		}
		// Reached only when every token matched.
		return true;
	}
}
