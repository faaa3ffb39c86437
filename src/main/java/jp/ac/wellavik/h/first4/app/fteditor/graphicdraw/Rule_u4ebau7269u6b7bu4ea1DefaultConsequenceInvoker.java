/*
 * Connects a Drools consequence to Rule_u4ebau7269u6b7bu4ea1.defaultConsequence, which draws one
 * fixed command string over the matched Rectangle through DrawCommands. evaluate reads the only
 * declaration, index 0, as that Rectangle and gets its fact handle from working memory. It then
 * passes the globals scale, g, graphSize and drawMargin.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import org.drools.WorkingMemory;
import org.drools.core.util.asm.MethodComparator;
import org.drools.reteoo.RuleTerminalNode;
import org.drools.rule.Declaration;
import org.drools.rule.Rule;
import org.drools.spi.CompiledInvoker;
import org.drools.spi.Consequence;
import org.drools.spi.KnowledgeHelper;

/**
 * 人物死亡
 *
 */
public class Rule_u4ebau7269u6b7bu4ea1DefaultConsequenceInvoker implements Consequence, CompiledInvoker {
	private static final long serialVersionUID = 510L;
	
	public int hashCode() {
		// Fixed value that uses no instance state, so every instance hashes alike.
		return 516464212;
	}
	
	public boolean equals(final Object object) {
		if(object != null && object instanceof CompiledInvoker) {
			return MethodComparator.compareBytecode(getMethodBytecode(), ((CompiledInvoker)object).getMethodBytecode());
		} else return false;
	}
	
	@SuppressWarnings("all")
	public java.util.List getMethodBytecode() {
		// Points Rule.getMethodBytecode at defaultConsequence so equals can compare method code.
		return Rule.getMethodBytecode(this.getClass(), "Rule_人物死亡","jp.ac.wellavik.h.first4.app.fteditor.graphicdraw","defaultConsequence","jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/Rule_人物死亡.class");
	}
	
	public String getName() {
		return "default";
	}
	
	public void evaluate(final KnowledgeHelper drools,final WorkingMemory workingMemory) throws Exception {
		// Declarations.
		final org.drools.spi.Tuple tuple = drools.getTuple();
		org.drools.common.InternalFactHandle handle0 = null;
		org.drools.rule.Declaration decl0 = null;
		// The cast throws ClassCastException if the activation's tuple does not end at a
		// RuleTerminalNode.
		final RuleTerminalNode node0 = (RuleTerminalNode)drools.getActivation().getTuple().getLeftTupleSink();
		final Declaration[] declrArray0 = node0.getDeclarations();
		decl0 = declrArray0[0];
		handle0 = tuple.get(decl0);
		final jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle ana0 = (jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle)decl0.getValue((org.drools.common.InternalWorkingMemory)workingMemory,handle0.getObject());
		// scale is used as an integer divisor in CalcStartPoint, so a global value of 0 makes
		// drawing throw ArithmeticException.
		Rule_u4ebau7269u6b7bu4ea1.defaultConsequence(drools,
		ana0,
		(org.drools.common.InternalFactHandle)drools.getWorkingMemory().getFactHandle(ana0),
		(java.lang.Integer)workingMemory.getGlobal("scale"),
		(java.awt.Graphics)workingMemory.getGlobal("g"),
		(java.awt.Dimension)workingMemory.getGlobal("graphSize"),
		(java.awt.Insets)workingMemory.getGlobal("drawMargin"));
	}
}
