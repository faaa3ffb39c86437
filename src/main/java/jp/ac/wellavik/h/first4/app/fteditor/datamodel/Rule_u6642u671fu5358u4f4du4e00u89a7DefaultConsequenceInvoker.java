/*
 * Adapts Rule_u6642u671fu5358u4f4du4e00u89a7.defaultConsequence to the Drools Consequence
 * interface. evaluate uses no tuple values; it reads the global named itemsMap from working memory
 * and forwards it with the KnowledgeHelper. equals compares target method bytecode with another
 * CompiledInvoker, and hashCode returns a constant.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.util.List;

import org.drools.rule.Rule;
import org.drools.spi.CompiledInvoker;
import org.drools.spi.Consequence;

public class Rule_u6642u671fu5358u4f4du4e00u89a7DefaultConsequenceInvoker implements Consequence, CompiledInvoker {
	private static final long serialVersionUID = 510L;

	public Rule_u6642u671fu5358u4f4du4e00u89a7DefaultConsequenceInvoker() {
    }

    public int hashCode() {
	    int result = 0;
	        result =  1532138055;
	    return result;
    }

    public List getMethodBytecode() {
        // This names defaultConsequence, so equality is checked against that method; eval0 is
        // covered by the separate Eval0 invoker.
        return Rule.getMethodBytecode( this.getClass(),
            "Rule_\u6642\u671F\u5358\u4F4D\u4E00\u89A7",
            "jp.ac.wellavik.h.first4.app.fteditor.datamodel",
            "defaultConsequence",
            "jp/ac/wellavik/h/first4/app/fteditor/datamodel/Rule_\u6642\u671F\u5358\u4F4D\u4E00\u89A7.class"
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

        // The global is read at each firing, so whichever map is registered under itemsMap at that
        // moment receives the entries; the rule's eval0 condition has required it to be non-null
        // and hold the key.
        Rule_u6642u671fu5358u4f4du4e00u89a7.defaultConsequence(
            drools,
            (java.util.Map) workingMemory.getGlobal("itemsMap")
        );
    }
}
