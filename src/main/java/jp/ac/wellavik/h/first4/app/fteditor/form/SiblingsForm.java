/*
 * Builds and runs a Swing form for the siblings of one edited person. The form has six spinners
 * for elder and younger sibling counts by gender, a surname batch-entry area, and a sibling list
 * with move-up, move-down and delete buttons. Spinner and text values live in a SiblingsFormData
 * bean behind a PresentationModel, and a bean listener sends each change to the FamilyDataEditor,
 * which alters the FamilyModels. The constructor leaves every spinner at 0 and the title label
 * empty, so setFamilyModels or setEditedPerson must run to load real counts. Model changes are
 * announced through modelChangeSupport, with a cloned FamilyModels as the old value.
 */
package jp.ac.wellavik.h.first4.app.fteditor.form;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.SpinnerAdapterFactory;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;

import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyDataEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.view.SiblingDataListPanel;

import org.apache.commons.lang.Validate;
import org.jdesktop.application.Action;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.Resource;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ある人物の兄弟姉妹の数の変更、兄弟姉妹のリストの操作用のフォームパネルを構築するクラス。
 * @see com.jgoodies.binding.PresentationModel
 * @see com.jgoodies.forms.builder.DefaultFormBuilder
 */
public class SiblingsForm implements Validatable {

    private static final Logger LOGGER = LoggerFactory.getLogger(SiblingsForm.class);

    /**
     * Built once in the constructor, and getPanel returns this same instance every time.
     */
    private final JPanel formPanel;

    /**
     * Shows the relationship text of the edited person. It stays empty until setEditedPerson runs,
     * and it is styled from resources only when an application context is given.
     */
    private final JLabel editedPersonLabel;

    /**
     * Its bean is swapped by updateSiblingEditSpinners, so the ValueModels bound to the spinners
     * and text fields always follow the current SiblingsFormData.
     */
    private PresentationModel<SiblingsFormData> sfPresentationModel;

    /**
     * 兄弟姉妹の一覧を表示/編集するビュー。
     */
    private SiblingDataListPanel siblingDataListViewer;

    /**
     * Held both here and in familyDataEditor, and setFamilyModels keeps the two in step by passing
     * it to setData.
     */
    private FamilyModels familyModels;

    /**
     * Also handed to familyDataEditor by setData whenever it or the family model changes, so both
     * sides edit the same person.
     */
    private PersonalDataModel editedPerson;

    /**
     * FamilyModelsを編集するコントローラー。
     */
    private final FamilyDataEditor familyDataEditor;

    /**
     * Its source is this form, and it carries the familyModel, editedPerson and personalData
     * events to listeners added through addModelChangeListener.
     */
    private final PropertyChangeSupport modelChangeSupport;

    /**
     * Stays null when the constructor got no application context, yet
     * setSameSurnameToEditedPersonsSiblingsAction reads its dialog texts from it.
     */
    private ResourceMap resourceMap;

    /**
     * Filled by resourceMap.injectFields. It is null without an application context or a matching
     * resource, and then the label keeps its default font.
     */
    @Resource
    private Font remarkableFont;

    /**
     * Decoded with Color.decode, so it must be a number string such as #RRGGBB. A malformed value
     * throws NumberFormatException out of the constructor.
     */
    @Resource
    private String remarkableColor;

    /**
     * フォーム名。
     */
    public static final String FORM_NAME = "兄弟姉妹編集";

    /**
     * The current bean of sfPresentationModel. A refresh replaces it with a new object rather than
     * changing the old one.
     */
    private SiblingsFormData formData;

