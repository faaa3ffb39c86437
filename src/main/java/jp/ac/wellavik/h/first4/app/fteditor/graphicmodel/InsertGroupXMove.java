/*
 * Moves a contiguous run of persons within one generation so it lands directly right or left of
 * slot toX, with everyone else shifting to close the gap. doMove lays the generation out by x and
 * splits it into the parts before, inside and after the run. It then removes the run, reinserts
 * it, and writes back only the x values that changed. The undo reads the run's current edges, so
 * createUndoMove has to run before doMove.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.drools.FactHandle;
import org.drools.WorkingMemory;
import org.drools.planner.core.localsearch.decider.acceptor.tabu.TabuPropertyEnabled;
import org.drools.planner.core.move.Move;

/**
 * 連続したグループを移動する
 */
public class InsertGroupXMove implements Move, TabuPropertyEnabled {

    private final List<PersonModelForLayout1> pmGroup1;
    /**
     * Slot, in the layout before the move, that the run is placed beside; it must lie outside the
     * run.
     */
    private final int toX;
    private final boolean right;
    private final List<PersonModelForLayout1> sameGenPmList;

    static class PmBoundary {
        public final int left1;
        public final int right1;
        public PmBoundary(int left1, int right1) {
            this.left1 = left1;
            this.right1 = right1;
        }
    }

    public InsertGroupXMove(List<PersonModelForLayout1> pmGroup,
                            int toX,
                            boolean right,
                            List<PersonModelForLayout1> sameGenPmList) {
        this.pmGroup1 = pmGroup;
        this.toX = toX;
        this.right = right;
        this.sameGenPmList = sameGenPmList;
    }

    public boolean isMoveDoable(WorkingMemory workingMemory) {
        PmBoundary boundary = this.calcBoundary(pmGroup1);
        // This is the same contiguity test as in InsertGroupMove, and an empty group is refused
        // the same way through the overflowing span.
        if (boundary.right1 - boundary.left1 + 1 != pmGroup1.size())
            return false;

        if (boundary.left1 <= toX && toX <= boundary.right1)
            return false;

        return true;
    }

    PmBoundary calcBoundary(List<PersonModelForLayout1> pmGroup1) {
        int left1 = Integer.MAX_VALUE;
        int right1 = Integer.MIN_VALUE;
        for (PersonModelForLayout1 pm : sameGenPmList) {
            int x = pm.getX();
            if (pmGroup1.contains(pm)) {
                left1 = Math.min(left1, x);
                right1 = Math.max(right1, x);
            }
        }
        return new PmBoundary(left1, right1);
    }

    public Move createUndoMove(WorkingMemory workingMemory) {
        PmBoundary boundary = this.calcBoundary(pmGroup1);
        Move move;
        // When the run moves left, its old right edge is left1 + size - 1, and inserting right of
        // that edge restores the run. When it moves right, inserting left of the old left1 does
        // the same, since the persons in between keep their order.
        if (toX < boundary.left1)
            move = new InsertGroupXMove(pmGroup1, boundary.left1 + pmGroup1.size() - 1, true, sameGenPmList);
        else
            move = new InsertGroupXMove(pmGroup1, boundary.left1, false, sameGenPmList);

        return move;
    }

    @Override
    public void doMove(WorkingMemory workingMemory) {
        PmBoundary boundary = this.calcBoundary(pmGroup1);

        int sameGenPmSize = sameGenPmList.size();

        PersonModelForLayout1[] pmArray = new PersonModelForLayout1[sameGenPmSize];
        // The generation's x values must be exactly 0 to size - 1, each used once; a larger x
        // throws ArrayIndexOutOfBoundsException, and a gap leaves a null slot.
        for (PersonModelForLayout1 pm : sameGenPmList) {
            int x = pm.getX();
            pmArray[x] = pm;
        }

        // The three parts are views over the array, and addAll copies them into a new list before
        // any x changes.
        List<PersonModelForLayout1> beforeMoveList = Arrays.asList(pmArray);
        List<PersonModelForLayout1> listL = beforeMoveList.subList(0, boundary.left1);
        List<PersonModelForLayout1> listC = beforeMoveList.subList(boundary.left1, boundary.right1 + 1);
        List<PersonModelForLayout1> listR = beforeMoveList.subList(boundary.right1 + 1, sameGenPmSize);

        // targetIndex indexes the list with the run removed: left of the run the indices are
        // unchanged, right of it they drop by the run length. Example: with six slots, the run at
        // 1..2, toX 4 and right true, the index is 4 + 1 - 2 = 3. So [0,3,4,5] becomes
        // [0,3,4,1,2,5], and the run follows old slot 4.
        int targetIndex;
        if (toX < boundary.left1) {
            if (right) {
                targetIndex = toX + 1;
            } else {
                targetIndex = toX;
            }
        } else {
            if (right) {
                targetIndex = toX + 1 - listC.size();
            } else {
                targetIndex = toX - listC.size();
            }
        }

        List<PersonModelForLayout1> afterMoveList = new ArrayList<PersonModelForLayout1>(sameGenPmSize);
        afterMoveList.addAll(listL);
        afterMoveList.addAll(listR);

        if (targetIndex != afterMoveList.size()) {
            afterMoveList.addAll(targetIndex, listC);
        } else {
            afterMoveList.addAll(listC);
        }
        // Only persons whose slot changed are updated in working memory, so the rule engine is
        // told about real changes alone.
        for (int x = 0; x < sameGenPmSize; x++) {
            PersonModelForLayout1 pm = afterMoveList.get(x);
            if (pm.getX().intValue() != x) {
                FactHandle fh = workingMemory.getFactHandle(pm);
                pm.setX(x);
                workingMemory.update(fh, pm);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        else if (obj instanceof InsertGroupXMove) {
            InsertGroupXMove other = (InsertGroupXMove)obj;
            // The ids, toX and the direction take part in equality; sameGenPmList does not, which
            // matches hashCode.
            return new EqualsBuilder()
                    .append(getIdList(pmGroup1), getIdList(other.pmGroup1))
                    .append(toX, other.toX)
                    .append(right, other.right)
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
        return new HashCodeBuilder().append(getIdList(pmGroup1)).append(toX).append(right).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("pmGroup1", getIdList(pmGroup1)).append("toX", toX).append("right", right).toString();
    }

    public Collection<? extends Object> getTabuProperties() {
        // Each id, toX and the direction are separate tabu properties, unlike InsertGroupMove,
        // which returns its ids as one property.
        List<String> tabuPropertiesList = new ArrayList<String>();
        tabuPropertiesList.addAll(Arrays.asList(getIdList(pmGroup1)));
        tabuPropertiesList.add(Integer.toString(toX));
        tabuPropertiesList.add(Boolean.toString(right));
        return tabuPropertiesList;
    }
}
