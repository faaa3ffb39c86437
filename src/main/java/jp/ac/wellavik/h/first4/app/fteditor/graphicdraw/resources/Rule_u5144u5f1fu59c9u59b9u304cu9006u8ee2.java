/*
 * Logically inserts a NEGATIVE_SOFT IntConstraintOccurrence with weight 4 and no causes, so the
 * engine withdraws it once the rule's conditions stop holding.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources;

import org.drools.planner.core.score.constraint.ConstraintType;
import org.drools.planner.core.score.constraint.IntConstraintOccurrence;
import org.drools.spi.KnowledgeHelper;

public class Rule_u5144u5f1fu59c9u59b9u304cu9006u8ee2 {
	private static final long serialVersionUID = 510L;

	public static void defaultConsequence(KnowledgeHelper drools) throws Exception {
		drools.insertLogical(new IntConstraintOccurrence("兄弟姉妹が逆転", ConstraintType.NEGATIVE_SOFT, 4, new Object[0]));
	}
}
