/*
 * Runs the drawing action of the rule above when its activation fires. evaluate takes the single
 * binding $rect from the activation tuple and reads the scale, g, graphSize and drawMargin globals
 * by name. It then calls defaultConsequence. equals and hashCode follow the same
 * bytecode-comparison scheme as the other invokers in this package.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import org.drools.spi.CompiledInvoker;

public class Rule_u4ebau7269u8a18u53f7u672au5b9au7fa9DefaultConsequenceInvoker implements org.drools.spi.Consequence, org.drools.spi.CompiledInvoker {

	private static final long serialVersionUID = 510l;

	 public int hashCode() { return 458483066; }

	public java.util.List getMethodBytecode() {
		return org.drools.rule.Rule.getMethodBytecode(this.getClass(), "Rule_\u4eba\u7269\u8a18\u53f7\u672a\u5b9a\u7fa9", "jp.ac.wellavik.h.first4.app.fteditor.graphicdraw", "defaultConsequence", "jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/Rule_\u4eba\u7269\u8a18\u53f7\u672a\u5b9a\u7fa9.class");
	}
      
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
	  org.drools.rule.Declaration[] declarations = ((org.drools.reteoo.RuleTerminalNode)drools.getActivation().getTuple().getLeftTupleSink()).getDeclarations();
	  
	  // Index 0 is the only declaration read here, so the person type tested in the condition is
	  // never handed to the action.
	  org.drools.common.InternalFactHandle rect_Handle = (org.drools.common.InternalFactHandle) tuple_.get(declarations[0/*"$rect"*/]);
	  jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle $rect = (jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle) declarations[0/*"$rect"*/].getValue((org.drools.common.InternalWorkingMemory)workingMemory, rect_Handle.getObject());
	  
	  
	  
	  // Drawing goes to whatever Graphics object the g global holds when the rule fires, so it
	  // must be set before firing for the output to land on the intended surface.
	  jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.Rule_u4ebau7269u8a18u53f7u672au5b9au7fa9.defaultConsequence(drools,$rect,	        	(org.drools.common.InternalFactHandle) drools.getWorkingMemory().getFactHandle($rect),(java.lang.Integer)workingMemory.getGlobal("scale"),
    (java.awt.Graphics)workingMemory.getGlobal("g"),
    (java.awt.Dimension)workingMemory.getGlobal("graphSize"),
    (java.awt.Insets)workingMemory.getGlobal("drawMargin"));
    	}
}
