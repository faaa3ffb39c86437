/*
 * Dispatches the consequence of rule "親子線が交差している". evaluate passes its KnowledgeHelper to the
 * static Rule_u89aau5b50u7ddau304cu4ea4u5deeu3057u3066u3044u308b.defaultConsequence, which
 * logically inserts a NEGATIVE_HARD occurrence of weight 1 per firing. equals treats two invokers
 * as equal when the bytecode that getMethodBytecode loads for their consequences compares equal.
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
 * Invoker (java dialect) for "親子線が交差している".defaultConsequence
 * 
 */

@SuppressWarnings("unused")
public class Rule_u89aau5b50u7ddau304cu4ea4u5deeu3057u3066u3044u308bDefaultConsequenceInvoker implements Consequence,
                                         CompiledInvoker  {
             private static final long serialVersionUID = 510L;

             /**
              * A fixed constant, independent of any instance state.
              */
             public int hashCode() {
                return 1946721908;
             }

             public List getMethodBytecode() {
                    // Fetches the defaultConsequence bytecode from the named class file for use by
                    // equals.
                    return Rule.getMethodBytecode(this.getClass(), "Rule_親子線が交差している", "jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources", "defaultConsequence", "jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/resources/Rule_親子線が交差している.class") ;
             }
             
             public boolean equals(Object object) {
             	// Null and non-CompiledInvoker arguments fail this test, so the cast below is
             	// always valid.
             	if (object == null || !(object instanceof CompiledInvoker) ) return false;
                return MethodComparator.compareBytecode(this.getMethodBytecode(), ((CompiledInvoker) object).getMethodBytecode());
             }

             public String getName() { 
                return "default";
             }
    
             public void evaluate(KnowledgeHelper drools, WorkingMemory workingMemory) throws Exception {
                    Tuple tuple = drools.getTuple();
                    org.drools.spi.Activation item = drools.getActivation();
                    // The cast throws ClassCastException if the tuple's sink is not a
                    // RuleTerminalNode.
                    Declaration[] declarations = ((RuleTerminalNode)item.getTuple().getLeftTupleSink()).getDeclarations();
                    // The occurrence is inserted logically, so it disappears when the rule's
                    // conditions stop holding.
                    Rule_u89aau5b50u7ddau304cu4ea4u5deeu3057u3066u3044u308b.defaultConsequence(drools); 
 	         }	
}
