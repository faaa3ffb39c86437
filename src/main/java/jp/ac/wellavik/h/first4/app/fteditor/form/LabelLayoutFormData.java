/*
 * Holds display settings for the text parts of a label as JavaBeans properties: an int font size
 * and a LabelLayout for each of name, reading, birthday, death day, age, information, medical
 * timing, medical outcome and factor check, plus four separator or bracket flags. Each setter
 * records the old value, assigns the new one and fires a property change under the matching
 * constant name, so bound editors and listeners stay in step. equals and hashCode cover the same
 * 22 fields, so two instances with identical settings compare equal. Change listeners kept by
 * AbstractBean take no part in that comparison.
 */
package jp.ac.wellavik.h.first4.app.fteditor.form;

import com.jgoodies.common.bean.AbstractBean;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayout;

public class LabelLayoutFormData extends AbstractBean {//ラベルのレイアウトフォーム
	private static final long serialVersionUID = 1L;
	/**
	 * These strings must equal the bean property names that introspection derives from the
	 * accessors, because listeners and bindings look properties up by these names. For example,
	 * getNameFontSize/setNameFontSize give "nameFontSize".
	 */
	public static final String PROPERTY_NAME_FONT_SIZE = "nameFontSize";//名前のフォントサイズ
	public static final String PROPERTY_NAME_TEXT_LAYOUT = "nameTextLayout";//名前のテキストレイアウト
	public static final String PROPERTY_NAME_KANA_FONT_SIZE = "nameKanaFontSize";//よみのフォントサイズ
	public static final String PROPERTY_NAME_KANA_TEXT_LAYOUT = "nameKanaTextLayout";//よみのテキストレイアウト
	public static final String PROPERTY_BIRTHDAY_FONT_SIZE = "birthdayFontSize";//誕生日のフォントサイズ
	public static final String PROPERTY_BIRTHDAY_TEXT_LAYOUT = "birthdayTextLayout";//誕生日のテキストレイアウト
	public static final String PROPERTY_DEAD_DAY_FONT_SIZE = "deadDayFontSize";//夭折日のフォントサイズ
	public static final String PROPERTY_DEAD_DAY_TEXT_LAYOUT = "deadDayTextLayout";//夭折日のテキストレイアウト
	public static final String PROPERTY_AGE_FONT_SIZE = "ageFontSize";//年齢のフォントサイズ
	public static final String PROPERTY_AGE_TEXT_LAYOUT = "ageTextLayout";//年齢のテキストレイアウト
	public static final String PROPERTY_INFORMATION_FONT_SIZE = "informationFontSize";//情報のフォントサイズ
	public static final String PROPERTY_INFORMATION_TEXT_LAYOUT = "informationTextLayout";//情報のテキストレイアウト
	/**
	 * The name is "nameAgeSeparated", not "isNameAgeSeparated", because the accessors are
	 * isNameAgeSeparated and setNameAgeSeparated and bean naming drops the "is" prefix. The same
	 * rule gives "ageHasBrackets", "timingContentSeparated" and "contentOutcomeSeparated".
	 */
	public static final String PROPERTY_IS_NAME_AGE_SEPARATED = "nameAgeSeparated";//"よみ"行の名前・誕生日・夭折日・年齢の区切り有無
	public static final String PROPERTY_IS_AGE_HAS_BRACKETS = "ageHasBrackets";//年齢にかっこがあるか否か
	
	/**
	 * The constants below cover the medical-information and factor-check parts. They follow the
	 * same font-size/text-layout pairing as the ones above.
	 */
	public static final String PROPERTY_MEDICAL_INFORMATION_TIMING_FONT_SIZE = "medicalInformationTimingFontSize";//医療情報(発症時期)のフォントサイズ
	public static final String PROPERTY_MEDICAL_INFORMATION_TIMING_TEXT_LAYOUT = "medicalInformationTimingTextLayout";//医療情報(発症時期)のテキストレイアウト
	public static final String PROPERTY_MEDICAL_INFORMATION_OUTCOME_FONT_SIZE = "medicalInformationOutcomeFontSize";//医療情報(転帰)のフォントサイズ
	public static final String PROPERTY_MEDICAL_INFORMATION_OUTCOME_TEXT_LAYOUT = "medicalInformationOutcomeTextLayout";//医療情報(転帰)のテキストレイアウト
	public static final String PROPERTY_FACTOR_CHECK_FONT_SIZE = "factorCheckFontSize";//審査原因発生に関するチェックのフォントサイズ
	public static final String PROPERTY_FACTOR_CHECK_TEXT_LAYOUT = "factorCheckTextLayout";//審査原因発生に関するチェックのテキストレイアウト
	public static final String PROPERTY_IS_TIMING_CONTENT_SEPARATED = "timingContentSeparated";//"医療情報(発症時期)"行の発症時期と発症内容の区切り有無
	public static final String PROPERTY_IS_CONTENT_OUTCOME_SEPARATED = "contentOutcomeSeparated";//"医療情報(発症時期)"行の発症内容と転帰の区切り有無
	
