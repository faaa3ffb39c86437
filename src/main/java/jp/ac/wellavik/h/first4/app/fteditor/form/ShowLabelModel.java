/*
 * Holds, for one target record named by targetId, whether each kind of person label is shown, plus
 * per-label font and layout maps keyed by LabelType. The seven boolean setters fire property
 * changes under the public property-name constants, so bound listeners can follow them. targetId
 * and the two maps are plain fields whose setters fire nothing. equals and hashCode use the same
 * ten fields, and clone gives a listener-free shallow copy.
 */
package jp.ac.wellavik.h.first4.app.fteditor.form;

import com.jgoodies.common.bean.AbstractBean;

import java.awt.Font;
import java.util.Map;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayout;

/**
 * 調査情報に存在する個人データ、ラベルの表示設定情報を保持するモデル
 */
public class ShowLabelModel extends AbstractBean implements Cloneable{

	private static final long serialVersionUID = 1L;

	/**
	 * These strings are passed to firePropertyChange, so listeners and bindings must use them
	 * exactly; they drop the is prefix of the field names.
	 */
	public static final String IS_NAME_SHOW_PROPERTY_NAME    = "nameShow";
	public static final String IS_KANA_NAME_SHOW_PROPERTY_NAME    = "kanaNameShow";
	public static final String IS_BIRTHDAY_SHOW_PROPERTY_NAME = "birthdayShow";
	public static final String IS_DEAD_DAY_SHOW_PROPERTY_NAME = "deadDayShow";
	public static final String IS_AGE_SHOW_PROPERTY_NAME = "ageShow";
	public static final String IS_INFORMATION_SHOW_PROPERTY_NAME     = "informationShow";
	public static final String IS_FACTOR_CHECK_SHOW_PROPERTY_NAME    = "factorCheckShow";

	/**
	 * Empty string when built with the no-argument constructor; it may also be set to null, which
	 * equals and hashCode handle.
	 */
	private String targetId;

	private boolean isNameShow;
	private boolean isKanaNameShow;
	private boolean isBirthdayShow;
	private boolean isDeadDayShow;
	private boolean isAgeShow;
	private boolean isInformationShow;
	private boolean isFactorCheckShow;

	/**
	 * Both maps start null, and the setters store the caller's map by reference, so later changes
	 * to that map show through this model.
	 */
	private Map<LabelType,Font> fontSettingMap;
	private Map<LabelType, LabelLayout> layoutSettingMap;


	/**
	 * コンストラクタ
	 */
	public ShowLabelModel(){
		this("");
	}

	/**
	 * コンストラクタ
	 * @param targetId 対象となる調査情報のID
	 */
	public ShowLabelModel(String targetId){
		this.targetId = targetId;
	}

	/**
	 * クローン用のメソッド
	 * @return クローンされたオブジェクト
	 */
	@Override
	public Object clone(){
		try{
			// Object.clone copies fields shallowly, so the copy shares fontSettingMap and
			// layoutSettingMap with the original, and a change to an entry in one shows in the
			// other.
			ShowLabelModel cloneData = (ShowLabelModel) super.clone();
			// The copy starts without listeners; its change support is created again on first use.
			cloneData.changeSupport = null;
			return cloneData;
		}catch(CloneNotSupportedException e){
			// Reached only if cloning is refused, which the Cloneable declaration rules out.
			throw new Error("ShowLabelModel クローン失敗");
		}
	}

	/**
	 * 対象となる調査情報のIDを取得する
	 * @return 対象となる調査情報のID
	 */
	public String getTargetId() {
		return targetId;
	}


	/**
	 * 対象となる調査情報のIDをセットする
	 * @param targetId 対象となる調査情報のID
	 */
	public void setTargetId(String targetId) {
		// Unlike the boolean setters, this fires no property change.
		this.targetId = targetId;
	}


	/**
	 * 人物の名前を表示するかを取得する
	 * @return 表示するならtrue, しないならfalse
	 */
	public boolean isNameShow() {
		return isNameShow;
	}

