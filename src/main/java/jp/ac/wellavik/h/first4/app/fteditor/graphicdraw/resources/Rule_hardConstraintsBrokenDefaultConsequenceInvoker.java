/*
 * Runs the consequence of the hard-constraint total rule when the rule fires. evaluate finds the
 * rule's declarations on the terminal node of the current activation and takes the fact handle
 * bound to the first one. It reads the accumulated total from that handle's object and passes it,
 * together with the scoreCalculator global, to the static consequence in
 * Rule_hardConstraintsBroken.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources;

import java.util.List;

import org.drools.WorkingMemory;
import org.drools.common.InternalFactHandle;
import org.drools.common.InternalWorkingMemory;
import org.drools.core.util.asm.MethodComparator;
import org.drools.planner.core.score.calculator.HardAndSoftConstraintScoreCalculator;
import org.drools.reteoo.RuleTerminalNode;
import org.drools.rule.Declaration;
import org.drools.rule.Rule;
import org.drools.spi.CompiledInvoker;
import org.drools.spi.Consequence;
import org.drools.spi.KnowledgeHelper;
import org.drools.spi.Tuple;

public class Rule_hardConstraintsBrokenDefaultConsequenceInvoker implements Consequence, CompiledInvoker {
	private static final long serialVersionUID = 510L;

	public int hashCode() {
		return 688338078;
	}

	public List getMethodBytecode() {
		return Rule.getMethodBytecode(
			getClass(),
			"Rule_hardConstraintsBroken",
			"jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources",
			"defaultConsequence",
			"jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/resources/Rule_hardConstraintsBroken.class"
		);
	}

	public boolean equals(Object that) {
		if (that != null && that instanceof CompiledInvoker) {
			return MethodComparator.compareBytecode(this.getMethodBytecode(), ((CompiledInvoker) that).getMethodBytecode());
		}

		return false;
	}

	public String getName() {
		// Every consequence invoker in this package returns this same name for its consequence.
		return "default";
	}

	public void evaluate(KnowledgeHelper drools, WorkingMemory wm) throws Exception {
		Tuple tuple = drools.getTuple();
		// The declarations come from the terminal node that the activation's tuple reached, so
		// index 0 is the rule's first declaration, here the total.
		Declaration[] declarations = ((RuleTerminalNode) drools.getActivation().getTuple().getLeftTupleSink()).getDeclarations();
		// The total is read from this handle's object, so the handle must be resolved before the
		// call below.
		InternalFactHandle fh0 = tuple.get(declarations[0]);
		// A scoreCalculator global of any other type fails the cast with a ClassCastException
		// before the consequence runs.
		Rule_hardConstraintsBroken.defaultConsequence(
			drools,
			(Number) declarations[0].getValue((InternalWorkingMemory) wm, fh0.getObject()),
			fh0,
			(HardAndSoftConstraintScoreCalculator) wm.getGlobal("scoreCalculator")
		);
	}
}