	/**
	 * Until a setter is called, the font sizes are 0, the layouts are null and the four flags are
	 * false. hashCode and equals handle these defaults, including the null layouts.
	 */
	private int nameFontSize;
	private LabelLayout nameTextLayout;
	private int nameKanaFontSize;
	private LabelLayout nameKanaTextLayout;
	private int birthdayFontSize;
	private LabelLayout birthdayTextLayout;
	private int deadDayFontSize;
	private LabelLayout deadDayTextLayout;
	private int ageFontSize;
	private LabelLayout ageTextLayout;
	private int informationFontSize;
	private LabelLayout informationTextLayout;
	private boolean isNameAgeSeparated;
	private boolean isAgeHasBrackets;
	private int medicalInformationTimingFontSize;
	private LabelLayout medicalInformationTimingTextLayout;
	private int medicalInformationOutcomeFontSize;
	private LabelLayout medicalInformationOutcomeTextLayout;
	private int factorCheckFontSize;
	private LabelLayout factorCheckTextLayout;
	private boolean isTimingContentSeparated;
	private boolean isContentOutcomeSeparated;
		
	public int getNameFontSize() {
		return nameFontSize;
	}
	/**
	 * No range is checked, so 0 or a negative size is stored and reported as given. The old value
	 * is captured first so that listeners receive both sizes.
	 */
	public void setNameFontSize(int nameFontSize) {
		int oldValue = this.nameFontSize;
		this.nameFontSize = nameFontSize;
		firePropertyChange(PROPERTY_NAME_FONT_SIZE, oldValue, nameFontSize);
	}
	
	public LabelLayout getNameTextLayout() {
		return nameTextLayout;
	}
	/**
	 * A null layout is accepted and stored. A listener must expect null as either the old or the
	 * new value of any layout property.
	 */
	public void setNameTextLayout(LabelLayout nameTextLayout) {
		LabelLayout oldValue = this.nameTextLayout;
		this.nameTextLayout = nameTextLayout;
		firePropertyChange(PROPERTY_NAME_TEXT_LAYOUT, oldValue, nameTextLayout);
	}
	
	public int getNameKanaFontSize() {
		return nameKanaFontSize;
	}
	public void setNameKanaFontSize(int nameKanaFontSize) {
		int oldValue = this.nameKanaFontSize;
		this.nameKanaFontSize = nameKanaFontSize;
		firePropertyChange(PROPERTY_NAME_KANA_FONT_SIZE, oldValue, nameKanaFontSize);
	}
	
	public LabelLayout getNameKanaTextLayout() {
		return nameKanaTextLayout;
	}
	public void setNameKanaTextLayout(LabelLayout nameKanaTextLayout) {
		LabelLayout oldValue = this.nameKanaTextLayout;
		this.nameKanaTextLayout = nameKanaTextLayout;
		firePropertyChange(PROPERTY_NAME_KANA_TEXT_LAYOUT, oldValue, nameKanaTextLayout);
	}
	
	public int getBirthdayFontSize() {
		return birthdayFontSize;
	}
	public void setBirthdayFontSize(int birthdayFontSize) {
		int oldValue = this.birthdayFontSize;
		this.birthdayFontSize = birthdayFontSize;
		firePropertyChange(PROPERTY_BIRTHDAY_FONT_SIZE, oldValue, birthdayFontSize);
	}
	
	public LabelLayout getBirthdayTextLayout() {
		return birthdayTextLayout;
	}
	public void setBirthdayTextLayout(LabelLayout birthdayTextLayout) {
		LabelLayout oldValue = this.birthdayTextLayout;
		this.birthdayTextLayout = birthdayTextLayout;
		firePropertyChange(PROPERTY_BIRTHDAY_TEXT_LAYOUT, oldValue, birthdayTextLayout);
	}
	