	/**
	 * 人物の名前を表示するかをセットする
	 * @param isNameShow 表示するならtrue, しないならfalse
	 */
	public void setNameShow(boolean isNameShow) {
		boolean oldValue = this.isNameShow;
		this.isNameShow = isNameShow;
		// The old value is read before assignment so the event carries both old and new values;
		// every boolean setter below follows the same order.
		firePropertyChange(IS_NAME_SHOW_PROPERTY_NAME, oldValue, isNameShow);
	}


	/**
	 * 人物の名前カナを表示するかを取得する
	 * @return 表示するならtrue, しないならfalse
	 */
	public boolean isKanaNameShow() {
		return isKanaNameShow;
	}


	/**
	 * 人物の名前カナを表示するかをセットする
	 * @param isKanaNameShow 表示するならtrue, しないならfalse
	 */
	public void setKanaNameShow(boolean isKanaNameShow) {
		boolean oldValue = this.isKanaNameShow;
		this.isKanaNameShow = isKanaNameShow;
		firePropertyChange(IS_KANA_NAME_SHOW_PROPERTY_NAME, oldValue, isKanaNameShow);
	}

	/**
	 * 生年を表示するかを取得する
	 * @return 表示するならtrue, しないならfalse
	 */
	public boolean isBirthdayShow() {
		return isBirthdayShow;
	}

	/**
	 * 生年を表示するかをセットする
	 * @param isBirthdayShow 表示するならtrue, しないならfalse
	 */
	public void setBirthdayShow(boolean isBirthdayShow) {
		boolean oldValue = this.isBirthdayShow;
		this.isBirthdayShow = isBirthdayShow;
		firePropertyChange(IS_BIRTHDAY_SHOW_PROPERTY_NAME, oldValue, isBirthdayShow);
	}

	/**
	 * 没年を表示するかを取得する
	 * @return 表示するならtrue, しないならfalse
	 */
	public boolean isDeadDayShow(){
		return isDeadDayShow;
	}

	/**
	 * 没年を表示するかをセットする
	 * @param isDoDeadDayShow 表示するならtrue, しないならfalse
	 */
	public void setDeadDayShow(boolean isDoDeadDayShow){
		boolean oldValue = this.isDeadDayShow;
		this.isDeadDayShow = isDoDeadDayShow;
		firePropertyChange(IS_DEAD_DAY_SHOW_PROPERTY_NAME, oldValue, isDoDeadDayShow);
	}

	/**
	 * 年齢を表示するかを取得する
	 * @return 表示するならtrue, しないならfalse
	 */
	public boolean isAgeShow(){
		return isAgeShow;
	}

	/**
	 * 年齢を表示するかをセットする
	 * @param isAgeShow 表示するならtrue, しないならfalse
	 */
	public void setAgeShow(boolean isAgeShow){
		boolean oldValue = this.isAgeShow;
		this.isAgeShow = isAgeShow;
		firePropertyChange(IS_AGE_SHOW_PROPERTY_NAME, oldValue, isAgeShow);
	}


	/**
	 * 人物の経歴情報を表示するかを取得する
	 * @return 表示するならtrue, しないならfalse
	 */
	public boolean isInformationShow() {
		return isInformationShow;
	}


	/**
	 * 人物の経歴情報を表示するかをセットする
	 * @param isInformationShow 表示するならtrue, しないならfalse
	 */
	public void setInformationShow(boolean isInformationShow) {
		boolean oldValue = this.isInformationShow;
		this.isInformationShow = isInformationShow;
		firePropertyChange(IS_INFORMATION_SHOW_PROPERTY_NAME, oldValue, isInformationShow);
	}


	/**
	 * 人物の因果関係チェック情報を表示するかを取得する
	 * @return 表示するならtrue, しないならfalse
	 */
	public boolean isFactorCheckShow() {
		return isFactorCheckShow;
	}


