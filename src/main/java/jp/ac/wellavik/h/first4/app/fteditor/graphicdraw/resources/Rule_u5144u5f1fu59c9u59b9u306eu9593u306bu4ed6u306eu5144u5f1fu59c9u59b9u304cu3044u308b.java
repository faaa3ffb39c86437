/*
 * Logically inserts a NEGATIVE_HARD IntConstraintOccurrence with weight 1 and no causes, so the
 * engine withdraws it once the rule's conditions stop holding.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources;

import org.drools.planner.core.score.constraint.ConstraintType;
import org.drools.planner.core.score.constraint.IntConstraintOccurrence;
import org.drools.spi.KnowledgeHelper;

public class Rule_u5144u5f1fu59c9u59b9u306eu9593u306bu4ed6u306eu5144u5f1fu59c9u59b9u304cu3044u308b {
	private static final long serialVersionUID = 510L;

	public static void defaultConsequence(KnowledgeHelper drools) throws Exception {
		drools.insertLogical(new IntConstraintOccurrence("兄弟姉妹の間に他の兄弟姉妹がいる", ConstraintType.NEGATIVE_HARD, 1, new Object[0]));
	}
}
