/*
 * Holds the family-composition answers of a form as JavaBeans properties: a condition for each
 * parent, whether there is a partner and how many, and counts of elder siblings, younger siblings
 * and children, split into brother/sister/unknown or male/female/unknown. Every setter stores the
 * new value and then reports the change through AbstractBean's firePropertyChange. Bound UI
 * components or listeners can therefore follow each field by the property names declared as
 * constants here. No setter checks a range, and no setter checks how one property relates to
 * another.
 */
package jp.ac.wellavik.h.first4.app.fteditor.form;

import com.jgoodies.common.bean.AbstractBean;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.ExistCondition;

public class FamilyFormData extends AbstractBean {//家族フォームデータ
	private static final long serialVersionUID = 1L;
	/**
	 * Each constant is passed to firePropertyChange by exactly one setter. A listener or binding
	 * that observes a property by name must use the same string, so renaming a constant or an
	 * accessor alone breaks that link.
	 */
	public static final String FATHERS_CONDITION_PROPERTY_NAME = "fathersCondition";//父の条件(死亡など)
	public static final String MOTHERS_CONDITION_PROPERTY_NAME = "mothersCondition";//母の条件(死亡など)
	/**
	 * The name is "hasPartner" because the accessors are getHasPartner and setHasPartner; the
	 * field name hasPartner plays no part in it.
	 */
	public static final String PARTNER_RPROPERTY_NAME = "hasPartner";//配偶者
	/**
	 * The property is "partnerCount" to match getPartnerCount and setPartnerCount, even though the
	 * backing field is named husbandOrWifeCount.
	 */
	public static final String PARTNER_COUNT_PROPERTY_NAME = "partnerCount";//配偶者数
	public static final String ELDER_BROTHER_COUNT_PROPERTY_NAME = "elderBrotherCount";//兄数
	public static final String ELDER_SISTER_COUNT_PROPERTY_NAME = "elderSisterCount";//姉数
	public static final String ELDER_UNKNOWN_GENDER_COUNT_PROPERTY_NAME = "elderUnknownGenderCount";//性別不詳の兄姉数
	public static final String YOUNGER_BROTHER_COUNT_PROPERTY_NAME = "youngerBrotherCount";//弟数
	public static final String YOUNGER_SISTER_COUNT_PROPERTY_NAME = "youngerSisterCount";//妹数
	public static final String YOUNGER_UNKNOWN_GENDER_COUNT_PROPERTY_NAME = "youngerUnknownGenderCount";//性別不詳の弟妹数
	public static final String MALE_CHILD_COUNT_PROPERTY_NAME = "maleChildCount";//男子数
	public static final String FEMALE_CHILD_COUNT_PROPERTY_NAME = "femaleChildCount";//女子数
	public static final String UNKNOWN_CHILD_COUNT_PROPERTY_NAME = "unknownChildCount";//性別不詳の子どもの数
	
	/**
	 * Both parents start as NOT_EXIST. The counts start at 0 and hasPartner starts false, so a new
	 * instance describes nobody until the setters are called.
	 */
	private ExistCondition fathersCondition = ExistCondition.NOT_EXIST;//父の条件(死亡など)
	private ExistCondition mothersCondition = ExistCondition.NOT_EXIST;//母の条件(死亡など)
	private boolean hasPartner;//配偶者ありか
	private int husbandOrWifeCount;//配偶者数
	private int elderBrotherCount;//兄数
	private int elderSisterCount;//姉数
	private int elderUnknownGenderCount;//性別不詳の兄姉数
	private int youngerBrotherCount;//弟数
	private int youngerSisterCount;//妹数
	private int youngerUnknownGenderCount;//性別不詳の弟妹数
	private int maleChildCount;//男子数
	private int femaleChildCount;//女子数
	private int unknownChildCount;//性別不詳の子どもの数

