/*
 * Inserts an EraDate whose year is the matched timing value and whose about flag is set; this is
 * the only difference from Rule_u5e74.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

public class Rule_u5e74u9803 {
    private static final long serialVersionUID = 510L;

    public static void defaultConsequence(
    		org.drools.spi.KnowledgeHelper drools,
    		java.lang.Integer timingValue,
    		org.drools.FactHandle timingValueHandle) throws Exception{
    	EraDate date = new EraDate();
    	date.setYear(timingValue);
    	date.setAbout(true);
    	drools.insert(date);
    }
}
