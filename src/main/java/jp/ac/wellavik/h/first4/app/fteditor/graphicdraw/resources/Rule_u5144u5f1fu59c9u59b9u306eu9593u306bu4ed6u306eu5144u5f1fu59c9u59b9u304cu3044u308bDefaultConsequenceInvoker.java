/*
 * Runs the consequence of the rule whose body is in
 * Rule_u5144u5f1fu59c9u59b9u306eu9593u306bu4ed6u306eu5144u5f1fu59c9u59b9u304cu3044u308b when that
 * rule fires. The body needs only the knowledge helper, so no fact value is read from the tuple.
 * Equality compares the body's method bytecode.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources;

import java.util.List;

import org.drools.WorkingMemory;
import org.drools.core.util.asm.MethodComparator;
import org.drools.reteoo.RuleTerminalNode;
import org.drools.rule.Rule;
import org.drools.spi.CompiledInvoker;
import org.drools.spi.Consequence;
import org.drools.spi.KnowledgeHelper;

public class Rule_u5144u5f1fu59c9u59b9u306eu9593u306bu4ed6u306eu5144u5f1fu59c9u59b9u304cu3044u308bDefaultConsequenceInvoker
	implements Consequence, CompiledInvoker
{
	private static final long serialVersionUID = 510L;

	public int hashCode() {
		// Fixed per class, so equal bytecode yields equal hashes only among instances of this
		// class.
		return -762430985;
	}

	public List getMethodBytecode() {
		return Rule.getMethodBytecode(
			getClass(),
			"Rule_兄弟姉妹の間に他の兄弟姉妹がいる",
			"jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources",
			"defaultConsequence",
			"jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/resources/Rule_兄弟姉妹の間に他の兄弟姉妹がいる.class"
		);
	}

	public boolean equals(Object that) {
		if (that != null && that instanceof CompiledInvoker) {
			// Null fails the instanceof test and falls through to false.
			return MethodComparator.compareBytecode(this.getMethodBytecode(), ((CompiledInvoker) that).getMethodBytecode());
		}

		return false;
	}

	public String getName() {
		return "default";
	}

	public void evaluate(KnowledgeHelper drools, WorkingMemory wm) throws Exception {
		drools.getTuple();
		((RuleTerminalNode) drools.getActivation().getTuple().getLeftTupleSink()).getDeclarations();
		// Only the helper is passed, so the occurrence is the same whatever facts matched.
		Rule_u5144u5f1fu59c9u59b9u306eu9593u306bu4ed6u306eu5144u5f1fu59c9u59b9u304cu3044u308b.defaultConsequence(drools);
	}
}
