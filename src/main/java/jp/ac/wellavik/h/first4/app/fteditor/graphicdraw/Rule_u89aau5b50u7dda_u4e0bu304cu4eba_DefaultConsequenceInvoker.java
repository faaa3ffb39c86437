/*
 * Adapter that evaluates the rule's default consequence. It takes the DescentLineModel at index 0
 * and the Point lpn at index 1 from the activation's declarations, then calls the static
 * defaultConsequence. Equality is decided by the consequence bytecode, and hashing uses a fixed
 * number.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.util.List;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.DescentLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point;

import org.drools.WorkingMemory;
import org.drools.common.InternalFactHandle;
import org.drools.common.InternalWorkingMemory;
import org.drools.core.util.asm.MethodComparator;
import org.drools.reteoo.RuleTerminalNode;
import org.drools.rule.Declaration;
import org.drools.rule.Rule;
import org.drools.spi.CompiledInvoker;
import org.drools.spi.Consequence;
import org.drools.spi.KnowledgeHelper;
import org.drools.spi.Tuple;

public class Rule_u89aau5b50u7dda_u4e0bu304cu4eba_DefaultConsequenceInvoker
		implements Consequence, CompiledInvoker {
	private static final long serialVersionUID = 510L;

	public int hashCode() {
		return 1384148776;
	}

	/**
	 * Reads defaultConsequence's bytecode from the class resource named by these strings, located
	 * through this class.
	 */
	public List getMethodBytecode() {
		return Rule
				.getMethodBytecode(
						getClass(),
						"Rule_親子線_下が人_",
						"jp.ac.wellavik.h.first4.app.fteditor.graphicdraw",
						"defaultConsequence",
						"jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/Rule_親子線_下が人_.class");
	}

	/**
	 * True for any CompiledInvoker whose bytecode, read through getMethodBytecode, matches this
	 * one's; false for null or other types.
	 */
	public boolean equals(Object o) {
		if (o != null && o instanceof CompiledInvoker) {
			List bytecode1 = getMethodBytecode();
			List bytecode2 = ((CompiledInvoker) o).getMethodBytecode();
			return MethodComparator.compareBytecode(bytecode1, bytecode2);
		}
		return false;
	}

	public String getName() {
		return "default";
	}

	public void evaluate(KnowledgeHelper drools, WorkingMemory workingMemory)
			throws Exception {
		Tuple tuple = drools.getTuple();
		final Declaration[] declarations;
		final Declaration dlmDeclaration;
		final DescentLineModel dlm;
		final InternalFactHandle dlmHandle;
		final Declaration lpnDeclaration;
		final Point lpn;
		InternalFactHandle lpnHandle;
		// Index order must match the rule's declarations, dlm then lpn; a different order breaks
		// the casts.
		declarations = ((RuleTerminalNode) drools.getActivation().getTuple()
				.getLeftTupleSink()).getDeclarations();
		dlmDeclaration = declarations[0];
		dlmHandle = tuple.get(dlmDeclaration);
		dlm = (DescentLineModel) dlmDeclaration.getValue(
				(InternalWorkingMemory) workingMemory, dlmHandle.getObject());
		lpnDeclaration = declarations[1];
		lpnHandle = tuple.get(lpnDeclaration);
		lpn = (Point) lpnDeclaration.getValue(
				(InternalWorkingMemory) workingMemory, lpnHandle.getObject());
		// Replaces the tuple's handle with the one working memory holds for lpn itself.
		lpnHandle = (InternalFactHandle) drools.getWorkingMemory()
				.getFactHandle(lpn);
		Rule_u89aau5b50u7dda_u4e0bu304cu4eba_.defaultConsequence(drools, dlm,
				dlmHandle, lpn, lpnHandle);
	}
}
