/*
 * Feeds one int per matched object into the hard-constraint accumulate. evaluate reads the first
 * local declaration from the matched object and passes it to the static wrapper in
 * Rule_hardConstraintsBroken. Equality rests on comparing that wrapper's method bytecode, not on
 * the invoker's identity.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources;

import java.util.List;

import org.drools.WorkingMemory;
import org.drools.common.InternalWorkingMemory;
import org.drools.core.util.asm.MethodComparator;
import org.drools.rule.Declaration;
import org.drools.rule.Rule;
import org.drools.spi.CompiledInvoker;
import org.drools.spi.FieldValue;
import org.drools.spi.ReturnValueExpression;
import org.drools.spi.Tuple;

public class Rule_hardConstraintsBrokenAccumulateExpression0Invoker implements ReturnValueExpression, CompiledInvoker {
	private static final long serialVersionUID = 510L;

	/**
	 * No per-evaluation state is kept, so evaluate ignores its context argument.
	 */
	public Object createContext() {
		return null;
	}

	public FieldValue evaluate(
		Object valueMap,
		Tuple leftTuple,
		Declaration[] previousDeclarations,
		Declaration[] localDeclarations,
		WorkingMemory wm,
		Object context
	)
		throws Exception
	{
		int x = localDeclarations[0].getIntValue((InternalWorkingMemory) wm, valueMap);
		return Rule_hardConstraintsBroken.accumulateExpression0(x);
	}

	/**
	 * Nothing to rebind: evaluate takes its declarations from its arguments on every call and
	 * stores none here.
	 */
	public void replaceDeclaration(Declaration declaration, Declaration resolved) {
	}

	public int hashCode() {
		// Fixed per class; the soft-total accumulate invoker returns the same value, which keeps
		// hashCode consistent with equals if their identical wrapper bodies compare equal.
		return 1093769116;
	}

	public List getMethodBytecode() {
		return Rule.getMethodBytecode(
			getClass(),
			"Rule_hardConstraintsBroken",
			"jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources",
			"accumulateExpression0",
			"jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/resources/Rule_hardConstraintsBroken.class"
		);
	}

	public boolean equals(Object that) {
		// Null fails the instanceof test, so it falls through to false like any object that is not
		// an invoker.
		if (that != null && that instanceof CompiledInvoker) {
			return MethodComparator.compareBytecode(this.getMethodBytecode(), ((CompiledInvoker) that).getMethodBytecode());
		}

		return false;
	}
}
