/*
 * Inserts an Age whose year is the matched timing value, leaving month and day unset; a value of 5
 * yields an Age with year 5.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

/**
 * 歳<br>
 * 条件：なし<br>
 * 実行内容：Age(歳)を生成
 */
public class Rule_u6b73 {
    private static final long serialVersionUID = 510L;

    public static void defaultConsequence(
            org.drools.spi.KnowledgeHelper drools,
            java.lang.Integer timingValue,
            org.drools.FactHandle timingValueHandle) throws Exception{
        Age age = new Age();
        age.setYear(timingValue);
        drools.insert(age);
    }
}
