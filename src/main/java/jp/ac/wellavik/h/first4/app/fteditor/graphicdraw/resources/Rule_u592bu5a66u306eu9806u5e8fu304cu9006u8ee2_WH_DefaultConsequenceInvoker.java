/*
 * Invokes the consequence of rule "夫婦の順序が逆転_WH_". evaluate delegates to
 * Rule_u592bu5a66u306eu9806u5e8fu304cu9006u8ee2_WH_.defaultConsequence, which logically inserts a
 * NEGATIVE_SOFT occurrence "夫婦の順序が逆転している" of weight 10. Unlike the hard rules, it lowers the soft
 * score. equals matches invokers by the consequence bytecode returned from getMethodBytecode.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources;

import java.util.List;

import org.drools.WorkingMemory;
import org.drools.core.util.asm.MethodComparator;
import org.drools.reteoo.RuleTerminalNode;
import org.drools.rule.Declaration;
import org.drools.rule.Rule;
import org.drools.spi.CompiledInvoker;
import org.drools.spi.Consequence;
import org.drools.spi.KnowledgeHelper;
import org.drools.spi.Tuple;

/**
 * Invoker (java dialect) for "夫婦の順序が逆転_WH_".defaultConsequence
 * 
 */

@SuppressWarnings("unused")
public class Rule_u592bu5a66u306eu9806u5e8fu304cu9006u8ee2_WH_DefaultConsequenceInvoker implements Consequence,
                                         CompiledInvoker  {
             private static final long serialVersionUID = 510L;

             /**
              * A constant, so all instances share one hash regardless of state.
              */
             public int hashCode() {
                return -247802531;
             }

             public List getMethodBytecode() {
                    // Loads the defaultConsequence bytecode from the given class file; that list
                    // is the basis of equals.
                    return Rule.getMethodBytecode(this.getClass(), "Rule_夫婦の順序が逆転_WH_", "jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources", "defaultConsequence", "jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/resources/Rule_夫婦の順序が逆転_WH_.class") ;
             }
             
             public boolean equals(Object object) {
             	// Returns false for null or non-CompiledInvoker objects before casting.
             	if (object == null || !(object instanceof CompiledInvoker) ) return false;
                return MethodComparator.compareBytecode(this.getMethodBytecode(), ((CompiledInvoker) object).getMethodBytecode());
             }

             public String getName() { 
                return "default";
             }
    
             public void evaluate(KnowledgeHelper drools, WorkingMemory workingMemory) throws Exception {
                    Tuple tuple = drools.getTuple();
                    org.drools.spi.Activation item = drools.getActivation();
                    // Requires a RuleTerminalNode as the tuple's sink, else the cast throws before
                    // the consequence runs.
                    Declaration[] declarations = ((RuleTerminalNode)item.getTuple().getLeftTupleSink()).getDeclarations();
                    // Each firing adds weight 10 to the soft penalty until the engine retracts the
                    // logical insertion.
                    Rule_u592bu5a66u306eu9806u5e8fu304cu9006u8ee2_WH_.defaultConsequence(drools); 
 	         }	
}
