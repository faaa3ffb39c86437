package jp.ac.wellavik.h.first4.app.fteditor.view.graphicaledit;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * オブジェクトと紐付けられた領域を表すクラス.
 *
 * オブジェクトとViewの表示範囲は、必ずしも一致しない場合がある.
 *  したがって、Areaとオブジェクトを紐付ける必要がある.
 */
public class ObjectAndArea {

	/** 紐付け用データ */
    private Object source;
    /** viewでの表示範囲 */
	private Rectangle area;


	/**
	 * 生成する.
	 * @param source 表示範囲に紐付けられるデータ
	 * @param area 表示範囲
	 */
	public ObjectAndArea(final Object source, final Rectangle area) {
		// The rectangle is kept as given, so later changes to it also move the hit area.
		this.source = source;
		this.area = area;
	}

	/**
	 * 紐付けられたオブジェクトを取得する.
	 * @return 領域に登録したオブジェクト
	 */
	public Object getSource() {
		return source;
	}

	/**
	 * 領域を取得する.
	 * @return 領域
	 */
	public Rectangle getArea() {
		return area;
	}

    /**
     * 指定した位置がこの領域内にあるならばtrue
     *
     * @param point viewから見た位置
     * @return 指定した位置がこの領域内にあるならばtrue。そうでなければfalse。
     */
    public boolean isHit(Point point) {
        // Rectangle.contains includes the left and top edges but not the right and bottom ones.
        // For an area at (0,0) sized 10x10, point (10,5) is not a hit.
        return area.contains(point);
    }
}
