/*
 * Builds a Swing form for editing one person's family: each parent as alive, dead or absent, elder
 * and younger sibling counts by gender, whether a partner exists, child counts by gender, and a
 * preset that replaces the whole family. The widgets are bound through fdPresentationModel to a
 * FamilyFormData bean. Each change to that bean reaches FormDataChangeListener, which replays all
 * form values on a clone via validate() and, only when no IllegalArgumentException occurs, replays
 * them through the shared FamilyDataEditor and fires "familyModel". updateInputForm goes the other
 * way, rebuilding the bean from familyModels for editedPerson.
 */
package jp.ac.wellavik.h.first4.app.fteditor.form;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.SpinnerAdapterFactory;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;
import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.EraDate;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.ExistCondition;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyDataEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyPreset;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

import org.apache.commons.lang.Validate;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.Resource;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 家族構成編集フォーム.
 * （本人・両親の生死、兄弟姉妹の数、子供の数などの編集フォーム。
 * フォームに入力されたら、内部でFamilyModelを作り変える）
 */
public class FamilyForm implements Validatable {
	private static final Logger LOGGER = LoggerFactory.getLogger(FamilyForm.class);

	/**
	 * 表示パネル。
	 */
	private final JPanel formPanel;
	/**
	 * 編集中の人物名称。
	 */
	private JLabel titleLabel;
	/**
	 * プリセット選択用コンボボックス.
	 */
	private JComboBox presetsCB;

	/**
	 * 編集中の人物.
	 */
	private PersonalDataModel editedPerson;
	/**
	 * 家族構成データモデル.
	 */
	private FamilyModels familyModels;

	/**
	 * 家族構成モデルの変更を通知するリスナーをサポートするクラス。
	 */
	private final PropertyChangeSupport modelChangeSupport;

	/**
	 * 編集用FamilyDataEditor オブジェクト.
	 */
	private final FamilyDataEditor familyDataEditor;

	/**
	 * プリセット適用ボタン押下時の確認ダイアログメッセージ.
	 */
	@Resource
	private String applyPresetMessage = "";

	/**
	 * プリセット適用ボタン押下時の確認ダイアログタイトル.
	 */
	@Resource
	private String applyPresetDialogTitle = "";

	/**
	 * プリセットファイルのディレクトリのパス.
	 */
	@Resource
	private String presetsDirectoryPath = "presets";

	/**
	 * 本人のフォントを変更.
	 */
	@Resource
	private Font remarkableFont;

	/**
	 * 本人のフォントカラーを変更.
	 */
	@Resource
	private String remarkableColor;

	/**
	 * フォーム定数
	 */
	public static final String FORM_NAME = "家族構成";

	/**
	 * Bean the widgets write into; it must stay the same object as fdPresentationModel's bean,
	 * because validate and FormDataChangeListener read this field. updateInputForm replaces both
	 * together.
	 */
	private FamilyFormData formData;
	/**
	 * Hands out ValueModels by property name, so every name passed to getModel below must match a
	 * bean property of FamilyFormData.
	 */
	private PresentationModel<FamilyFormData> fdPresentationModel;

