/*
 * Builds a Swing panel for entering a main person's name, kana name, gender and birthday, binding
 * each widget to one property of a PersonalDataModel through a single PresentationModel. The
 * constructor wraps the bean and then lays out four labelled rows on a 17-column FormLayout. The
 * models come from getModel, not buffered models, so edits go straight into the bean that
 * getMainPerson returns. Text input passes through SafeHTMLStringConverter, and the birthday
 * spinners come from makeDatePartSpinner.
 */
package jp.ac.wellavik.h.first4.app.fteditor.form;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.SpinnerAdapterFactory;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Era;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.EraDate;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

/**
 * 中心人物のについて情報を表示・変更するためのフォームクラス
 */
public class MainPersonForm {
    private final JPanel formPanel;
    /**
     * Each getModel call on it yields a value model tied to one named bean property, so the
     * property strings below must match PersonalDataModel's accessors.
     */
    private final PresentationModel<PersonalDataModel> pModel;

    /**
     * 中心人物の情報を持つモデルを受け取って初期化する
     * @param mainPerson 中心人物データモデル
     */
    public MainPersonForm(final PersonalDataModel mainPerson){
        pModel = new PresentationModel<PersonalDataModel>(mainPerson);
        // pModel must be assigned first, because createFormPanel reads it to bind every widget.
        this.formPanel = createFormPanel();
    }

    /**
     * JGoodies の DeafultFormBuilder を使ってフォームのパネルを生成する
     */
    private JPanel createFormPanel(){
        JPanel formPanel = new JPanel();
        // DefaultFormBuilder skips one column after each append, so the birthday row's eight
        // single appends land on the odd columns 3 to 17 (era, year, 年, month, 月, day, 日, 不明), the
        // name fields span columns 3–7 and 9–13, and the gender buttons span 3–5, 7–9 and 11–13.
        FormLayout layout =
                new FormLayout(
                        "c:Max(30dlu;p), " +
                                "2dlu, " +
                                "28dlu, 0dlu, 28dlu, 2dlu, " +
                                "15dlu, 2dlu, " +
                                "28dlu, 0dlu, 15dlu, 2dlu, " +
                                "28dlu, 0dlu, 15dlu, 2dlu, " +
                                "50dlu");
        DefaultFormBuilder dfBuilder = new DefaultFormBuilder(layout, formPanel);

        // 中心人物選択パネルの第1行目   <<<フォームの説明>>>
        dfBuilder.append(new JLabel("新しい中心人物の情報を入力してください。"), 17);

        // 人物パネルの第1行目:  <<<人物の姓名>>>
        ValueModel surnameModel = pModel.getModel("surname");
        ValueModel givenNameModel = pModel.getModel("givenName");
        dfBuilder.append("氏名");
        // A typed value that starts with < reaches the bean with a full-width ＜ in its place.
        dfBuilder.append(BasicComponentFactory.createTextField(new SafeHTMLStringConverter(surnameModel)), 5);
        dfBuilder.append(BasicComponentFactory.createTextField(new SafeHTMLStringConverter(givenNameModel)), 5);
        dfBuilder.nextLine();

        // 人物パネルの第2行目:  <<<人物の姓名カナ>>>
        ValueModel surnameKanaModel = pModel.getModel("surnameKana");
        ValueModel givenNamKanaModel = pModel.getModel("givenNameKana");
        dfBuilder.append("氏名カナ");
        dfBuilder.append(BasicComponentFactory.createTextField(new SafeHTMLStringConverter(surnameKanaModel)), 5);
        dfBuilder.append(BasicComponentFactory.createTextField(new SafeHTMLStringConverter(givenNamKanaModel)), 5);
        dfBuilder.nextLine();

        // 人物パネルの第3行目:  <<<人物の性別>>>
        ValueModel genderModel = pModel.getModel("gender");
        // The three buttons share genderModel: each shows as selected when the model holds its
        // Gender constant and sets that constant when clicked, which keeps them mutually exclusive
        // without a ButtonGroup.
        JRadioButton maleRB = BasicComponentFactory.createRadioButton(genderModel, Gender.MALE, Gender.MALE.toString());
        JRadioButton femaleRB = BasicComponentFactory.createRadioButton(genderModel, Gender.FEMALE, Gender.FEMALE.toString());
        JRadioButton unknownGenderRB = BasicComponentFactory.createRadioButton(genderModel, Gender.UNKNOWN, Gender.UNKNOWN.toString());
        dfBuilder.append("性別");
        dfBuilder.append(maleRB, 3);
        dfBuilder.append(femaleRB, 3);
        dfBuilder.append(unknownGenderRB, 3);
        dfBuilder.nextLine();

        // 人物パネルの第4行目:  <<<人物の生年月日>>>
        ValueModel birthdayEraModel = pModel.getModel("birthdayEra");
        // birthdayEraModel serves as the selection holder, so picking an era in the combo box
        // writes that Era into the bean's birthdayEra property.
        SelectionInList<Era> birthdayEraSIList = new SelectionInList<Era>(Era.values(), birthdayEraModel);
        JComboBox birthdayEraCB = BasicComponentFactory.createComboBox(birthdayEraSIList);

        ValueModel yearOfBirthdayModel = pModel.getModel("yearOfBirthday");
        JSpinner yearOfBirthdaySpinner = makeDatePartSpinner(yearOfBirthdayModel, EraDate.UNKNOWN_YEAR, EraDate.MAX_YEAR);

        ValueModel monthOfBirthdayModel = pModel.getModel("monthOfBirthday");
        JSpinner monthOfBirthdaySpinner = makeDatePartSpinner(monthOfBirthdayModel, EraDate.UNKNOWN_MONTH, EraDate.MAX_MONTH);

        ValueModel dateOfBirthdayModel = pModel.getModel("dateOfBirthday");
        JSpinner dateOfBirthdaySpinner = makeDatePartSpinner(dateOfBirthdayModel, EraDate.UNKNOWN_DATE, EraDate.MAX_DATE);

        ValueModel isUnknownBirthdayModel = pModel.getModel("unknownBirthday");
        // This form does not link the flag to the three spinners.
        JCheckBox isUnknownBirthdayChecker = BasicComponentFactory.createCheckBox(isUnknownBirthdayModel, "不明");

        dfBuilder.append("生年月日");
        dfBuilder.append(birthdayEraCB);
        dfBuilder.append(yearOfBirthdaySpinner);
        dfBuilder.append("年");
        dfBuilder.append(monthOfBirthdaySpinner);
        dfBuilder.append("月");
        dfBuilder.append(dateOfBirthdaySpinner);
        dfBuilder.append("日");
        dfBuilder.append(isUnknownBirthdayChecker);

        return formPanel;
    }

