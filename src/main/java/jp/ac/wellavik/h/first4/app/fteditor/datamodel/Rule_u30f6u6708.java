/*
 * Turns a matched integer timing value into an Age with zero years and that many months, and
 * inserts the Age into working memory as a new fact.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

/**
 * ヶ月<br>
 * 条件：なし<br>
 * 実行内容：Age(0,月)生成
 */
public class Rule_u30f6u6708 {
    private static final long serialVersionUID = 510L;

    public static void defaultConsequence(
            org.drools.spi.KnowledgeHelper drools,
            java.lang.Integer timingValue,
            org.drools.FactHandle timingValueHandle) throws Exception{
        Age age = new Age();
        age.setYear(0);
        age.setMonth(timingValue);
        drools.insert(age);
    }
}
