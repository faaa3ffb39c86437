/*
 * Builds a Swing editor for the font size and horizontal alignment of each label item, with a live
 * preview above the controls. The constructor clones the given LabelLayoutModel and copies each
 * item's font size and alignment, plus four line-splitting flags, into a LabelLayoutFormData bean.
 * That bean is wrapped in a JGoodies PresentationModel whose component models drive the sliders,
 * integer fields and check boxes. Each bean property change is written back into the clone by
 * updateLabelLayoutModel, and the preview then re-measures and redraws from the clone. The preview
 * and the enabling of controls both read pdModel, so setPersonalDataModel belongs before
 * getFormPanel.
 */
package jp.ac.wellavik.h.first4.app.fteditor.form;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.BoundedRangeAdapter;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.looks.LookUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelItem;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayout;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayoutModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.YesNoUnknownModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.FamilyModelsToGraphicModelsConverter;
import jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.GraphicPanel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.StringWithLayout;

public class LabelLayoutForm {

	/**
	 * Editable copy of the layout values, one property per control, which the PresentationModel
	 * adapts.
	 */
	private LabelLayoutFormData formData;

	private PresentationModel<LabelLayoutFormData> pModel;

	/**
	 * Clone of the constructor argument. Every edit lands here, and the preview draws from it.
	 */
	private LabelLayoutModel labelLayoutModel;
	/**
	 * Passed unchanged to the converter that turns the layout into drawable strings.
	 */
	private final YesNoUnknownModel factorCheckText;

	/**
	 * Stays null until setPersonalDataModel is called. It is read when the panel is built and on
	 * every preview paint or size query.
	 */
	private PersonalDataModel pdModel;

	public LabelLayoutForm(LabelLayoutModel base,
			YesNoUnknownModel factorCheckText) {

		// Works on a clone, so the model passed in is not the object the form edits;
		// getLabelLayoutModel returns this clone.
		this.labelLayoutModel = (LabelLayoutModel) base.clone();
		this.factorCheckText = factorCheckText;
		this.formData = new LabelLayoutFormData();
		// Fills the bean before the PresentationModel is created, so the bean it wraps already
		// carries the model's values.
		inputFormData(this.labelLayoutModel);
		this.pModel = new PresentationModel<LabelLayoutFormData>(formData);
	}

	public LabelLayoutModel getLabelLayoutModel() {
		// Reflects all edits made so far, because the bean listener copies each change into this
		// object as it happens.
		return labelLayoutModel;
	}

	public void setPersonalDataModel(PersonalDataModel pdModel) {
		this.pdModel = pdModel;
	}