	public ExistCondition getFathersCondition() {
		return fathersCondition;
	}
	public void setFathersCondition(ExistCondition fathersCondition) {
		// The old value is read before the field is overwritten so that the event carries both
		// values. Because the event is fired after the assignment, a listener that calls the
		// getter sees the new value. A null condition is stored and reported as given.
		ExistCondition oldValue = this.fathersCondition;
		this.fathersCondition = fathersCondition;
		firePropertyChange(FATHERS_CONDITION_PROPERTY_NAME, oldValue, fathersCondition);
	}
	public ExistCondition getMothersCondition() {
		return mothersCondition;
	}
	public void setMothersCondition(ExistCondition mothersCondition) {
		ExistCondition oldValue = this.mothersCondition;
		this.mothersCondition = mothersCondition;
		firePropertyChange(MOTHERS_CONDITION_PROPERTY_NAME, oldValue, mothersCondition);
	}
	public boolean getHasPartner() {
		return hasPartner;
	}
	/**
	 * This setter does not touch partnerCount, and setPartnerCount does not touch hasPartner.
	 * hasPartner false with partnerCount 2 is kept exactly as set.
	 */
	public void setHasPartner(boolean hasPartner) {
		boolean oldValue = this.hasPartner;
		this.hasPartner = hasPartner;
		firePropertyChange(PARTNER_RPROPERTY_NAME, oldValue, hasPartner);
	}
	public int getPartnerCount() {
		return husbandOrWifeCount;
	}
	/**
	 * Any int is accepted, including negatives. For example, after setPartnerCount(-1),
	 * getPartnerCount returns -1 and the event reports the old value 0 and the new value -1.
	 */
	public void setPartnerCount(int husbandOrWifeCount) {
		int oldValue = this.husbandOrWifeCount;
		this.husbandOrWifeCount = husbandOrWifeCount;
		firePropertyChange(PARTNER_COUNT_PROPERTY_NAME, oldValue, husbandOrWifeCount);
	}
	public int getElderBrotherCount() {
		return elderBrotherCount;
	}
	/**
	 * The parameter is named olderBrotherCount, but it sets elderBrotherCount and fires
	 * ELDER_BROTHER_COUNT_PROPERTY_NAME. The same older/elder naming is used in the two setters
	 * that follow.
	 */
	public void setElderBrotherCount(int olderBrotherCount) {
		int oldValue = this.elderBrotherCount;
		this.elderBrotherCount = olderBrotherCount;
		firePropertyChange(ELDER_BROTHER_COUNT_PROPERTY_NAME, oldValue, olderBrotherCount);
	}
	public int getElderSisterCount() {
		return elderSisterCount;
	}
	public void setElderSisterCount(int olderSisterCount) {
		int oldValue = this.elderSisterCount;
		this.elderSisterCount = olderSisterCount;
		firePropertyChange(ELDER_SISTER_COUNT_PROPERTY_NAME, oldValue, olderSisterCount);
	}
	public int getElderUnknownGenderCount() {
		return elderUnknownGenderCount;
	}
	public void setElderUnknownGenderCount(int olderUnknownGenderCount) {
		int oldValue = this.elderUnknownGenderCount;
		this.elderUnknownGenderCount = olderUnknownGenderCount;
		firePropertyChange(ELDER_UNKNOWN_GENDER_COUNT_PROPERTY_NAME, oldValue, olderUnknownGenderCount);
	}
	public int getYoungerBrotherCount() {
		return youngerBrotherCount;
	}
	public void setYoungerBrotherCount(int youngerBrotherCount) {
		int oldValue = this.youngerBrotherCount;
		this.youngerBrotherCount = youngerBrotherCount;
		firePropertyChange(YOUNGER_BROTHER_COUNT_PROPERTY_NAME, oldValue, youngerBrotherCount);
	}
	public int getYoungerSisterCount() {
		return youngerSisterCount;
	}
	public void setYoungerSisterCount(int youngerSisterCount) {
		int oldValue = this.youngerSisterCount;
		this.youngerSisterCount = youngerSisterCount;
		firePropertyChange(YOUNGER_SISTER_COUNT_PROPERTY_NAME, oldValue, youngerSisterCount);
	}
	public int getYoungerUnknownGenderCount() {
		return youngerUnknownGenderCount;
	}
	public void setYoungerUnknownGenderCount(int youngerUnknownGenderCount) {
		int oldValue = this.youngerUnknownGenderCount;
		this.youngerUnknownGenderCount = youngerUnknownGenderCount;
		firePropertyChange(YOUNGER_UNKNOWN_GENDER_COUNT_PROPERTY_NAME, oldValue, youngerUnknownGenderCount);
	}
	public int getMaleChildCount() {
		return maleChildCount;
	}
	/**
	 * The children are three separate properties. Nothing in this class sums them, so a total such
	 * as 1 male + 2 female + 0 unknown = 3 has to be computed by whoever reads the counts.
	 */
	public void setMaleChildCount(int maleChildCount) {
		int oldValue = this.maleChildCount;
		this.maleChildCount = maleChildCount;
		firePropertyChange(MALE_CHILD_COUNT_PROPERTY_NAME, oldValue, maleChildCount);
	}
	public int getFemaleChildCount() {
		return femaleChildCount;
	}
	public void setFemaleChildCount(int femaleChildCount) {
		int oldValue = this.femaleChildCount;
		this.femaleChildCount = femaleChildCount;
		firePropertyChange(FEMALE_CHILD_COUNT_PROPERTY_NAME, oldValue, femaleChildCount);
	}
	public int getUnknownChildCount() {
		return unknownChildCount;
	}
	public void setUnknownChildCount(int unknownChildCount) {
		int oldValue = this.unknownChildCount;
		this.unknownChildCount = unknownChildCount;
		firePropertyChange(UNKNOWN_CHILD_COUNT_PROPERTY_NAME, oldValue, unknownChildCount);
		
	}
	
}
