/*
 * A mutable, serializable integer point with public x and y; clone gives an independent copy
 * because both fields are primitives.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.io.Serializable;

/** 点
 * ルールと描画が x, y を直接書き換える
 */
public class Point implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public String toString() {
		return "Point[" + x + "," + y + "]";
	}
}
