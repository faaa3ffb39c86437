/*
 * Runs the Drools consequence for the rule in Rule_u8ee2u5e30u4e00u89a7. It binds no fact values;
 * evaluate passes only the itemsMap global to defaultConsequence, which appends outcome strings to
 * the map's "outcomeItems" list. Equality compares that method's bytecode, as in the other
 * invokers.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.util.List;

import org.drools.WorkingMemory;
import org.drools.core.util.asm.MethodComparator;
import org.drools.reteoo.RuleTerminalNode;
import org.drools.rule.Rule;
import org.drools.spi.CompiledInvoker;
import org.drools.spi.Consequence;
import org.drools.spi.KnowledgeHelper;

public class Rule_u8ee2u5e30u4e00u89a7DefaultConsequenceInvoker implements Consequence, CompiledInvoker {
    private static final long serialVersionUID=510L;
    

    /**
     * Returns a fixed value, so every instance hashes alike while equals compares bytecode.
     */
    public int hashCode() {
        int hash = 1918977934;
        return hash;
    }

    public List getMethodBytecode() {
        return Rule.getMethodBytecode(
                this.getClass(),
                "Rule_\u8EE2\u5E30\u4E00\u89A7",
                "jp.ac.wellavik.h.first4.app.fteditor.datamodel",
                "defaultConsequence",
                "jp/ac/wellavik/h/first4/app/fteditor/datamodel/Rule_\u8EE2\u5E30\u4E00\u89A7.class");
    }

    /**
     * Any CompiledInvoker with matching method bytecode counts as equal, regardless of class.
     */
    public boolean equals( Object object ) {
        if ( object == null || !(object instanceof CompiledInvoker) ) {
            return false;
        }
        return MethodComparator.compareBytecode(getMethodBytecode(), ((CompiledInvoker) object).getMethodBytecode());
    }

    public void evaluate(final KnowledgeHelper drools,
                         final WorkingMemory workingMemory) throws Exception {
        // The tuple and declarations are fetched but not used; nothing from the match is passed
        // on.
        drools.getTuple();
		((RuleTerminalNode) drools.getActivation().getTuple().getLeftTupleSink()).getDeclarations();
        // The global must hold a Map or the cast throws. A null map, or a missing "outcomeItems"
        // key, fails only inside defaultConsequence, which the eval condition is meant to prevent.
        Rule_u8ee2u5e30u4e00u89a7.defaultConsequence(drools,( java.util.Map )workingMemory.getGlobal("itemsMap"));
    }

    public String getName() {
        return "default";
    }

}