	/**
	 * コンストラクタ.
	 *
	 * @param applicationContext アプリケーションのコンテキスト
	 * @param familyDataEditor 編集中の人の家族構成を編集するオブジェクト
	 * @param presets 選択可能な家族構成プリセット
	 */
	public FamilyForm(ApplicationContext applicationContext, FamilyDataEditor familyDataEditor, FamilyPreset[] presets) {
		LOGGER.debug("家族構成編集パネル構築開始. ");

		// The editor is required: it supplies the initial models and edited person, and
		// FormDataChangeListener applies every accepted edit through it.
		Validate.notNull(familyDataEditor,
				"familyDataEditorにnullを指定することはできません. ");

		this.familyDataEditor = familyDataEditor;
		this.familyModels = this.familyDataEditor.getData();
		this.editedPerson = this.familyDataEditor.getEditedPerson();

		// Source of the "familyModel" and "editedPerson" events that addModelChangeListener
		// subscribers receive.
		this.modelChangeSupport = new PropertyChangeSupport(this);

		// Starts from an empty bean, not from familyModels; the widgets show the model's values
		// only once updateInputForm runs, for example through setEditedPerson or setFamilyModels.
		this.formData = new FamilyFormData();
		this.fdPresentationModel = new PresentationModel(formData);
		// Fires for each bound property a widget changes, so a single spinner click triggers one
		// full validate-and-apply pass.
		this.fdPresentationModel.addBeanPropertyChangeListener(new FormDataChangeListener());

		// 本人の名称を表示する部分をクラスメンバーとして保持しておく.
		this.titleLabel = new JLabel("本人");
		JButton applyPresetButton = new JButton();
		// Without a context nothing is injected and the button gets no action. The @Resource
		// fields keep their initial values (empty dialog texts, no font or color), and clicking
		// the button does nothing.
		if (applicationContext != null) {
			ResourceMap resourceMap = applicationContext.getResourceMap(this.getClass());

			resourceMap.injectFields(this);

			ActionMap actionMap = applicationContext.getActionMap(this);
			// Binds the button to the @Action method applyPreset below; the key must match that
			// method's name.
			applyPresetButton.setAction(actionMap.get("applyPreset"));

			if (this.remarkableFont != null) {
				this.titleLabel.setFont(remarkableFont);
			}
			if (this.remarkableColor != null) {
				// Color.decode parses the text as an integer, so "#FF0000" gives red, and text it
				// cannot parse throws NumberFormatException.
				this.titleLabel.setForeground(Color.decode(this.remarkableColor));
			}
		}

		// プリセットのドロップダウンリスト.
		this.presetsCB = new JComboBox(presets);

		// Seven columns: a 16dlu indent, columns 2 to 6 that each section panel spans, and a
		// growing filler. In the preset row the combo spans columns 2 to 4, and the builder skips
		// the 4dlu gap column 5, placing the button in the 40dlu fill column 6.
		FormLayout layout = new FormLayout("16dlu, r:80dlu, 0dlu, l:40dlu, 4dlu, f:40dlu, p:g",
						"p, p, p, p, p, p, p, p, p");
		DefaultFormBuilder dfBuilder = new DefaultFormBuilder(layout);

		dfBuilder.setLineGapSize(Sizes.DLUY1);
		// タイトルを表示.
		dfBuilder.append(this.createTitlePanel(), 7);
		dfBuilder.nextLine();

		// 親世代
		dfBuilder.appendSeparator("親世代");
		dfBuilder.nextLine();
		// Skips the indent column so the section panel starts in column 2; the other sections
		// repeat this pattern.
		dfBuilder.nextColumn();
		dfBuilder.append(createParentInputForm(), 5);

		// 同世代
		dfBuilder.appendSeparator("同世代");
		dfBuilder.nextLine();
		dfBuilder.nextColumn();
		dfBuilder.append(createSameGenerationInputForm(), 5);

		// 子世代
		dfBuilder.appendSeparator("子供世代");
		dfBuilder.nextLine();
		dfBuilder.nextColumn();
		dfBuilder.append(createChildInputForm(), 5);

		// プリセット.
		dfBuilder.appendSeparator("プリセット");
		dfBuilder.nextLine();
		dfBuilder.nextColumn();

		dfBuilder.append(this.presetsCB, 3);
		dfBuilder.append(applyPresetButton);

		this.formPanel = dfBuilder.getPanel();
		LOGGER.debug("家族構成編集パネル構築完了. ");
	}

	/**
	 * タイトルパネルを作成し返す.
	 *
	 * @return タイトルパネル.
	 */
	private JPanel createTitlePanel() {
		// The first column right-aligns the person's label and the third left-aligns the fixed
		// suffix; both grow equally, so the two meet near the centre.
		FormLayout layout = new FormLayout("r:p:g, 2dlu, l:p:g");
		DefaultFormBuilder dfBuilder = new DefaultFormBuilder(layout);
		dfBuilder.append(this.titleLabel);
		dfBuilder.append("の家族構成");

		return dfBuilder.getPanel();
	}

