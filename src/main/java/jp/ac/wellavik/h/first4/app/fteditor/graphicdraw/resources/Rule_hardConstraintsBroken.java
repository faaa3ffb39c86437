/*
 * Holds the two static bodies of the hard-constraint total rule: one wraps each matched int as a
 * FieldValue for the accumulate, and the other writes the accumulated total into the score
 * calculator.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources;

import org.drools.FactHandle;
import org.drools.base.FieldFactory;
import org.drools.planner.core.score.calculator.HardAndSoftConstraintScoreCalculator;
import org.drools.spi.FieldValue;
import org.drools.spi.KnowledgeHelper;

public class Rule_hardConstraintsBroken {
	private static final long serialVersionUID = 510L;

	public static FieldValue accumulateExpression0(int x) throws Exception {
		return FieldFactory.getFieldValue(x);
	}

	public static void defaultConsequence(
		KnowledgeHelper drools,
		Number hardTotal,
		FactHandle hardTotalHandle,
		HardAndSoftConstraintScoreCalculator scoreCalculator
	)
		throws Exception
	{
		// intValue narrows whatever Number arrives, so a total of 3.0 is stored as 3.
		scoreCalculator.setHardConstraintsBroken(hardTotal.intValue());
	}
}
