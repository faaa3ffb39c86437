/*
 * A mutable integer rectangle with its top-left corner at x, y, with derived edges and centre;
 * clone copies all four primitive fields.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.io.Serializable;

/** 矩形
 * x, y は左上
 */
public class Rectangle implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getMinX() {
		return x;
	}

	public int getMinY() {
		return y;
	}

	public int getMaxX() {
		return x + width;
	}

	public int getMaxY() {
		return y + height;
	}

	public int getCenterX() {
		// Integer division rounds the half-width toward zero: x 10 with width 5 gives a centre of
		// 12.
		return x + width / 2;
	}

	public int getCenterY() {
		return y + height / 2;
	}

	public Point getLocation() {
		// A new Point is made on each call, so changing it does not move the rectangle.
		return new Point(x, y);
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
		return "Rectangle[" + x + "," + y + "," + width + "," + height + "]";
	}
}
