/*
 * Runs the Drools consequence for the rule in Rule_u6b73u9803. On firing, evaluate reads the
 * Integer bound to the first declaration of the activation's tuple, finds that Integer's fact
 * handle, and calls Rule_u6b73u9803.defaultConsequence, which builds and inserts an Age from it.
 * Equality rests on the bytecode of that method.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.util.List;

import org.drools.FactHandle;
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

public class Rule_u6b73u9803DefaultConsequenceInvoker implements Consequence, CompiledInvoker {
    private static final long serialVersionUID=510L;
    

    /**
     * Returns the same fixed value as the hashCode of Rule_u6b73u53f0DefaultConsequenceInvoker, so
     * instances of the two classes always share one hash.
     */
    public int hashCode() {
        int hash = -1542550624;
        return hash;
    }

    public List getMethodBytecode() {
        return Rule.getMethodBytecode(
                this.getClass(),
                "Rule_\u6B73\u9803",
                "jp.ac.wellavik.h.first4.app.fteditor.datamodel",
                "defaultConsequence",
                "jp/ac/wellavik/h/first4/app/fteditor/datamodel/Rule_\u6B73\u9803.class");
    }

    /**
     * Any CompiledInvoker whose target method bytecode matches counts as equal, whatever its
     * class; null or a non-invoker gives false.
     */
    public boolean equals( Object object ) {
        if ( object == null || !(object instanceof CompiledInvoker) ) {
            return false;
        }
        return MethodComparator.compareBytecode(getMethodBytecode(), ((CompiledInvoker) object).getMethodBytecode());
    }

    public void evaluate(final KnowledgeHelper drools,
                         final WorkingMemory workingMemory) throws Exception {
        final Tuple tuple = drools.getTuple();
		final Declaration[] declarations = 
            ((RuleTerminalNode) drools.getActivation().getTuple().getLeftTupleSink()).getDeclarations();
        // Needs at least one declaration; the bound value must cast to Integer, else a
        // ClassCastException stops the firing.
        final InternalFactHandle handle0 = (InternalFactHandle) tuple.get( declarations[0] );
        final java.lang.Integer $timingValue = ( java.lang.Integer )((java.lang.Integer)declarations[0].getValue( (InternalWorkingMemory) workingMemory, handle0.getObject() ));
						// Looks up the handle of the Integer value itself, which need not be the
						// fact that handle0 points to.
						FactHandle $timingValue__Handle__ = (InternalFactHandle) drools.getWorkingMemory().getFactHandle( $timingValue );
        Rule_u6b73u9803.defaultConsequence(drools,$timingValue,$timingValue__Handle__);
    }

    public String getName() {
        return "default";
    }

}
