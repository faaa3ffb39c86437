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
 * 座標点計算
 *
 */
public class CalcStartPoint implements Externalizable {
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
	 * @param rect 座標 (入力)
	 * @return 座標点 (出力)
	 */
	public static Point2D calcStartPoint(Dimension graphSize, Integer scale, Insets drawMargin, Rectangle rect) throws Exception {
		// Integer division by scale happens before the margin is added, so results are whole
		// pixels. A zero scale throws ArithmeticException. Example: x 250, scale 2 and left 10
		// give 135.
		int startX = rect.x / scale.intValue() + drawMargin.left;
		int startY = rect.y / scale.intValue() + drawMargin.top;
		
		return new Point2D.Double(startX, startY);
	}

}