	/**
	 * 人物の因果関係チェック情報を表示するかをセットする
	 * @param isFactorCheckShow 表示するならtrue, しないならfalse
	 */
	public void setFactorCheckShow(boolean isFactorCheckShow) {
		boolean oldValue = this.isFactorCheckShow;
		this.isFactorCheckShow = isFactorCheckShow;
		firePropertyChange(IS_FACTOR_CHECK_SHOW_PROPERTY_NAME, oldValue, isFactorCheckShow);

	}


	@Override
	public boolean equals(Object obj) {
		// Identity, null and exact class are checked first, so an instance of a subclass never
		// equals a ShowLabelModel.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ShowLabelModel other = (ShowLabelModel) obj;
		if (isAgeShow != other.isAgeShow) {
			return false;
		}
		if (isBirthdayShow != other.isBirthdayShow) {
			return false;
		}
		if(isDeadDayShow != other.isDeadDayShow){
			return false;
		}
		if (isFactorCheckShow != other.isFactorCheckShow) {
			return false;
		}
		if (isInformationShow != other.isInformationShow) {
			return false;
		}
		if (isKanaNameShow != other.isKanaNameShow) {
			return false;
		}
		if (isNameShow != other.isNameShow) {
			return false;
		}
		// For targetId and both maps, null equals only null; otherwise the value's own equals
		// decides.
		if (targetId == null) {
			if (other.targetId != null) {
				return false;
			}
		} else if (!targetId.equals(other.targetId)) {
			return false;
		}
		// Map equality compares entries, so two models holding separately built but equal font
		// maps are equal.
		if(fontSettingMap == null){
			if(other.fontSettingMap != null){
				return false;
			}
		}else if(! fontSettingMap.equals(other.fontSettingMap)){
			return false;
		}
		if(layoutSettingMap == null){
			if(other.layoutSettingMap != null){
				return false;
			}
		}else if(! layoutSettingMap.equals(other.layoutSettingMap)){
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Mixes the same ten fields as equals, so equal models hash alike; booleans map to 1231 or
		// 1237 as Boolean.hashCode does, e.g. starting from 1, isAgeShow true gives 31*1+1231 =
		// 1262 before the next field.
		final int prime = 31;
		int result = 1;
		result = prime * result + (isAgeShow ? 1231 : 1237);
		result = prime * result + (isBirthdayShow ? 1231 : 1237);
		result = prime * result + (isDeadDayShow ? 1231 : 1237);
		result = prime * result + (isFactorCheckShow ? 1231 : 1237);
		result = prime * result + (isInformationShow ? 1231 : 1237);
		result = prime * result + (isKanaNameShow ? 1231 : 1237);
		result = prime * result + (isNameShow ? 1231 : 1237);
		result = prime * result + ((targetId == null) ? 0 : targetId.hashCode());
		result = prime * result + ((fontSettingMap == null) ? 0 : fontSettingMap.hashCode());
		result = prime * result + ((layoutSettingMap == null) ? 0 : layoutSettingMap.hashCode());
		return result;
	}


	/**
	 * Returns the stored map itself, so callers can change this model's font settings through it.
	 */
	public Map<LabelType, Font> getFontSettingMap() {
		return fontSettingMap;
	}

	public void setFontSettingMap(Map<LabelType, Font> fontSettingMap) {
		this.fontSettingMap = fontSettingMap;
	}

	public Map<LabelType, LabelLayout> getLayoutSettingMap() {
		return layoutSettingMap;
	}

	/**
	 * Fires no property change, and the layout map is kept by reference, like the font map.
	 */
	public void setLayoutSettingMap(Map<LabelType, LabelLayout> layoutSettingMap) {
		this.layoutSettingMap = layoutSettingMap;
	}

	/**
	 * ラベルの種別を定義するEnumクラス
	 */
	public enum LabelType{
		/** 氏名ラベル */
		NAME,
		/** 氏名カナラベル */
		KANA_NAME,
		/** 生年ラベル */
		BIRTHDAY,
		/** 没年ラベル */
		DEAD_DAY,
		/** 年齢ラベル */
		AGE,
		/** 人物経歴情報ラベル */
		INFORMATION,
		/** 人物因果関係ラベル */
		FACTOR_CHECK;
	}


}
