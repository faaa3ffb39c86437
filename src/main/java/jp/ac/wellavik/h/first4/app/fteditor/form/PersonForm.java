/*
 * Builds the Swing panel that edits one PersonalDataModel and keeps the rest of the editor
 * informed of every edit. JGoodies PresentationModels bind each field to the bound person and to
 * that person's ShowLabelModel. Listeners set up in the constructor then do four jobs: they enable
 * or disable the date and age fields, recompute the age from the birthday to the death day or the
 * FT file date, rebuild the factor-check and medical-information sub-panels when their lists are
 * replaced, and re-fire each change through one PropertyChangeSupport with a clone of the previous
 * snapshot as the old value. setEditedPerson binds a person and takes the first snapshot;
 * setDataHolder and setMainPerson supply the family-wide actions.
 */
package jp.ac.wellavik.h.first4.app.fteditor.form;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.adapter.SpinnerAdapterFactory;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.AbstractVetoableValueModel;
import com.jgoodies.binding.value.ComponentValueModel;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Age;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Era;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.EraDate;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FactorCheck;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FtDataHolder;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayoutModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.MedicalInformation;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.YesNoUnknownModel;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.application.Action;
import org.jdesktop.application.ApplicationActionMap;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the bindings and widgets for one person at a time. The panel is built once in the
 * constructor and later pointed at other people through setEditedPerson. The up, down, delete and
 * add handlers never change a bound list in place: each builds a new list and writes it through
 * the presentation model, and the constructor's bean listener then rebuilds the affected
 * sub-panel.
 */
@SuppressWarnings("serial")
public class PersonForm {
    private static final Logger LOGGER = LoggerFactory
            .getLogger(PersonForm.class);
    
    /*
     * モデルとプレゼンテーションモデル
     */
    private PresentationModel<PersonalDataModel> pdPresentationModel;
    /**
     * Its bean is the ShowLabelModel of the edited person, so the label-visibility checkboxes
     * write straight into that object. setEditedPerson and setSameLabelToAllPerson point it at a
     * new object, because the person may hold a different ShowLabelModel afterwards.
     */
    private PresentationModel<ShowLabelModel> slPresentationModel;
    
    /*
     * 個人情報編集Form関係
     */
    // フォームパネル
    private JPanel formPanel;
    // 年齢欄のタイトル
    public JLabel ageTitle;
    
    // 伝達用のPropertyChangeSupport重用
    private final PropertyChangeSupport modelChangeSupport;
    
    // 家族情報を取得するためのデータホルダ
    private FtDataHolder dataHolder;
    // FTファイル作成日付
    private EraDate ftDataCreatedTime;
    // 編集中の人物のクローン(人物_変更)
    private PersonalDataModel editedPerson;
    // 編集中の人物のクローン(人物_直前)
    private PersonalDataModel previousPersonData;
    // メインの人
    private PersonalDataModel mainPerson;
    // Action用のActionMap
    private ApplicationActionMap actionMap;
    // 既往歴パネルを入れるパネル
    private JPanel medicalInformationFormPanelHolderPanel;
    // 素因パネルを入れるパネル
    private JPanel factorCheckFormPanelHolderPanel;
    // 素因名の並べ替え用
    private Collator collator;
    
    @Resource
    private Font comboBoxFont = new Font("dialog", Font.PLAIN, 11);
    @Resource
    private Font numberFieldFont = new Font("mono", Font.PLAIN, 11);
    @Resource
    private Font textFieldFont = new Font("mono", Font.PLAIN, 11);
    @Resource
    private Font buttonFont = new Font("mono", Font.PLAIN, 11);
    @Resource
    private Color upButtonColor = Color.BLUE;
    @Resource
    private Color downButtonColor = Color.BLUE;
    @Resource
    private Color deleteButtonColor = Color.RED;
    
    
    /**
     * One empty border is shared by the up, down and delete buttons of every block: 2 pixels top
     * and bottom, none on the sides.
     */
    private static final Border buttonBorder = BorderFactory
            .createEmptyBorder(2, 0, 2, 0);
    
