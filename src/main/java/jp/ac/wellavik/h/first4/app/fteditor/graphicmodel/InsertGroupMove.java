/*
 * Moves one contiguous run of persons in a generation so it sits directly beside another
 * contiguous run, with both runs staying intact. Each method finds the runs afresh by scanning
 * sameGenPmList for their lowest and highest x, so the move follows persons rather than stored
 * coordinates. The reordering itself is handed to an InsertGroupXMove aimed at the chosen edge of
 * the second run. The undo is built from the first run's current edges, so createUndoMove has to
 * run before doMove.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.math.IntRange;
import org.drools.WorkingMemory;
import org.drools.planner.core.localsearch.decider.acceptor.tabu.TabuPropertyEnabled;
import org.drools.planner.core.move.Move;

/**
 * 連続したグループを、別の連続したグループの隣へ挿入する
 */
public class InsertGroupMove implements Move, TabuPropertyEnabled {

    private final List<PersonModelForLayout1> pmGroup1;
    private final List<PersonModelForLayout1> pmGroup2;
    /**
     * True places the first run directly right of the second run, false directly left of it.
     */
    private final boolean right;
    private final List<PersonModelForLayout1> sameGenPmList;

    /**
     * Lowest and highest x of each run; an empty run keeps left at Integer.MAX_VALUE and right at
     * Integer.MIN_VALUE.
     */
    static class PmBoundaries {
        public final int left1;
        public final int right1;
        public final int left2;
        public final int right2;
        public PmBoundaries(int left1, int right1, int left2, int right2) {
            this.left1 = left1;
            this.right1 = right1;
            this.left2 = left2;
            this.right2 = right2;
        }
    }

    public InsertGroupMove(List<PersonModelForLayout1> pmGroup1,
                           List<PersonModelForLayout1> pmGroup2,
                           boolean right,
                           List<PersonModelForLayout1> sameGenPmList) {
        this.pmGroup1 = pmGroup1;
        this.pmGroup2 = pmGroup2;
        this.right = right;
        this.sameGenPmList = sameGenPmList;
    }

    public boolean isMoveDoable(WorkingMemory workingMemory) {
        PmBoundaries boundaries = this.calcBoundaries(pmGroup1, pmGroup2);
        // The span equals the size only when the run fills consecutive x slots, given distinct x
        // values. For an empty run, MIN_VALUE - MAX_VALUE + 1 wraps to 2, not 0, so the move is
        // refused.
        if (boundaries.right1 - boundaries.left1 + 1 != pmGroup1.size())
            return false;
        if (boundaries.right2 - boundaries.left2 + 1 != pmGroup2.size())
            return false;

        if (new IntRange(boundaries.left1, boundaries.right1).overlapsRange(
                new IntRange(boundaries.left2, boundaries.right2)))
            return false;


        // A run that is already in the requested place is refused: with right set, left1 equal to
        // right2 + 1 means the first run already follows the second.
        if (right) {
            if (boundaries.right2 + 1 == boundaries.left1)
                return false;
        } else {
            if (boundaries.left2 - 1 == boundaries.right1)
                return false;
        }
        return true;
    }

    public Move createUndoMove(WorkingMemory workingMemory) {
        PmBoundaries boundaries = this.calcBoundaries(pmGroup1, pmGroup2);
        Move move;
        // Example: the second run is at 0..1 and the first at 4..5 of six slots, with right false.
        // doMove puts the first run at 0..1, and this undo inserts it right of x 5, which returns
        // it to 4..5.
        if (boundaries.left2 < boundaries.left1)
            move = new InsertGroupXMove(pmGroup1, boundaries.right1, true, sameGenPmList);
        else
            move = new InsertGroupXMove(pmGroup1, boundaries.left1, false, sameGenPmList);

        return move;
    }

    @Override
    public void doMove(WorkingMemory workingMemory) {
        PmBoundaries boundaries = this.calcBoundaries(pmGroup1, pmGroup2);
        Move move;
        if (right)
            move = new InsertGroupXMove(pmGroup1, boundaries.right2, true, sameGenPmList);
        else
            move = new InsertGroupXMove(pmGroup1, boundaries.left2, false, sameGenPmList);

        move.doMove(workingMemory);
    }

    /**
     * A person found in both lists counts only for the first run.
     */
    PmBoundaries calcBoundaries(List<PersonModelForLayout1> pmGroup1, List<PersonModelForLayout1> pmGroup2) {
        int left1 = Integer.MAX_VALUE;
        int left2 = Integer.MAX_VALUE;
        int right1 = Integer.MIN_VALUE;
        int right2 = Integer.MIN_VALUE;
        for (PersonModelForLayout1 pm : sameGenPmList) {
            int x = pm.getX();
            if (pmGroup1.contains(pm)) {
                left1 = Math.min(left1, x);
                right1 = Math.max(right1, x);
            } else if (pmGroup2.contains(pm)) {
                left2 = Math.min(left2, x);
                right2 = Math.max(right2, x);
            }
        }
        return new PmBoundaries(left1, right1, left2, right2);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        else if (obj instanceof InsertGroupMove) {
            InsertGroupMove other = (InsertGroupMove)obj;
            // Ids are compared in list order; the direction and sameGenPmList play no part, which
            // matches hashCode.
            return new EqualsBuilder()
                    .append(getIdList(pmGroup1), getIdList(other.pmGroup1))
                    .append(getIdList(pmGroup2), getIdList(other.pmGroup2))
                    .isEquals();
        } else {
            return false;
        }
    }

    private static String[] getIdList(List<PersonModelForLayout1> pmGroup) {
        String[] idList = new String[pmGroup.size()];
        int i = 0;
        for (Iterator<PersonModelForLayout1> pmGroupI = pmGroup.iterator(); pmGroupI.hasNext(); ) {
            PersonModelForLayout1 pm = pmGroupI.next();
            idList[i] = pm.getId();
            ++i;
        }
        return idList;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getIdList(pmGroup1)).append(getIdList(pmGroup2)).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("pmGroup1", getIdList(pmGroup1)).append("pmGroup2", getIdList(pmGroup2)).toString();
    }

    public Collection<? extends Object> getTabuProperties() {
        // All ids, split by a marker, form one list that is returned as a single tabu property, so
        // the pair of runs is tabu only as a whole.
        return Collections.singletonList(Arrays.asList(
                ArrayUtils.addAll(
                        ArrayUtils.add(getIdList(pmGroup1), "<->"),
                        getIdList(pmGroup2))));
    }

}
