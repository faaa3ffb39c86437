/*
 * Three person kinds, each holding the key used in its symbol resource name.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

/** 人物の種類
 * キーは GraphicPanel のリソース symbolSVG.<キー> に使う
 */
public enum PersonType {
	MALE("male"),
	FEMALE("female"),
	UNKNOWN_GENDER("unknownGender");

	private final String key;

	PersonType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