	/**
	 * 親世代フォームを作成し返す.
	 *
	 * @return 親世代フォーム.
	 */
	private JPanel createParentInputForm() {
		// Each row is a parent label, a 20dlu gap, then three 40dlu columns split by 3dlu gaps for
		// the ALIVE, DEAD and NOT_EXIST buttons.
		FormLayout layout = new FormLayout("c:20dlu, 20dlu, 40dlu, 3dlu, 40dlu, 3dlu, 40dlu", "p");
		DefaultFormBuilder dfBuilder = new DefaultFormBuilder(layout);
		dfBuilder.setLineGapSize(Sizes.DLUY1);

		// 父親の状態
		dfBuilder.append("父親");
		// ValueModel生成.
		ValueModel fathersConditionModel = fdPresentationModel.getModel("fathersCondition");

		// 生存
		JRadioButton aliveFatherRB = BasicComponentFactory.createRadioButton(
				fathersConditionModel,
				ExistCondition.ALIVE,
				ExistCondition.ALIVE.toString());
		// All three buttons share fathersConditionModel. Each is selected while the model holds
		// its own ExistCondition and sets that value when clicked, which keeps them mutually
		// exclusive without a ButtonGroup.
		dfBuilder.append(aliveFatherRB);

		// 死亡
		JRadioButton deadFatherRB = BasicComponentFactory.createRadioButton(
				fathersConditionModel,
				ExistCondition.DEAD,
				ExistCondition.DEAD.toString());
		dfBuilder.append(deadFatherRB);

		// 不在
		JRadioButton notExistFatherRB = BasicComponentFactory.createRadioButton(
				fathersConditionModel,
				ExistCondition.NOT_EXIST,
				ExistCondition.NOT_EXIST.toString());
		dfBuilder.append(notExistFatherRB);
		dfBuilder.nextLine();

		// 母
		dfBuilder.append("母親");
		// Same three-button pattern, bound to mothersCondition on the second row.
		ValueModel mothersConditionModel = fdPresentationModel.getModel("mothersCondition");
		// 生存
		JRadioButton aliveMotherRB = BasicComponentFactory.createRadioButton(
				mothersConditionModel,
				ExistCondition.ALIVE,
				ExistCondition.ALIVE.toString());
		dfBuilder.append(aliveMotherRB);
		// 死亡
		JRadioButton deadMotherRB = BasicComponentFactory.createRadioButton(
				mothersConditionModel,
				ExistCondition.DEAD,
				ExistCondition.DEAD.toString());
		dfBuilder.append(deadMotherRB);
		// 不在
		JRadioButton notExistMotherRB = BasicComponentFactory.createRadioButton(
				mothersConditionModel,
				ExistCondition.NOT_EXIST,
				ExistCondition.NOT_EXIST.toString());
		dfBuilder.append(notExistMotherRB);

		return dfBuilder.getPanel();
	}

	/**
	 * 同世代の入力フォームを作成し返す.
	 *
	 * @return 同世代フォーム.
	 */
	private JPanel createSameGenerationInputForm() {
		// The left half (columns 1 to 5) holds the elder counts and the right half (columns 9 to
		// 13) the younger counts, each as label, spinner and "人" unit; column 7 stays empty
		// between them.
		FormLayout layout = new FormLayout("c:20dlu, 0dlu, p, 0dlu, 10dlu, 0dlu, p, 0dlu, c:20dlu, 0dlu, p, 0dlu, 10dlu",
				"p, p, p, p");
		DefaultFormBuilder dfBuilder = new DefaultFormBuilder(layout);
		dfBuilder.setLineGapSize(Sizes.DLUY1);

		// 兄
		ValueModel elderBrotherModel = this.fdPresentationModel.getModel("elderBrotherCount");
		JSpinner elderBrotherSP = makeCountSpinner(elderBrotherModel);
		dfBuilder.append("兄", elderBrotherSP);
		dfBuilder.append("人");

		// Moves from column 7 to column 9 so the younger count lands in the right half.
		dfBuilder.nextColumn(2);

		// 弟
		ValueModel youngerBrotherModel = this.fdPresentationModel.getModel("youngerBrotherCount");
		JSpinner youngerBrotherSP = makeCountSpinner(youngerBrotherModel);
		dfBuilder.append("弟", youngerBrotherSP);
		dfBuilder.append("人");
		dfBuilder.nextLine();

		// 姉
		ValueModel elderSisterModel = this.fdPresentationModel.getModel("elderSisterCount");
		JSpinner elderSisterSP = makeCountSpinner(elderSisterModel);
		dfBuilder.append("姉", elderSisterSP);
		dfBuilder.append("人");

		dfBuilder.nextColumn(2);

		// 妹
		ValueModel youngerSisterModel = this.fdPresentationModel.getModel("youngerSisterCount");
		JSpinner youngerSisterSP = makeCountSpinner(youngerSisterModel);
		dfBuilder.append("妹", youngerSisterSP);
		dfBuilder.append("人");
		dfBuilder.nextLine();

		// 性別不明の兄弟
		ValueModel elderUnknownModel = this.fdPresentationModel.getModel("elderUnknownGenderCount");
		JSpinner elderUnknownGenderSP = makeCountSpinner(elderUnknownModel);
		dfBuilder.append("不明", elderUnknownGenderSP);
		dfBuilder.append("人");

		dfBuilder.nextColumn(2);

		// 性別不明の兄弟
		ValueModel youngerUnknownModel = this.fdPresentationModel.getModel("youngerUnknownGenderCount");
		JSpinner youngerUnknownGenderSP = makeCountSpinner(youngerUnknownModel);
		dfBuilder.append("不明", youngerUnknownGenderSP);
		dfBuilder.append("人");
		dfBuilder.nextLine();

		// 配偶者
		dfBuilder.nextColumn(6);
		ValueModel hasPartnerModel = this.fdPresentationModel.getModel("hasPartner");
		JCheckBox hasPartnerCB = BasicComponentFactory.createCheckBox(hasPartnerModel, "配偶者 有り");
		dfBuilder.append(hasPartnerCB);

		return dfBuilder.getPanel();
	}

