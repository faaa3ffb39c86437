/*
 * Routes each firing of the second variant of rule "夫婦の間に他の人物がいる" to
 * Rule_u592bu5a66u306eu9593u306bu4ed6u306eu4ebau7269u304cu3044u308b2.defaultConsequence. That
 * method logically inserts a NEGATIVE_HARD occurrence of weight 1, so each matching tuple adds one
 * hard penalty. Invokers count as equal when their consequence bytecode, loaded by
 * getMethodBytecode, compares equal.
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
 * Invoker (java dialect) for "夫婦の間に他の人物がいる".defaultConsequence
 * 
 */

@SuppressWarnings("unused")
public class Rule_u592bu5a66u306eu9593u306bu4ed6u306eu4ebau7269u304cu3044u308b2DefaultConsequenceInvoker implements Consequence,
                                         CompiledInvoker  {
             private static final long serialVersionUID = 510L;

             /**
              * Constant value with no dependence on instance state, so every instance hashes
              * alike.
              */
             public int hashCode() {
                return -799520245;
             }

             public List getMethodBytecode() {
                    // Looks up the defaultConsequence method in the named class and resource path;
                    // equals compares the lists returned here.
                    return Rule.getMethodBytecode(this.getClass(), "Rule_夫婦の間に他の人物がいる2", "jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources", "defaultConsequence", "jp/ac/wellavik/h/first4/app/fteditor/graphicdraw/resources/Rule_夫婦の間に他の人物がいる2.class") ;
             }
             
             public boolean equals(Object object) {
             	// The instanceof test rejects null and foreign types, which guards the cast that
             	// follows.
             	if (object == null || !(object instanceof CompiledInvoker) ) return false;
                return MethodComparator.compareBytecode(this.getMethodBytecode(), ((CompiledInvoker) object).getMethodBytecode());
             }

             public String getName() { 
                return "default";
             }
    
             public void evaluate(KnowledgeHelper drools, WorkingMemory workingMemory) throws Exception {
                    Tuple tuple = drools.getTuple();
                    org.drools.spi.Activation item = drools.getActivation();
                    // Throws ClassCastException unless the activation's tuple sink is a
                    // RuleTerminalNode.
                    Declaration[] declarations = ((RuleTerminalNode)item.getTuple().getLeftTupleSink()).getDeclarations();
                    // The same KnowledgeHelper is passed on, so the insertion is tied to this
                    // activation and retracted when it no longer holds.
                    Rule_u592bu5a66u306eu9593u306bu4ed6u306eu4ebau7269u304cu3044u308b2.defaultConsequence(drools); 
 	         }	
}