	public int getDeadDayFontSize() {
		return deadDayFontSize;
	}
	public void setDeadDayFontSize(int deadDayFontSize) {
		int oldValue = this.deadDayFontSize;
		this.deadDayFontSize = deadDayFontSize;
		firePropertyChange(PROPERTY_DEAD_DAY_FONT_SIZE, oldValue, deadDayFontSize);
	}
	
	public LabelLayout getDeadDayTextLayout() {
		return deadDayTextLayout;
	}
	public void setDeadDayTextLayout(LabelLayout deadDayTextLayout) {
		LabelLayout oldValue = this.deadDayTextLayout;
		this.deadDayTextLayout = deadDayTextLayout;
		firePropertyChange(PROPERTY_DEAD_DAY_TEXT_LAYOUT, oldValue, deadDayTextLayout);
	}
	
	public int getAgeFontSize() {
		return ageFontSize;
	}
	public void setAgeFontSize(int ageFontSize) {
		int oldValue = this.ageFontSize;
		this.ageFontSize = ageFontSize;
		firePropertyChange(PROPERTY_AGE_FONT_SIZE, oldValue, ageFontSize);
	}
	
	public LabelLayout getAgeTextLayout() {
		return ageTextLayout;
	}
	public void setAgeTextLayout(LabelLayout ageTextLayout) {
		LabelLayout oldValue = this.ageTextLayout;
		this.ageTextLayout = ageTextLayout;
		firePropertyChange(PROPERTY_AGE_TEXT_LAYOUT, oldValue, ageTextLayout);
	}
	
	public int getInformationFontSize() {
		return informationFontSize;
	}
	public void setInformationFontSize(int informationFontSize) {
		int oldValue = this.informationFontSize;
		this.informationFontSize = informationFontSize;
		firePropertyChange(PROPERTY_INFORMATION_FONT_SIZE, oldValue, informationFontSize);
	}
	
	public LabelLayout getInformationTextLayout() {
		return informationTextLayout;
	}
	public void setInformationTextLayout(LabelLayout informationTextLayout) {
		LabelLayout oldValue = this.informationTextLayout;
		this.informationTextLayout = informationTextLayout;
		firePropertyChange(PROPERTY_INFORMATION_TEXT_LAYOUT, oldValue, informationTextLayout);
	}
	
	/**
	 * The boolean properties use an "is" getter, which is what lets introspection treat them as
	 * readable bean properties named without the prefix.
	 */
	public boolean isNameAgeSeparated() {
		return isNameAgeSeparated;
	}
	/**
	 * The parameter has the same name as the field, so the "this." qualifier is needed on the
	 * assignment. Without it, the parameter would be assigned to itself and the field would never
	 * change.
	 */
	public void setNameAgeSeparated(boolean isNameAgeSeparated) {
		boolean oldValue = this.isNameAgeSeparated;
		this.isNameAgeSeparated = isNameAgeSeparated;
		firePropertyChange(PROPERTY_IS_NAME_AGE_SEPARATED, oldValue, isNameAgeSeparated);
	}
	
	public boolean isAgeHasBrackets() {
		return isAgeHasBrackets;
	}
	public void setAgeHasBrackets(boolean isAgeHasBrackets) {
		boolean oldValue = this.isAgeHasBrackets;
		this.isAgeHasBrackets = isAgeHasBrackets;
		firePropertyChange(PROPERTY_IS_AGE_HAS_BRACKETS, oldValue, isAgeHasBrackets);
	}
	
	public int getMedicalInformationTimingFontSize() {
		return medicalInformationTimingFontSize;
	}
	public void setMedicalInformationTimingFontSize(int medicalInformationTimingFontSize) {
		int oldValue = this.medicalInformationTimingFontSize;
		this.medicalInformationTimingFontSize = medicalInformationTimingFontSize;
		firePropertyChange(PROPERTY_MEDICAL_INFORMATION_TIMING_FONT_SIZE, oldValue, medicalInformationTimingFontSize);
	}
	
