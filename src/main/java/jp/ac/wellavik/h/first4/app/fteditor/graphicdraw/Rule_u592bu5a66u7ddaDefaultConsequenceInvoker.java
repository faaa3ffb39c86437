/*
 * Runs the consequence of rule Rule_u592bu5a66u7dda for one activation. evaluate takes the two
 * Point facts bound by the rule's first two declarations, looks up their fact handles, reads the
 * globals scale, g, graphSize and drawMargin, and passes them all to the static
 * Rule_u592bu5a66u7dda.defaultConsequence. equals compares invokers by the bytecode of that
 * consequence method.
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

public class Rule_u592bu5a66u7ddaDefaultConsequenceInvoker implements Consequence,
		CompiledInvoker {

	/**
	 * Returns a fixed constant, so every instance of this class hashes the same.
	 */
	public int hashCode() {
		return -2077420125;
	}

	/**
	 * Fetches the bytecode of defaultConsequence in Rule_u592bu5a66u7dda through the given
	 * class-file path, and equals compares on this list.
	 */
	public List getMethodBytecode() {
		return org.drools.rule.Rule
				.getMethodBytecode(
						getClass(),
						"Rule_\u592b\u5a66\u7dda",
						"jp.ac.wellavik.h.first4.app.fteditor.graphicdraw",
						"defaultConsequence",
						"jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/Rule_\u592b\u5a66\u7dda.class");
	}

	/**
	 * Any CompiledInvoker whose consequence bytecode matches counts as equal, even one of another
	 * class; null never does.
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
		// The terminal node keeps the rule's declarations in a fixed order, and evaluate needs at
		// least two of them: index 0 yields lcp and index 1 yields ucp.
		RuleTerminalNode node = (RuleTerminalNode) drools
				.getActivation().getTuple().getLeftTupleSink();
		Declaration[] decls = node.getDeclarations();
		// variable declarations
		final org.drools.common.InternalFactHandle h1 = (org.drools.common.InternalFactHandle) tuple
				.get(decls[0]);
		// The declaration pulls the bound value out of the matched fact; the cast throws
		// ClassCastException if that value is not a Point.
		final Point lcp = ((Point) decls[0].getValue(
				(InternalWorkingMemory) workingMemory, h1.getObject()));
		// The handle passed on is looked up again in the working memory by the Point object
		// itself, not taken from the tuple.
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
		// Globals are fetched by name and cast without checks, then handed to the consequence
		// unchanged.
		final java.awt.Graphics g = (java.awt.Graphics) workingMemory
				.getGlobal("g");
		final java.awt.Dimension graphSize = (java.awt.Dimension) workingMemory
				.getGlobal("graphSize");
		final java.awt.Insets drawMargin = (java.awt.Insets) workingMemory
				.getGlobal("drawMargin");
		// execute the consequence
		Rule_u592bu5a66u7dda.defaultConsequence(drools, lcp, u0, ucp, u1,
				scale, g, graphSize, drawMargin);
	}

}