	public JPanel getFormPanel() {
		// Brings the clone in line with the bean before the preview is first sized and painted.
		updateLabelLayoutModel(formData);

		JPanel labelPanel = new LabelPanel();

		// PresentationModelの変更を通じて値が変更された場合、labelLayoutModelの対応項目を更新する。
		pModel.addBeanPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateLabelLayoutModel(formData);
				// Revalidate is needed because the preview's preferred size depends on the font
				// sizes. Without it, a larger font would be clipped to the old size.
				labelPanel.revalidate();
				labelPanel.repaint();
			}
		});

		JPanel controlPanel = createControlPanel(pModel);

		// レイアウト

		DefaultFormBuilder formBuilder = new DefaultFormBuilder(new FormLayout(
				"p", "p, t:100dlu, p, p"));

		formBuilder.appendSeparator("ラベルプレビュー");

		JPanel labelPanelPanel = new JPanel(new BorderLayout());
		// Placing the preview at WEST keeps it at its preferred width instead of stretching it
		// across the row.
		labelPanelPanel.add(labelPanel, BorderLayout.WEST);

		formBuilder.append(labelPanelPanel);

		formBuilder.appendSeparator("設定");
		formBuilder.append(controlPanel);

		// Enabled states are computed here once, from the clone and pdModel as they are when the
		// panel is built. The bean listener does not recompute them.
		updateLabelLayoutEnabled();

		return formBuilder.getPanel();
	}

	/**
	 * Converts the current layout to drawable strings, asks which label items actually appear, and
	 * enables or disables each item's component models accordingly. Widgets bound to those models
	 * pick up the enabled state through the JGoodies Bindings handlers.
	 */
	private void updateLabelLayoutEnabled() {
		List<StringWithLayout> swlList = FamilyModelsToGraphicModelsConverter
				.labelLayoutModelToStringWithLayout(pdModel, labelLayoutModel,
						factorCheckText);

		boolean isNameDisplay = GraphicPanel.isDisplayLabelItem(LabelItem.NAME,
				swlList);
		boolean isNameKanaDisplay = GraphicPanel.isDisplayLabelItem(
				LabelItem.NAME_KANA, swlList);
		boolean isAgeDisplay = GraphicPanel.isDisplayLabelItem(LabelItem.AGE,
				swlList);
		boolean isBirthdayDisplay = GraphicPanel.isDisplayLabelItem(
				LabelItem.BIRTHDAY, swlList);
		boolean isDeadDayDisplay = GraphicPanel.isDisplayLabelItem(
				LabelItem.DEAD_DAY, swlList);
		boolean isInformationDisplay = GraphicPanel.isDisplayLabelItem(
				LabelItem.INFORMATION, swlList);
		boolean isFactorCheckDisplay = GraphicPanel.isDisplayLabelItem(
				LabelItem.FACTOR_CHECK, swlList);

		pModel.getComponentModel("nameFontSize").setEnabled(isNameDisplay);
		pModel.getComponentModel("nameTextLayout").setEnabled(isNameDisplay);
		pModel.getComponentModel("nameKanaFontSize")
				.setEnabled(isNameKanaDisplay);
		pModel.getComponentModel("nameKanaTextLayout").setEnabled(
				isNameKanaDisplay);
		pModel.getComponentModel("birthdayFontSize").setEnabled(
				isBirthdayDisplay);
		pModel.getComponentModel("birthdayTextLayout").setEnabled(
				isBirthdayDisplay);
		pModel.getComponentModel("deadDayFontSize").setEnabled(isDeadDayDisplay);
		pModel.getComponentModel("deadDayTextLayout").setEnabled(isDeadDayDisplay);
		pModel.getComponentModel("ageFontSize").setEnabled(isAgeDisplay);
		pModel.getComponentModel("ageTextLayout").setEnabled(isAgeDisplay);
		pModel.getComponentModel("informationFontSize").setEnabled(
				isInformationDisplay);
		pModel.getComponentModel("informationTextLayout").setEnabled(
				isInformationDisplay);
		// Timing, outcome and both medical separator flags are tied to whether INFORMATION is
		// displayed, not to their own label items.
		pModel.getComponentModel("medicalInformationTimingFontSize")
				.setEnabled(isInformationDisplay);
		pModel.getComponentModel("medicalInformationTimingTextLayout")
				.setEnabled(isInformationDisplay);
		pModel.getComponentModel("medicalInformationOutcomeFontSize")
				.setEnabled(isInformationDisplay);
		pModel.getComponentModel("medicalInformationOutcomeTextLayout")
				.setEnabled(isInformationDisplay);
		pModel.getComponentModel("timingContentSeparated").setEnabled(
				isInformationDisplay);
		pModel.getComponentModel("contentOutcomeSeparated").setEnabled(
				isInformationDisplay);
		pModel.getComponentModel("factorCheckFontSize").setEnabled(
				isFactorCheckDisplay);
		pModel.getComponentModel("factorCheckTextLayout").setEnabled(
				isFactorCheckDisplay);

		// 年齢関係
		pModel.getComponentModel("ageHasBrackets").setEnabled(isAgeDisplay);
		// Splitting name and age onto separate lines only matters if at least one of the two is
		// shown, so either flag enables it.
		pModel.getComponentModel("nameAgeSeparated").setEnabled(
				isNameDisplay || isAgeDisplay);
	}

	/**
	 * Lays out one grid row per label item in four cells: caption, font-size slider, integer field
	 * and alignment slider. Rows of check boxes sit under the age group and after the
	 * medical-history group. DefaultFormBuilder adds rows as needed and wraps to a new row once
	 * the column cursor runs past the last column.
	 */
	private static JPanel createControlPanel(
			PresentationModel<LabelLayoutFormData> pModel) {

		// Eight columns: the odd-numbered ones hold components and the even-numbered ones are
		// gaps. A four-cell item row therefore uses columns 1, 3, 5 and 7.
		DefaultFormBuilder dfBuilder = new DefaultFormBuilder(new FormLayout(
				"40dlu, 2dlu, 63dlu, 2dlu, 16dlu, 4dlu, 50dlu, 4dlu", "p"));

		// 名前カナ
		{
			ValueModel nameKanaFontSizeModel = pModel
					.getComponentModel("nameKanaFontSize");
			// A String argument becomes a label in column 1. The next three appends land in
			// columns 3, 5 and 7, and the following append wraps to a new row.
			dfBuilder.append(labelItemToLabelIndexString(LabelItem.NAME_KANA));
			dfBuilder.append(createFontSlider(nameKanaFontSizeModel));
			// The slider and the integer field share one ValueModel, so typing a size moves the
			// slider and dragging the slider updates the number.
			dfBuilder.append(BasicComponentFactory
					.createIntegerField(nameKanaFontSizeModel));

			ValueModel nameKanaTextLayoutModel = pModel
					.getComponentModel("nameKanaTextLayout");
			JSlider nameKanaTextLayoutSlider = createTextLayoutSlider(nameKanaTextLayoutModel);

			dfBuilder.append(nameKanaTextLayoutSlider);
		}
		// 名前
		{
			ValueModel nameFontSizeModel = pModel
					.getComponentModel("nameFontSize");
			dfBuilder.append(labelItemToLabelIndexString(LabelItem.NAME));
			dfBuilder.append(createFontSlider(nameFontSizeModel));
			dfBuilder.append(BasicComponentFactory
					.createIntegerField(nameFontSizeModel));

			ValueModel nameTextLayoutModel = pModel
					.getComponentModel("nameTextLayout");
			JSlider nameTextLayoutSlider = createTextLayoutSlider(nameTextLayoutModel);

			dfBuilder.append(nameTextLayoutSlider);
		}
		// 年齢
		{
			ValueModel ageFontSizeModel = pModel
					.getComponentModel("ageFontSize");
			dfBuilder.append(labelItemToLabelIndexString(LabelItem.AGE));
			dfBuilder.append(createFontSlider(ageFontSizeModel));
			dfBuilder.append(BasicComponentFactory
					.createIntegerField(ageFontSizeModel));

			ValueModel ageTextLayoutModel = pModel
					.getComponentModel("ageTextLayout");
			JSlider ageTextLayoutSlider = createTextLayoutSlider(ageTextLayoutModel);

			dfBuilder.append(ageTextLayoutSlider);
		}

		// 年齢に関するチェッカ
		{
			// 氏名と年齢を別の行にするか
			ValueModel isNameAgeSeparatedModel = pModel
					.getComponentModel("nameAgeSeparated");
			JCheckBox isNameAgeSeparatedChecker = BasicComponentFactory
					.createCheckBox(isNameAgeSeparatedModel, "氏名と年齢を別の行にする");

			// A span of 3 covers columns 1 to 3 and leaves the cursor at column 5. The next check
			// box, with span 4, then fills columns 5 to 8 on the same row.
			dfBuilder.append(isNameAgeSeparatedChecker, 3);

			// 年齢を括弧で囲むか
			ValueModel isAgeHasBracketsModel = pModel
					.getComponentModel("ageHasBrackets");
			JCheckBox isAgeHasBracketsChecker = BasicComponentFactory
					.createCheckBox(isAgeHasBracketsModel, "年齢を括弧で囲む");

			dfBuilder.append(isAgeHasBracketsChecker, 4);

		}

		// 誕生年月日
		{
			ValueModel birthdayFontSizeModel = pModel
					.getComponentModel("birthdayFontSize");
			dfBuilder.append(labelItemToLabelIndexString(LabelItem.BIRTHDAY));
			dfBuilder.append(createFontSlider(birthdayFontSizeModel));
			dfBuilder.append(BasicComponentFactory
					.createIntegerField(birthdayFontSizeModel));

			ValueModel birthdayTextLayoutModel = pModel
					.getComponentModel("birthdayTextLayout");
			JSlider birthdayTextLayoutSlider = createTextLayoutSlider(birthdayTextLayoutModel);

			dfBuilder.append(birthdayTextLayoutSlider);
		}
		// 死亡年月日
		{
			ValueModel deadDayFontSizeModel = pModel
					.getComponentModel("deadDayFontSize");
			dfBuilder.append(labelItemToLabelIndexString(LabelItem.DEAD_DAY));
			dfBuilder.append(createFontSlider(deadDayFontSizeModel));
			dfBuilder.append(BasicComponentFactory
					.createIntegerField(deadDayFontSizeModel));

			ValueModel deadDayTextLayoutModel = pModel
					.getComponentModel("deadDayTextLayout");
			JSlider deadDayTextLayoutSlider = createTextLayoutSlider(deadDayTextLayoutModel);

			dfBuilder.append(deadDayTextLayoutSlider);
		}

		// 素因
		{
			ValueModel factorCheckFontSizeModel = pModel
					.getComponentModel("factorCheckFontSize");
			dfBuilder.append(labelItemToLabelIndexString(LabelItem.FACTOR_CHECK));
			dfBuilder.append(createFontSlider(factorCheckFontSizeModel));
			dfBuilder.append(BasicComponentFactory
					.createIntegerField(factorCheckFontSizeModel));

			ValueModel factorCheckTextLayoutModel = pModel
					.getComponentModel("factorCheckTextLayout");
			JSlider factorCheckTextLayoutSlider = createTextLayoutSlider(factorCheckTextLayoutModel);

			dfBuilder.append(factorCheckTextLayoutSlider);
		}

		// 既往歴時期
		{
			ValueModel timingFontSizeModel = pModel
					.getComponentModel("medicalInformationTimingFontSize");
			dfBuilder
					.append(labelItemToLabelIndexString(LabelItem.MEDICAL_INFORMATION_TIMING));
			dfBuilder.append(createFontSlider(timingFontSizeModel));
			dfBuilder.append(BasicComponentFactory
					.createIntegerField(timingFontSizeModel));

			ValueModel timingTextLayoutModel = pModel
					.getComponentModel("medicalInformationTimingTextLayout");
			JSlider timingTextLayoutSlider = createTextLayoutSlider(timingTextLayoutModel);

			dfBuilder.append(timingTextLayoutSlider);
		}

		// 既往歴内容
		{
			ValueModel informationFontSizeModel = pModel
					.getComponentModel("informationFontSize");
			dfBuilder.append(labelItemToLabelIndexString(LabelItem.INFORMATION));
			dfBuilder.append(createFontSlider(informationFontSizeModel));
			dfBuilder.append(BasicComponentFactory
					.createIntegerField(informationFontSizeModel));

			ValueModel informationTextLayoutModel = pModel
					.getComponentModel("informationTextLayout");
			JSlider informationTextLayoutSlider = createTextLayoutSlider(informationTextLayoutModel);

			dfBuilder.append(informationTextLayoutSlider);
		}

		// 既往歴転帰
		{
			ValueModel outcomeFontSizeModel = pModel
					.getComponentModel("medicalInformationOutcomeFontSize");
			dfBuilder
					.append(labelItemToLabelIndexString(LabelItem.MEDICAL_INFORMATION_OUTCOME));
			dfBuilder.append(createFontSlider(outcomeFontSizeModel));
			dfBuilder.append(BasicComponentFactory
					.createIntegerField(outcomeFontSizeModel));

			ValueModel outcomeTextLayoutModel = pModel
					.getComponentModel("medicalInformationOutcomeTextLayout");
			JSlider outcomeTextLayoutSlider = createTextLayoutSlider(outcomeTextLayoutModel);

			dfBuilder.append(outcomeTextLayoutSlider);
		}

		// 既往歴に関するチェッカ
		{
			// 既往歴時期と既往歴内容を別の行に描くか
			ValueModel timingContentSeparatedModel = pModel
					.getComponentModel("timingContentSeparated");
			JCheckBox timingContentSeparatedChecker = BasicComponentFactory
					.createCheckBox(timingContentSeparatedModel,
							"時期と内容を別の行にする");
			dfBuilder.append(timingContentSeparatedChecker, 3);
			// Forces a new row. Without it, the second medical check box would start at column 5
			// beside the first one instead of below it.
			dfBuilder.nextLine();

			// 既往歴内容と転帰を別の行に描くか
			ValueModel contentAndOutcomeSeparatedModel = pModel
					.getComponentModel("contentOutcomeSeparated");
			JCheckBox contentAndOutcomeSeparatedChecker = BasicComponentFactory
					.createCheckBox(contentAndOutcomeSeparatedModel,
							"内容と転帰を別の行にする");
			dfBuilder.append(contentAndOutcomeSeparatedChecker, 3);

		}

		return dfBuilder.getPanel();
	}

	/**
	 * ラベル項目の表示文字列を返す
	 *
	 * @param labelItem
	 */
	static String labelItemToLabelIndexString(LabelItem labelItem) {
		// Maps each label item to its caption in the control grid. Any LabelItem constant without
		// a case here falls through to the Error below.
		switch (labelItem) {
		case NAME_KANA:
			return "名前カナ";
		case NAME:
			return "名前";
		case AGE:
			return "年齢";
		case BIRTHDAY:
			return "生年月日";
		case DEAD_DAY:
			return "死亡年月日";
		case INFORMATION:
			return "既往歴内容";
		case MEDICAL_INFORMATION_TIMING:
			return "既往歴時期";
		case MEDICAL_INFORMATION_OUTCOME:
			return "既往歴転帰";
		case FACTOR_CHECK:
			return "素因";
		}

		throw new Error("入力引数がnull, もしくはLabelItemの網羅ができていない. > "
				+ labelItem);
	}

	/**
	 * ラベルレイアウトのスライダー表示文字列を返す
	 *
	 * @param layout
	 */
	static String labelLayoutToSliderString(LabelLayout layout) {
		// Compares by identity against the three alignments. Any other value, including null,
		// falls through to the Error.
		if (layout == LabelLayout.LEFT) {
			return "左";
		}
		if (layout == LabelLayout.CENTER) {
			return "中央";
		}
		if (layout == LabelLayout.RIGHT) {
			return "右";
		}

		throw new Error("入力引数がnull, もしくはLabelLayoutの網羅ができていない. > "
				+ layout);
	}

	/**
	 * 入力データを入れる
	 *
	 * @param llm
	 */
	public void inputFormData(LabelLayoutModel llm) {
		// 各値をformDataに入れる
		{
			// 名前
			formData.setNameFontSize(llm.getFont(LabelItem.NAME).getSize());
			// Only the integer point size of each font is copied into the bean, via Font.getSize.
			// Family and style stay in the model and are reused when the size is written back.
			formData.setNameTextLayout(llm.getTextLayout(LabelItem.NAME));

			// 名前カナ
			formData.setNameKanaFontSize(llm
					.getFont(LabelItem.NAME_KANA).getSize());
			formData.setNameKanaTextLayout(llm
					.getTextLayout(LabelItem.NAME_KANA));

			// 誕生日
			formData.setBirthdayFontSize(llm.getFont(LabelItem.BIRTHDAY)
					.getSize());
			formData.setBirthdayTextLayout(llm
					.getTextLayout(LabelItem.BIRTHDAY));

			// 死亡年月日
			formData.setDeadDayFontSize(llm.getFont(LabelItem.DEAD_DAY)
					.getSize());
			formData.setDeadDayTextLayout(llm
					.getTextLayout(LabelItem.DEAD_DAY));

			// 年齢
			formData.setAgeFontSize(llm.getFont(LabelItem.AGE).getSize());
			formData.setAgeTextLayout(llm.getTextLayout(LabelItem.AGE));

			// インフォメーション
			formData.setInformationFontSize(llm
					.getFont(LabelItem.INFORMATION).getSize());
			formData.setInformationTextLayout(llm
					.getTextLayout(LabelItem.INFORMATION));

			// 年齢に関するチェッカ
			formData.setNameAgeSeparated(llm.isNameAgeSeparated());
			formData.setAgeHasBrackets(llm.isAgeHasBrackets());

			// 既往歴時期
			formData.setMedicalInformationTimingFontSize(llm.getFont(
					LabelItem.MEDICAL_INFORMATION_TIMING).getSize());
			formData.setMedicalInformationTimingTextLayout(llm
					.getTextLayout(LabelItem.MEDICAL_INFORMATION_TIMING));

			// 既往歴転帰
			formData.setMedicalInformationOutcomeFontSize(llm.getFont(
					LabelItem.MEDICAL_INFORMATION_OUTCOME).getSize());
			formData.setMedicalInformationOutcomeTextLayout(llm
					.getTextLayout(LabelItem.MEDICAL_INFORMATION_OUTCOME));

			// 素因
			formData.setFactorCheckFontSize(llm
					.getFont(LabelItem.FACTOR_CHECK).getSize());
			formData.setFactorCheckTextLayout(llm
					.getTextLayout(LabelItem.FACTOR_CHECK));

			// 既往歴に関するチェッカ
			formData.setTimingContentSeparated(llm.isTimingContentSeparated());
			formData.setContentOutcomeSeparated(llm.isContentOutcomeSeparated());
		}
	}

	/**
	 * formDataを参照して各labelLayoutModelを更新する
	 *
	 * @param formData
	 */
	private void updateLabelLayoutModel(LabelLayoutFormData formData) {

		// 名前
		{
			// The float cast selects Font.deriveFont(float), which keeps family and style and
			// changes only the size. For example, size 12 becomes deriveFont(12f). Without the
			// cast, deriveFont(int) would treat 12 as a style value.
			labelLayoutModel.setFont(LabelItem.NAME, labelLayoutModel
					.getFont(LabelItem.NAME).deriveFont(
							(float) formData.getNameFontSize()));

			labelLayoutModel.setTextLayout(LabelItem.NAME,
					formData.getNameTextLayout());
		}

		// 名前カナ
		{
			labelLayoutModel.setFont(
					LabelItem.NAME_KANA,
					labelLayoutModel.getFont(LabelItem.NAME_KANA).deriveFont(
							(float) formData.getNameKanaFontSize()));

			labelLayoutModel.setTextLayout(LabelItem.NAME_KANA,
					formData.getNameKanaTextLayout());
		}

		// 誕生日
		{
			labelLayoutModel
					.setFont(LabelItem.BIRTHDAY, labelLayoutModel.getFont(
							LabelItem.BIRTHDAY).deriveFont(
							(float) formData.getBirthdayFontSize()));

			labelLayoutModel.setTextLayout(LabelItem.BIRTHDAY,
					formData.getBirthdayTextLayout());
		}
		// 死亡年月日
		{
			labelLayoutModel
					.setFont(LabelItem.DEAD_DAY, labelLayoutModel.getFont(
							LabelItem.DEAD_DAY).deriveFont(
							(float) formData.getDeadDayFontSize()));

			labelLayoutModel.setTextLayout(LabelItem.DEAD_DAY,
					formData.getDeadDayTextLayout());
		}

		// 年齢
		{
			labelLayoutModel.setFont(LabelItem.AGE, labelLayoutModel.getFont(
					LabelItem.AGE).deriveFont(
					(float) formData.getAgeFontSize()));

			labelLayoutModel.setTextLayout(LabelItem.AGE,
					formData.getAgeTextLayout());
		}

		// インフォメーション
		{
			labelLayoutModel.setFont(
					LabelItem.INFORMATION,
					labelLayoutModel.getFont(LabelItem.INFORMATION).deriveFont(
							(float) formData.getInformationFontSize()));

			labelLayoutModel.setTextLayout(LabelItem.INFORMATION,
					formData.getInformationTextLayout());
		}

		// 既往歴時期
		{
			labelLayoutModel
					.setFont(
							LabelItem.MEDICAL_INFORMATION_TIMING,
							labelLayoutModel
									.getFont(LabelItem.MEDICAL_INFORMATION_TIMING)
									.deriveFont(
											(float) formData
													.getMedicalInformationTimingFontSize()));

			labelLayoutModel
					.setTextLayout(
							LabelItem.MEDICAL_INFORMATION_TIMING,
							formData.getMedicalInformationTimingTextLayout());
		}

		// 既往歴転帰
		{
			labelLayoutModel
					.setFont(
							LabelItem.MEDICAL_INFORMATION_OUTCOME,
							labelLayoutModel
									.getFont(
											LabelItem.MEDICAL_INFORMATION_OUTCOME)
									.deriveFont(
											(float) formData
													.getMedicalInformationOutcomeFontSize()));

			labelLayoutModel
					.setTextLayout(
							LabelItem.MEDICAL_INFORMATION_OUTCOME,
							formData.getMedicalInformationOutcomeTextLayout());
		}

		// 素因
		{
			labelLayoutModel.setFont(
					LabelItem.FACTOR_CHECK,
					labelLayoutModel.getFont(LabelItem.FACTOR_CHECK)
							.deriveFont(
									(float) formData.getFactorCheckFontSize()));

			labelLayoutModel.setTextLayout(LabelItem.FACTOR_CHECK,
					formData.getFactorCheckTextLayout());
		}

		// 年齢に関するチェッカ
		{
			// The same flags are also read straight from the bean by the preview when it draws.
			labelLayoutModel.setNameAgeSeparated(formData.isNameAgeSeparated());
			labelLayoutModel.setAgeHasBrackets(formData.isAgeHasBrackets());
		}

		// 既往歴に関するチェッカ
		{
			labelLayoutModel.setTimingContentSeparated(formData
					.isTimingContentSeparated());
			labelLayoutModel.setContentOutcomeSeparated(formData
					.isContentOutcomeSeparated());
		}
	}

	/**
	 * Builds a slider over the shared font-size model, with bounds widened to include the current
	 * value.
	 */
	private static JSlider createFontSlider(ValueModel fontSizeModel) {
		// The model's value must be an Integer. Any other type fails with a ClassCastException at
		// this cast.
		int fontSize = ((Integer) fontSizeModel.getValue()).intValue();
		// The adapter takes extent 0, then a minimum and a maximum; the default 8..25 range is
		// widened so the current size always fits. For example, size 30 gives 8..30, size 6 gives
		// 6..25, and size 12 gives 8..25.
		BoundedRangeAdapter boundedRangeAdapter = new BoundedRangeAdapter(
				fontSizeModel, 0, Math.min(8, fontSize), Math.max(25, fontSize));
		JSlider fontSlider = new JSlider(boundedRangeAdapter);

		// Tick marks every 2 points are painted only when the look reports a modern Windows OS.
		// Elsewhere the slider shows no ticks.
		if (LookUtils.IS_OS_WINDOWS_MODERN) {
			fontSlider.setMajorTickSpacing(2);
			fontSlider.setPaintTicks(true);
		}

		// Links the slider's enabled state to the component model, so updateLabelLayoutEnabled can
		// grey it out.
		Bindings.addComponentPropertyHandler(fontSlider, fontSizeModel);
		return fontSlider;
	}

	/**
	 * Builds a three-stop slider that maps slider positions to LabelLayout values through each
	 * constant's getIndex. Only the slider-to-model direction is handled by a listener.
	 */
	private static JSlider createTextLayoutSlider(
			final ValueModel textLayoutModel) {

		// Horizontal orientation, range 0..2 and value 0. Each LabelLayout index must fall
		// within 0..2 to get a labelled position.
		final JSlider textPositionSlider = new JSlider(JSlider.HORIZONTAL, 0, 2, 0);

		// Captions are keyed by each alignment's index, so a caption appears only at an index
		// inside the slider's range.
		Hashtable<Integer, JComponent> labels = new Hashtable<Integer, JComponent>();

		labels.put(LabelLayout.LEFT.getIndex(), new JLabel(
				labelLayoutToSliderString(LabelLayout.LEFT)));
		labels.put(LabelLayout.CENTER.getIndex(), new JLabel(
				labelLayoutToSliderString(LabelLayout.CENTER)));
		labels.put(LabelLayout.RIGHT.getIndex(), new JLabel(
				labelLayoutToSliderString(LabelLayout.RIGHT)));

		textPositionSlider.setLabelTable(labels);
		// Snapping with major spacing 1 makes released drags settle on whole positions, each of
		// which has a caption.
		textPositionSlider.setSnapToTicks(true);
		textPositionSlider.setMajorTickSpacing(1);
		textPositionSlider.setPaintLabels(true);
		textPositionSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Runs on every slider value change. It turns the integer position back into a
				// LabelLayout by matching it against each constant's index.
				LabelLayout oldTextPosition = (LabelLayout) textLayoutModel
						.getValue();

				// 新しい配置の位置
				final LabelLayout newTextPosition;
				{
					int sliderValue = textPositionSlider.getValue();

					if (sliderValue == LabelLayout.LEFT.getIndex()) {
						newTextPosition = LabelLayout.LEFT;
					} else if (sliderValue == LabelLayout.CENTER.getIndex()) {
						newTextPosition = LabelLayout.CENTER;
					} else if (sliderValue == LabelLayout.RIGHT.getIndex()) {
						newTextPosition = LabelLayout.RIGHT;
					} else {
						// A position that matches no alignment leaves the current value unchanged,
						// so the model only ever receives one of the three constants.
						newTextPosition = oldTextPosition;
					}
				}

				// Writes only on a real change. Repeated change events at the same position
				// therefore send no bean property change and cause no extra repaint.
				if (newTextPosition != oldTextPosition) {
					textLayoutModel.setValue(newTextPosition);
				}
			}
		});

		// Links the slider's enabled state to the component model, so updateLabelLayoutEnabled can
		// disable it.
		Bindings.addComponentPropertyHandler(textPositionSlider,
				textLayoutModel);

		// Sets the starting position after the listener is registered. The listener then sees the
		// same alignment and does not write back. The model is read only here; no listener moves
		// the slider when the model changes elsewhere.
		textPositionSlider.setValue(((LabelLayout) textLayoutModel.getValue())
				.getIndex());

		return textPositionSlider;
	}

	/**
	 *
	 * ラベルパネルのプレビュー
	 *
	 */
	private class LabelPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		@Override
		protected void paintComponent(Graphics g) {
			// Paints a white background, then draws the label strings built from the clone,
			// starting at the panel's origin.
			super.paintComponent(g);

			Color c = g.getColor();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			// Restores the caller's colour so the white fill does not leak into the text drawing.
			g.setColor(c);

			// The string list is rebuilt on every paint, so it reflects the clone as updated by
			// the bean listener. The four line-splitting flags come directly from the bean.
			GraphicPanel.drawText(
					g,
					new Point(),
					FamilyModelsToGraphicModelsConverter
							.labelLayoutModelToStringWithLayout(pdModel,
									labelLayoutModel, factorCheckText),
					formData.isNameAgeSeparated(), formData.isAgeHasBrackets(),
					formData.isTimingContentSeparated(),
					formData.isContentOutcomeSeparated());
		}

		@Override
		public Dimension getPreferredSize() {

			// 一回の描画でサイズを取得
			Rectangle2D rect = GraphicPanel.drawText(
					null,
					new Point(),
					FamilyModelsToGraphicModelsConverter
							.labelLayoutModelToStringWithLayout(pdModel,
									labelLayoutModel, factorCheckText),
					formData.isNameAgeSeparated(), formData.isAgeHasBrackets(),
					formData.isTimingContentSeparated(),
					formData.isContentOutcomeSeparated());

			// The size comes from a drawText call with null instead of a Graphics object, using
			// the returned bounds. getBounds rounds outward to whole pixels, so with the origin at
			// 0,0 a 120.3 by 40.6 result yields 121 by 41.
			return rect.getBounds().getSize();
		}
	}
}