    /*
     * コンストラクタ
     */
    public PersonForm(ApplicationContext applicationContext) {
        // Without a context the form is still built. The resource fields keep their defaults,
        // actionMap stays null, getAction returns null so the buttons get no Action, and
        // createFormPanel logs a warning instead of failing.
        if (applicationContext != null) {
            applicationContext.getResourceMap(PersonForm.class).injectFields(
                    this);
            this.actionMap = applicationContext.getActionMap(this);
        }
        // The holder starts on the kanji style. The two final fields assigned here are declared
        // near the end of the class; the static style constants they use are initialised when the
        // class loads, so they already exist at this point.
        this.factorCheckTextHolder = new PresentationModel<YesNoUnknownModel>(
                PersonForm.FACTOR_CHECK_LABEL_KANJI);
        // The selection is bound to the holder's bean channel. Picking a style in the header combo
        // box therefore swaps the holder's bean, and when selectFactorCheckText swaps the bean the
        // combo box selection moves with it.
        this.factorCheckTextSelection = new SelectionInList<YesNoUnknownModel>(
                PersonForm.FACTOR_CHECK_TEXT_SELECTION,
                this.factorCheckTextHolder.getBeanChannel());
        // Every style change is forwarded as "labelLayout" with null as the old value.
        // PropertyChangeSupport fires whenever either value is null, so the event cannot be
        // dropped as an unchanged value.
        this.factorCheckTextSelection
                .addValueChangeListener(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        modelChangeSupport.firePropertyChange("labelLayout",
                                null,
                                PersonForm.this.factorCheckTextHolder.getBean());
                    }
                });
        // Initial person, so that slPresentationModel has a ShowLabelModel bean while the panel is
        // built; setEditedPerson replaces both this field and that bean.
        this.editedPerson = new PersonalDataModel();
        this.slPresentationModel = new PresentationModel<ShowLabelModel>(
                this.editedPerson.getShowLabelModel());
        // Any label-visibility checkbox change is forwarded as "labelChecker", with the snapshot's
        // ShowLabelModel as the old value and the live one as the new value. The snapshot then
        // gets its own clone, so the next event again has a separate old value. This reads
        // previousPersonData, which setEditedPerson fills, so a person must be bound before these
        // checkboxes are used.
        this.slPresentationModel.addBeanPropertyChangeListener(
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        ShowLabelModel showLabelModel = slPresentationModel
                                .getBean();
                        ShowLabelModel oldShowLabelModel = previousPersonData
                                .getShowLabelModel();
                        modelChangeSupport.firePropertyChange("labelChecker",
                                oldShowLabelModel, showLabelModel);
                        previousPersonData.setShowLabelModel((ShowLabelModel) showLabelModel.clone());
                    }
                });
        // Today's date is the end date for the age of living people until setFTDataCreatedTime
        // supplies the FT file's date. Calendar.MONTH counts from 0, so for January it returns 0
        // and the +1 gives 1.
        Calendar today = Calendar.getInstance();
        // カレンダーの月フィールドは0始まりなので+1する
        this.ftDataCreatedTime = new EraDate(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
        // This is the single outward channel, with this form as the event source: every change
        // made here reaches the listeners added through addModelChangeListener by way of it.
        this.modelChangeSupport = new PropertyChangeSupport(this);
        // Created with a null bean so that createFormPanel can already ask it for value and
        // component models by property name. The list readers in the make methods then see a null
        // list and build a local one-entry list.
        this.pdPresentationModel = new PresentationModel<PersonalDataModel>(
                (PersonalDataModel) null);
        // Must run after both presentation models exist, because every sub-panel binds to their
        // models while it is being built.
        this.formPanel = createFormPanel(applicationContext);
        // 個人情報編集パネルの上下左右の空きを4,8,0,8とする.
        Border panelMargin = BorderFactory.createEmptyBorder(4, 8, 0, 8);
        formPanel.setBorder(panelMargin);
        /*
         * バインディングModelにリスナーを登録
         */
        // 編集対象の人物が差し替えられたとき, 各欄の有効状態を更新する
        this.pdPresentationModel
                .addPropertyChangeListener(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        // Only the "bean" event is handled here; it is sent when setEditedPerson
                        // swaps the person. Enablement is rebuilt entirely from the new person's
                        // flags. Both list sub-panels are rebuilt too, since their blocks were
                        // bound to the old person's list entries.
                        String propertyName = evt.getPropertyName();
                        if (!propertyName.equals("bean")) {
                            // "bean"以外は処理しない.
                            return;
                        }
                        PersonalDataModel editedPerson = (PersonalDataModel) evt
                                .getNewValue();
                        // Birthday fields are open only when the person is born and the birthday
                        // is known, while the birthday "unknown" checkbox depends on beforeBirth
                        // alone. Example: beforeBirth false and unknownBirthday true gives
                        // disabled date fields but an enabled checkbox, so the user can untick it.
                        boolean isBeforeBirth = editedPerson.isBeforeBirth();
                        setBirthdayEnabled(!(isBeforeBirth
                                || editedPerson.isUnknownBirthday()));
                        // 「不明」チェックボックス
                        pdPresentationModel
                                .getComponentModel("unknownBirthday")
                                .setEnabled(!isBeforeBirth);
                        // For dead people the age heading switches to the age-at-death label. The
                        // death-date fields need both dead and a known death day; the death
                        // "unknown" checkbox follows dead alone.
                        boolean isDead = editedPerson.isDead();
                        ageTitle.setText((isDead ? "死亡時年齢" : "年齢"));
                        setDeadDayEnabled(isDead
                                && !editedPerson.isUnknownDeadDay());
                        // 「不明」チェックボックス
                        pdPresentationModel
                                .getComponentModel("unknownDeadDay")
                                .setEnabled(isDead);
                        // 年齢部分
                        setAgeEnabled(!editedPerson.isUnknownAge());
                        remakeMedicalInformationFormPanel();
                        remakeFactorCheckFormPanelHolderPanel();
                    }
                });
        // Runs for every bound property change of whichever person is bound. In order it: copies
        // the snapshot to use as the old value; adjusts enablement for the flag properties;
        // recomputes the age or rebuilds a list panel where needed; forwards the change under the
        // same property name with the live person as the new value; and finally replaces the
        // snapshot with a clone of the current person, so the next event compares against this
        // state.
        this.pdPresentationModel.addBeanPropertyChangeListener(
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        String propertyName = evt.getPropertyName();
                        PersonalDataModel previousPersonDataClone;
                        // The copy is taken first because the age recomputation below sets further
                        // properties. When the bean fires events for those, they re-enter this
                        // listener and replace previousPersonData before this call fires its own
                        // event.
                        if (previousPersonData != null) {
                            previousPersonDataClone = (PersonalDataModel) previousPersonData
                                    .clone();
                        }
                        else {
                            // setEditedPerson前は'previousPersonData'がnull.
                            previousPersonDataClone = null;
                        }
                        Object newValue = evt.getNewValue();
                        // The flag branches unbox the new value directly, so these properties are
                        // expected to carry non-null Booleans.
                        if ("unknownAge".equals(propertyName)) {
                            boolean isUnknownAge = ((Boolean) newValue)
                                    .booleanValue();
                            setAgeEnabled(!isUnknownAge);
                        }
                        else if ("unknownBirthday".equals(propertyName)) {
                            boolean isUnknownBirthday = ((Boolean) newValue)
                                    .booleanValue();
                            setBirthdayEnabled(!isUnknownBirthday);
                        }
                        else if ("unknownDeadDay".equals(propertyName)) {
                            boolean isUnknownDeadDay = ((Boolean) newValue)
                                    .booleanValue();
                            setDeadDayEnabled(!isUnknownDeadDay);
                        }
                        else if ("dead".equals(propertyName)) {
                            boolean isDead = ((Boolean) newValue)
                                    .booleanValue();
                            ageTitle.setText((isDead ? "死亡時年齢" : "年齢"));
                            // Only "dead" changed here, so the current unknownDeadDay flag is read
                            // back from the model. Example: dead turning true with unknownDeadDay
                            // false enables the four death-date fields and the death "unknown"
                            // checkbox.
                            boolean isUnknownDeadDay = ((Boolean) pdPresentationModel
                                    .getValue("unknownDeadDay"))
                                            .booleanValue();
                            setDeadDayEnabled(isDead && !isUnknownDeadDay);
                            // 「不明」チェックボックス
                            pdPresentationModel
                                    .getComponentModel("unknownDeadDay")
                                    .setEnabled(isDead);
                        }
                        else if ("beforeBirth".equals(propertyName)) {
                            boolean isBeforeBirth = ((Boolean) newValue)
                                    .booleanValue();
                            // Mirrors the "bean" handler: with beforeBirth true, both the birthday
                            // fields and the birthday "unknown" checkbox are disabled, whatever
                            // the unknown flag says.
                            boolean isUnknownBirthday = ((Boolean) pdPresentationModel
                                    .getValue("unknownBirthday")).booleanValue();
                            setBirthdayEnabled(!(isBeforeBirth || isUnknownBirthday));
                            // 「不明」チェックボックス
                            pdPresentationModel
                                    .getComponentModel("unknownBirthday")
                                    .setEnabled(!isBeforeBirth);
                        }
                        // This is a separate if, so that "dead" both updates enablement in the
                        // chain above and triggers the age recalculation here. Changes to
                        // unknownBirthday and unknownDeadDay do not recompute the age.
                        if ("dead".equals(propertyName)
                                || "yearOfBirthday".equals(propertyName)
                                || "monthOfBirthday".equals(propertyName)
                                || "dateOfBirthday".equals(propertyName)
                                || "yearOfDeadDay".equals(propertyName)
                                || "monthOfDeadDay".equals(propertyName)
                                || "dateOfDeadDay".equals(propertyName)
                                || "birthdayEra".equals(propertyName)
                                || "deadDayEra".equals(propertyName)) {
                            // 時間操作系のパラメータが変わったので年齢再計算
                            PersonalDataModel personalData = pdPresentationModel
                                    .getBean();
                            // No age is computed for a person not yet born, so the age fields keep
                            // their current values.
                            if (!personalData.isBeforeBirth()) {
                                EraDate startDay = personalData.getBirthday();
                                EraDate endDay;
                                if (personalData.isDead()) {
                                    endDay = personalData.getDeadDay();
                                }
                                else {
                                    endDay = ftDataCreatedTime; // ＝FTファイルの作成日
                                }
                                // The Age built from the two dates supplies year, month and day
                                // parts. A year from 0 to Age.MAX_YEAR is written into the three
                                // age fields. Anything else, for instance a negative year, writes
                                // the three unknown markers instead.
                                Age age = new Age(startDay, endDay);
                                int year = age.getYear();
                                if (year >= 0 && year <= Age.MAX_YEAR) {
                                    pdPresentationModel.setValue("yearOfAge",
                                            year);
                                    pdPresentationModel.setValue("monthOfAge",
                                            age.getMonth());
                                    pdPresentationModel.setValue("dayOfAge",
                                            age.getDay());
                                }
                                else {
                                    pdPresentationModel.setValue("yearOfAge",
                                            Age.UNKNOWN_YEAR);
                                    pdPresentationModel.setValue("monthOfAge",
                                            Age.UNKNOWN_MONTH);
                                    pdPresentationModel.setValue("dayOfAge",
                                            Age.UNKNOWN_DAY);
                                }
                            }
                        }
                        else if ("medicalInformationList"
                                .equals(propertyName)) {
                            // Rebuilding replaces Swing components, which belongs on the event
                            // dispatch thread. A list set from another thread is therefore rebuilt
                            // later through invokeLater instead of immediately.
                            if (SwingUtilities.isEventDispatchThread()) {
                                remakeMedicalInformationFormPanel();
                            }
                            else {
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        remakeMedicalInformationFormPanel();
                                    }
                                });
                            }
                        }
                        else if ("factorCheckList".equals(propertyName)) {
                            // Follows the same thread rule as the medical-information branch
                            // above.
                            if (SwingUtilities.isEventDispatchThread()) {
                                remakeFactorCheckFormPanelHolderPanel();
                            }
                            else {
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        remakeFactorCheckFormPanelHolderPanel();
                                    }
                                });
                            }
                        }
                        // 個人情報に変更がかかったことを伝える
                        modelChangeSupport.firePropertyChange(propertyName,
                                previousPersonDataClone, editedPerson);
                        // クローンを作る.
                        previousPersonData = (PersonalDataModel) editedPerson
                                .clone();
                    }
                });
    }
    
    /**
     * The spinner's number model is an adapter over the component value model, using the given
     * default, range and step. The default is used when the model holds no value.
     * addComponentPropertyHandler then makes the spinner follow that model's enabled, visible and
     * editable flags, which is how setBirthdayEnabled, setDeadDayEnabled and setAgeEnabled reach
     * the spinners.
     */
    static JSpinner createBindingSpinner(ComponentValueModel model,
            int defaultValue, int minValue, int maxValue, int stepSize) {
        JSpinner bindingSpinner = new JSpinner();
        bindingSpinner.setModel(SpinnerAdapterFactory
                .createNumberAdapter(model, defaultValue, minValue, maxValue,
                        stepSize));
        Bindings.addComponentPropertyHandler(bindingSpinner, model);
        return bindingSpinner;
    }
    
    /*
     * 個人情報画面描画
     */
    public JPanel getPanel() {
        // Returns the one panel built in the constructor. Later person swaps change its content in
        // place rather than creating a new panel.
        return this.formPanel;
    }
    
    /**
     * Stacks the sub-panels in a single column. Each nextLine(2) steps over one gap row onto the
     * next content row. The factor-check and medical-information panels sit inside holder panels
     * kept in fields, so the remake methods can swap them later.
     */
    private JPanel createFormPanel(ApplicationContext applicationContext) {
        JButton setSameSurnameButton = new JButton("Same Surname");
        JButton setSameLabelButton = new JButton("Same Label To All");
        JButton labelFontSettingButton = new JButton("ラベル書式設定");
        // The Insets from getMargin are halved on the left and right only, then set on all three
        // buttons. Example: a side margin of 14 becomes 7.
        Insets buttonMargin = labelFontSettingButton.getMargin();
        buttonMargin.right /= 2;
        buttonMargin.left /= 2;
        labelFontSettingButton.setMargin(buttonMargin);
        setSameLabelButton.setMargin(buttonMargin);
        setSameSurnameButton.setMargin(buttonMargin);
        if (applicationContext != null) {
            // Each button takes its Action from the map built from this object's @Action methods;
            // the Action replaces the text given to the constructor.
            setSameSurnameButton.setAction(this.actionMap.get("setSameSurname"));
            setSameLabelButton.setAction(this.actionMap.get("setSameLabelToAllPerson"));
            labelFontSettingButton.setAction(this.actionMap.get("showLabelFontAndLayoutSetting"));
        }
        else {
            // applicationContextがない場合は動かないがエラーにしない.
            LOGGER.warn("applicationContextがnullのため, 各アクションの設定ができませんでした. ");
        }
        
        // Row order: separator, label buttons, 4dlu gap, names, 2dlu, gender, 0dlu, dates, 2dlu,
        // factor checks, 2dlu, medical information. The last two content rows are fill rows, so
        // the swapped-in panels can take their full preferred height.
        PanelBuilder panelBuilder = new PanelBuilder(new FormLayout("f:p", 
                "p, p, 4dlu, p, 2dlu, p, 0dlu, p, 2dlu, f:p, 2dlu, f:p"));
        panelBuilder.addSeparator("個人情報編集");
        
        // ラベル用ボタンのpanel
        panelBuilder.nextLine();
        panelBuilder.add(makeSameLabelButtonFormPanel(setSameLabelButton,
                labelFontSettingButton));
        
        // 氏名のpanel
        panelBuilder.nextLine(2);
        panelBuilder.add(makeNameFormPanel(setSameSurnameButton));
        
        // 性別のpanel
        panelBuilder.nextLine(2);
        panelBuilder.add(makeGenderFormPanel());
        
        // 日付のpanel
        panelBuilder.nextLine(2);
        panelBuilder.add(makeYearFormPanel());
        
        // 素因チェックのpanel 外から変更可能なようにpanelで受け取る
        panelBuilder.nextLine(2);
        // The BorderLayout holders let remakeFactorCheckFormPanelHolderPanel and
        // remakeMedicalInformationFormPanel replace only the inner panel, while the outer
        // FormLayout keeps its cell.
        this.factorCheckFormPanelHolderPanel = new JPanel(new BorderLayout());
        factorCheckFormPanelHolderPanel.add(makeFactorCheckFormPanel());
        panelBuilder.add(factorCheckFormPanelHolderPanel);
        
        // 既往歴と日記のpanel 外から変更可能なようにpanelで受け取る
        panelBuilder.nextLine(2);
        this.medicalInformationFormPanelHolderPanel = new JPanel(
                new BorderLayout());
        medicalInformationFormPanelHolderPanel
                .add(makeMedicalInformationFormPanel());
        panelBuilder.add(medicalInformationFormPanelHolderPanel);
        return panelBuilder.getPanel();
    }
    
    /**
     * A single row: a text label spanning the checkbox column, its gap and the title column,
     * followed by the two buttons in the 75dlu columns.
     */
    private JPanel makeSameLabelButtonFormPanel(JButton sameLabelButton,
            JButton labelFontSettingButton) {
        
        FormLayout sameLabelButtonLayout = new FormLayout(
                "10dlu, 2dlu, c:34dlu, 2dlu, l:75dlu, 2dlu, l:75dlu");
        DefaultFormBuilder sameLabelButtonFormBuilder = new DefaultFormBuilder(
                sameLabelButtonLayout);
        sameLabelButtonFormBuilder.setLineGapSize(Sizes.DLUY1);
        sameLabelButtonFormBuilder.append(new JLabel("\u30e9\u30d9\u30eb ...................."),
                3);
        sameLabelButtonFormBuilder.append(sameLabelButton);
        sameLabelButtonFormBuilder.append(labelFontSettingButton);
        return sameLabelButtonFormBuilder.getPanel();
    }
    
    /**
     * 既往歴・日記欄部分のパネルを作る。
     */
    public JPanel makeMedicalInformationFormPanel() {
        // The header row holds the label-visibility checkbox and the column titles. Each entry row
        // leaves the first two columns empty and spans its block over the remaining 11 columns.
        // Those columns total 179dlu (20+2+41+2+20+1+32+2+32+2+25), exactly the width of the
        // layout in makeMedicalInformationBlock (63+2+20+1+32+2+32+2+25), so each block's controls
        // line up under the header.
        FormLayout medicalInformationLayout = new FormLayout(
                "10dlu, 2dlu, l:20dlu, 0dlu, 20dlu, 2dlu, 41dlu, 2dlu, 20dlu, 1dlu, l:32dlu, 2dlu, c:32dlu, 2dlu, 25dlu");
        DefaultFormBuilder medicalInformationFormBuilder = new DefaultFormBuilder(
                medicalInformationLayout);
        
        medicalInformationFormBuilder.setLineGapSize(Sizes.DLUY1);
        ValueModel isMedicalInformationShowModel = this.slPresentationModel
                .getModel("informationShow");
        JCheckBox showMedicalInformationInLabelChecker = BasicComponentFactory
                .createCheckBox(isMedicalInformationShowModel, "");
        medicalInformationFormBuilder.append(showMedicalInformationInLabelChecker);
        medicalInformationFormBuilder.append(new JLabel("既往歴"), 3);
        medicalInformationFormBuilder.append(new JLabel("内容"));
        medicalInformationFormBuilder.append(new JLabel("┌─時期─┐", JLabel.CENTER),
                3);
        medicalInformationFormBuilder.append("転帰");
        
        medicalInformationFormBuilder.nextLine();
        
        ValueModel medicalInformationListModel = this.pdPresentationModel
                .getModel("medicalInformationList");
        List<MedicalInformation> medicalInformationList = cast(medicalInformationListModel
                .getValue());
        // The one-entry local list gives the panel a blank block to type into. It is written back
        // only when a person is bound; that write goes through the list setter, so the person no
        // longer has a null list.
        if (medicalInformationList == null) {
            // null の場合は空のリストを作成
            medicalInformationList = new ArrayList<MedicalInformation>();
            medicalInformationList.add(new MedicalInformation());
            // ★人物のデータホルダーがからか判断すべき. メインの人が編集されていて他の人は編集されていない場合,
            // 他の人でもmedicalInformationListがnullになっていることに注意.
            if (this.pdPresentationModel.getBean() != null) {
                medicalInformationListModel.setValue(medicalInformationList);
            }
        }
        int miListSize = medicalInformationList.size();
        for (int i = 0; i < miListSize; i++) {
            MedicalInformation mi = medicalInformationList.get(i);
            // Each entry gets its own PresentationModel. Any change inside an entry is announced
            // as "medicalInformation" with the values false and true. Because these differ,
            // PropertyChangeSupport does not suppress the event, but listeners learn only that
            // something in the list changed.
            PresentationModel<MedicalInformation> miModel = new PresentationModel<MedicalInformation>(
                    mi);
            miModel.addBeanPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    modelChangeSupport.firePropertyChange("medicalInformation",
                            false, true);
                }
            });
            // isTop disables the up button on the first block and isBottom disables the down
            // button on the last; with a single entry both are disabled.
            JPanel medicalInformationBlock = makeMedicalInformationBlock(miModel,
                    (i == 0), (i == miListSize - 1));
            // The two empty labels fill the checkbox and title columns. After the 11-column span
            // the builder's cursor runs past the last column, so the next append starts a new row
            // without an explicit nextLine.
            medicalInformationFormBuilder.append("");
            medicalInformationFormBuilder.append("");
            medicalInformationFormBuilder.append(medicalInformationBlock, 11);
        }
        medicalInformationFormBuilder.append("");
        medicalInformationFormBuilder.append("");
        // The add button starts under the blocks and spans nine columns; without an action map its
        // Action is null.
        medicalInformationFormBuilder.append(new JButton(getAction("addInformationBlock")), 9);
        return medicalInformationFormBuilder.getPanel();
    }
    
    /**
     * Builds one entry row: a growing text area, the timing value and unit, the outcome, and the
     * up/down/delete bar. The single "t:p" row keeps the smaller controls aligned to the top when
     * the text area grows taller.
     */
    public JPanel makeMedicalInformationBlock(
            PresentationModel<MedicalInformation> miModel, boolean isTop,
            boolean isBottom) {
        
        FormLayout layout = new FormLayout(
                "63dlu, 2dlu, 20dlu, 1dlu, 32dlu, 2dlu, 32dlu, 2dlu, 25dlu",
                "t:p");
        DefaultFormBuilder formBuilder = new DefaultFormBuilder(layout);
        AbstractValueModel contentTextValueModel = miModel
                .getModel("contentText");
        // The text area edits the entry's contentText through createSafeTextArea, which commits on
        // each edit rather than on focus loss.
        final JTextArea contentTextArea = createSafeTextArea(contentTextValueModel);
        contentTextArea.setFont(this.textFieldFont);
        contentTextArea.setColumns(10);
        // Rows start at the current line count and the scroll pane shows no scroll bars, so the
        // whole text stays visible and the block's height follows the text.
        contentTextArea.setRows(contentTextArea.getLineCount());
        final JScrollPane contentTextAreaScrollPane = new JScrollPane(
                contentTextArea, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        contentTextArea.getDocument().addDocumentListener(
                new DocumentListener() {
                    private void documentUpdate(DocumentEvent e) {
                        // Only a change in line count resizes the area. Example: pressing Enter in
                        // a one-line text makes getLineCount 2, so rows become 2, and the block
                        // panel (the scroll pane's parent) is revalidated so the layout grows by
                        // one line. Typing within a line changes nothing.
                        int lineCount = contentTextArea.getLineCount();
                        if (contentTextArea.getRows() != lineCount) {
                            contentTextArea.setRows(lineCount);
                            JPanel parent = (JPanel) contentTextAreaScrollPane
                                    .getParent();
                            parent.revalidate();
                            parent.repaint();
                        }
                    }
                    
                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        documentUpdate(e);
                    }
                    
                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        documentUpdate(e);
                    }
                    
                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        documentUpdate(e);
                    }
                });
        
        // The scroll is queued with invokeLater so that it runs after the resize and relayout
        // triggered by the same edit. DefaultCaret extends Rectangle, so it can serve directly as
        // the area to make visible.
        contentTextArea.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Caret caret = contentTextArea.getCaret();
                        if (caret instanceof DefaultCaret) {
                            contentTextAreaScrollPane.scrollRectToVisible((DefaultCaret)caret);
                        }
                    }
                });
            }
        });
        
        formBuilder.append(contentTextAreaScrollPane);
        
        ComponentValueModel timingValueComponentModel = miModel
                .getComponentModel("timingValue");
        ComponentValueModel timingUnitComponentModel = miModel
                .getComponentModel("timingUnit");
        ComponentValueModel outcomeComponentModel = miModel
                .getComponentModel("outcome");
        // Grouping is off so that, for example, 1000 is shown and parsed as "1000" rather than
        // "1,000".
        NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        numberFormat.setGroupingUsed(false);
        JFormattedTextField timingValueField = BasicComponentFactory
                .createIntegerField(timingValueComponentModel, numberFormat);
        timingValueField.setColumns(3);
        timingValueField.setFont(this.numberFieldFont);
        // The choice lists come from MedicalInformation, and the selection is written to the
        // entry's timingUnit and outcome component models.
        JComboBox timingUnitField = BasicComponentFactory
                .createComboBox(new SelectionInList(
                        MedicalInformation.getTimingUnitItems(),
                        timingUnitComponentModel));
        timingUnitField.setFont(this.comboBoxFont);
        formBuilder.append(timingValueField, timingUnitField);
        
        JComboBox outcomeField = BasicComponentFactory
                .createComboBox(new SelectionInList(
                        MedicalInformation.getOutcomeItems(),
                        outcomeComponentModel));
        outcomeField.setFont(this.comboBoxFont);
        formBuilder.append(outcomeField);
        
        formBuilder.append(makeMedicalInformationButtonBar(
                miModel.getBean(), contentTextArea,
                isTop, isBottom));
        // Timing and outcome are usable only once the content text is non-empty;
        // StringUtils.isEmpty treats null and "" alike. The state is set here for existing text
        // and again on every content change by the listener below.
        boolean enabled = !StringUtils.isEmpty(contentTextValueModel
                .getString());
        timingValueComponentModel.setEnabled(enabled);
        timingUnitComponentModel.setEnabled(enabled);
        outcomeComponentModel.setEnabled(enabled);
        
        contentTextValueModel
                .addValueChangeListener(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        boolean enabled = !StringUtils.isEmpty(contentTextValueModel
                                .getString());
                        timingValueComponentModel.setEnabled(enabled);
                        timingUnitComponentModel.setEnabled(enabled);
                        outcomeComponentModel.setEnabled(enabled);
                    }
                });
        return formBuilder.getPanel();
    }
    
    /**
     * The handlers close over the entry object rather than an index, and look it up in the current
     * list with indexOf when clicked, so they still find the entry after the list has been
     * reordered. Each handler builds a new list and writes it back; the constructor's listener
     * answers that with a panel rebuild.
     */
    private JPanel makeMedicalInformationButtonBar(
            final MedicalInformation medicalInformation,
            final JComponent parentComponent,
            boolean isTop, boolean isBottom) {
        DefaultFormBuilder buttonBarBuilder = new DefaultFormBuilder(
                new FormLayout("8dlu, 0dlu, 8dlu, 1dlu, 8dlu", "p"));
        
        JButton upButton = new JButton(getAction("upInformationBlock"));
        upButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ValueModel medicalInformationListModel = pdPresentationModel.getModel("medicalInformationList");
                List<MedicalInformation> medicalInformationList = 
                        cast(medicalInformationListModel.getValue());
                // Swaps the entry with its predecessor. Example: [A, B, C] with C clicked gives
                // index 2, then subList(0, 1) = [A], then C, then B, then subList(3, 3) = [],
                // giving [A, C, B].
                int index = medicalInformationList.indexOf(medicalInformation);
                if (index > 0){
                    // 上に移動できる場合
                    List<MedicalInformation> newMIList = new ArrayList<MedicalInformation>();
                    newMIList.addAll(medicalInformationList.subList(0, index - 1));
                    newMIList.add(medicalInformation);
                    newMIList.add(medicalInformationList.get(index - 1));
                    newMIList.addAll(medicalInformationList.subList(index + 1, medicalInformationList.size()));
                    medicalInformationListModel.setValue(newMIList);
                }
            }
        });
        
        JButton downButton = new JButton(getAction("downInformationBlock"));
        downButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ValueModel medicalInformationListModel = pdPresentationModel.getModel("medicalInformationList");
                List<MedicalInformation> medicalInformationList = 
                        cast(medicalInformationListModel.getValue());
                // Swaps the entry with its successor. Example: [A, B, C] with A clicked gives
                // index 0, then subList(0, 0) = [], then B, then A, then subList(2, 3) = [C],
                // giving [B, A, C].
                int index = medicalInformationList.indexOf(medicalInformation);
                if (index < medicalInformationList.size() - 1){
                    // 下に移動できる場合.
                    List<MedicalInformation> newMIList = new ArrayList<MedicalInformation>();
                    newMIList.addAll(medicalInformationList.subList(0, index));
                    newMIList.add(medicalInformationList.get(index + 1));
                    newMIList.add(medicalInformation);
                    newMIList.addAll(medicalInformationList.subList(index + 2, medicalInformationList.size()));
                    medicalInformationListModel.setValue(newMIList);
                }
            }
        });
        
        JButton deleteButton = new JButton(getAction("deleteInformationBlock"));
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // An empty entry is deleted at once. An entry with content needs a Yes; No or
                // closing the dialog cancels the delete.
                if (!StringUtils.isEmpty(medicalInformation.getContentText())
                    && JOptionPane.showConfirmDialog(parentComponent,
                        "内容が記入されていますが、削除しますか?", "既往歴ブロックの削除",
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    // 中身がある場合. 確認する
                    return;
                }
                ValueModel medicalInformationListModel = pdPresentationModel
                        .getModel("medicalInformationList");
                List<MedicalInformation> medicalInformationList = cast(medicalInformationListModel
                        .getValue());
                List<MedicalInformation> newMIList = new ArrayList<MedicalInformation>();
                // Entries are compared by identity, so another entry with equal fields stays in
                // the list.
                for (MedicalInformation mi : medicalInformationList) {
                    if (mi == medicalInformation) {
                        // 削除させたいMedicalInformationなので入れない
                        continue;
                    }
                    newMIList.add(mi);
                }
                // Deleting the last entry leaves one blank entry, matching the one-entry list
                // built for a null list, so the panel keeps one block.
                if (newMIList.isEmpty()) {
                    newMIList.add(new MedicalInformation());
                }
                medicalInformationListModel.setValue(newMIList);
            }
        });
        
        // Enablement is fixed when the bar is built. After a move, the rebuilt panel creates new
        // bars with fresh isTop and isBottom values.
        upButton.setEnabled(!isTop);
        downButton.setEnabled(!isBottom);
        upButton.setFont(this.buttonFont);
        upButton.setBorder(buttonBorder);
        upButton.getMargin().left = 0;
        upButton.getMargin().right = 0;
        upButton.setForeground(this.upButtonColor);
        downButton.setFont(this.buttonFont);
        downButton.setBorder(buttonBorder);
        downButton.getMargin().left = 0;
        downButton.getMargin().right = 0;
        downButton.setForeground(this.downButtonColor);
        deleteButton.setFont(this.buttonFont);
        deleteButton.setBorder(buttonBorder);
        deleteButton.getMargin().left = 0;
        deleteButton.getMargin().right = 0;
        deleteButton.setForeground(this.deleteButtonColor);
        
        buttonBarBuilder.append(upButton);
        buttonBarBuilder.append(downButton);
        buttonBarBuilder.append(deleteButton);
        return buttonBarBuilder.getPanel();
    }
    
    @Action
    public void upInformationBlock() {
    }
    
    @Action
    public void downInformationBlock() {
    }
    
    @Action
    public void deleteInformationBlock() {
    }
    
    /**
     * Copies the current list, appends a blank entry and writes the new list, so the setter sees a
     * different object. It expects a non-null list, which makeMedicalInformationFormPanel
     * establishes once a person is bound.
     */
    @Action
    public void addInformationBlock() {
        ValueModel medicalInformationListModel = this.pdPresentationModel
                .getModel("medicalInformationList");
        List<MedicalInformation> medicalInformationList=cast(medicalInformationListModel.getValue());
        List<MedicalInformation> newMIList = new ArrayList<MedicalInformation>(
                medicalInformationList);
        newMIList.add(new MedicalInformation());
        medicalInformationListModel.setValue(newMIList);
    }
    
    /*
     * ここからは素因のフォーム部分から生まれる個所
     */
    public JPanel makeFactorCheckFormPanel() {
        FormLayout layout = new FormLayout(
                "10dlu, 2dlu, l:34dlu, 2dlu, c:63dlu, 2dlu, c:50dlu, 2dlu, 46dlu");
        DefaultFormBuilder formBuilder = new DefaultFormBuilder(layout);
        
        formBuilder.setLineGapSize(Sizes.DLUY1);
        ValueModel isFactorCheckShowModel = this.slPresentationModel
                .getModel("factorCheckShow");
        JCheckBox showFactorCheckCB = BasicComponentFactory.createCheckBox(
                isFactorCheckShowModel, "");
        formBuilder.append(showFactorCheckCB);
        formBuilder.append("素因");
        formBuilder.append("素因名");
        formBuilder.append("有無または不明");
        // Every rebuild makes a new combo box over the same SelectionInList field, so the chosen
        // display style survives rebuilds.
        JComboBox factorCheckTypeDisplayStyleSelector = BasicComponentFactory
                .createComboBox(this.factorCheckTextSelection);
        formBuilder.append(factorCheckTypeDisplayStyleSelector);
        
        formBuilder.nextLine();
        
        ValueModel factorCheckListModel = this.pdPresentationModel
                .getModel("factorCheckList");
        List<FactorCheck> factorCheckList = cast(factorCheckListModel
                .getValue());
        // Same null handling as the medical-information list: one blank FactorCheck, written back
        // only when a person is bound.
        if (factorCheckList == null) {
            // null の場合は空のリストを作成
            factorCheckList = new ArrayList<FactorCheck>();
            factorCheckList.add(new FactorCheck());
            // ★人物のデータホルダーがからか判断すべき. メインの人が編集されていて他の人は編集されていない場合,
            // 他の人でもfactorCheckListがnullになっていることに注意.
            if (this.pdPresentationModel.getBean() != null) {
                factorCheckListModel.setValue(factorCheckList);
            }
        }
        int fcListSize = factorCheckList.size();
        for (int i = 0; i < fcListSize; i++) {
            final FactorCheck fc = factorCheckList.get(i);
            JPanel factorCheckBlock = makeFactorCheckBlock(fc,
                    (i == 0), (i == fcListSize - 1));
            formBuilder.append("");
            formBuilder.append("");
            // The five-column span reaches the last column, so the builder wraps to a new row for
            // the next block.
            formBuilder.append(factorCheckBlock, 5);
        }
        formBuilder.append("");
        formBuilder.append("");
        // The add button spans columns 5 to 7; it has no Action when there is no action map.
        formBuilder.append(new JButton(getAction("addFactorCheckBlock")),
                3);
        
        return formBuilder.getPanel();
    }
    
    /**
     * Unchecked cast helper for the List values read from the value models. No check happens here,
     * so a wrong element type fails only when an element is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> T cast(Object src) {
        return (T) src;
    }
    
    /**
     * Returns null when the form was built without an ApplicationContext; JButton accepts a null
     * Action.
     */
    private javax.swing.Action getAction(String actionName) {
        return this.actionMap != null ? this.actionMap.get(actionName) : null;
    }
    
    /**
     * Builds one row per FactorCheck: an editable factor-name combo box, three radio buttons with
     * labels for yes, no and unknown, and the up/down/delete bar. Any change in the entry is
     * announced as "factorCheck" with the distinct values false and true, so the event is not
     * suppressed.
     */
    public JPanel makeFactorCheckBlock(final FactorCheck factorCheck,
            boolean isTop, boolean isBottom) {
        FormLayout layout = new FormLayout(
                "63dlu, 2dlu, 9dlu, 0dlu, 9dlu, 2dlu, 9dlu, 0dlu, 9dlu, 2dlu, 9dlu, 0dlu, 20dlu, 2dlu, 25dlu");
        DefaultFormBuilder formBuilder = new DefaultFormBuilder(layout);
        PresentationModel<FactorCheck> factorCheckAdapter = new PresentationModel<FactorCheck>(
                factorCheck);
        factorCheckAdapter.addBeanPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                modelChangeSupport.firePropertyChange("factorCheck", false,
                        true);
            }
        });
        
        // 格納する素因名文字列
        AbstractValueModel factorValueModel = new SafeHTMLStringConverter(
                factorCheckAdapter.getModel("factor"));
        // The factor name is edited through a SafeHTMLStringConverter over the entry's "factor"
        // property. ComboBoxAdapter offers the names from makeFactorList, computed once when this
        // block is built, and writes the chosen or typed name back through that converter.
        ComboBoxModel factorCbModel = new ComboBoxAdapter(makeFactorList(), factorValueModel);
        final JComboBox factorCB = new JComboBox(factorCbModel);
        factorCB.setEditable(true);
        // 格納する有無または不明の選択状態
        ComponentValueModel checkValueModel = factorCheckAdapter
                .getComponentModel("check");
        // 素因名の入力欄が空なら有無の選択を無効にする
        final JTextComponent editorComponent = (JTextComponent) factorCB.getEditor().getEditorComponent();
        final Document document = editorComponent.getDocument();
        // Listens to the editor's document so the radio buttons follow the text as it is typed,
        // before the combo box commits a value. While the editor is empty, the check value cannot
        // be chosen.
        document.addDocumentListener(new DocumentListener() {
            
            private void documentUpdate(DocumentEvent e) {
                boolean enabled = document.getLength() != 0;
                checkValueModel.setEnabled(enabled);
            }
            
            @Override
            public void removeUpdate(DocumentEvent e) {
                documentUpdate(e);
            }
            
            @Override
            public void insertUpdate(DocumentEvent e) {
                documentUpdate(e);
            }
            
            @Override
            public void changedUpdate(DocumentEvent e) {
                documentUpdate(e);
            }
        });
        // The initial state comes from the stored factor, since the document listener fires only
        // on later edits.
        boolean enabled = !StringUtils.isEmpty(factorValueModel.getString());
        checkValueModel.setEnabled(enabled);
        // 最後に選択された素因を記録しておく.
        factorValueModel
                .addPropertyChangeListener(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        // Each non-empty factor written through this block becomes the family's
                        // last selected factor, which makeFactorList puts first for blocks built
                        // later. Nothing is recorded without a data holder or family models.
                        String factor = factorValueModel.getString();
                        if (!StringUtils.isEmpty(factor) && dataHolder != null) {
                            FamilyModels familyModels = dataHolder
                                    .getFamilyModels();
                            if (familyModels != null) {
                                familyModels.setLastSelectedFactor(factor);
                            }
                        }
                    }
                });
        formBuilder.append(factorCB);
        // The yes, no and unknown labels are bound to the holder's current style, so switching
        // style relabels every block without a rebuild.
        JLabel yesButtonLabel = BasicComponentFactory.createLabel(factorCheckTextHolder.getModel("yesString"));
        // All three radio buttons share checkValueModel. Each is selected when the value equals
        // its CheckType and writes that CheckType when clicked. They have empty text because the
        // bound label next to each one supplies it.
        JRadioButton trueRB = BasicComponentFactory.createRadioButton(
                checkValueModel, FactorCheck.CheckType.TRUE, "");
        formBuilder.append(trueRB, yesButtonLabel);
        JRadioButton falseRB = BasicComponentFactory.createRadioButton(
                checkValueModel, FactorCheck.CheckType.FALSE, "");
        JLabel noButtonLabel = BasicComponentFactory.createLabel(this.factorCheckTextHolder.getModel("noString"));
        formBuilder.append(falseRB, noButtonLabel);
        JRadioButton unknownRB = BasicComponentFactory.createRadioButton(
                checkValueModel, FactorCheck.CheckType.UNKNOWN, "");
        JLabel unknowButtonLabel = BasicComponentFactory.createLabel(this.factorCheckTextHolder.getModel("unknownString"));
        formBuilder.append(unknownRB, unknowButtonLabel);
        formBuilder.append(makeFactorCheckButtonBar(factorCheck, factorCB,
                isTop, isBottom));
        return formBuilder.getPanel();
    }
    
    /**
     * Collects every non-empty factor name of every person, with no duplicates, sorted by the
     * default locale's Collator; names the collator compares as equal are kept once. The last
     * selected factor is kept out of the set and placed first. Example: names b, a and c with c
     * last selected give [c, a, b]. With no data holder or family models, the list is empty.
     */
    private List<String> makeFactorList() {
        // The collator is created on first use and reused by every later call.
        if (this.collator == null) {
            this.collator = Collator.getInstance();
        }
        SortedSet<String> factorSet = new TreeSet<String>(this.collator);
        String firstFactor = null;
        if (this.dataHolder != null) {
            FamilyModels familyModels = dataHolder.getFamilyModels();
            if (familyModels != null) {
                String lastSelectedFactor = familyModels.getLastSelectedFactor();
                List<PersonalDataModel> allPerson = familyModels.getAllPerson();
                for (PersonalDataModel pm : allPerson) {
                    List<FactorCheck> fcList = pm.getFactorCheckList();
                    if (fcList != null) {
                        for (FactorCheck fc : fcList) {
                            String factor = fc.getFactor();
                            if (!StringUtils.isEmpty(factor)) {
                                if (!factor.equals(lastSelectedFactor)) {
                                    factorSet.add(factor);
                                }
                                else {
                                    firstFactor = factor;
                                }
                            }
                        }
                    }
                }
            }
        }
        List<String> factorList;
        if (firstFactor != null) {
            factorList = new ArrayList<String>(1 + factorSet.size());
            factorList.add(firstFactor);
            factorList.addAll(factorSet);
        }
        else {
            factorList = new ArrayList<String>(factorSet);
        }
        return factorList;
    }

    /**
     * Uses the same scheme as the medical-information button bar, applied to factorCheckList: the
     * handlers hold the FactorCheck object, find it with indexOf when clicked, and write a rebuilt
     * list.
     */
    private JPanel makeFactorCheckButtonBar(
            final FactorCheck factorCheck,
        final JComponent parentComponent, boolean isTop, boolean isBottom) {
        DefaultFormBuilder buttonBarBuilder = new DefaultFormBuilder(
                new FormLayout("8dlu, 0dlu, 8dlu, 1dlu, 8dlu", "p"));
        JButton upButton = new JButton(getAction("upFactorCheckBlock"));
        upButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ValueModel factorCheckListModel = pdPresentationModel.getModel("factorCheckList");
                List<FactorCheck> factorCheckList = cast(factorCheckListModel.getValue());
                int index = factorCheckList.indexOf(factorCheck);
                // Example: [A, B, C] with B clicked gives index 1, then [] + B + A + [C], giving
                // [B, A, C].
                if (index > 0){
                    // 上に移動できる場合
                    List<FactorCheck> newFCList = new ArrayList<FactorCheck>();
                    newFCList.addAll(factorCheckList.subList(0, index - 1));
                    newFCList.add(factorCheck);
                    newFCList.add(factorCheckList.get(index - 1));
                    newFCList.addAll(factorCheckList.subList(index + 1, factorCheckList.size()));
                    factorCheckListModel.setValue(newFCList);
                }
            }
        });
        
        JButton downButton = new JButton(getAction("downFactorCheckBlock"));
        downButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ValueModel factorCheckListModel = pdPresentationModel.getModel("factorCheckList");
                List<FactorCheck> factorCheckList = cast(factorCheckListModel.getValue());
                int index = factorCheckList.indexOf(factorCheck);
                // Example: [A, B, C] with B clicked gives index 1, then [A] + C + B + [], giving
                // [A, C, B].
                if (index < factorCheckList.size() - 1) {
                    // 下に移動できる場合
                    List<FactorCheck> newFCList = new ArrayList<FactorCheck>();
                    newFCList.addAll(factorCheckList.subList(0, index));
                    newFCList.add(factorCheckList.get(index + 1));
                    newFCList.add(factorCheck);
                    newFCList.addAll(factorCheckList.subList(index + 2, factorCheckList.size()));
                    factorCheckListModel.setValue(newFCList);
                }
            }
        });
        
        JButton deleteButton = new JButton(getAction("deleteFactorCheckBlock"));
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Asks for confirmation only when a factor name is present; any answer other than
                // Yes cancels.
                if (!StringUtils.isEmpty(factorCheck.getFactor())
                    && JOptionPane.showConfirmDialog(parentComponent,
                            "素因名が記入されていますが、削除しますか?", "素因ブロックの削除",
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    // 中身がある場合. 確認する
                    return;
                }
                ValueModel factorCheckListModel = pdPresentationModel
                        .getModel("factorCheckList");
                List<FactorCheck> factorCheckList = cast(factorCheckListModel
                        .getValue());
                List<FactorCheck> newFCList = new ArrayList<FactorCheck>();
                // Identity comparison keeps other entries with equal contents.
                for (FactorCheck fc : factorCheckList) {
                    if (fc == factorCheck) {
                        // 削除させたいFactorCheckなので入れない
                        continue;
                    }
                    newFCList.add(fc);
                }
                // Removing the only entry leaves one blank FactorCheck in its place.
                if (newFCList.isEmpty()) {
                    newFCList.add(new FactorCheck());
                }
                factorCheckListModel.setValue(newFCList);
            }
        });
        
        // Fixed at build time, as in the medical-information bar; a rebuild supplies fresh states
        // after a move.
        upButton.setEnabled(!isTop);
        downButton.setEnabled(!isBottom);
        upButton.setFont(this.buttonFont);
        upButton.setBorder(buttonBorder);
        upButton.getMargin().left = 0;
        upButton.getMargin().right = 0;
        upButton.setForeground(this.upButtonColor);
        downButton.setFont(this.buttonFont);
        downButton.setBorder(buttonBorder);
        downButton.getMargin().left = 0;
        downButton.getMargin().right = 0;
        downButton.setForeground(this.downButtonColor);
        deleteButton.setFont(this.buttonFont);
        deleteButton.setBorder(buttonBorder);
        deleteButton.getMargin().left = 0;
        deleteButton.getMargin().right = 0;
        deleteButton.setForeground(this.deleteButtonColor);
        
        buttonBarBuilder.append(upButton);
        buttonBarBuilder.append(downButton);
        buttonBarBuilder.append(deleteButton);
        return buttonBarBuilder.getPanel();
    }
    
    /**
     * Like the medical-information actions, these bodies are empty: they supply action-map
     * entries, and the bar's ActionListeners do the work.
     */
    @Action
    public void upFactorCheckBlock() {
    }
    
    @Action
    public void downFactorCheckBlock() {
    }
    
    @Action
    public void deleteFactorCheckBlock() {
    }
    
    /**
     * Appends a blank FactorCheck to a copy of the current list and writes the copy. It expects
     * the list to be non-null, as makeFactorCheckFormPanel leaves it once a person is bound.
     */
    @Action
    public void addFactorCheckBlock() {
        ValueModel factorCheckListModel = this.pdPresentationModel
                .getModel("factorCheckList");
        List<FactorCheck> factorCheckList = cast(factorCheckListModel
                .getValue());
        List<FactorCheck> newFCList = new ArrayList<FactorCheck>(factorCheckList);
        newFCList.add(new FactorCheck());
        factorCheckListModel.setValue(newFCList);
    }
    
    /**
     * 氏名パネルの生成
     */
    public JPanel makeNameFormPanel(JButton sameButton) {
        FormLayout nameLayout = new FormLayout(
                "10dlu, 2dlu, l:34dlu, 2dlu, 75dlu, 2dlu, 75dlu");
        DefaultFormBuilder nameFormBuilder = new DefaultFormBuilder(nameLayout);
        nameFormBuilder.setLineGapSize(Sizes.ZERO);
        ValueModel isNameShowModel = this.slPresentationModel
                .getModel("nameShow");
        JCheckBox showNameInLabelChecker = BasicComponentFactory
                .createCheckBox(isNameShowModel, "");
        nameFormBuilder.append(showNameInLabelChecker);
        nameFormBuilder.append("氏名");
        ValueModel surnameModel = this.pdPresentationModel.getModel("surname");
        JTextField surnameTF = createSafeTextField(surnameModel);
        ValueModel givenNameModel = this.pdPresentationModel
                .getModel("givenName");
        JTextField givenNameTF = createSafeTextField(givenNameModel);
        nameFormBuilder.append(surnameTF);
        nameFormBuilder.append(givenNameTF);
        
        nameFormBuilder.nextLine();
        ValueModel isKanaNameShowModel = this.slPresentationModel
                .getModel("kanaNameShow");
        JCheckBox showKanaNameInLabelChecker = BasicComponentFactory
                .createCheckBox(isKanaNameShowModel, "");
        nameFormBuilder.append(showKanaNameInLabelChecker);
        nameFormBuilder.append("氏名カナ");
        ValueModel surnameKanaModel = this.pdPresentationModel
                .getModel("surnameKana");
        JTextField surnameKanaTF = createSafeTextField(surnameKanaModel);
        ValueModel givenNameKanaModel = this.pdPresentationModel
                .getModel("givenNameKana");
        JTextField givenNameKanaTF = createSafeTextField(givenNameKanaModel);
        nameFormBuilder.append(surnameKanaTF);
        nameFormBuilder.append(givenNameKanaTF);
        
        nameFormBuilder.nextLine();
        nameFormBuilder.append("");
        nameFormBuilder.append("");
        nameFormBuilder.append(sameButton);
        
        nameFormBuilder.nextLine();
        return nameFormBuilder.getPanel();
    }
    
    /**
     * Wraps the value model in SafeHTMLStringConverter. Passing false makes the field commit on
     * each edit, not only when focus is lost; createSafeTextArea below does the same for text
     * areas.
     */
    private static JTextField createSafeTextField(ValueModel textValueModel) {
        return BasicComponentFactory.createTextField(
                new SafeHTMLStringConverter(textValueModel),
                false);
    }

    private static JTextArea createSafeTextArea(ValueModel textValueModel) {
        return BasicComponentFactory.createTextArea(
                new SafeHTMLStringConverter(textValueModel),
                false);
    }

    /**
     * 生年月日パネルの生成
     */
    public JPanel makeYearFormPanel() {
        // Four rows: the status checkboxes, the birthday, the death day and the age. Each date row
        // holds an era combo box, year, month and day spinners with their unit labels, and an
        // "unknown" checkbox.
        FormLayout yearLayout = new FormLayout(
                "10dlu, 2dlu, l:34dlu, 2dlu, 28dlu, 0dlu, 28dlu, 1dlu, l:10dlu, 0dlu, 20dlu, 1dlu, l:Max(10dlu;p), 0dlu, 20dlu, 1dlu, l:10dlu, 0dlu, l:p");
        DefaultFormBuilder yearFormBuilder = new DefaultFormBuilder(yearLayout);
        yearFormBuilder.setLineGapSize(Sizes.DLUY1);
        yearFormBuilder.append("");
        yearFormBuilder.append("状態");
        
        ValueModel isDeadModel = this.pdPresentationModel.getModel("dead");
        JCheckBox isDeadChecker = BasicComponentFactory.createCheckBox(
                isDeadModel, "死亡");
        ValueModel isBeforeBirthModel = this.pdPresentationModel
                .getComponentModel("beforeBirth");
        JCheckBox isBeforeBirthChecker = BasicComponentFactory.createCheckBox(
                isBeforeBirthModel, "誕生前");
        yearFormBuilder.append(isDeadChecker);
        yearFormBuilder.append(isBeforeBirthChecker, 3);
        
        yearFormBuilder.nextLine();
        ValueModel isBirthdayShowModel = this.slPresentationModel
                .getModel("birthdayShow");
        JCheckBox showBirthdayInLabelChecker = BasicComponentFactory
                .createCheckBox(isBirthdayShowModel, "");
        yearFormBuilder.append(showBirthdayInLabelChecker);
        yearFormBuilder.append("生年月日");
        // Bound through the component model, so setBirthdayEnabled can disable the era box
        // together with the spinners.
        SelectionInList<Era> birthdayEraSIList = new SelectionInList<Era>(
                Era.values(),
                this.pdPresentationModel
                        .getComponentModel("birthdayEra"));
        JComboBox birthdayEraCB = BasicComponentFactory
                .createComboBox(birthdayEraSIList);
        birthdayEraCB.setFont(this.comboBoxFont);
        ComponentValueModel yearOfBirthdayModel = this.pdPresentationModel
                .getComponentModel("yearOfBirthday");
        // 2000 is the year used when the model holds no value, and the lowest year is
        // EraDate.UNKNOWN_YEAR, which the editor below shows as "????". The month and day spinners
        // default to their unknown markers, shown as "??".
        JSpinner yearOfBirthdaySpinner = createBindingSpinner(
                yearOfBirthdayModel, 2000, EraDate.UNKNOWN_YEAR, EraDate.MAX_YEAR, 1);
// The editor is built from the finished spinner, so it is installed after createBindingSpinner.
// setExceptionally gives the unknown marker a fixed display text instead of its number.
ValueHidableNumberEditor yearOfBirthdayEditor = new ValueHidableNumberEditor(
                yearOfBirthdaySpinner);
        yearOfBirthdayEditor.setExceptionally(EraDate.UNKNOWN_YEAR, "????");
        yearOfBirthdaySpinner.setEditor(yearOfBirthdayEditor);
        yearOfBirthdaySpinner.setFont(this.numberFieldFont);
        ComponentValueModel monthOfBirthdayModel = this.pdPresentationModel
                .getComponentModel("monthOfBirthday");
        JSpinner monthOfBirthdaySpinner = createBindingSpinner(
                monthOfBirthdayModel, EraDate.UNKNOWN_MONTH, EraDate.UNKNOWN_MONTH, EraDate.MAX_MONTH, 1);
ValueHidableNumberEditor monthOfBirthdayEditor = new ValueHidableNumberEditor(
                monthOfBirthdaySpinner);
        monthOfBirthdayEditor.setExceptionally(EraDate.UNKNOWN_MONTH, "??");
        monthOfBirthdaySpinner.setEditor(monthOfBirthdayEditor);
        monthOfBirthdaySpinner.setFont(this.numberFieldFont);
        ComponentValueModel dateOfBirthdayModel = this.pdPresentationModel
                .getComponentModel("dateOfBirthday");
        JSpinner dateOfBirthdaySpinner = createBindingSpinner(
                dateOfBirthdayModel, EraDate.UNKNOWN_DATE, EraDate.UNKNOWN_DATE, EraDate.MAX_DATE, 1);
ValueHidableNumberEditor dateOfBirthdayEditor = new ValueHidableNumberEditor(
                dateOfBirthdaySpinner);
        dateOfBirthdayEditor.setExceptionally(EraDate.UNKNOWN_DATE, "??");
        dateOfBirthdaySpinner.setEditor(dateOfBirthdayEditor);
        dateOfBirthdaySpinner.setFont(this.numberFieldFont);
        ValueModel isUnknownBirthdayModel = this.pdPresentationModel
                .getComponentModel("unknownBirthday");
        JCheckBox isUnknownBirthdayChecker = BasicComponentFactory
                .createCheckBox(isUnknownBirthdayModel, "不明");
        yearFormBuilder.append(birthdayEraCB);
        yearFormBuilder.append(yearOfBirthdaySpinner);
        yearFormBuilder.append("年");
        yearFormBuilder.append(monthOfBirthdaySpinner);
        yearFormBuilder.append("月");
        yearFormBuilder.append(dateOfBirthdaySpinner);
        yearFormBuilder.append("日");
        yearFormBuilder.append(isUnknownBirthdayChecker);
        
        yearFormBuilder.nextLine();
        ValueModel isDeadDayShowModel = this.slPresentationModel
                .getModel("deadDayShow");
        JCheckBox showDeadDayInLabelChecker = BasicComponentFactory
                .createCheckBox(isDeadDayShowModel, "");
        yearFormBuilder.append(showDeadDayInLabelChecker);
        yearFormBuilder.append("死亡年月日");
        SelectionInList<Era> deadDayEraSIList = new SelectionInList<Era>(
                Era.values(),
                this.pdPresentationModel
                        .getComponentModel("deadDayEra"));
        JComboBox deadDayEraCB = BasicComponentFactory
                .createComboBox(deadDayEraSIList);
        deadDayEraCB.setFont(this.comboBoxFont);
        ComponentValueModel yearOfDeadDayModel = this.pdPresentationModel
                .getComponentModel("yearOfDeadDay");
        // The death-day spinners use the same defaults, ranges and display texts as the birthday
        // row.
        JSpinner yearOfDeadDaySpinner = createBindingSpinner(
                yearOfDeadDayModel, 2000, EraDate.UNKNOWN_YEAR, EraDate.MAX_YEAR, 1);
ValueHidableNumberEditor yearOfDeadDayEditor = new ValueHidableNumberEditor(
                yearOfDeadDaySpinner);
        yearOfDeadDayEditor.setExceptionally(EraDate.UNKNOWN_YEAR, "????");
        yearOfDeadDaySpinner.setEditor(yearOfDeadDayEditor);
        yearOfDeadDaySpinner.setFont(this.numberFieldFont);
        ComponentValueModel monthOfDeadDayModel = this.pdPresentationModel
                .getComponentModel("monthOfDeadDay");
        JSpinner monthOfDeadDaySpinner = createBindingSpinner(
                monthOfDeadDayModel, EraDate.UNKNOWN_MONTH, EraDate.UNKNOWN_MONTH, EraDate.MAX_MONTH, 1);
ValueHidableNumberEditor monthOfDeadDayEditor = new ValueHidableNumberEditor(
                monthOfDeadDaySpinner);
        monthOfDeadDayEditor.setExceptionally(EraDate.UNKNOWN_MONTH, "??");
        monthOfDeadDaySpinner.setEditor(monthOfDeadDayEditor);
        monthOfDeadDaySpinner.setFont(this.numberFieldFont);
        ComponentValueModel dateOfDeadDayModel = this.pdPresentationModel
                .getComponentModel("dateOfDeadDay");
        JSpinner dateOfDeadDaySpinner = createBindingSpinner(dateOfDeadDayModel,
                EraDate.UNKNOWN_DATE, EraDate.UNKNOWN_DATE, EraDate.MAX_DATE, 1);
ValueHidableNumberEditor dateOfDeadDayEditor = new ValueHidableNumberEditor(
                dateOfDeadDaySpinner);
        dateOfDeadDayEditor.setExceptionally(EraDate.UNKNOWN_DATE, "??");
        dateOfDeadDaySpinner.setEditor(dateOfDeadDayEditor);
        dateOfDeadDaySpinner.setFont(this.numberFieldFont);
        ValueModel isUnknownDeadDayModel = this.pdPresentationModel
                .getComponentModel("unknownDeadDay");
        JCheckBox isUnknownDeadDayChecker = BasicComponentFactory
                .createCheckBox(isUnknownDeadDayModel, "不明");
        yearFormBuilder.append(deadDayEraCB);
        yearFormBuilder.append(yearOfDeadDaySpinner);
        yearFormBuilder.append("年");
        yearFormBuilder.append(monthOfDeadDaySpinner);
        yearFormBuilder.append("月");
        yearFormBuilder.append(dateOfDeadDaySpinner);
        yearFormBuilder.append("日");
        yearFormBuilder.append(isUnknownDeadDayChecker);
        
        yearFormBuilder.nextLine();
        ValueModel isAgeShowModel = this.slPresentationModel.getModel("ageShow");
        JCheckBox showAgeInLabelChecker = BasicComponentFactory.createCheckBox(
                isAgeShowModel, "");
        yearFormBuilder.append(showAgeInLabelChecker);
        // ageTitle is created here and read by the constructor's listeners, which relabel it for
        // dead people.
        this.ageTitle = new JLabel("年齢");
        yearFormBuilder.append(this.ageTitle);
        ValueModel isUnknownAgeModel = this.pdPresentationModel
                .getComponentModel("unknownAge");
        JCheckBox isUnknownAgeChecker = BasicComponentFactory.createCheckBox(
                isUnknownAgeModel, "不明");
        ComponentValueModel yearOfAgeModel = this.pdPresentationModel
                .getComponentModel("yearOfAge");
        // The age spinners range from the unknown markers up to Age's maxima. The constructor's
        // listener writes these markers when a computed age falls outside the year range.
        JSpinner yearOfAgeSpinner = createBindingSpinner(yearOfAgeModel, Age.UNKNOWN_YEAR, Age.UNKNOWN_YEAR,
                Age.MAX_YEAR, 1);
ValueHidableNumberEditor yearOfAgeEditor = new ValueHidableNumberEditor(
                yearOfAgeSpinner);
        yearOfAgeEditor.setExceptionally(Age.UNKNOWN_YEAR, "????");
        yearOfAgeSpinner.setEditor(yearOfAgeEditor);
        yearOfAgeSpinner.setFont(this.numberFieldFont);
        ComponentValueModel monthOfAgeModel = this.pdPresentationModel
                .getComponentModel("monthOfAge");
        JSpinner monthOfAgeSpinner = createBindingSpinner(monthOfAgeModel, Age.UNKNOWN_MONTH,
                Age.UNKNOWN_MONTH, Age.MAX_MONTH, 1);
ValueHidableNumberEditor monthOfAgeEditor = new ValueHidableNumberEditor(
                monthOfAgeSpinner);
        monthOfAgeEditor.setExceptionally(Age.UNKNOWN_MONTH, "??");
        monthOfAgeSpinner.setEditor(monthOfAgeEditor);
        monthOfAgeSpinner.setFont(this.numberFieldFont);
        ComponentValueModel dateOfAgeModel = this.pdPresentationModel
                .getComponentModel("dayOfAge");
        JSpinner dateOfAgeSpinner = createBindingSpinner(dateOfAgeModel, Age.UNKNOWN_DAY, Age.UNKNOWN_DAY,
                Age.MAX_DAY, 1);
ValueHidableNumberEditor dateOfAgeEditor = new ValueHidableNumberEditor(
                dateOfAgeSpinner);
        dateOfAgeEditor.setExceptionally(Age.UNKNOWN_DAY, "??");
        dateOfAgeSpinner.setEditor(dateOfAgeEditor);
        dateOfAgeSpinner.setFont(this.numberFieldFont);
        ValueModel isAboutAgeModel = this.pdPresentationModel
                .getComponentModel("aboutAge");
        // aboutAge is disabled together with the other age fields by setAgeEnabled.
        JCheckBox isAboutAgeChecker = BasicComponentFactory.createCheckBox(
                isAboutAgeModel, "約");
        yearFormBuilder.append(isAboutAgeChecker);
        yearFormBuilder.append(yearOfAgeSpinner);
        yearFormBuilder.append("歳");
        yearFormBuilder.append(monthOfAgeSpinner);
        yearFormBuilder.append("ヶ月");
        yearFormBuilder.append(dateOfAgeSpinner);
        yearFormBuilder.append("日");
        yearFormBuilder.append(isUnknownAgeChecker);
        
        yearFormBuilder.nextLine();
        return yearFormBuilder.getPanel();
    }
    
    private JPanel makeGenderFormPanel() {
        FormLayout genderLayout = new FormLayout(
                "10dlu, 2dlu, l:34dlu, 2dlu, p, 2dlu, p, 2dlu, p");
        DefaultFormBuilder genderFormBuilder = new DefaultFormBuilder(
                genderLayout);
        genderFormBuilder.setLineGapSize(Sizes.DLUY1);
        genderFormBuilder.append("");
        genderFormBuilder.append("性別");
        // Gender edits go through GenderVetoableValueModel, which can refuse a change before it
        // reaches the person.
        ValueModel genderModel = new GenderVetoableValueModel(
                this.pdPresentationModel.getModel("gender"));
        // The three radio buttons share the model; each writes its Gender and is labelled with
        // that Gender's toString.
        JRadioButton maleRadioButton = BasicComponentFactory
                .createRadioButton(genderModel, Gender.MALE, Gender.MALE
                        .toString());
        JRadioButton femaleRadioButton = BasicComponentFactory
                .createRadioButton(genderModel, Gender.FEMALE, Gender.FEMALE
                        .toString());
        JRadioButton unknownGenderRadioButton = BasicComponentFactory
                .createRadioButton(genderModel, Gender.UNKNOWN, Gender.UNKNOWN
                        .toString());
        genderFormBuilder.append(maleRadioButton);
        genderFormBuilder.append(femaleRadioButton);
        genderFormBuilder.append(unknownGenderRadioButton);
        return genderFormBuilder.getPanel();
    }
    
    /*
     * 配偶者のいる人物の性別変更を拒否する
     */
    private final class GenderVetoableValueModel extends AbstractVetoableValueModel {
        
        private static final long serialVersionUID = -1L;
        
        /**
         * Wraps the person's gender value model; AbstractVetoableValueModel consults
         * proposedChange before passing a new value on to it.
         */
        private GenderVetoableValueModel(ValueModel subject) {
            super(subject);
        }
        
        /**
         * Refuses every change while the edited person has a partner in the family models,
         * returning false so the old value stays. The error dialog is queued with invokeLater, so
         * the veto returns before the dialog opens. setDataHolder must have been called first.
         */
        @Override
        public boolean proposedChange(Object oldValue, Object proposedNewValue) {
            if (dataHolder.getFamilyModels().getPartnerOf(editedPerson) != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        JOptionPane.showMessageDialog(
                                formPanel,
                                "性別の変更に失敗しました。\n配偶者のいる人物の性別は変更できません。",
                                "性別の変更に失敗", JOptionPane.ERROR_MESSAGE);
                    }
                });
                return false;
            }
            return true;
        }
    }
    
    /**
     * Only component models are switched; the spinners follow through the handler added in
     * createBindingSpinner.
     */
    private void setBirthdayEnabled(boolean enabled) {
        this.pdPresentationModel.getComponentModel("birthdayEra").setEnabled(
                enabled);
        this.pdPresentationModel.getComponentModel("yearOfBirthday")
                .setEnabled(enabled);
        this.pdPresentationModel.getComponentModel("monthOfBirthday")
                .setEnabled(enabled);
        this.pdPresentationModel.getComponentModel("dateOfBirthday")
                .setEnabled(enabled);
    }
    
    private void setDeadDayEnabled(boolean enabled) {
        this.pdPresentationModel.getComponentModel("deadDayEra").setEnabled(
                enabled);
        this.pdPresentationModel.getComponentModel("yearOfDeadDay").setEnabled(
                enabled);
        this.pdPresentationModel.getComponentModel("monthOfDeadDay")
                .setEnabled(enabled);
        this.pdPresentationModel.getComponentModel("dateOfDeadDay").setEnabled(
                enabled);
    }
    
    /**
     * Also covers the "about" checkbox, so an unknown age disables the whole age row except its
     * own "unknown" checkbox.
     */
    private void setAgeEnabled(boolean enabled) {
        this.pdPresentationModel.getComponentModel("yearOfAge") //
                .setEnabled(enabled);
        this.pdPresentationModel.getComponentModel("monthOfAge") //
                .setEnabled(enabled);
        this.pdPresentationModel.getComponentModel("dayOfAge") //
                .setEnabled(enabled);
        this.pdPresentationModel.getComponentModel("aboutAge") //
                .setEnabled(enabled);
    }
    
    /**
     * Gives access to the family models used by the gender veto, the factor name list,
     * last-selected factor tracking and setSameLabelToAllPerson.
     */
    public void setDataHolder(FtDataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }
    
    /**
     * Listeners receive the names of the bound person's properties, plus labelLayout,
     * labelChecker, medicalInformation, factorCheck, personalData and familyModel.
     */
    public void addModelChangeListener(PropertyChangeListener pcListener) {
        this.modelChangeSupport.addPropertyChangeListener(pcListener);
    }
    
    /**
     * Takes effect from the next date-related change on; ages already shown are not recomputed.
     */
    public void setFTDataCreatedTime(EraDate ftDataCreatedTime) {
        this.ftDataCreatedTime = ftDataCreatedTime;
    }
    
    /**
     * Expects a non-null person. The field is set first so that listeners triggered by setBean
     * already see the new person. setBean fires "bean", which resets enablement and rebuilds both
     * list panels. The label model is rebound next, and the snapshot is taken last, so the first
     * edit's old value is this person as bound.
     */
    public void setEditedPerson(PersonalDataModel editedPerson) {
        this.editedPerson = editedPerson;
        this.pdPresentationModel.setBean(editedPerson);
        this.slPresentationModel.setBean(this.editedPerson.getShowLabelModel());
        previousPersonData = (PersonalDataModel) editedPerson.clone();
    }
    
    public PersonalDataModel getEditedPerson() {
        return this.editedPerson;
    }
    
    public void setMainPerson(PersonalDataModel mainPerson) {
        this.mainPerson = mainPerson;
    }
    
    /**
     * Copies the main person's surname and kana into the edited person and reports this once as
     * "personalData", with the snapshot as the old value, then renews the snapshot. setMainPerson
     * must have been called first.
     */
    @Action
    public void setSameSurname() {
        PersonalDataModel previousPersonDataClone;
        if (this.previousPersonData != null) {
            previousPersonDataClone = (PersonalDataModel) this.previousPersonData
                    .clone();
        }
        else {
            previousPersonDataClone = null;
        }
        PersonalDataModel editedPerson = getEditedPerson();
        editedPerson.setSurname(this.mainPerson.getSurname());
        editedPerson.setSurnameKana(this.mainPerson.getSurnameKana());
        this.modelChangeSupport.firePropertyChange("personalData",
                previousPersonDataClone, editedPerson);
        this.previousPersonData = (PersonalDataModel) editedPerson.clone();
    }
    
    /**
     * Gives every person in the family separate clones of the edited person's ShowLabelModel and
     * LabelLayoutModel. A clone of the family taken beforehand is the old value of the
     * "familyModel" event. slPresentationModel is rebound afterwards, so the checkboxes follow
     * whatever ShowLabelModel the edited person now holds.
     */
    @Action
    public void setSameLabelToAllPerson() {
        ShowLabelModel baseLabel = this.editedPerson.getShowLabelModel();
        LabelLayoutModel baseLabelLayout = this.editedPerson.getLabelLayoutModel();
        FamilyModels familyModels = this.dataHolder.getFamilyModels();
        FamilyModels oldFamilyModels = (FamilyModels) familyModels.clone();
        
        for(PersonalDataModel person: familyModels.getAllPerson()){
          person.setShowLabelModel((ShowLabelModel) baseLabel.clone());
          person.setLabelLayoutModel((LabelLayoutModel) baseLabelLayout.clone());
        }
        this.slPresentationModel.setBean(this.editedPerson.getShowLabelModel());
        this.modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels, familyModels);
    }
    
    /**
     * The dialog's parent is the component that fired the action, if it is one, and the title is
     * the action command. With custom options, showOptionDialog returns the chosen index: 適用 gives
     * 0, which equals OK_OPTION, while キャンセル (1) or closing the dialog (-1) keeps the old layout.
     * On apply, the layout model is replaced and "labelLayout" fires with a clone taken before the
     * dialog.
     */
    @Action
    public void showLabelFontAndLayoutSetting(ActionEvent e) {
        Object source = e.getSource();
        JComponent parent;
        if (source instanceof JComponent) {
            parent = (JComponent) source;
        }
        else {
            parent = null;
        }
        
        PersonalDataModel oldEditedPerson = (PersonalDataModel) this.editedPerson.clone();
        
        LabelLayoutForm labelLayoutForm = new LabelLayoutForm(this.editedPerson.getLabelLayoutModel(), getFactorCheckText());
        labelLayoutForm.setPersonalDataModel(this.editedPerson);
        int ret = JOptionPane.showOptionDialog(parent, labelLayoutForm.getFormPanel(), 
                e.getActionCommand(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, 
                new String[]{"適用", "キャンセル"}, "適用");
        if (ret == JOptionPane.OK_OPTION) {
            this.editedPerson.setLabelLayoutModel(labelLayoutForm.getLabelLayoutModel());
            this.modelChangeSupport.firePropertyChange("labelLayout", oldEditedPerson, this.editedPerson);
        }
    }
    
    /**
     * Rebuilds from the current list, so the block count and the up/down enablement match it;
     * revalidate and repaint make the holder lay out and draw the new content.
     */
    private void remakeMedicalInformationFormPanel() {
        medicalInformationFormPanelHolderPanel.removeAll();
        this.medicalInformationFormPanelHolderPanel
                .add(makeMedicalInformationFormPanel());
        this.medicalInformationFormPanelHolderPanel.revalidate();
        this.medicalInformationFormPanelHolderPanel.repaint();
    }
    
    /**
     * Does the same for the factor checks; the new blocks also get a freshly computed
     * makeFactorList.
     */
    private void remakeFactorCheckFormPanelHolderPanel() {
        factorCheckFormPanelHolderPanel.removeAll();
        this.factorCheckFormPanelHolderPanel.add(makeFactorCheckFormPanel());
        this.factorCheckFormPanelHolderPanel.revalidate();
        this.factorCheckFormPanelHolderPanel.repaint();
    }
    
    /*
     * 素因チェックの表示する文字列フィールド
     */
    private final PresentationModel<YesNoUnknownModel> factorCheckTextHolder;
    /**
     * Display-style state for factor checks: the holder's bean is the current style, and the
     * selection list offers the two constants below. Both fields are final and assigned in the
     * constructor.
     */
    private final SelectionInList<YesNoUnknownModel> factorCheckTextSelection;
    
    public YesNoUnknownModel getFactorCheckText() {
        return factorCheckTextHolder.getBean();
    }
    
    /**
     * A null name selects the first style in the list, and a matching save name selects that
     * style. An unknown name is logged and the current style is kept. Setting the holder's bean
     * also moves the combo box selection, which fires "labelLayout".
     */
    public void selectFactorCheckText(String saveName) {
        if (saveName != null) {
            for (YesNoUnknownModel factorCheckText : FACTOR_CHECK_TEXT_SELECTION) {
                if (factorCheckText.getSaveName().equals(saveName)) {
                    this.factorCheckTextHolder.setBean(factorCheckText);
                    return;
                }
            }
            LOGGER.warn(new StringBuilder("指定された名前[")
                    .append(saveName)
                    .append("]を保存時の名前として持つ素因の有無の表示形式がありませんでした. ")
                    .append("このまま続行します. ")
                    .toString());
            return;
        }
        this.factorCheckTextHolder
                .setBean(FACTOR_CHECK_TEXT_SELECTION.get(0));
    }
    
    private final static YesNoUnknownModel FACTOR_CHECK_LABEL_KANJI = new YesNoUnknownModel(
            "kanji", "漢字表記", "有", "無", "不明");
    private final static YesNoUnknownModel FACTOR_CHECK_LABEL_SYMBOL = new YesNoUnknownModel(
            "symbol", "記号表記", "(+)", "(-)", "(?)");
    
    /**
     * List order matters: the first entry, kanji, is the style for a null name in
     * selectFactorCheckText and matches the constructor's starting style.
     */
    private final static List<YesNoUnknownModel> FACTOR_CHECK_TEXT_SELECTION = Arrays
            .asList(FACTOR_CHECK_LABEL_KANJI, FACTOR_CHECK_LABEL_SYMBOL);
}
