/*
 * Evaluates the eval condition of the rule in Rule_u8ee2u5e30u4e00u89a7 by passing the itemsMap
 * global to eval0, so the rule matches only when that map has an "outcomeItems" entry. The
 * expression keeps no state and reads no declarations, which is why the context, clone and
 * declaration hooks do nothing. Equality compares the bytecode of eval0.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.util.List;

import org.drools.WorkingMemory;
import org.drools.core.util.asm.MethodComparator;
import org.drools.rule.Declaration;
import org.drools.rule.Rule;
import org.drools.spi.CompiledInvoker;
import org.drools.spi.EvalExpression;
import org.drools.spi.Tuple;

public class Rule_u8ee2u5e30u4e00u89a7Eval0Invoker implements EvalExpression, CompiledInvoker {
    private static final long serialVersionUID=510L;
    

    /**
     * Returns a fixed value, the same for every instance.
     */
    public int hashCode() {
        int hash = 966851236;
        return hash;
    }

    public List getMethodBytecode() {
        return Rule.getMethodBytecode(
                this.getClass(),
                "Rule_\u8EE2\u5E30\u4E00\u89A7",
                "jp.ac.wellavik.h.first4.app.fteditor.datamodel",
                "eval0",
                "jp/ac/wellavik/h/first4/app/fteditor/datamodel/Rule_\u8EE2\u5E30\u4E00\u89A7.class");
    }

    /**
     * Any CompiledInvoker whose target bytecode equals that of eval0 counts as equal.
     */
    public boolean equals( Object object ) {
        if ( object == null || !(object instanceof CompiledInvoker) ) {
            return false;
        }
        return MethodComparator.compareBytecode(getMethodBytecode(), ((CompiledInvoker) object).getMethodBytecode());
    }

    /**
     * No per-evaluation context is needed, so ctx in evaluate is always null here.
     */
    public Object createContext() {
        return null;
    }

    /**
     * Returns this instance instead of a copy; sharing is harmless because the object holds no
     * mutable state.
     */
    public EvalExpression clone() {
        return this;
    }

    /**
     * Does nothing, because the condition reads only the global and never a declaration that could
     * be replaced.
     */
    public void replaceDeclaration( final Declaration oldDecl,
                                    final Declaration newDecl ) {
    }

    public boolean evaluate(final Tuple tuple,
                            final Declaration[] declarations,
                            final WorkingMemory workingMemory,
                            final Object ctx) throws Exception {
        // Ignores tuple, declarations and ctx; the result depends only on the current itemsMap
        // global, which must be a Map or null.
        return Rule_u8ee2u5e30u4e00u89a7.eval0(( java.util.Map )workingMemory.getGlobal("itemsMap"));
    }
}
