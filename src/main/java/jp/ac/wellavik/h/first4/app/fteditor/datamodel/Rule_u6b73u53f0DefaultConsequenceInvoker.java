/*
 * Runs the Drools consequence for the rule whose body lives in Rule_u6b73u53f0. When the rule
 * fires, evaluate takes the Integer bound to the rule's first declaration from the matched tuple,
 * looks up that Integer's own fact handle, and passes both to Rule_u6b73u53f0.defaultConsequence.
 * Two invokers are judged equal by comparing the bytecode of that defaultConsequence method, which
 * getMethodBytecode reads by class name and resource path.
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

public class Rule_u6b73u53f0DefaultConsequenceInvoker implements Consequence, CompiledInvoker {
    private static final long serialVersionUID=510L;
    

    /**
     * Returns a fixed value, so every instance hashes the same. Equality is decided only by the
     * bytecode comparison in equals.
     */
    public int hashCode() {
        int hash = -1542550624;
        return hash;
    }

    public List getMethodBytecode() {
        return Rule.getMethodBytecode(
                this.getClass(),
                "Rule_\u6B73\u53F0",
                "jp.ac.wellavik.h.first4.app.fteditor.datamodel",
                "defaultConsequence",
                "jp/ac/wellavik/h/first4/app/fteditor/datamodel/Rule_\u6B73\u53F0.class");
    }

    /**
     * Accepts any CompiledInvoker, not just this class, so an invoker of another class whose
     * target method has identical bytecode also counts as equal.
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
        // Assumes the terminal node has at least one declaration. The value read from the bound
        // fact must be an Integer, or the cast throws ClassCastException.
        final InternalFactHandle handle0 = (InternalFactHandle) tuple.get( declarations[0] );
        final java.lang.Integer $timingValue = ( java.lang.Integer )((java.lang.Integer)declarations[0].getValue( (InternalWorkingMemory) workingMemory, handle0.getObject() ));
						// Asks working memory for the handle of the Integer itself, not of the
						// fact it was read from, which is handle0.
						FactHandle $timingValue__Handle__ = (InternalFactHandle) drools.getWorkingMemory().getFactHandle( $timingValue );
        Rule_u6b73u53f0.defaultConsequence(drools,$timingValue,$timingValue__Handle__);
    }

    /**
     * Names the consequence; "default" matches the defaultConsequence method that
     * getMethodBytecode reads.
     */
    public String getName() {
        return "default";
    }

}