	/**
	 * 家族の数値をセットするスピナーを作成.
	 * @param countModel 提供する数値のモデル
	 * @return 提供数値をセットすることのできるJSpinner
	 */
	private static JSpinner makeCountSpinner(ValueModel countModel) {
		// Every count spinner, child counts included, steps by 1 within
		// 0..FamilyModel.MAX_SIBLING_COUNT and shows 0 when the model holds null. The adapter
		// writes the chosen number into countModel and so into the bean.
		JSpinner bindingSpinner = new JSpinner(SpinnerAdapterFactory.createNumberAdapter(
				countModel, // value model
				0,       // init
				0,    // min
				FamilyModel.MAX_SIBLING_COUNT,    // max
				1));    // step

		// Replaces the spinner's default number editor with an AutoSelectNumberEditor built on the
		// same spinner.
		bindingSpinner.setEditor(new AutoSelectNumberEditor(bindingSpinner));

		return bindingSpinner;
	}

	/**
	 * 子供世代の人数を入力するフォームを作成し返す.
	 *
	 * @return 子世代フォーム
	 */
	private JPanel createChildInputForm() {
		// One row of three label, spinner and unit groups: male, female and unknown-gender
		// children.
		FormLayout layout = new FormLayout(
				"c:20dlu, 0dlu, p, 0dlu, 10dlu, 0dlu, c:20dlu, 0dlu, p, 0dlu, 10dlu, "
				+ "0dlu, c:20dlu, 0dlu, p, 0dlu, 10dlu", "p");

		DefaultFormBuilder dfBuilder = new DefaultFormBuilder(layout);
		dfBuilder.setLineGapSize(Sizes.DLUY1);

		// 息子
		ValueModel maleChildCountModel = this.fdPresentationModel.getModel("maleChildCount");
		JSpinner maleChildCountSP = makeCountSpinner(maleChildCountModel);
		dfBuilder.append("男", maleChildCountSP);
		dfBuilder.append("人");

		// 娘
		ValueModel femaleChildCountModel = this.fdPresentationModel.getModel("femaleChildCount");
		JSpinner femaleChildCountSP = makeCountSpinner(femaleChildCountModel);
		dfBuilder.append("女", femaleChildCountSP);
		dfBuilder.append("人");

		// 性別不明の子供の数.
		ValueModel unknownChildCountModel = this.fdPresentationModel.getModel("unknownChildCount");
		JSpinner unknownChildCountSP = makeCountSpinner(unknownChildCountModel);
		dfBuilder.append("不明", unknownChildCountSP);
		dfBuilder.append("人");

		return dfBuilder.getPanel();
	}

	/**
	 * 編集パネルを返す.
	 *
	 * @return 表示用パネル.
	 */
	public JPanel getPanel() {
		return this.formPanel;
	}