    /**
     * 日付の一部を入力するスピナーを生成する。unknownValue は「不明」と表示される。
     */
    static JSpinner makeDatePartSpinner(ValueModel valueModel, int unknownValue, int maxValue){
        JSpinner datePartSpinner = new JSpinner();
        // unknownValue is both the default used when the model holds null and the minimum, so the
        // spinner runs from unknownValue to maxValue in steps of 1.
        datePartSpinner.setModel(
                SpinnerAdapterFactory.createNumberAdapter(valueModel, unknownValue, unknownValue, maxValue, 1));

        ValueHidableNumberEditor datePartEditor = new ValueHidableNumberEditor(datePartSpinner);
        datePartEditor.setExceptionally(unknownValue, "不明");
        // Replaces the default number editor so that the unknownValue stop is displayed as 不明
        // instead of its number.
        datePartSpinner.setEditor(datePartEditor);

        return datePartSpinner;
    }

    /**
     * PresentationModelをもとに作られた個人データモデル (PersonalDataModel) を返す。
     * @return 個人データモデル (PersonalDataModel)
     */
    public PersonalDataModel getMainPerson(){
        // This is the same bean passed to the constructor, already holding the user's edits.
        return pModel.getBean();
    }

    /**
     * フォームのJPanelを返す。
     * @return フォームのJPanel
     */
    public JPanel getPanel(){
        return formPanel;
    }
}