    /**
     * SiblingsFormを構築する。
     *
     * @param applicationContext アプリケーションコンテキスト。nullの場合はアクションとリソースを設定しない。
     * @param aFamilyDataEditor 家系データエディタ。家系モデルを変更する場合に使われる。null不可。
     */
    public SiblingsForm(final ApplicationContext applicationContext,
        final FamilyDataEditor aFamilyDataEditor) {
        LOGGER.debug("兄弟姉妹編集パネル構築開始. ");
        Validate.notNull(aFamilyDataEditor, "familyDataEditorにnullは指定できません. ");
        this.familyDataEditor = aFamilyDataEditor;
        // The first data comes from the editor. Later, setFamilyModels and setEditedPerson replace
        // these fields and push them back to the editor.
        this.familyModels = this.familyDataEditor.getData();
        this.editedPerson = this.familyDataEditor.getEditedPerson();

        this.modelChangeSupport = new PropertyChangeSupport(this);
        this.editedPersonLabel = new JLabel();
        this.siblingDataListViewer = new SiblingDataListPanel();
        this.formData = new SiblingsFormData();
        // The new bean holds 0 for all six counts and empty surnames, so the spinners show 0 until
        // a refresh loads the real counts.
        this.sfPresentationModel = new PresentationModel<SiblingsFormData>(this.formData);
        final ValueModel surnameModel = this.sfPresentationModel.getModel(SiblingsFormData.SIBLING_SURNAME_PROPERTY_NAME);
        final JTextField surnameTF = BasicComponentFactory.createTextField(new SafeHTMLStringConverter(surnameModel));
        final ValueModel surnameKanaModel = this.sfPresentationModel.getModel(SiblingsFormData.SIBLING_SURNAME_KANA_PROPERTY_NAME);
        final JTextField surnameKanaTF = BasicComponentFactory.createTextField(new SafeHTMLStringConverter(surnameKanaModel));

        final JButton setSameSurnameToSiblingsButton = new JButton();
        final JButton upButton = new JButton();
        final JButton downButton = new JButton();
        final JButton deleteButton = new JButton();

        {
            // Halves the left and right margins of the three narrow side buttons with integer
            // division, so 14 becomes 7 and 5 becomes 2. The one Insets object is set on all three
            // buttons.
            final Insets buttonMargin = upButton.getMargin();
            buttonMargin.left /= 2;
            buttonMargin.right /= 2;
            upButton.setMargin(buttonMargin);
            downButton.setMargin(buttonMargin);
            deleteButton.setMargin(buttonMargin);
        }
        // Without a context the buttons get no actions, resourceMap stays null and the label keeps
        // its default look.
        if (applicationContext != null) {
            this.resourceMap = applicationContext.getResourceMap(this.getClass());
            this.resourceMap.injectFields(this);

            // The keys are the names of the @Action methods below. If a method is renamed but its
            // key is not, the button is left with no action.
            final javax.swing.ActionMap actionMap = applicationContext.getActionMap(this);
            upButton.setAction(actionMap.get("liftUp"));
            downButton.setAction(actionMap.get("liftDown"));
            deleteButton.setAction(actionMap.get("removeEditedPersonAction"));
            setSameSurnameToSiblingsButton.setAction(actionMap.get("setSameSurnameToEditedPersonsSiblingsAction"));

            if (this.remarkableFont != null) {
                this.editedPersonLabel.setFont(this.remarkableFont);
            }
            if (this.remarkableColor != null) {
                this.editedPersonLabel.setForeground(java.awt.Color.decode(this.remarkableColor));
            }
        }

        /*
         * 縦方向はそれぞれ、
         * 0. 編集中の人物の表示
         * 1. section header(兄弟姉妹情報)
         * 2. 編集
         * 3. section header(姓一括入力)
         * 4. 編集
         * 5. section header(兄弟姉妹一覧)
         * 6. 一覧と、上下移動補助ボタン
         */
        final FormLayout siblingsFormLayout = new FormLayout(
            "10dlu, 160dlu, 2dlu, p, p:g",
            "p, p, p, " +     // タイトル, sectionHeader, 兄弟姉妹数編集
            "4dlu, p, p, " +  // 間隔, sectionHeader, 姓一括入力
            "4dlu, p, " +     // 間隔, sectionHeader(兄弟姉妹一覧)
            "2dlu, " +        // 間隔
            "f:71dlu"         // 一覧, 編集ボタン
        );
        // Five columns: a 10dlu indent, a 160dlu content column, a 2dlu gap, a preferred-size
        // column for the move buttons, and a growing filler. The title spans all five.
        final DefaultFormBuilder sfBuilder = new DefaultFormBuilder(siblingsFormLayout);
        sfBuilder.append(createTitlePanel(), 5);
        sfBuilder.nextLine();
        sfBuilder.addSeparator("兄弟姉妹情報");
        sfBuilder.nextLine();            // cursor now at column position: 1
        // Skips the indent column, so each section's content starts in the content column under
        // its header.
        sfBuilder.nextColumn();     // cursor now at column position: 2
        sfBuilder.append(createSiblingEditComponent());
        // Skips the 4dlu spacer row before the next section header.
        sfBuilder.nextLine(2);
        sfBuilder.addSeparator("姓一括入力");
        sfBuilder.nextLine();
        sfBuilder.nextColumn();
        sfBuilder.append(createSurnameBatchChangerPanel(surnameTF, surnameKanaTF, setSameSurnameToSiblingsButton));
        sfBuilder.nextLine(2);
        sfBuilder.addSeparator("兄弟姉妹一覧");
        // Skips the 2dlu gap row, so the list goes into the last row, whose f:71dlu spec stretches
        // it to fill 71dlu of height.
        sfBuilder.nextLine(2);
        /*
         * 兄弟姉妹の一覧表示。
         */
        sfBuilder.append(this.siblingDataListViewer, 2);
        // The list spans two columns and the button box takes the next component column after the
        // gap. The 25-pixel strut moves the buttons down from the top of that cell.
        final Box buttonBox = Box.createVerticalBox();
        buttonBox.add(Box.createVerticalStrut(25));
        buttonBox.add(upButton);
        buttonBox.add(downButton);
        buttonBox.add(deleteButton);
        sfBuilder.append(buttonBox);
        this.formPanel = sfBuilder.getPanel();

        LOGGER.debug("兄弟姉妹編集パネル構築完了. ");
    }