	public LabelLayout getMedicalInformationTimingTextLayout() {
		return medicalInformationTimingTextLayout;
	}
	/**
	 * This setter follows the same read-old, assign, fire order as the others. Only the property
	 * constant differs, and it must stay the TIMING one for this field.
	 */
	public void setMedicalInformationTimingTextLayout(LabelLayout medicalInformationTimingTextLayout) {
		LabelLayout oldValue = this.medicalInformationTimingTextLayout;
		this.medicalInformationTimingTextLayout = medicalInformationTimingTextLayout;
		firePropertyChange(PROPERTY_MEDICAL_INFORMATION_TIMING_TEXT_LAYOUT, oldValue, medicalInformationTimingTextLayout);		
	}
	
	public int getMedicalInformationOutcomeFontSize() {
		return medicalInformationOutcomeFontSize;
	}
	public void setMedicalInformationOutcomeFontSize(int medicalInformationOutcomeFontSize) {
		int oldValue = this.medicalInformationOutcomeFontSize;
		this.medicalInformationOutcomeFontSize = medicalInformationOutcomeFontSize;
		firePropertyChange(PROPERTY_MEDICAL_INFORMATION_OUTCOME_FONT_SIZE, oldValue, medicalInformationOutcomeFontSize);		
	}
	
	public LabelLayout getMedicalInformationOutcomeTextLayout() {
		return medicalInformationOutcomeTextLayout;
	}
	public void setMedicalInformationOutcomeTextLayout(LabelLayout medicalInformationOutcomeTextLayout) {
		LabelLayout oldValue = this.medicalInformationOutcomeTextLayout;
		this.medicalInformationOutcomeTextLayout = medicalInformationOutcomeTextLayout;
		firePropertyChange(PROPERTY_MEDICAL_INFORMATION_OUTCOME_TEXT_LAYOUT, oldValue, medicalInformationOutcomeTextLayout);	
	}
	
	public int getFactorCheckFontSize() {
		return factorCheckFontSize;
	}
	/**
	 * This fires PROPERTY_FACTOR_CHECK_FONT_SIZE, so a listener registered for
	 * "factorCheckFontSize" sees the change.
	 */
	public void setFactorCheckFontSize(int factorCheckFontSize) {
		int oldValue = this.factorCheckFontSize;
		this.factorCheckFontSize = factorCheckFontSize;
		firePropertyChange(PROPERTY_FACTOR_CHECK_FONT_SIZE, oldValue, factorCheckFontSize);		
	}
	
	public LabelLayout getFactorCheckTextLayout() {
		return factorCheckTextLayout;
	}
	public void setFactorCheckTextLayout(LabelLayout factorCheckTextLayout) {
		LabelLayout oldValue = this.factorCheckTextLayout;
		this.factorCheckTextLayout = factorCheckTextLayout;
		firePropertyChange(PROPERTY_FACTOR_CHECK_TEXT_LAYOUT, oldValue, factorCheckTextLayout);
	}
	
	public boolean isTimingContentSeparated() {
		return isTimingContentSeparated;
	}
	public void setTimingContentSeparated(boolean isTimingContentSeparated) {
		boolean oldValue = this.isTimingContentSeparated;
		this.isTimingContentSeparated = isTimingContentSeparated;
		firePropertyChange(PROPERTY_IS_TIMING_CONTENT_SEPARATED, oldValue, isTimingContentSeparated);
	}
	
