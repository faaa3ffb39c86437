/*
 * Runs the comb-drawing action above when its activation fires. evaluate reads $lcpList, $ncp and
 * $ucp from the activation tuple by declaration index. It fetches the scale, g, graphSize and
 * drawMargin globals by name and calls defaultConsequence. Because that action writes into $ucp's
 * y field, the Point object bound in working memory is changed by each firing.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import org.drools.spi.CompiledInvoker;

public class Rule_u5144u5f1fu59c9u59b9u7dda_u89aau6709u308a_DefaultConsequenceInvoker implements org.drools.spi.Consequence, org.drools.spi.CompiledInvoker {

	private static final long serialVersionUID = 510l;

	 public int hashCode() { return 381366420; }

	public java.util.List getMethodBytecode() {
		return org.drools.rule.Rule.getMethodBytecode(this.getClass(), "Rule_\u5144\u5f1f\u59c9\u59b9\u7dda_\u89aa\u6709\u308a_", "jp.ac.wellavik.h.first4.app.fteditor.graphicdraw", "defaultConsequence", "jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/Rule_\u5144\u5f1f\u59c9\u59b9\u7dda_\u89aa\u6709\u308a_.class");
	}
      
    /**
     * Two invokers are equal when their target method bytecode matches; a non-CompiledInvoker or
     * null argument is unequal.
     */
    public boolean equals(Object object) {
        if ( object != null && object instanceof CompiledInvoker ) {
            return org.drools.core.util.asm.MethodComparator.compareBytecode( getMethodBytecode(), ((CompiledInvoker)object).getMethodBytecode() );
        }
        return false;
    }
    
    /**
     * Names this as the rule's default consequence, matching the defaultConsequence method that
     * getMethodBytecode looks up.
     */
    public String getName() {
        return "default";
    }

	public void evaluate(org.drools.spi.KnowledgeHelper drools, org.drools.WorkingMemory workingMemory) throws Exception {
	  org.drools.spi.Tuple tuple_ = drools.getTuple();
	  org.drools.rule.Declaration[] declarations = ((org.drools.reteoo.RuleTerminalNode)drools.getActivation().getTuple().getLeftTupleSink()).getDeclarations();
	  
	  // The indices follow the terminal node's declaration order: 0 for $lcpList, 1 for $ncp, 2
	  // for $ucp.
	  org.drools.common.InternalFactHandle lcpList_Handle = (org.drools.common.InternalFactHandle) tuple_.get(declarations[0/*"$lcpList"*/]);
	  jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point[] $lcpList = (jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point[]) declarations[0/*"$lcpList"*/].getValue((org.drools.common.InternalWorkingMemory)workingMemory, lcpList_Handle.getObject());
	  org.drools.common.InternalFactHandle ncp_Handle = (org.drools.common.InternalFactHandle) tuple_.get(declarations[1/*"$ncp"*/]);
	  jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point $ncp = (jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point) declarations[1/*"$ncp"*/].getValue((org.drools.common.InternalWorkingMemory)workingMemory, ncp_Handle.getObject());
	  org.drools.common.InternalFactHandle ucp_Handle = (org.drools.common.InternalFactHandle) tuple_.get(declarations[2/*"$ucp"*/]);
	  jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point $ucp = (jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point) declarations[2/*"$ucp"*/].getValue((org.drools.common.InternalWorkingMemory)workingMemory, ucp_Handle.getObject());
	  
	  
	  
	  // All three fact handles are looked up again from working memory by object rather than taken
	  // from the tuple. Each global is cast to its expected type, so a global holding another type
	  // throws ClassCastException here.
	  jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.Rule_u5144u5f1fu59c9u59b9u7dda_u89aau6709u308a_.defaultConsequence(drools,$lcpList,	        	(org.drools.common.InternalFactHandle)  drools.getWorkingMemory().getFactHandle($lcpList), $ncp,	        	(org.drools.common.InternalFactHandle) drools.getWorkingMemory().getFactHandle($ncp), $ucp,	        	(org.drools.common.InternalFactHandle) drools.getWorkingMemory().getFactHandle($ucp),(java.lang.Integer)workingMemory.getGlobal("scale"),
    (java.awt.Graphics)workingMemory.getGlobal("g"),
    (java.awt.Dimension)workingMemory.getGlobal("graphSize"),
    (java.awt.Insets)workingMemory.getGlobal("drawMargin"));
    	}
}
