/*
 * Connects the rule engine to the static action above. When the activation fires, evaluate reads
 * the matched person model and rectangle out of the activation tuple by declaration index. It then
 * reads the scale, graphSize, drawMargin and pmAndAreaList globals from working memory by name and
 * passes everything to defaultConsequence. Equality between invokers is decided by comparing the
 * bytecode of the target method, not by object identity.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import org.drools.spi.CompiledInvoker;

public class Rule_u4ebau7269u8a18u53f7u306eu30deu30a6u30b9u6709u52b9u7bc4u56f2u3092u6c7au5b9a__u767bu9332DefaultConsequenceInvoker implements org.drools.spi.Consequence, org.drools.spi.CompiledInvoker {

	private static final long serialVersionUID = 510l;

	 /**
	  * Returns the same constant for every instance, so all instances of this class hash alike.
	  */
	 public int hashCode() { return 294004932; }

	/**
	 * Looks up the bytecode of defaultConsequence in the rule class named by the escaped strings;
	 * these must name the same class and method that evaluate calls.
	 */
	public java.util.List getMethodBytecode() {
		return org.drools.rule.Rule.getMethodBytecode(this.getClass(), "Rule_\u4eba\u7269\u8a18\u53f7\u306e\u30de\u30a6\u30b9\u6709\u52b9\u7bc4\u56f2\u3092\u6c7a\u5b9a__\u767b\u9332", "jp.ac.wellavik.h.first4.app.fteditor.graphicdraw", "defaultConsequence", "jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/Rule_\u4eba\u7269\u8a18\u53f7\u306e\u30de\u30a6\u30b9\u6709\u52b9\u7bc4\u56f2\u3092\u6c7a\u5b9a__\u767b\u9332.class");
	}
      
    /**
     * Another invoker class that wraps identical method bytecode counts as equal; anything that is
     * not a CompiledInvoker, null included, is unequal.
     */
    public boolean equals(Object object) {
        if ( object != null && object instanceof CompiledInvoker ) {
            return org.drools.core.util.asm.MethodComparator.compareBytecode( getMethodBytecode(), ((CompiledInvoker)object).getMethodBytecode() );
        }
        return false;
    }
    
    public String getName() {
        return "default";
    }

	public void evaluate(org.drools.spi.KnowledgeHelper drools, org.drools.WorkingMemory workingMemory) throws Exception {
	  org.drools.spi.Tuple tuple_ = drools.getTuple();
	  // The declarations come from the activation's terminal node, and their array order fixes the
	  // indices used below: 0 for $pm, 1 for $rect.
	  org.drools.rule.Declaration[] declarations = ((org.drools.reteoo.RuleTerminalNode)drools.getActivation().getTuple().getLeftTupleSink()).getDeclarations();
	  
	  // The declaration reads the bound value out of the handle's object; the handle itself is
	  // passed on unchanged as the pm_ argument.
	  org.drools.common.InternalFactHandle pm_Handle = (org.drools.common.InternalFactHandle) tuple_.get(declarations[0/*"$pm"*/]);
	  jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel $pm = (jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel) declarations[0/*"$pm"*/].getValue((org.drools.common.InternalWorkingMemory)workingMemory, pm_Handle.getObject());
	  org.drools.common.InternalFactHandle rect_Handle = (org.drools.common.InternalFactHandle) tuple_.get(declarations[1/*"$rect"*/]);
	  jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle $rect = (jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle) declarations[1/*"$rect"*/].getValue((org.drools.common.InternalWorkingMemory)workingMemory, rect_Handle.getObject());
	  
	  
	  
	  // The rectangle's handle is looked up again from working memory, while the person handle
	  // comes straight from the tuple. Each global is cast to its expected type, so a global
	  // holding another type makes the call throw ClassCastException.
	  jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.Rule_u4ebau7269u8a18u53f7u306eu30deu30a6u30b9u6709u52b9u7bc4u56f2u3092u6c7au5b9a__u767bu9332.defaultConsequence(drools,$pm,	        	pm_Handle, $rect,	        	(org.drools.common.InternalFactHandle) drools.getWorkingMemory().getFactHandle($rect),
	      (java.lang.Integer)workingMemory.getGlobal("scale"),
    (java.awt.Dimension)workingMemory.getGlobal("graphSize"),
    (java.awt.Insets)workingMemory.getGlobal("drawMargin"),
    (java.util.List)workingMemory.getGlobal("pmAndAreaList"));
    	}
}
