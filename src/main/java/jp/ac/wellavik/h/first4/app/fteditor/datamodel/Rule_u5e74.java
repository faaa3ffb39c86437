/*
 * Takes the matched integer timing value as the year of a new EraDate and inserts it into working
 * memory; no other EraDate field is set here.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

public class Rule_u5e74 {
    private static final long serialVersionUID = 510L;

    public static void defaultConsequence(
            org.drools.spi.KnowledgeHelper drools,
            java.lang.Integer timingValue,
            org.drools.FactHandle timingValueHandle) throws Exception{
        EraDate date = new EraDate();
        date.setYear(timingValue);
        drools.insert(date);
    }
}
