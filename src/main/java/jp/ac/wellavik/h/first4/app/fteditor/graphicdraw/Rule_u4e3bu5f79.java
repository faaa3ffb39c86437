package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle;

import org.drools.FactHandle;
import org.drools.spi.KnowledgeHelper;

public class Rule_u4e3bu5f79 {
	private static final long serialVersionUID = 510L;

	// ---------- method

	/**
	 * @param drools KnowledgeHelper (入力)
	 * @param rect 座標 (入力)
	 * @param rectFactHandle 座標のファクトハンドル (入力)
	 * @param scale 拡大率 (入力)
	 * @param g 描画オブジェクト (入力)
	 * @param graphSize グラフ全体大きさ (入力)
	 * @param drawMargin 白枠 (入力)
	 */
	@SuppressWarnings("all")
	public static void defaultConsequence(KnowledgeHelper drools, Rectangle rect, FactHandle rectFactHandle, Integer scale, Graphics g, Dimension graphSize, Insets drawMargin) throws Exception {
	// This fires for each matched rectangle and draws one fixed command string there. The
	// rectangle supplies both the position and the symbol scale.
	DrawCommands.drawCommands(g, graphSize, scale, drawMargin, rect, "m -24 179 f 25 -46 12 7 0 -30 -26 15 12 7 -26 45");
	}

}
