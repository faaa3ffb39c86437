/*
 * Bridges the Drools consequence call to Rule_u4ebau7269u63cfu753b.defaultConsequence. That method
 * draws the command string stored in symbolSVGMap for a PersonType at a rectangle, and then draws
 * label text when both labelRect and labelTexts are non-null. evaluate reads eight values from the
 * activation's declarations in a fixed index order and fetches a fact handle for each. It then
 * adds the globals symbolSVGMap, scale, g, graphSize and drawMargin. The index order must match
 * the parameter order of defaultConsequence: swapping two declarations of the same type would
 * still compile but would pass the wrong value.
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
 * 人物描画
 *
 */
public class Rule_u4ebau7269u63cfu753bDefaultConsequenceInvoker implements Consequence, CompiledInvoker {
	private static final long serialVersionUID = 510L;
	
	public int hashCode() {
		// Fixed value that uses no instance state, so every instance hashes alike.
		return 1008581701;
	}
	
	public boolean equals(final Object object) {
		if(object != null && object instanceof CompiledInvoker) {
			return MethodComparator.compareBytecode(getMethodBytecode(), ((CompiledInvoker)object).getMethodBytecode());
		} else return false;
	}
	
	@SuppressWarnings("all")
	public java.util.List getMethodBytecode() {
		// Points Rule.getMethodBytecode at the defaultConsequence method so equals can compare its
		// code.
		return Rule.getMethodBytecode(this.getClass(), "Rule_人物描画","jp.ac.wellavik.h.first4.app.fteditor.graphicdraw","defaultConsequence","jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/Rule_人物描画.class");
	}
	
	public String getName() {
		return "default";
	}
	
	public void evaluate(final KnowledgeHelper drools,final WorkingMemory workingMemory) throws Exception {
		// Declarations.
		final org.drools.spi.Tuple tuple = drools.getTuple();
		org.drools.common.InternalFactHandle handle0 = null;
		org.drools.rule.Declaration decl0 = null;
		// The declarations come from the RuleTerminalNode that the activation's tuple feeds, so
		// their positions follow the rule's binding order.
		final RuleTerminalNode node0 = (RuleTerminalNode)drools.getActivation().getTuple().getLeftTupleSink();
		final Declaration[] declrArray0 = node0.getDeclarations();
		decl0 = declrArray0[0];
		handle0 = tuple.get(decl0);
		// Indexes 0 to 3 are unboxed to boolean and reach defaultConsequence as isAgeHasBrackets,
		// isContentOutcomeSeparated, isNameAgeSeparated and isTimingContentSeparated, in that
		// order. Each value is boxed again to look up its fact handle.
		final boolean ana0 = (java.lang.Boolean)decl0.getBooleanValue((org.drools.common.InternalWorkingMemory)workingMemory,handle0.getObject());
		final org.drools.common.InternalFactHandle conseq0 = (org.drools.common.InternalFactHandle)drools.getWorkingMemory().getFactHandle((java.lang.Boolean)ana0);
		// handle0 is reused: each pair of lines replaces it with the tuple's handle for the next
		// declaration before reading the value.
		handle0 = tuple.get(declrArray0[1]);
		final boolean ana1 = (java.lang.Boolean)declrArray0[1].getBooleanValue((org.drools.common.InternalWorkingMemory)workingMemory,handle0.getObject());
		final org.drools.common.InternalFactHandle conseq1 = (org.drools.common.InternalFactHandle)drools.getWorkingMemory().getFactHandle((java.lang.Boolean)ana1);
		handle0 = tuple.get(declrArray0[2]);
		final boolean ana2 = (java.lang.Boolean)declrArray0[2].getBooleanValue((org.drools.common.InternalWorkingMemory)workingMemory,handle0.getObject());
		final org.drools.common.InternalFactHandle conseq2 = (org.drools.common.InternalFactHandle)drools.getWorkingMemory().getFactHandle((java.lang.Boolean)ana2);
		handle0 = tuple.get(declrArray0[3]);
		final boolean ana3 = (java.lang.Boolean)declrArray0[3].getBooleanValue((org.drools.common.InternalWorkingMemory)workingMemory,handle0.getObject());
		final org.drools.common.InternalFactHandle conseq3 = (org.drools.common.InternalFactHandle)drools.getWorkingMemory().getFactHandle((java.lang.Boolean)ana3);
		handle0 = tuple.get(declrArray0[4]);
		// Index 4 becomes labelRect and index 5 becomes labelTexts; defaultConsequence draws text
		// only when both are non-null.
		final jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle ana4 = (jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle)declrArray0[4].getValue((org.drools.common.InternalWorkingMemory)workingMemory,handle0.getObject());
		final org.drools.common.InternalFactHandle conseq4 = (org.drools.common.InternalFactHandle)drools.getWorkingMemory().getFactHandle((jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle)ana4);
		handle0 = tuple.get(declrArray0[5]);
		final java.util.List ana5 = (java.util.List)declrArray0[5].getValue((org.drools.common.InternalWorkingMemory)workingMemory,handle0.getObject());
		final org.drools.common.InternalFactHandle conseq5 = (org.drools.common.InternalFactHandle)drools.getWorkingMemory().getFactHandle((java.util.List)ana5);
		handle0 = tuple.get(declrArray0[6]);
		// Index 6 is the PersonType, which is used as the key into symbolSVGMap to pick the
		// command string.
		final jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonType ana6 = (jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonType)declrArray0[6].getValue((org.drools.common.InternalWorkingMemory)workingMemory,handle0.getObject());
		final org.drools.common.InternalFactHandle conseq6 = (org.drools.common.InternalFactHandle)drools.getWorkingMemory().getFactHandle((jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonType)ana6);
		handle0 = tuple.get(declrArray0[7]);
		// Index 7 is the symbol's rectangle; unlike the others, its fact handle is looked up
		// inline in the call below.
		final jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle ana7 = (jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle)declrArray0[7].getValue((org.drools.common.InternalWorkingMemory)workingMemory,handle0.getObject());
		Rule_u4ebau7269u63cfu753b.defaultConsequence(drools,
		ana0,
		conseq0,
		ana1,
		conseq1,
		ana2,
		conseq2,
		ana3,
		conseq3,
		ana4,
		conseq4,
		ana5,
		conseq5,
		ana6,
		conseq6,
		ana7,
		(org.drools.common.InternalFactHandle)drools.getWorkingMemory().getFactHandle(ana7),
		(java.util.Map)workingMemory.getGlobal("symbolSVGMap"),
		(java.lang.Integer)workingMemory.getGlobal("scale"),
		(java.awt.Graphics)workingMemory.getGlobal("g"),
		(java.awt.Dimension)workingMemory.getGlobal("graphSize"),
		(java.awt.Insets)workingMemory.getGlobal("drawMargin"));
	}
}
