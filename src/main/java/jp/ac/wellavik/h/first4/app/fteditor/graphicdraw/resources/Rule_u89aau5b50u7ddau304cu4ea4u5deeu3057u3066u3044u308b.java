package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources;

import org.drools.planner.core.score.constraint.ConstraintType;
import org.drools.planner.core.score.constraint.IntConstraintOccurrence;
import org.drools.spi.KnowledgeHelper;

/**
 *
 * Rule "親子線が交差している".
 * 
 */
public class Rule_u89aau5b50u7ddau304cu4ea4u5deeu3057u3066u3044u308b {

  private final static long serialVersionUID = 510L;

    /**
     * This method contains the core consequence of the rule
     * @param knowledgeHelper the KnowledgeHelper passed to the rule
     * @throws Exception any exception thrown by the consequence
     */
  public static void defaultConsequence(KnowledgeHelper knowledgeHelper) throws Exception {
    // Each live match costs 1 hard point. Logical insertion lets the engine retract the occurrence
    // when the match ends.
    knowledgeHelper.insertLogical(new IntConstraintOccurrence("親子線が交差している", ConstraintType.NEGATIVE_HARD, 1, new Object[0]));

  }
}
