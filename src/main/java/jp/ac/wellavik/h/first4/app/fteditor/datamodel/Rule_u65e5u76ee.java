/*
 * Inserts an Age of zero years, zero months and a day count equal to the matched timing value; for
 * example, a value of 3 yields year 0, month 0, day 3.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

/**
 * 日目<br>
 * 条件：なし<br>
 * 実行内容：Age(0,0,日)生成
 */
public class Rule_u65e5u76ee {
    private static final long serialVersionUID = 510L;

    public static void defaultConsequence(
            org.drools.spi.KnowledgeHelper drools,
            java.lang.Integer timingValue,
            org.drools.FactHandle timingValueHandle) throws Exception{
        Age age = new Age();
        age.setYear(0);
        age.setMonth(0);
        age.setDay(timingValue);
        drools.insert(age);
    }
}
