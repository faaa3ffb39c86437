/*
 * Adapter for the rule's default consequence, which aligns a DescentLineModel's upper and lower
 * connect points on x using the spans dl, dr and ul, ur. evaluate reads four int values and the
 * model from the activation's declarations and calls the static defaultConsequence. equals
 * compares the consequence bytecode, and hashCode returns a fixed number.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.util.List;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.DescentLineModel;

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

public class Rule_u89aau5b50u7dda_u5782u76f4u306bu3059u308b_DefaultConsequenceInvoker
		implements Consequence, CompiledInvoker {
	private static final long serialVersionUID = 510L;

	public int hashCode() {
		return -1279033443;
	}

	/**
	 * Reads defaultConsequence's bytecode from the class resource named by these strings, found
	 * through this class.
	 */
	public List getMethodBytecode() {
		return Rule
				.getMethodBytecode(
						getClass(),
						"Rule_親子線_垂直にする_",
						"jp.ac.wellavik.h.first4.app.fteditor.graphicdraw",
						"defaultConsequence",
						"jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/Rule_親子線_垂直にする_.class");
	}

	/**
	 * Any CompiledInvoker with matching bytecode is equal, whatever its class; null gives false.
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
		final Declaration dlDeclaration;
		final int dl;
		InternalFactHandle dlHandle;
		final Declaration drDeclaration;
		final int dr;
		InternalFactHandle drHandle;
		final Declaration dlmDeclaration;
		final DescentLineModel dlm;
		final InternalFactHandle dlmHandle;
		final Declaration ulDeclaration;
		final int ul;
		InternalFactHandle ulHandle;
		final Declaration urDeclaration;
		final int ur;
		InternalFactHandle urHandle;
		// The declaration order here is dl, dlm, dr, ul, ur, which differs from the argument order
		// of defaultConsequence. The indexes below must keep this order, or the int spans are
		// silently swapped.
		declarations = ((RuleTerminalNode) drools.getActivation().getTuple()
				.getLeftTupleSink()).getDeclarations();
		dlDeclaration = declarations[0];
		dlHandle = tuple.get(dlDeclaration);
		// Reads the bound value as a primitive int, so no cast is needed, unlike for the model.
		dl = dlDeclaration.getIntValue((InternalWorkingMemory) workingMemory,
				dlHandle.getObject());
		// getFactHandle receives dl autoboxed to an Integer, so the lookup is by that boxed value
		// and not by the object in the tuple; the same holds for dr, ul and ur.
		dlHandle = (InternalFactHandle) drools.getWorkingMemory()
				.getFactHandle(dl);
		dlmDeclaration = declarations[1];
		dlmHandle = tuple.get(dlmDeclaration);
		dlm = (DescentLineModel) dlmDeclaration.getValue(
				(InternalWorkingMemory) workingMemory, dlmHandle.getObject());
		drDeclaration = declarations[2];
		drHandle = tuple.get(drDeclaration);
		dr = drDeclaration.getIntValue((InternalWorkingMemory) workingMemory,
				drHandle.getObject());
		drHandle = (InternalFactHandle) drools.getWorkingMemory().getFactHandle(
				dr);
		ulDeclaration = declarations[3];
		ulHandle = tuple.get(ulDeclaration);
		ul = ulDeclaration.getIntValue((InternalWorkingMemory) workingMemory,
				ulHandle.getObject());
		ulHandle = (InternalFactHandle) drools.getWorkingMemory()
				.getFactHandle(ul);
		urDeclaration = declarations[4];
		urHandle = tuple.get(urDeclaration);
		ur = urDeclaration.getIntValue((InternalWorkingMemory) workingMemory,
				urHandle.getObject());
		urHandle = (InternalFactHandle) drools.getWorkingMemory()
				.getFactHandle(ur);
		// The consequence then sets the upper and lower connect x. With ul 100, ur 300, dl 50 and
		// dr 400, both go to 200; if the spans do not overlap, each end keeps its own midpoint.
		Rule_u89aau5b50u7dda_u5782u76f4u306bu3059u308b_.defaultConsequence(
				drools, dl, dlHandle, dlm, dlmHandle, dr, drHandle, ul,
				ulHandle, ur, urHandle);
	}
}