	public boolean isContentOutcomeSeparated() {
		return isContentOutcomeSeparated;
	}
	/**
	 * This is the last flag. It is included in both equals and hashCode like the other three, so
	 * any new property added to this class must be added to both methods as well.
	 */
	public void setContentOutcomeSeparated(boolean isContentOutcomeSeparated){
		boolean oldValue = this.isContentOutcomeSeparated;
		this.isContentOutcomeSeparated = isContentOutcomeSeparated;
		firePropertyChange(PROPERTY_IS_CONTENT_OUTCOME_SEPARATED, oldValue, isContentOutcomeSeparated);
	}
	
	
	/**
	 * The hash folds all 22 fields into one int, multiplying the running result by 31 before
	 * adding each field. Ints add their own value, a null layout adds 0 and a non-null layout adds
	 * its hashCode. Overflow simply wraps. Because the object is mutable, changing any property
	 * after it has been put in a hash-based collection leaves it filed under its old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Worked example: with ageFontSize 12, the result becomes 31 * 1 + 12 = 43. With
		// ageTextLayout null, it then becomes 43 * 31 + 0 = 1333.
		result = prime * result + ageFontSize;
		result = prime * result + ((ageTextLayout == null) ? 0 : ageTextLayout.hashCode());
		result = prime * result + birthdayFontSize;
		result = prime * result + ((birthdayTextLayout == null) ? 0 : birthdayTextLayout.hashCode());
		result = prime * result + deadDayFontSize;
		result = prime * result + ((deadDayTextLayout == null) ? 0 : deadDayTextLayout.hashCode());
		result = prime * result + factorCheckFontSize;
		result = prime * result + ((factorCheckTextLayout == null) ? 0 : factorCheckTextLayout.hashCode());
		result = prime * result + informationFontSize;
		result = prime * result + ((informationTextLayout == null) ? 0 : informationTextLayout.hashCode());
		// Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
		// uses.
		result = prime * result + (isAgeHasBrackets ? 1231 : 1237);
		result = prime * result + (isContentOutcomeSeparated ? 1231 : 1237);
		result = prime * result + (isNameAgeSeparated ? 1231 : 1237);
		result = prime * result + (isTimingContentSeparated ? 1231 : 1237);
		result = prime * result + medicalInformationOutcomeFontSize;
		result = prime * result + ((medicalInformationOutcomeTextLayout == null) ? 0 : medicalInformationOutcomeTextLayout.hashCode());
		result = prime * result + medicalInformationTimingFontSize;
		result = prime * result + ((medicalInformationTimingTextLayout == null) ? 0 : medicalInformationTimingTextLayout.hashCode());
		result = prime * result + nameFontSize;
		result = prime * result + nameKanaFontSize;
		result = prime * result + ((nameKanaTextLayout == null) ? 0 : nameKanaTextLayout.hashCode());
		result = prime * result + ((nameTextLayout == null) ? 0 : nameTextLayout.hashCode());
		return result;
	}
	/**
	 * The checks run from cheapest to most specific: the same reference, then null, then an exact
	 * class match, then each field in the same order as hashCode. The method returns false at the
	 * first field that differs.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass is used rather than instanceof, so an instance of a subclass never equals an
		// instance of this class, even with identical settings.
		if (getClass() != obj.getClass())
			return false;
		LabelLayoutFormData other = (LabelLayoutFormData) obj;
		if (ageFontSize != other.ageFontSize)
			return false;
		// Layouts are compared with != on references, not with equals. Two forms match here only
		// when they hold the same LabelLayout object, or both hold null.
		if (ageTextLayout != other.ageTextLayout)
			return false;
		if (birthdayFontSize != other.birthdayFontSize)
			return false;
		if (birthdayTextLayout != other.birthdayTextLayout)
			return false;
		if (deadDayFontSize != other.deadDayFontSize)
			return false;
		if (deadDayTextLayout != other.deadDayTextLayout)
			return false;
		if (factorCheckFontSize != other.factorCheckFontSize)
			return false;
		if (factorCheckTextLayout != other.factorCheckTextLayout)
			return false;
		if (informationFontSize != other.informationFontSize)
			return false;
		if (informationTextLayout != other.informationTextLayout)
			return false;
		if (isAgeHasBrackets != other.isAgeHasBrackets)
			return false;
		if (isContentOutcomeSeparated != other.isContentOutcomeSeparated)
			return false;
		if (isNameAgeSeparated != other.isNameAgeSeparated)
			return false;
		if (isTimingContentSeparated != other.isTimingContentSeparated)
			return false;
		if (medicalInformationOutcomeFontSize != other.medicalInformationOutcomeFontSize)
			return false;
		if (medicalInformationOutcomeTextLayout != other.medicalInformationOutcomeTextLayout)
			return false;
		if (medicalInformationTimingFontSize != other.medicalInformationTimingFontSize)
			return false;
		if (medicalInformationTimingTextLayout != other.medicalInformationTimingTextLayout)
			return false;
		if (nameFontSize != other.nameFontSize)
			return false;
		if (nameKanaFontSize != other.nameKanaFontSize)
			return false;
		if (nameKanaTextLayout != other.nameKanaTextLayout)
			return false;
		if (nameTextLayout != other.nameTextLayout)
			return false;
		// This is reached only when all 22 fields match. In that case the two instances also
		// produce the same hashCode, because both methods read the same fields.
		return true;
	}
	
}
