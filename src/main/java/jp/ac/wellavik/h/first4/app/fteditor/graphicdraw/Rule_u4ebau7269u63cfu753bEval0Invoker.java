/*
 * Lets the Drools engine test the rule's eval condition through Rule_u4ebau7269u63cfu753b.eval0,
 * which returns true only when the global symbolSVGMap has an entry for the matched PersonType.
 * evaluate reads nine declaration values from the tuple and passes them on together with the map,
 * although eval0 uses only the PersonType and the map.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import org.drools.WorkingMemory;
import org.drools.core.util.asm.MethodComparator;
import org.drools.rule.Declaration;
import org.drools.rule.Rule;
import org.drools.spi.CompiledInvoker;
import org.drools.spi.EvalExpression;
import org.drools.spi.Tuple;

/**
 * 人物描画
 *
 */
public class Rule_u4ebau7269u63cfu753bEval0Invoker implements EvalExpression, CompiledInvoker {
	private static final long serialVersionUID = 510L;
	
	public int hashCode() {
		// Fixed value that uses no instance state, so every instance hashes alike.
		return -198108537;
	}
	
	public boolean equals(final Object object) {
		if(object != null && object instanceof CompiledInvoker) {
			return MethodComparator.compareBytecode(getMethodBytecode(), ((CompiledInvoker)object).getMethodBytecode());
		} else return false;
	}
	
	@SuppressWarnings("all")
	public java.util.List getMethodBytecode() {
		return Rule.getMethodBytecode(this.getClass(), "Rule_人物描画","jp.ac.wellavik.h.first4.app.fteditor.graphicdraw","eval0","jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/Rule_人物描画.class");
	}
	
	/**
	 * No per-evaluation context is needed, and evaluate ignores its object argument.
	 */
	public Object createContext() {
		return null;
	}
	
	/**
	 * Returns this same instance instead of a copy, which works because the invoker holds no
	 * state.
	 */
	public EvalExpression clone() {
		return this;
	}
	
	/**
	 * Does nothing, because this invoker keeps no declarations; it uses those passed to evaluate.
	 */
	public void replaceDeclaration(final Declaration declaration,final Declaration declaration0) {
	}
	
	public boolean evaluate(final Tuple tuple,final Declaration[] declarations,final WorkingMemory workingMemory,final Object object) throws Exception {
		// Declarations 0 to 8 map onto eval0's parameters in order: id, the four flags, labelRect,
		// labelTexts, personType and rect. Because the String id comes first, these positions are
		// shifted by one from the consequence invoker's.
		return Rule_u4ebau7269u63cfu753b.eval0((java.lang.String)declarations[0].getValue((org.drools.common.InternalWorkingMemory)workingMemory,tuple.get(declarations[0]).getObject()),(java.lang.Boolean)declarations[1].getBooleanValue((org.drools.common.InternalWorkingMemory)workingMemory,tuple.get(declarations[1]).getObject()),(java.lang.Boolean)declarations[2].getBooleanValue((org.drools.common.InternalWorkingMemory)workingMemory,tuple.get(declarations[2]).getObject()),(java.lang.Boolean)declarations[3].getBooleanValue((org.drools.common.InternalWorkingMemory)workingMemory,tuple.get(declarations[3]).getObject()),(java.lang.Boolean)declarations[4].getBooleanValue((org.drools.common.InternalWorkingMemory)workingMemory,tuple.get(declarations[4]).getObject()),(jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle)declarations[5].getValue((org.drools.common.InternalWorkingMemory)workingMemory,tuple.get(declarations[5]).getObject()),(java.util.List)declarations[6].getValue((org.drools.common.InternalWorkingMemory)workingMemory,tuple.get(declarations[6]).getObject()),(jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonType)declarations[7].getValue((org.drools.common.InternalWorkingMemory)workingMemory,tuple.get(declarations[7]).getObject()),(jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle)declarations[8].getValue((org.drools.common.InternalWorkingMemory)workingMemory,tuple.get(declarations[8]).getObject()),(java.util.Map)workingMemory.getGlobal("symbolSVGMap"));
	}
}