    /**
     * タイトルパネルを構築する。
     * @return タイトルパネル。
     */
    private JPanel createTitlePanel() {
        // The label is right-aligned in one growing column and the fixed text left-aligned in
        // another, so the two meet at the 2dlu gap in the middle of the panel.
        final FormLayout titleLayout = new FormLayout("r:p:g, 2dlu, l:p:g");
        final DefaultFormBuilder titleBuilder = new DefaultFormBuilder(titleLayout);
        titleBuilder.append(this.editedPersonLabel);
        titleBuilder.append("の兄弟姉妹");
        return titleBuilder.getPanel();
    }

    /**
     * 兄弟姉妹の人数編集用コンポーネントを構築する。
     * @return 兄弟姉妹の人数編集用コンポーネント。
     */
    private JPanel createSiblingEditComponent() {
        // Eleven columns form two groups of label, spinner, gap, unit and gap, split by a 40dlu
        // spacer. Elder counts sit on the left and younger counts on the right, with one row each
        // for male, female and unknown.
        final FormLayout siblingDataLayout = new FormLayout(
            "c:20dlu, 0dlu, 20dlu, 0dlu, 10dlu, " + // 1, 2, 3, 4, 5
            "40dlu, " +                             // 6
            "c:20dlu, 0dlu, 20dlu, 0dlu, 10dlu",    // 7, 8, 9, 10, 11
            "p, p, p"
        );
        final DefaultFormBuilder siblingDataFormBuilder = new DefaultFormBuilder(siblingDataLayout);
        final ValueModel elderBrotherModel = this.sfPresentationModel.getModel(SiblingsFormData.ELDER_BROTHER_COUNT_PROPERTY_NAME);
        final JSpinner elderBrotherCountSP = makeSiblingCountSpinner(elderBrotherModel);
        siblingDataFormBuilder.append("兄", elderBrotherCountSP);
        siblingDataFormBuilder.append("人");
        final ValueModel youngerBrotherModel = this.sfPresentationModel.getModel(SiblingsFormData.YOUNGER_BROTHER_COUNT_PROPERTY_NAME);
        final JSpinner youngerBrotherCountSP = makeSiblingCountSpinner(youngerBrotherModel);
        siblingDataFormBuilder.append("弟", youngerBrotherCountSP);
        siblingDataFormBuilder.append("人");
        siblingDataFormBuilder.nextLine();
        final ValueModel elderSisterModel = this.sfPresentationModel.getModel(SiblingsFormData.ELDER_SISTER_COUNT_PROPERTY_NAME);
        final JSpinner elderSisterCountSP = makeSiblingCountSpinner(elderSisterModel);
        siblingDataFormBuilder.append("姉", elderSisterCountSP);
        siblingDataFormBuilder.append("人");
        final ValueModel youngerSisterModel = this.sfPresentationModel.getModel(SiblingsFormData.YOUNGER_SISTER_COUNT_PROPERTY_NAME);
        final JSpinner youngerSisterCountSP = makeSiblingCountSpinner(youngerSisterModel);
        siblingDataFormBuilder.append("妹", youngerSisterCountSP);
        siblingDataFormBuilder.append("人");
        siblingDataFormBuilder.nextLine();  // 性別不明の兄弟姉妹
        final ValueModel elderUnknownGenderSiblingModel = this.sfPresentationModel.getModel(SiblingsFormData.ELDER_UNKNOWN_GENDER_COUNT_PROPERTY_NAME);
        final JSpinner elderUnknownGenderSiblingCountSP = makeSiblingCountSpinner(elderUnknownGenderSiblingModel);
        siblingDataFormBuilder.append("不明", elderUnknownGenderSiblingCountSP);
        siblingDataFormBuilder.append("人");
        final ValueModel youngerUnknownGenderSiblingModel = this.sfPresentationModel.getModel(SiblingsFormData.YOUNGER_UNKNOWN_GENDER_COUNT_PROPERTY_NAME);
        final JSpinner youngerUnknownGenderSiblingCountSP = makeSiblingCountSpinner(youngerUnknownGenderSiblingModel);
        siblingDataFormBuilder.append("不明", youngerUnknownGenderSiblingCountSP);
        siblingDataFormBuilder.append("人");
        siblingDataFormBuilder.nextLine();
        // Registered on the bean, not on a single ValueModel, so it hears every bound property of
        // SiblingsFormData, including both surname fields. PresentationModel moves it to each new
        // bean that updateSiblingEditSpinners sets.
        this.sfPresentationModel.addBeanPropertyChangeListener(new FormDataChangeListener());
        return siblingDataFormBuilder.getPanel();
    }

