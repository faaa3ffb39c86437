package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.resources;

import org.drools.planner.core.score.constraint.ConstraintType;
import org.drools.planner.core.score.constraint.IntConstraintOccurrence;
import org.drools.spi.KnowledgeHelper;

/**
 *
 * Rule "夫婦の順序が逆転_WH_".
 * 
 */
public class Rule_u592bu5a66u306eu9806u5e8fu304cu9006u8ee2_WH_ {

  private final static long serialVersionUID = 510L;

    /**
     * This method contains the core consequence of the rule
     * @param knowledgeHelper the KnowledgeHelper passed to the rule
     * @throws Exception any exception thrown by the consequence
     */
  public static void defaultConsequence(KnowledgeHelper knowledgeHelper) throws Exception {
    // This adds one soft occurrence of weight 10 per live match, retracted with the match. The
    // constraint name differs from the rule name, so look it up by the string given here.
    knowledgeHelper.insertLogical(new IntConstraintOccurrence("夫婦の順序が逆転している", ConstraintType.NEGATIVE_SOFT, 10, new Object[0]));

  }
}
