/*
 * Holds the action of a rule: it creates an Age whose year is the matched timing value, sets its
 * about flag to true, and inserts it into working memory so other rules can match it.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import org.drools.FactHandle;

public class Rule_u6b73u9803 {
    private static final long serialVersionUID=510L;
public static void defaultConsequence(org.drools.spi.KnowledgeHelper drools,java.lang.Integer $timingValue,FactHandle $timingValue__Handle__) throws Exception {

					Age age = new Age();
					age.setYear($timingValue);
					age.setAbout(true);
					// Inserting through the KnowledgeHelper puts the new Age into the same working
					// memory whose match fired this consequence.
					drools.insert(age);
					
}
}
