package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

/**
 * ラベルの配置.
 */
public enum LabelLayout {

	// 左
	LEFT(0),

	// 中央
	CENTER(1),

	// 右
	RIGHT(2);

	private final int index;

	LabelLayout(int index) {
		this.index = index;
	}

	/**
	 * スライダー上の位置を返す.
	 * @return 左 0, 中央 1, 右 2
	 */
	public int getIndex() {
		return index;
	}

}
