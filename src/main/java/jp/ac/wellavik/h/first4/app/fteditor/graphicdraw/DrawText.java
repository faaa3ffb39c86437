package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle;

/**
 * テキスト描画
 *
 */
public class DrawText implements Externalizable {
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
	 * @param rect 座標 (入力)
	 * @param labelTexts ラベル (入力)
	 * @param isNameAgeSeparated 名前と年齢の分離 (入力)
	 * @param isAgeHasBrackets 年齢の括弧表示 (入力)
	 * @param isTimingContentSeparated 時期と内容の分離 (入力)
	 * @param isContentOutcomeSeparated 内容と結果の分離 (入力)
	 * @return テキスト描画領域 (出力)
	 */
	public static Rectangle2D drawText(Graphics g, Dimension graphSize, Integer scale, Insets drawMargin, Rectangle rect, List labelTexts, boolean isNameAgeSeparated, boolean isAgeHasBrackets, boolean isTimingContentSeparated, boolean isContentOutcomeSeparated) throws Exception {
		// The label origin uses the same scale and margin mapping as symbols, so labels stay
		// aligned with them at any scale.
		Point2D startPoint = CalcStartPoint.calcStartPoint(graphSize, scale, drawMargin, rect);
		
		startPoint.setLocation(startPoint.getX(), startPoint.getY());
		
		// The returned area is whatever GraphicPanel reports as drawn. The four layout flags are
		// passed through unchanged.
		return GraphicPanel.drawText(g, startPoint, labelTexts, isNameAgeSeparated, isAgeHasBrackets, isTimingContentSeparated, isContentOutcomeSeparated);
	}

}
