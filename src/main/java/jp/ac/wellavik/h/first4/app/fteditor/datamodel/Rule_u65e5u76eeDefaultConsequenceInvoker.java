/*
 * Adapts Rule_u65e5u76ee.defaultConsequence to the Drools Consequence interface. evaluate reads
 * the Integer bound to declaration 0 from the matched fact and looks up a handle for that Integer
 * in working memory. It hands value, handle and KnowledgeHelper to the static method, which builds
 * a day-count Age. equals and hashCode rest on the target method's bytecode and a fixed constant.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.util.List;

import org.drools.rule.Rule;
import org.drools.spi.CompiledInvoker;
import org.drools.spi.Consequence;

public class Rule_u65e5u76eeDefaultConsequenceInvoker implements Consequence, CompiledInvoker {
	private static final long serialVersionUID = 510L;

	public Rule_u65e5u76eeDefaultConsequenceInvoker() {
    }

    public int hashCode() {
	    int result = 0;
	        // The hash is constant because every instance targets one method, so equal objects
	        // share this value.
	        result =  2114913762;
	    return result;
    }

    public List getMethodBytecode() {
        return Rule.getMethodBytecode( this.getClass(),
            "Rule_\u65E5\u76EE",
            "jp.ac.wellavik.h.first4.app.fteditor.datamodel",
            "defaultConsequence",
            "jp/ac/wellavik/h/first4/app/fteditor/datamodel/Rule_\u65E5\u76EE.class"
        );
    }

    public boolean equals(Object object) {
        boolean result = true;
        // Only another CompiledInvoker can be equal, and then only when its target method bytecode
        // matches this one.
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
        org.drools.common.InternalFactHandle handle = tuple.get(declarations[0]);
        // A value of 3 bound here becomes an Age of 0 years, 0 months and 3 days in the
        // consequence.
        java.lang.Integer timingValue = ( java.lang.Integer )declarations[0].getValue((org.drools.common.InternalWorkingMemory) workingMemory, handle.getObject());
        org.drools.common.InternalFactHandle timingValueHandle = (org.drools.common.InternalFactHandle) drools.getWorkingMemory().getFactHandle(timingValue);

        Rule_u65e5u76ee.defaultConsequence(
            drools,
            (java.lang.Integer) timingValue,
            (org.drools.FactHandle) timingValueHandle
        );
    }
}
