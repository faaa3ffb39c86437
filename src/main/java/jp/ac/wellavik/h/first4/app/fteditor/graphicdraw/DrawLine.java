package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point;

/**
 * 線描画
 *
 */
public class DrawLine implements Externalizable {
	private static final long serialVersionUID = 510L;

	// ---------- method (Externalizable)
	
	/**
	 * java.io.Externalizable.readExternal の実装
	 */
	@Override public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
	}
	
	/**
	 * java.io.Externalizable.writeExternal の実装
	 */
	@Override public void writeExternal(ObjectOutput output) throws IOException {
	}

	// ---------- method
	
	/**
	 * @param g 描画オブジェクト (入力)
	 * @param graphSize グラフ全体大きさ (入力)
	 * @param scale 拡大率 (入力)
	 * @param drawMargin 白枠 (入力)
	 * @param startPoint 始点 (入力)
	 * @param endPoint 終点 (入力)
	 */
	public static void drawLine(Graphics g, Dimension graphSize, Integer scale, Insets drawMargin, Point startPoint, Point endPoint) throws Exception {
		// Each endpoint is mapped the same way as in CalcStartPoint: divided by scale, then offset
		// by the left or top margin.
		g.drawLine(
				startPoint.x / scale.intValue() + drawMargin.left, 
				startPoint.y / scale.intValue() + drawMargin.top, 
				endPoint.x / scale.intValue() + drawMargin.left, 
				endPoint.y / scale.intValue() + drawMargin.top);
	}

}
