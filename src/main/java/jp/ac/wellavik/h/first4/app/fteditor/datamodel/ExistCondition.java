/*
 * Three existence states: alive, dead and not shown. Each state's toString returns the Japanese
 * label passed to its constructor.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

public enum ExistCondition {

	// 生存
	ALIVE("生存"),

	// 死亡
	DEAD("死亡"),

	// 非表示
	NOT_EXIST("非表示");

	private final String existConditionString;

	ExistCondition(String existConditionString) {
		this.existConditionString = existConditionString;
	}
	@Override
	public String toString() {
		return existConditionString;
	}

}
