/*
 * Inserts a new Age fact with only its unknown flag set, the same fact Rule_u4e0du660e produces,
 * each time the rule fires.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

/**
 * 子供頃<br>
 * 条件：なし<br>
 * 実行内容：Age(不明)を生成
 */
public class Rule_u5b50u4f9bu9803 {
    private static final long serialVersionUID = 510L;

    public static void defaultConsequence(
            org.drools.spi.KnowledgeHelper drools) throws Exception{
        Age age = new Age();
        age.setUnknown(true);
        drools.insert(age);
    }
}
