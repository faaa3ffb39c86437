/*
 * Runs the consequence of rule Rule_u89aau5b50u7dda for one activation, which ends in drawing a
 * line between two matched points. evaluate pulls the Point facts lcp and ucp from the rule's
 * first two declarations, looks up their fact handles, reads the four drawing globals, and calls
 * Rule_u89aau5b50u7dda.defaultConsequence. Invokers compare equal by the bytecode of that method.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.util.List;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point;

import org.drools.common.InternalWorkingMemory;
import org.drools.core.util.asm.MethodComparator;
import org.drools.reteoo.RuleTerminalNode;
import org.drools.rule.Declaration;
import org.drools.spi.CompiledInvoker;
import org.drools.spi.Consequence;
import org.drools.spi.Tuple;

public class Rule_u89aau5b50u7ddaDefaultConsequenceInvoker implements
		Consequence, CompiledInvoker {

	/**
	 * A constant hash, the same for every instance of this class.
	 */
	public int hashCode() {
		return -677138011;
	}

	/**
	 * Asks Drools for the bytecode of Rule_u89aau5b50u7dda.defaultConsequence, found through the
	 * class-file path given as the last argument.
	 */
	public List getMethodBytecode() {
		return org.drools.rule.Rule
				.getMethodBytecode(
						getClass(),
						"Rule_\u89aa\u5b50\u7dda",
						"jp.ac.wellavik.h.first4.app.fteditor.graphicdraw",
						"defaultConsequence",
						"jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/Rule_\u89aa\u5b50\u7dda.class");
	}

	/**
	 * Equality means both are CompiledInvoker and their consequence bytecode matches, whatever
	 * their classes; null is never equal.
	 */
	public boolean equals(Object object) {
		return (object != null)
				&& ((object instanceof CompiledInvoker)
						&& MethodComparator
								.compareBytecode(this.getMethodBytecode(),
										((CompiledInvoker) object)
												.getMethodBytecode()));
	}

	private static final long serialVersionUID = 510L;

	public java.lang.String getName() {
		return "default";
	}

	public void evaluate(final org.drools.spi.KnowledgeHelper drools,
			org.drools.WorkingMemory workingMemory) throws Exception {
		// compute data for consequence
		final Tuple tuple = drools.getTuple();
		// The declarations come from the rule's terminal node in a fixed order, so index 0 must
		// bind lcp and index 1 ucp.
		RuleTerminalNode node = (RuleTerminalNode) drools
				.getActivation().getTuple().getLeftTupleSink();
		Declaration[] decls = node.getDeclarations();
		// variable declarations
		final org.drools.common.InternalFactHandle h1 = (org.drools.common.InternalFactHandle) tuple
				.get(decls[0]);
		// Reads the bound Point out of the matched fact object; a binding of another type makes
		// this cast throw ClassCastException.
		final Point lcp = ((Point) decls[0].getValue(
				(InternalWorkingMemory) workingMemory, h1.getObject()));
		// The handle is found again from the working memory by the Point object, so the
		// consequence receives the handle registered for that object.
		final org.drools.common.InternalFactHandle u0 = ((org.drools.common.InternalFactHandle) (drools
				.getWorkingMemory().getFactHandle(lcp)));
		final org.drools.common.InternalFactHandle h2 = (org.drools.common.InternalFactHandle) tuple
				.get(decls[1]);
		final Point ucp = ((Point) decls[1].getValue(
				(InternalWorkingMemory) workingMemory, h2.getObject()));
		final org.drools.common.InternalFactHandle u1 = ((org.drools.common.InternalFactHandle) (drools
				.getWorkingMemory().getFactHandle(ucp)));
		// declaration of globals
		final java.lang.Integer scale = (java.lang.Integer) workingMemory
				.getGlobal("scale");
		// The Graphics, size and margin globals are read by name and cast, then passed straight
		// through to the line drawing.
		final java.awt.Graphics g = (java.awt.Graphics) workingMemory
				.getGlobal("g");
		final java.awt.Dimension graphSize = (java.awt.Dimension) workingMemory
				.getGlobal("graphSize");
		final java.awt.Insets drawMargin = (java.awt.Insets) workingMemory
				.getGlobal("drawMargin");
		// execute the consequence
		Rule_u89aau5b50u7dda.defaultConsequence(drools, lcp, u0, ucp, u1,
				scale, g, graphSize, drawMargin);
	}

}
