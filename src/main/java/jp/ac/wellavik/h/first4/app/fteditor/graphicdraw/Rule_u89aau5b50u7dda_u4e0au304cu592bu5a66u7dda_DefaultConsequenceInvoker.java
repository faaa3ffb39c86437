/*
 * Adapter for the rule's default consequence. evaluate takes the matched objects and their fact
 * handles from the activation's tuple in declaration order and passes them to the static
 * defaultConsequence. The consequence's identity rests on its method bytecode: equals compares the
 * bytecode that getMethodBytecode loads, while hashCode returns a fixed number.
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

public class Rule_u89aau5b50u7dda_u4e0au304cu592bu5a66u7dda_DefaultConsequenceInvoker
		implements Consequence, CompiledInvoker {
	private static final long serialVersionUID = 510L;

	/**
	 * A fixed value, so every instance of this class hashes alike.
	 */
	public int hashCode() {
		return 1577593714;
	}

	/**
	 * Asks Drools' Rule to read the bytecode of defaultConsequence from the named class resource,
	 * found through this class; the strings must match that class's package, name and path.
	 */
	public List getMethodBytecode() {
		return Rule
				.getMethodBytecode(
						getClass(),
						"Rule_親子線_上が夫婦線_",
						"jp.ac.wellavik.h.first4.app.fteditor.graphicdraw",
						"defaultConsequence",
						"jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/Rule_親子線_上が夫婦線_.class");
	}

	/**
	 * Any CompiledInvoker, of any class, equals this one when its consequence bytecode matches;
	 * null and other types never do.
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
		final Declaration hpeDeclaration;
		final Point hpe;
		InternalFactHandle hpeHandle;
		final Declaration hpwDeclaration;
		final Point hpw;
		InternalFactHandle hpwHandle;
		final Declaration wpeDeclaration;
		final Point wpe;
		InternalFactHandle wpeHandle;
		final Declaration wpwDeclaration;
		final Point wpw;
		InternalFactHandle wpwHandle;
		// The declarations come from the terminal node of the activation's tuple. Indexes 0 to 4
		// must follow the rule's declaration order dlm, hpe, hpw, wpe, wpw, or the casts below
		// fail or the points are silently swapped.
		declarations = ((RuleTerminalNode) drools.getActivation().getTuple()
				.getLeftTupleSink()).getDeclarations();
		dlmDeclaration = declarations[0];
		dlmHandle = tuple.get(dlmDeclaration);
		dlm = (DescentLineModel) dlmDeclaration.getValue(
				(InternalWorkingMemory) workingMemory, dlmHandle.getObject());
		hpeDeclaration = declarations[1];
		hpeHandle = tuple.get(hpeDeclaration);
		hpe = (Point) hpeDeclaration.getValue(
				(InternalWorkingMemory) workingMemory, hpeHandle.getObject());
		// Each Point handle is looked up again in working memory by the object itself, replacing
		// the tuple's handle; the dlm handle is kept as taken from the tuple.
		hpeHandle = (InternalFactHandle) drools.getWorkingMemory()
				.getFactHandle(hpe);
		hpwDeclaration = declarations[2];
		hpwHandle = tuple.get(hpwDeclaration);
		hpw = (Point) hpwDeclaration.getValue(
				(InternalWorkingMemory) workingMemory, hpwHandle.getObject());
		hpwHandle = (InternalFactHandle) drools.getWorkingMemory()
				.getFactHandle(hpw);
		wpeDeclaration = declarations[3];
		wpeHandle = tuple.get(wpeDeclaration);
		wpe = (Point) wpeDeclaration.getValue(
				(InternalWorkingMemory) workingMemory, wpeHandle.getObject());
		wpeHandle = (InternalFactHandle) drools.getWorkingMemory()
				.getFactHandle(wpe);
		wpwDeclaration = declarations[4];
		wpwHandle = tuple.get(wpwDeclaration);
		wpw = (Point) wpwDeclaration.getValue(
				(InternalWorkingMemory) workingMemory, wpwHandle.getObject());
		wpwHandle = (InternalFactHandle) drools.getWorkingMemory()
				.getFactHandle(wpw);
		Rule_u89aau5b50u7dda_u4e0au304cu592bu5a66u7dda_.defaultConsequence(
				drools, dlm, dlmHandle, hpe, hpeHandle, hpw, hpwHandle, wpe,
				wpeHandle, wpw, wpwHandle);
	}
}
