package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources;

import org.drools.planner.core.score.constraint.ConstraintType;
import org.drools.planner.core.score.constraint.IntConstraintOccurrence;
import org.drools.spi.KnowledgeHelper;

/**
 *
 * Rule "夫婦の間に他の人物がいる".
 * 
 */
public class Rule_u592bu5a66u306eu9593u306bu4ed6u306eu4ebau7269u304cu3044u308b2 {

  private final static long serialVersionUID = 510L;

    /**
     * This method contains the core consequence of the rule
     * @param knowledgeHelper the KnowledgeHelper passed to the rule
     * @throws Exception any exception thrown by the consequence
     */
  public static void defaultConsequence(KnowledgeHelper knowledgeHelper) throws Exception {
    // This uses the same constraint name and weight as the first variant, so matches of either
    // variant add up under one hard constraint. Each occurrence is retracted when its match ends.
    knowledgeHelper.insertLogical(new IntConstraintOccurrence("夫婦の間に他の人物がいる", ConstraintType.NEGATIVE_HARD, 1, new Object[0]));

  }
}
