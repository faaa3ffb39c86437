package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle;

/**
 * マウス領域計算
 *
 */
public class CalcMouseArea implements Externalizable {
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
	 * @param graphSize グラフ全体大きさ (入力)
	 * @param scale 拡大率 (入力)
	 * @param drawMargin 白枠 (入力)
	 * @param symbolArea 表示領域 (入力)
	 * @return マウス領域 (出力)
	 */
	public static Rectangle calcMouseArea(Dimension graphSize, Integer scale, Insets drawMargin, Rectangle symbolArea) throws Exception {
		// The start point is the symbol's top-left in screen pixels: the model position divided by
		// scale, plus the margin.
		Point2D startPoint = CalcStartPoint.calcStartPoint(graphSize, scale, drawMargin, symbolArea);
		
		int width = symbolArea.width / scale.intValue();
		// The hit area grows by a third of the scaled width on every side. It is square because
		// width is used for both sides. Example: width 300 and scale 2 give 150 and a margin of
		// 50, so the area is 250 square and starts 50 up and left.
		int mouseMargin = width / 3;
		
		return new Rectangle((int)startPoint.getX() - mouseMargin, (int)startPoint.getY() - mouseMargin, width + mouseMargin * 2, width + mouseMargin * 2);
	}

}