    /**
     * SiblingsFormDataの変更(≒フォーム入力値の変更等)に応じてcalledされるリスナー。
     *
     */
    private class FormDataChangeListener implements PropertyChangeListener {
        /**
         * 兄弟姉妹編集フォームのいずれかの項目の内容が変更された時にcallされる。
         * {@inheritDoc}
         */
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // Runs for any property change and then writes all six counts, not only the one that
            // changed, so unchanged counts are sent to the editor again.
            final ValidationResult validationResult = validate();
            if (validationResult.hasErrors()) {
                javax.swing.JOptionPane.showMessageDialog(formPanel, validationResult.getMessagesText(), "兄弟姉妹編集変更失敗", javax.swing.JOptionPane.WARNING_MESSAGE);

                // Deferred with invokeLater, so the spinners are reset from the family model after
                // the current change notification ends, not inside it.
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        updateSiblingEditSpinners();
                    }
                });
            } else {
                // Cloned before the six edits, so the familyModel event carries the earlier state
                // as its old value.
                final FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
                // Elder counts go first, then younger ones, each by gender. For example, raising
                // the elder brother spinner from 1 to 2 calls changeElderSiblingsCount(MALE, 2),
                // and the other five calls repeat the current counts.
                familyDataEditor.changeElderSiblingsCount(Gender.MALE, formData.getElderBrotherCount());
                familyDataEditor.changeElderSiblingsCount(Gender.FEMALE, formData.getElderSisterCount());
                familyDataEditor.changeElderSiblingsCount(Gender.UNKNOWN, formData.getElderUnknownGenderCount());
                familyDataEditor.changeYoungerSiblingsCount(Gender.MALE, formData.getYoungerBrotherCount());
                familyDataEditor.changeYoungerSiblingsCount(Gender.FEMALE, formData.getYoungerSisterCount());
                familyDataEditor.changeYoungerSiblingsCount(Gender.UNKNOWN, formData.getYoungerUnknownGenderCount());
                // Refreshes the list view from the editor's sibling list before the change is
                // announced.
                updateSiblingListViewer();
                modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels, familyModels);
            }
        }

    }

    /**
     * 兄弟姉妹の人数を編集するJSpinnerを作成する。
     * @param countModel 人数のValueModel。
     * @return 人数を編集するJSpinner。
     */
    private static JSpinner makeSiblingCountSpinner(final ValueModel countModel) {
        // Range 0 to FamilyModel.MAX_SIBLING_COUNT in steps of 1, with the default 0 shown when
        // the ValueModel holds null. The spinner writes back through countModel, which sets the
        // bean property and so fires FormDataChangeListener.
        final JSpinner bindingSpinner = new JSpinner(
            SpinnerAdapterFactory.createNumberAdapter(/* valueModel= */countModel,
            /* defaultValue= */0, /* minimum= */0,
            /* maximum= */FamilyModel.MAX_SIBLING_COUNT,
            /* stepSize= */1));
        bindingSpinner.setEditor(new AutoSelectNumberEditor(bindingSpinner));
        return bindingSpinner;
    }

    /**
     *  姓、姓カナの入力欄と、兄弟姉妹の姓を一括で書き換えるボタンからなるパネルを構築する。
     * @param surnameTF 姓入力テキストフィールド。
     * @param surnameKanaTF 姓カナ入力テキストフィールド。
     * @param applyButton ボタン。
     * @return 入力パネル。
     */
    private JPanel createSurnameBatchChangerPanel(final JTextField surnameTF,
        final JTextField surnameKanaTF, final JButton applyButton) {
        // A label column, a field column, a 2dlu gap and then the apply button. The button is
        // appended on the second row, next to the kana field.
        final FormLayout surnameBatchChangerLayout = new FormLayout(
            "l:32dlu, 0dlu, 63dlu, 2dlu, p",
            "p, p");
        final DefaultFormBuilder sbcBuilder = new DefaultFormBuilder(surnameBatchChangerLayout);
        // Puts only 1 dlu between the surname row and the kana row.
        sbcBuilder.setLineGapSize(com.jgoodies.forms.layout.Sizes.DLUY1);
        sbcBuilder.append("姓", surnameTF);
        sbcBuilder.nextLine();
        sbcBuilder.append("姓カナ", surnameKanaTF);
        sbcBuilder.append(applyButton);
        return sbcBuilder.getPanel();
    }

    /**
     * 編集フォームのパネルを返す。
     * @return 兄弟姉妹編集フォームのパネル。
     */
    public JPanel getPanel() {
        return this.formPanel;
    }

    public void addModelChangeListener(final PropertyChangeListener pcListener) {
        // The same listener is registered twice, once here for this form's events and once on the
        // list panel, so it also gets whatever that panel fires.
        this.modelChangeSupport.addPropertyChangeListener(pcListener);
        this.siblingDataListViewer.addModelChangeListener(pcListener);
    }

    /**
     * このフォームで編集する家系モデルをセットする。
     * @param aFamilyModels 家系モデル。
     */
    public void setFamilyModels(final FamilyModels aFamilyModels) {
        this.familyModels = aFamilyModels;
        // The editor is updated before the refresh because the list view reads its siblings from
        // the editor. The spinner counts are read from familyModels directly, and no event is
        // fired here.
        this.familyDataEditor.setData(this.familyModels, this.editedPerson);
        updateSiblingEditSpinners();
        updateSiblingListViewer();
    }

    public FamilyModels getFamilyModels() {
        return this.familyModels;
    }

    public PersonalDataModel getEditedPerson() {
        return this.editedPerson;
    }

    public void setEditedPerson(final PersonalDataModel editedPerson) {
        // editedPerson must not be null, because getRelationship is called on it after the editor
        // and both views have already been updated.
        final PersonalDataModel oldValue = this.editedPerson;
        this.editedPerson = editedPerson;
        this.familyDataEditor.setData(this.familyModels, this.editedPerson);
        updateSiblingEditSpinners();
        updateSiblingListViewer();
        this.editedPersonLabel.setText(editedPerson.getRelationship());
        this.modelChangeSupport.firePropertyChange("editedPerson", oldValue, editedPerson);
    }

    /**
     * 兄弟姉妹リストを更新する。
     */
    private void updateSiblingListViewer() {
        // Gives the panel the edited person first, then the editor's current siblings.
        this.siblingDataListViewer.setEditedPerson(this.editedPerson);
        this.siblingDataListViewer.setListElements(this.familyDataEditor.getSiblings());
    }

    /**
     * 兄弟姉妹編集パネルを更新する。
     */
    private void updateSiblingEditSpinners() {
        // The surname inputs are saved and copied into the new bean, so a refresh changes only the
        // counts.
        final String siblingSurname = this.formData.getSiblingSurname();
        final String siblingSurnameKana = this.formData.getSiblingSurnameKana();
        // The new bean is filled completely before setBean. Its setter events reach no listener,
        // because FormDataChangeListener is still on the old bean, so loading counts does not
        // write them back to the editor.
        this.formData = new SiblingsFormData();
        // Each count is the size of the matching list, so two elder sisters give an elder sister
        // count of 2.
        this.formData.setElderBrotherCount(this.familyModels.getElderSiblingsOf(this.editedPerson, Gender.MALE).size());
        this.formData.setElderSisterCount(this.familyModels.getElderSiblingsOf(this.editedPerson, Gender.FEMALE).size());
        this.formData.setElderUnknownGenderCount(this.familyModels.getElderSiblingsOf(this.editedPerson, Gender.UNKNOWN).size());
        this.formData.setYoungerBrotherCount(this.familyModels.getYoungerSiblingsOf(this.editedPerson, Gender.MALE).size());
        this.formData.setYoungerSisterCount(this.familyModels.getYoungerSiblingsOf(this.editedPerson, Gender.FEMALE).size());
        this.formData.setYoungerUnknownGenderCount(this.familyModels.getYoungerSiblingsOf(this.editedPerson, Gender.UNKNOWN).size());
        this.formData.setSiblingSurname(siblingSurname);
        this.formData.setSiblingSurnameKana(siblingSurnameKana);
        this.sfPresentationModel.setBean(this.formData);
    }

    public SiblingDataListPanel getListViewer() {
        return this.siblingDataListViewer;
    }

    /**
     * 編集対象の兄弟姉妹を一つ上のcollection内indexへ移動する。
     */
    @Action
    public void liftUp() {
        // Cloned before the reorder, so the event carries the earlier order as its old value.
        final FamilyModels oldFamilyModels = (FamilyModels) this.familyModels.clone();
        final List<PersonalDataModel> editedSiblingList = this.familyDataEditor.getSiblings();
        // indexOf returns -1 when the edited person is not in the list, which fails the check and
        // changes nothing. Index 0 is already at the top.
        final int editedPersonsIndex = editedSiblingList.indexOf(this.editedPerson);
        if (editedPersonsIndex > 0 && editedPersonsIndex < editedSiblingList.size()) {
            // Works on a copy: with B edited, [A, B, C] becomes [B, A, C], and the copy is then
            // given to both the view and the editor.
            final List<PersonalDataModel> newSiblings = new java.util.ArrayList<PersonalDataModel>(editedSiblingList);
            Collections.swap(newSiblings, editedPersonsIndex - 1, editedPersonsIndex);
            this.siblingDataListViewer.setListElements(newSiblings);
            this.familyDataEditor.setSiblings(newSiblings);
            // Relationships are recalculated from the main person after the reorder and before
            // listeners are told.
            this.familyModels.recalcRelationship(this.familyModels.getMainPerson());
            this.modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels, this.familyModels);
        }
    }

    /**
     * 編集対象の兄弟姉妹を一つ下のcollection内indexへ移動する。
     */
    @Action
    public void liftDown() {
        final FamilyModels oldFamilyModels = (FamilyModels) this.familyModels.clone();
        final List<PersonalDataModel> editedSiblingList = this.familyDataEditor.getSiblings();
        final int editedPersonsIndex = editedSiblingList.indexOf(this.editedPerson);
        // Allows indices 0 to size-2, so the last sibling, or a person not found (-1), changes
        // nothing. With A edited, [A, B, C] becomes [B, A, C].
        if (editedPersonsIndex >= 0 && editedPersonsIndex < editedSiblingList.size() - 1) {
            final List<PersonalDataModel> newSiblings = new java.util.ArrayList<PersonalDataModel>(editedSiblingList);
            Collections.swap(newSiblings, editedPersonsIndex, editedPersonsIndex + 1);
            this.siblingDataListViewer.setListElements(newSiblings);
            this.familyDataEditor.setSiblings(newSiblings);
            this.familyModels.recalcRelationship(this.familyModels.getMainPerson());
            this.modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels, this.familyModels);
        }
    }

    /**
     * editedPersonを家系データから削除し、編集対象をmain personにする。
     */
    @Action
    public void removeEditedPersonAction() {
        // An IllegalArgumentException from any step is shown in a warning dialog. If removePerson
        // itself throws, no event has been fired and the edited person is unchanged.
        try {
            removeEditedPerson();
            // The main person becomes the edited person, which refreshes the spinners, list and
            // label and fires editedPerson.
            setEditedPerson(this.familyModels.getMainPerson());
            updateSiblingListViewer();
        } catch (final IllegalArgumentException iae) {
            javax.swing.JOptionPane.showMessageDialog(formPanel, iae.getMessage(), "兄弟姉妹編集変更失敗", javax.swing.JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * 編集中の人物を家系データから削除する。
     */
    void removeEditedPerson() {
        // Cloned before removal. The familyModel event fires only when removePerson returns
        // normally.
        final FamilyModels oldFamilyModels = (FamilyModels) this.familyModels.clone();
        this.familyDataEditor.removePerson(this.editedPerson);
        this.modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels, this.familyModels);
    }

    /**
     * 編集中の人物の兄弟姉妹の姓をパネルの入力値に一括で変更する。
     * ユーザーにconfirmのダイアログを表示する。
     */
    @Action
    public void setSameSurnameToEditedPersonsSiblingsAction() {
        // Read before the dialog opens, so the message shows the same text that is then applied.
        final String surname = (String) this.sfPresentationModel.getValue(SiblingsFormData.SIBLING_SURNAME_PROPERTY_NAME);
        final String surnameKana = (String) this.sfPresentationModel.getValue(SiblingsFormData.SIBLING_SURNAME_KANA_PROPERTY_NAME);
        // resourceMap is non-null only when the constructor got an application context. The
        // message format receives the surname and the kana as its two arguments.
        final int ret = javax.swing.JOptionPane.showConfirmDialog(formPanel,
            this.resourceMap.getString("confirmBatchInputSurnameDialog.message", surname, surnameKana),
            this.resourceMap.getString("confirmBatchInputSurnameDialog.title"),
            javax.swing.JOptionPane.YES_NO_OPTION);
        // Only YES applies the change. NO, or closing the dialog, leaves the siblings as they
        // were.
        if (ret == javax.swing.JOptionPane.YES_OPTION) {
            setSameSurnameToEditedPersonsSiblings(surname, surnameKana);
        }
    }

    /**
     * 編集対象の兄弟姉妹全員のsurname、surnameKanaを
     * 引数の値に一括で変更する。
     * @param surname 姓。
     * @param surnameKana 姓カナ。
     */
    void setSameSurnameToEditedPersonsSiblings(final String surname, final String surnameKana) {
        final List<PersonalDataModel> siblings = this.familyDataEditor.getSiblings();
        for (final PersonalDataModel sibling : siblings) {
            // Each sibling is cloned before its edit, so each one gets its own personalData event
            // with the before and after states. An empty sibling list fires nothing.
            final PersonalDataModel oldSibling = (PersonalDataModel) sibling.clone();
            sibling.setSurname(surname);
            sibling.setSurnameKana(surnameKana);
            this.modelChangeSupport.firePropertyChange("personalData", oldSibling, sibling);
        }
    }

    /**
     * 本フォームの内容が妥当か検査する。
     * 現在は常に空の検査結果を返す。
     * @return 本フォームの内容が妥当か検査結果。
     */
    @Override
    public ValidationResult validate() {
        return new ValidationResult();
    }

}
