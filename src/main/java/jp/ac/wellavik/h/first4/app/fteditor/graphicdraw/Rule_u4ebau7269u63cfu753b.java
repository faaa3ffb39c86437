package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.List;
import java.util.Map;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonType;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle;

import org.drools.FactHandle;
import org.drools.spi.KnowledgeHelper;

/**
 * 人物描画
 *
 */
public class Rule_u4ebau7269u63cfu753b {
	private static final long serialVersionUID = 510L;

	// ---------- method

	/**
	 * @param id 個人ID (入力)
	 * @param isAgeHasBrackets 年齢の括弧表示 (入力)
	 * @param isContentOutcomeSeparated 内容と結果の分離 (入力)
	 * @param isNameAgeSeparated 名前と年齢の分離 (入力)
	 * @param isTimingContentSeparated 時期と内容の分離 (入力)
	 * @param labelRect ラベル表示座標 (入力)
	 * @param labelTexts ラベル (入力)
	 * @param personType 人物タイプ (入力)
	 * @param rect 座標 (入力)
	 * @param symbolSVGMap 人物タイプ・コマンドMap (入力)
	 * @return 人物タイプのコマンドがあるか (出力)
	 */
	@SuppressWarnings("all")
	public static boolean eval0(String id, boolean isAgeHasBrackets, boolean isContentOutcomeSeparated, boolean isNameAgeSeparated, boolean isTimingContentSeparated, Rectangle labelRect, List labelTexts, PersonType personType, Rectangle rect, Map symbolSVGMap) throws Exception {
		// This is the rule's condition: it fires only if symbolSVGMap has an entry for personType.
		// containsKey is also true for a key mapped to null, and that null then reaches
		// drawCommands as the command.
		return symbolSVGMap.containsKey(personType);
	}

	/**
	 * @param drools KnowledgeHelper (入力)
	 * @param isAgeHasBrackets 年齢の括弧表示 (入力)
	 * @param isAgeHasBracketsFactHandle 年齢の括弧表示のファクトハンドル (入力)
	 * @param isContentOutcomeSeparated 内容と結果の分離 (入力)
	 * @param isContentOutcomeSeparatedFactHandle 内容と結果の分離のファクトハンドル (入力)
	 * @param isNameAgeSeparated 名前と年齢の分離 (入力)
	 * @param isNameAgeSeparatedFactHandle 名前と年齢の分離のファクトハンドル (入力)
	 * @param isTimingContentSeparated 時期と内容の分離 (入力)
	 * @param isTimingContentSeparatedFactHandle 時期と内容の分離のファクトハンドル (入力)
	 * @param labelRect ラベル表示座標 (入力)
	 * @param labelRectFactHandle ラベル表示座標のファクトハンドル (入力)
	 * @param labelTexts ラベル (入力)
	 * @param labelTextsFactHandle ラベルのファクトハンドル (入力)
	 * @param personType 人物タイプ (入力)
	 * @param personTypeFactHandle 人物タイプのファクトハンドル (入力)
	 * @param rect 座標 (入力)
	 * @param rectFactHandle 座標のファクトハンドル (入力)
	 * @param symbolSVGMap 人物タイプ・コマンドMap (入力)
	 * @param scale 拡大率 (入力)
	 * @param g 描画オブジェクト (入力)
	 * @param graphSize グラフ全体大きさ (入力)
	 * @param drawMargin 白枠 (入力)
	 */
	@SuppressWarnings("all")
	public static void defaultConsequence(KnowledgeHelper drools, boolean isAgeHasBrackets, FactHandle isAgeHasBracketsFactHandle, boolean isContentOutcomeSeparated, FactHandle isContentOutcomeSeparatedFactHandle, boolean isNameAgeSeparated, FactHandle isNameAgeSeparatedFactHandle, boolean isTimingContentSeparated, FactHandle isTimingContentSeparatedFactHandle, Rectangle labelRect, FactHandle labelRectFactHandle, List labelTexts, FactHandle labelTextsFactHandle, PersonType personType, FactHandle personTypeFactHandle, Rectangle rect, FactHandle rectFactHandle, Map symbolSVGMap, Integer scale, Graphics g, Dimension graphSize, Insets drawMargin) throws Exception {
		// This lookup relies on eval0 having matched. The symbol is drawn first, so the label text
		// paints over it.
		DrawCommands.drawCommands(g, graphSize, scale, drawMargin, rect, (String)symbolSVGMap.get(personType));
		
		// Labels are optional, so a person with no label rectangle or no text list still gets its
		// symbol.
		if (labelRect != null && labelTexts != null) {
			DrawText.drawText(g, graphSize, scale, drawMargin, labelRect, labelTexts, isNameAgeSeparated, isAgeHasBrackets, isTimingContentSeparated, isContentOutcomeSeparated);
		}
	}

}
