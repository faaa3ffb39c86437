/*
 * Adapts a Drools consequence call to the static Rule_u4e3bu5f79.defaultConsequence. evaluate
 * reads the single Rectangle bound by the activation from the tuple, looks up its fact handle, and
 * passes both on with the globals scale, g, graphSize and drawMargin in that order. equals and
 * hashCode let the engine treat two invokers as the same when their method code matches.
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

public class Rule_u4e3bu5f79DefaultConsequenceInvoker implements Consequence, CompiledInvoker {
	private static final long serialVersionUID = 510L;
	
	public int hashCode() {
		// Fixed value that uses no instance state, so every instance of this class hashes alike.
		return 268379935;
	}
	
	public boolean equals(final Object object) {
		if(object != null && object instanceof CompiledInvoker) {
			return MethodComparator.compareBytecode(getMethodBytecode(), ((CompiledInvoker)object).getMethodBytecode());
		} else return false;
	}
	
	@SuppressWarnings("all")
	public java.util.List getMethodBytecode() {
		// Names the consequence method and its class file so Rule.getMethodBytecode can load that
		// method's code for the comparison in equals.
		return Rule.getMethodBytecode(this.getClass(), "Rule_主役","jp.ac.wellavik.h.first4.app.fteditor.graphicdraw","defaultConsequence","jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/Rule_主役.class");
	}
	
	public String getName() {
		return "default";
	}
	
	public void evaluate(final KnowledgeHelper drools,final WorkingMemory workingMemory) throws Exception {
		// Declarations.
		final org.drools.spi.Tuple tuple = drools.getTuple();
		org.drools.common.InternalFactHandle handle0 = null;
		org.drools.rule.Declaration decl0 = null;
		final RuleTerminalNode node0 = (RuleTerminalNode)drools.getActivation().getTuple().getLeftTupleSink();
		final Declaration[] declrArray0 = node0.getDeclarations();
		// Declaration 0 of the terminal node is the Rectangle; the tuple supplies its handle, and
		// getValue reads the object from it.
		decl0 = declrArray0[0];
		handle0 = tuple.get(decl0);
		final jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle ana0 = (jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle)decl0.getValue((org.drools.common.InternalWorkingMemory)workingMemory,handle0.getObject());
		Rule_u4e3bu5f79.defaultConsequence(drools,
		ana0,
		(org.drools.common.InternalFactHandle)drools.getWorkingMemory().getFactHandle(ana0),
		(java.lang.Integer)workingMemory.getGlobal("scale"),
		(java.awt.Graphics)workingMemory.getGlobal("g"),
		(java.awt.Dimension)workingMemory.getGlobal("graphSize"),
		(java.awt.Insets)workingMemory.getGlobal("drawMargin"));
	}
}
