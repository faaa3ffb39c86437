package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle;

/**
 * コマンド描画
 *
 */
public class DrawCommands implements Externalizable {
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
	 * @param command コマンド (入力)
	 */
	public static void drawCommands(Graphics g, Dimension graphSize, Integer scale, Insets drawMargin, Rectangle rect, String command) throws Exception {
		// This is the same start point CalcStartPoint gives to text and mouse areas, so symbols,
		// labels and hit areas line up at one scale.
		Point2D startPoint = CalcStartPoint.calcStartPoint(graphSize, scale, drawMargin, rect);
		double symbolScale = CalcSymbolScale.calcSymbolScale(scale, rect);
		
		// The command string is passed on unchanged, and GraphicPanel draws it from startPoint at
		// symbolScale.
		GraphicPanel.drawCommands(g, command, startPoint, symbolScale);
	}

}
