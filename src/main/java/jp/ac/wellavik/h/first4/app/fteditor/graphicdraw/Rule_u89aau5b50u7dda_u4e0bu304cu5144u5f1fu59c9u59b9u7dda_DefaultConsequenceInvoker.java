/*
 * Adapter for the rule's default consequence. evaluate reads the DescentLineModel, the Point array
 * lcpList and the SiblingLineModel from the activation's declarations at indexes 0, 1 and 2, then
 * calls the static defaultConsequence. equals compares the consequence bytecode, and hashCode
 * returns a fixed number.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.util.List;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.DescentLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.SiblingLineModel;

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

public class Rule_u89aau5b50u7dda_u4e0bu304cu5144u5f1fu59c9u59b9u7dda_DefaultConsequenceInvoker
		implements Consequence, CompiledInvoker {
	private static final long serialVersionUID = 510L;

	public int hashCode() {
		return -410631052;
	}

	/**
	 * Bytecode of defaultConsequence, read from the class resource these strings name relative to
	 * this class; equals relies on it.
	 */
	public List getMethodBytecode() {
		return Rule
				.getMethodBytecode(
						getClass(),
						"Rule_親子線_下が兄弟姉妹線_",
						"jp.ac.wellavik.h.first4.app.fteditor.graphicdraw",
						"defaultConsequence",
						"jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/Rule_親子線_下が兄弟姉妹線_.class");
	}

	/**
	 * Matches any CompiledInvoker with equal bytecode; null and non-invokers give false.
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
		final Declaration lcpListDeclaration;
		final Point[] lcpList;
		InternalFactHandle lcpListHandle;
		final Declaration slmDeclaration;
		final SiblingLineModel slm;
		final InternalFactHandle slmHandle;
		// Indexes follow the rule's declaration order dlm, lcpList, slm; reordering them would
		// break the casts to DescentLineModel, Point[] and SiblingLineModel.
		declarations = ((RuleTerminalNode) drools.getActivation().getTuple()
				.getLeftTupleSink()).getDeclarations();
		dlmDeclaration = declarations[0];
		dlmHandle = tuple.get(dlmDeclaration);
		dlm = (DescentLineModel) dlmDeclaration.getValue(
				(InternalWorkingMemory) workingMemory, dlmHandle.getObject());
		lcpListDeclaration = declarations[1];
		lcpListHandle = tuple.get(lcpListDeclaration);
		lcpList = (Point[]) lcpListDeclaration.getValue(
				(InternalWorkingMemory) workingMemory, lcpListHandle.getObject());
		// Only the array's handle is looked up again in working memory, by the array object; dlm
		// and slm keep the handles taken from the tuple.
		lcpListHandle = (InternalFactHandle) drools.getWorkingMemory()
				.getFactHandle(lcpList);
		slmDeclaration = declarations[2];
		slmHandle = tuple.get(slmDeclaration);
		slm = (SiblingLineModel) slmDeclaration.getValue(
				(InternalWorkingMemory) workingMemory, slmHandle.getObject());
		// The consequence changes slm through its setter, giving it the same upper connect point
		// as dlm's lower one.
		Rule_u89aau5b50u7dda_u4e0bu304cu5144u5f1fu59c9u59b9u7dda_.defaultConsequence(
				drools, dlm, dlmHandle, lcpList, lcpListHandle, slm, slmHandle);
	}
}
