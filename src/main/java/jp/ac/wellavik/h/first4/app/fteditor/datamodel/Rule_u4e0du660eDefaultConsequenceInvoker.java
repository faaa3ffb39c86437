/*
 * Bridges Rule_u4e0du660e.defaultConsequence to the Drools Consequence interface. Because that
 * consequence takes no bound values, evaluate forwards only the KnowledgeHelper. equals decides
 * identity by comparing the target method's bytecode, and hashCode returns a constant.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.util.List;

import org.drools.rule.Rule;
import org.drools.spi.CompiledInvoker;
import org.drools.spi.Consequence;

public class Rule_u4e0du660eDefaultConsequenceInvoker implements Consequence, CompiledInvoker {

	private static final long serialVersionUID = 510L;

	public Rule_u4e0du660eDefaultConsequenceInvoker() {
    }


    public int hashCode() {
	    int result = 0;
	        // Rule_u5b50u4f9bu9803DefaultConsequenceInvoker returns this same constant, so
	        // hash-based collections fall back on equals to separate the two.
	        result =  378756958;
	    return result;
    }

    public List getMethodBytecode() {
        // The class name, package and class-file path select which method's bytecode is read for
        // equality, so they must name Rule_u4e0du660e.
        return Rule.getMethodBytecode( this.getClass(),
            "Rule_\u4E0D\u660E",
            "jp.ac.wellavik.h.first4.app.fteditor.datamodel",
            "defaultConsequence",
            "jp/ac/wellavik/h/first4/app/fteditor/datamodel/Rule_\u4E0D\u660E.class"
        );
    }

    public boolean equals(Object object) {
        boolean result = true;
        if (object != null && object instanceof CompiledInvoker) {
            final List thisBytecode = this.getMethodBytecode();

            final List otherBytecode = ((CompiledInvoker) object).getMethodBytecode();

            result = org.drools.core.util.asm.MethodComparator.compareBytecode( thisBytecode, otherBytecode );
        } else {
            result = false;
        }
        return result;
    }

    public String getName() {
        return "default";
    }


	public void evaluate( org.drools.spi.KnowledgeHelper drools, org.drools.WorkingMemory workingMemory ) throws java.lang.Exception {
    org.drools.spi.Tuple tuple = drools.getTuple();
    org.drools.rule.Declaration[] declarations = ((org.drools.reteoo.RuleTerminalNode)drools.getActivation().getTuple().getLeftTupleSink()).getDeclarations();

      Rule_u4e0du660e.defaultConsequence(
          drools
      );
    }

}