	/**
	 * 家族モデルをセット.
	 * @param familyModels 家族構成データモデル
	 */
	public void setFamilyModels(FamilyModels familyModels) {
		// Updates the field and the editor together, keeping the current edited person. The form
		// refresh is queued on the event dispatch thread, so formData still holds the old values
		// when this method returns.
		this.familyModels = familyModels;
		this.familyDataEditor.setData(familyModels, this.editedPerson);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				FamilyForm.this.updateInputForm();
			}
		});
	}

	/**
	 * 家族モデルのgetter.
	 */
	public FamilyModels getFamilyModels() {
		return this.familyModels;
	}

	/**
	 * 入力フォームを更新する.
	 * （現在の本人の家族状態と入力フォームとで齟齬を起こさないように、フォームを，集めなおす）
	 */
	public void updateInputForm() {
		// 編集中の人物がfamilyModelsに含まれている場合.
		boolean isEditedPersonInFamilyModels = this.editedPerson.equals(
				this.familyModels.getPerson(this.editedPerson.getId()));

		// The person stored under the same id must equal editedPerson. If it does not, for example
		// because editedPerson is not in familyModels, the form keeps its previous values instead
		// of being cleared.
		if (isEditedPersonInFamilyModels) {
			//formData クリア;
			formData = new FamilyFormData();
			// 父親の状態セット
			formData.setFathersCondition(
					getExistCondition(this.familyModels.getFatherOf(this.editedPerson)));

			// 母親の状態セット
			formData.setMothersCondition(
					getExistCondition(this.familyModels.getMotherOf(this.editedPerson)));

			// 兄弟姉妹の数セット
			formData.setElderBrotherCount(
					this.familyModels.getElderSiblingsOf(this.editedPerson, Gender.MALE).size());
			formData.setElderSisterCount(
					this.familyModels.getElderSiblingsOf(this.editedPerson, Gender.FEMALE).size());
			formData.setElderUnknownGenderCount(
					this.familyModels.getElderSiblingsOf(this.editedPerson, Gender.UNKNOWN).size());

			formData.setYoungerBrotherCount(
					this.familyModels.getYoungerSiblingsOf(this.editedPerson, Gender.MALE).size());
			formData.setYoungerSisterCount(
					this.familyModels.getYoungerSiblingsOf(this.editedPerson, Gender.FEMALE).size());
			formData.setYoungerUnknownGenderCount(
					this.familyModels.getYoungerSiblingsOf(this.editedPerson, Gender.UNKNOWN).size());

			// 配偶者の有無セット
			formData.setHasPartner(
					(this.familyModels.getPartnerOf(this.editedPerson) != null));

			// 子供の数セット.
			List<PersonalDataModel> maleChildren = this.familyModels.getChildrenOf(
					this.editedPerson, Gender.MALE);
			// Child lists go through getSizeOfList, so a null list counts as 0 children.
			formData.setMaleChildCount(getSizeOfList(maleChildren));
			List<PersonalDataModel> femaleChildren = this.familyModels.getChildrenOf(
					this.editedPerson, Gender.FEMALE);
			formData.setFemaleChildCount(getSizeOfList(femaleChildren));
			List<PersonalDataModel> unknownChildren = this.familyModels.getChildrenOf(
					this.editedPerson, Gender.UNKNOWN);
			formData.setUnknownChildCount(getSizeOfList(unknownChildren));

			// Swapping the bean makes the bound widgets show the new counts and keeps
			// fdPresentationModel's bean the same object as formData.
			fdPresentationModel.setBean(formData);
		}
	}

	/**
	 * Size of the list, or 0 for null: null gives 0, and a two-element list gives 2.
	 */
	static int getSizeOfList(List<?> list) {
		if (list != null) {
			return list.size();
		} else {
			return 0;
		}
	}

	/**
	 * 人物の生存状態を取得.
	 *
	 * @param person 人
	 * @return 生存状態
	 */
	private ExistCondition getExistCondition(
			PersonalDataModel person) {
		ExistCondition condition;

		// A null person means no such parent, which gives NOT_EXIST; otherwise isDead() decides,
		// true giving DEAD and false giving ALIVE.
		if (person != null) {
			if (person.isDead() != true) {
				condition = ExistCondition.ALIVE;
			} else {
				condition = ExistCondition.DEAD;
			}
		} else {
			condition = ExistCondition.NOT_EXIST;
		}

		return condition;
	}

	/**
	 * プリセット適用ボタン押下処理.
	 * @param app アプリケーション
	 */
	@Action
	public void applyPreset(Application app) {
		// まず確認ダイアログ.
		int answer = JOptionPane.showConfirmDialog(
				this.formPanel.getTopLevelAncestor(),
				this.applyPresetMessage,
				this.applyPresetDialogTitle,
				JOptionPane.YES_NO_OPTION);
		// Only an explicit YES applies the preset; NO or closing the dialog leaves the family
		// unchanged.
		if (answer == JOptionPane.YES_OPTION) {
			setFamilyModelsFromPreset(getSelectedFamilyPreset());
		}
	}

	/**
	 * 引数で与えられたプリセットから、家族構成モデルを作成しセットし、UIも更新する.
	 * 家族モデルをプリセットの内容で更新する。
	 *
	 * @param preset 適用するプリセット
	 */
	void setFamilyModelsFromPreset(FamilyPreset preset) {
		// The old values are kept for the two change events fired at the end.
		PersonalDataModel oldEditedPerson = this.editedPerson;
		FamilyModels oldFamilyModels = this.familyModels;

		// The preset is built around the family's main person, who also becomes the edited person,
		// whoever was being edited before.
		PersonalDataModel mainPerson = this.familyModels.getMainPerson();

		// 作成日時は元の家族構成モデルから引き継ぐ.
		EraDate createdTime = this.familyModels.getCreatedTime();

		// プリセットから本人に合わせた家族構成モデルを作成.
		this.familyModels = preset.createFamilyModels(mainPerson);
		// Carries the previous creation time over, so applying a preset keeps it.
		this.familyModels.setCreatedTime(createdTime);

		// setFamilyModels points the editor at the new models with the old edited person and
		// queues a refresh. setEditedPerson then re-points the editor at mainPerson and refreshes
		// at once; the queued refresh later repeats it with the same state.
		this.setFamilyModels(familyModels);
		this.setEditedPerson(mainPerson);

		// プロパティ変更通知をする.
		this.modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels,
				this.familyModels);
		// PropertyChangeSupport drops an event whose old and new values are equal and non-null, so
		// "editedPerson" is not delivered when oldEditedPerson equals mainPerson.
		this.modelChangeSupport.firePropertyChange("editedPerson", oldEditedPerson, mainPerson);
	}

	/**
	 * プリセットコンボで選択されたプリセットを返す.
	 *
	 * @return 選択されたプリセット
	 */
	public FamilyPreset getSelectedFamilyPreset() {
		// Returns null when the combo has no selection.
		return (FamilyPreset) this.presetsCB.getSelectedItem();
	}

	/**
	 * @return 編集中の人
	 */
	public PersonalDataModel getEditedPerson() {
		return this.editedPerson;
	}

	/**
	 * 編集対象人物セット.
	 * @param editedPerson 編集対象の人物
	 */
	public void setEditedPerson(PersonalDataModel editedPerson) {
		this.editedPerson = editedPerson;
		// The editor must hold the same person, because FormDataChangeListener applies form values
		// to whoever the editor holds.
		this.familyDataEditor.setData(this.familyModels, editedPerson);

		// The title shows the person's relationship text from getRelationship.
		this.titleLabel.setText(editedPerson.getRelationship());

		// 新しい編集対象人物の家族構成で入力フォームを更新.
		this.updateInputForm();
	}

	/**
	 * 家族構成モデルの変更通知を受け取るリスナーを登録する.
	 *
	 * @param pcListener 関連付け対象のリスナー.
	 */
	public void addModelChangeListener(PropertyChangeListener pcListener) {
		// Subscribers get "familyModel" after accepted form edits and presets, and "editedPerson"
		// after presets.
		this.modelChangeSupport.addPropertyChangeListener(pcListener);
	}

	@Override
	public ValidationResult validate() {
		ValidationResult result = new ValidationResult();

		// Runs the same editor calls as FormDataChangeListener, in the same order, on
		// familyModels.clone() through a separate editor with validation on. Keep both sequences
		// identical, or this check tests a different edit from the one that is applied.
		try {
			FamilyModels testFamilyModels = (FamilyModels) familyModels.clone();

			FamilyDataEditor testFamilyDataEditor = new FamilyDataEditor(testFamilyModels,
					testFamilyModels.getPerson(this.editedPerson.getId()), null);
			testFamilyDataEditor.setValidate(true);

			testFamilyDataEditor.setFatherCondition(formData.getFathersCondition());
			testFamilyDataEditor.setMotherCondition(formData.getMothersCondition());
			testFamilyDataEditor.setHasPartner(formData.getHasPartner());
			testFamilyDataEditor.changeElderSiblingsCount(Gender.MALE, formData.getElderBrotherCount());
			testFamilyDataEditor.changeElderSiblingsCount(Gender.FEMALE, formData.getElderSisterCount());
			testFamilyDataEditor.changeElderSiblingsCount(Gender.UNKNOWN, formData.getElderUnknownGenderCount());
			testFamilyDataEditor.changeYoungerSiblingsCount(Gender.MALE, formData.getYoungerBrotherCount());
			testFamilyDataEditor.changeYoungerSiblingsCount(Gender.FEMALE, formData.getYoungerSisterCount());
			testFamilyDataEditor.changeYoungerSiblingsCount(Gender.UNKNOWN, formData.getYoungerUnknownGenderCount());
			testFamilyDataEditor.changeChildrenCount(Gender.MALE, formData.getMaleChildCount());
			testFamilyDataEditor.changeChildrenCount(Gender.FEMALE, formData.getFemaleChildCount());
			testFamilyDataEditor.changeChildrenCount(Gender.UNKNOWN, formData.getUnknownChildCount());
		} catch (IllegalArgumentException iae) {
			result.addError(iae.getMessage());
		}

		return result;
	}

	private class FormDataChangeListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Validation runs before anything reaches the real editor, so a rejected edit leaves
			// familyModels as it was.
			ValidationResult validationResult = FamilyForm.this.validate();

			if (validationResult.hasErrors()) {
				JOptionPane.showMessageDialog(
					FamilyForm.this.formPanel,
					validationResult.getMessagesText(),
					"家族構成変更失敗",
					JOptionPane.WARNING_MESSAGE);
				// 入力フォームを現在の家族構成モデルの状態に戻す.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						FamilyForm.this.updateInputForm();
					}
				});
				return;
			}

			// 変更通知用に変更前の家族構成モデルを複製.
			FamilyModels oldFamilyModels = (FamilyModels) FamilyForm.this.familyModels.clone();

			FamilyDataEditor editor = FamilyForm.this.familyDataEditor;

			// The whole form is reapplied, not only the changed property: raising the
			// elder-brother spinner from 1 to 2 also re-sends the unchanged parent, partner and
			// other counts.
			editor.setFatherCondition(FamilyForm.this.formData.getFathersCondition());
			editor.setMotherCondition(FamilyForm.this.formData.getMothersCondition());
			editor.setHasPartner(FamilyForm.this.formData.getHasPartner());
			editor.changeElderSiblingsCount(Gender.MALE, FamilyForm.this.formData.getElderBrotherCount());
			editor.changeElderSiblingsCount(Gender.FEMALE, FamilyForm.this.formData.getElderSisterCount());
			editor.changeElderSiblingsCount(Gender.UNKNOWN, FamilyForm.this.formData.getElderUnknownGenderCount());
			editor.changeYoungerSiblingsCount(Gender.MALE, FamilyForm.this.formData.getYoungerBrotherCount());
			editor.changeYoungerSiblingsCount(Gender.FEMALE, FamilyForm.this.formData.getYoungerSisterCount());
			editor.changeYoungerSiblingsCount(Gender.UNKNOWN, FamilyForm.this.formData.getYoungerUnknownGenderCount());
			editor.changeChildrenCount(Gender.MALE, FamilyForm.this.formData.getMaleChildCount());
			editor.changeChildrenCount(Gender.FEMALE, FamilyForm.this.formData.getFemaleChildCount());
			editor.changeChildrenCount(Gender.UNKNOWN, FamilyForm.this.formData.getUnknownChildCount());

			FamilyForm.this.modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels,
					FamilyForm.this.familyModels);
		}
	}
}
