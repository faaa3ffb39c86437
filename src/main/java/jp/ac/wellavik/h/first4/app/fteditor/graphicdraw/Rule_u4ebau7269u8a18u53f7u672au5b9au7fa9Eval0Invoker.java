/*
 * Evaluates the rule's eval condition. evaluate resolves $pt and $rect from the tuple through the
 * declarations passed in and reads the symbolSVGMap global. It returns eval0's answer, so the rule
 * matches only when that map lacks the person type.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import org.drools.spi.CompiledInvoker;

public class Rule_u4ebau7269u8a18u53f7u672au5b9au7fa9Eval0Invoker implements org.drools.spi.EvalExpression, org.drools.spi.CompiledInvoker {

	private static final long serialVersionUID = 510l;

	 public int hashCode() { return 175323654; }

	public java.util.List getMethodBytecode() {
		return org.drools.rule.Rule.getMethodBytecode(this.getClass(), "Rule_\u4eba\u7269\u8a18\u53f7\u672a\u5b9a\u7fa9", "jp.ac.wellavik.h.first4.app.fteditor.graphicdraw", "eval0", "jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/Rule_\u4eba\u7269\u8a18\u53f7\u672a\u5b9a\u7fa9.class");
	}
      
    public boolean equals(Object object) {
        if ( object != null && object instanceof CompiledInvoker ) {
            return org.drools.core.util.asm.MethodComparator.compareBytecode( getMethodBytecode(), ((CompiledInvoker)object).getMethodBytecode() );
        }
        return false;
    }
    
    /**
     * No per-evaluation context is kept, so the ctx that evaluate receives from here is null, and
     * evaluate ignores it.
     */
    public Object createContext() {
        return null;
    }

    /**
     * Returning the same instance works because the object holds no state that a copy would need
     * to keep apart.
     */
    public org.drools.spi.EvalExpression clone() {
        return this;
    }
    
    /**
     * There is nothing to replace: declarations arrive as an argument on every evaluate call
     * instead of being stored in the object.
     */
    public void replaceDeclaration(org.drools.rule.Declaration oldDecl, org.drools.rule.Declaration newDecl) {
    } 

	public boolean evaluate(org.drools.spi.Tuple tuple, org.drools.rule.Declaration[] declarations, org.drools.WorkingMemory workingMemory, Object ctx) throws java.lang.Exception {
  	  		return	    			        jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.Rule_u4ebau7269u8a18u53f7u672au5b9au7fa9.eval0(
	        	  (jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonType) declarations[0/*"$pt"*/].getValue((org.drools.common.InternalWorkingMemory)workingMemory, ((org.drools.common.InternalFactHandle)
          tuple.get(declarations[0/*"$pt"*/])).getObject()),
              (jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle) declarations[1/*"$rect"*/].getValue((org.drools.common.InternalWorkingMemory)workingMemory, ((org.drools.common.InternalFactHandle)
          tuple.get(declarations[1/*"$rect"*/])).getObject()),
      (java.util.Map)workingMemory.getGlobal("symbolSVGMap")
      );
}
}
