package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

/**
 * 歳台<br>
 * 条件：なし<br>
 * 実行内容：Age(歳、頃)を生成
 */
public class Rule_u6b73u53f0 {
    private static final long serialVersionUID = 510L;

    /**
     * 歳数を持ち、頃とした Age を挿入する
     * @param timingValue 歳数
     * @throws Exception 
     */
    public static void defaultConsequence(
    		org.drools.spi.KnowledgeHelper drools,
    		java.lang.Integer timingValue,
    		org.drools.FactHandle timingValueHandle) throws Exception{
    	Age date = new Age();
    	date.setYear(timingValue);
    	// A value of 20 gives the same Age as Rule_u6b73 would, except that it is marked
    	// approximate.
    	date.setAbout(true);
    	drools.insert(date);
    }
}
