package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle;

import org.drools.FactHandle;
import org.drools.spi.KnowledgeHelper;

/**
 * 人物死亡
 *
 */
public class Rule_u4ebau7269u6b7bu4ea1 {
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
	// This draws one fixed command string at the matched rectangle, using the same start point and
	// symbol scale as every other symbol.
	DrawCommands.drawCommands(g, graphSize, scale, drawMargin, rect, "m 110 -10 l -120 120");
	}

}
