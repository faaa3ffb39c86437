/*
 * Three genders, each printing its Japanese label through toString; opposite swaps MALE and FEMALE
 * and leaves UNKNOWN as UNKNOWN.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

public enum Gender {

	// 男
	MALE("男"),

	// 女
	FEMALE("女"),

	// 不明
	UNKNOWN("不明");

	private final String genderString;

	Gender(String genderString) {
		this.genderString = genderString;
	}

	/**
	 * 反対の性別を返す. 不明は不明のまま.
	 * @return 反対の性別
	 */
	public Gender opposite() {
		switch (this) {
		case MALE:
			return FEMALE;
		case FEMALE:
			return MALE;
		default:
			return UNKNOWN;
		}
	}

	@Override
	public String toString() {
		return genderString;
	}

}
