/*
 * Exposes Rule_u6642u671fu5358u4f4du4e00u89a7.eval0 as the rule's Drools EvalExpression. evaluate
 * ignores its tuple, declarations and context and returns eval0's verdict on the global itemsMap.
 * equals and getMethodBytecode identify the invoker by eval0's bytecode.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.util.List;

import org.drools.WorkingMemory;
import org.drools.rule.Declaration;
import org.drools.rule.Rule;
import org.drools.spi.CompiledInvoker;
import org.drools.spi.EvalExpression;
import org.drools.spi.Tuple;

public class Rule_u6642u671fu5358u4f4du4e00u89a7Eval0Invoker implements EvalExpression, CompiledInvoker {

    private static final long serialVersionUID = 510L;
    
    public Rule_u6642u671fu5358u4f4du4e00u89a7Eval0Invoker() {}
    public int hashCode() {return 1527283338;}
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
    public List getMethodBytecode() {
        return Rule.getMethodBytecode( this.getClass(),
            "Rule_\u6642\u671F\u5358\u4F4D\u4E00\u89A7", "jp.ac.wellavik.h.first4.app.fteditor.datamodel",
            "eval0", "jp/ac/wellavik/h/first4/app/fteditor/datamodel/Rule_\u6642\u671F\u5358\u4F4D\u4E00\u89A7.class"
            );
    }
    /**
     * eval0 keeps no state between calls, so no evaluation context is created.
     */
    public Object createContext() {return null;}
    /**
     * The invoker has no instance fields, so handing out the same instance serves as a copy.
     */
    public EvalExpression clone()  {return this;}
    /**
     * eval0 uses no declarations, so there is nothing to replace.
     */
    public void replaceDeclaration(Declaration declaration, Declaration declaration1) {}

    public boolean evaluate(Tuple tuple, Declaration[] declarations, WorkingMemory workingMemory, Object object) throws Exception {
        // The global is read on each call, so the result follows the current itemsMap.
        return Rule_u6642u671fu5358u4f4du4e00u89a7.eval0((java.util.Map)workingMemory.getGlobal("itemsMap"));
    }


}
