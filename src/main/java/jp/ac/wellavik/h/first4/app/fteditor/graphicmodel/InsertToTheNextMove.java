/*
 * Moves one person within a generation so they end up directly right or left of another person,
 * keeping y. Each person in between shifts by one slot to close the gap. doMove reads both current
 * x values, adjusts the target for the chosen side, shifts the range and then sets the mover's x,
 * passing each change to working memory. The undo is an InsertXMove back to the mover's current x,
 * so createUndoMove has to run before doMove.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.math.IntRange;
import org.drools.FactHandle;
import org.drools.WorkingMemory;
import org.drools.planner.core.localsearch.decider.acceptor.tabu.TabuPropertyEnabled;
import org.drools.planner.core.move.Move;

/**
 * Y座標を保ったまま、指定した人の隣へ挿入する。
 */
public class InsertToTheNextMove implements Move, TabuPropertyEnabled {

    private final PersonModelForLayout1 fromPm;
    private final PersonModelForLayout1 toPm;
    private final boolean right;
    private final List<PersonModelForLayout1> sameGenPmList;

    public InsertToTheNextMove(PersonModelForLayout1 fromPm,
                               PersonModelForLayout1 toPm,
                               boolean right,
                               List<PersonModelForLayout1> sameGenPmList) {
        this.fromPm = fromPm;
        this.toPm = toPm;
        this.right = right;
        this.sameGenPmList = sameGenPmList;
    }

    public boolean isMoveDoable(WorkingMemory workingMemory) {
        int fromX = fromPm.getX();
        int toX = toPm.getX();

        if (right) {
            // The move is refused when the mover already sits on the requested side of toPm.
            if (toX + 1 != fromX)
                return true;
            else
                return false;
        } else {
            if (toX - 1 != fromX)
                return true;
            else
                return false;
        }
    }

    public Move createUndoMove(WorkingMemory workingMemory) {
        FactHandle fhFrom = workingMemory.getFactHandle(fromPm);
        // x is read through the fact handle, so the undo targets the slot the mover holds now.
        PersonModelForLayout1 currentFromPm = (PersonModelForLayout1)workingMemory.getObject(fhFrom);
        int fromX = currentFromPm.getX();
        return new InsertXMove(fromPm, fromX, sameGenPmList);
    }

    @Override
    public void doMove(WorkingMemory workingMemory) {
        FactHandle fhFrom = workingMemory.getFactHandle(fromPm);

        int fromX = fromPm.getX();
        int toX = toPm.getX();

        IntRange range;
        int shift;
        // Example, from x 1 to x 4: with right, slots 2..4 shift to 1..3 and the mover takes 4,
        // right of toPm, which is now at 3. Without right, the target becomes 3, slots 2..3 shift,
        // and the mover takes 3, left of toPm, which is still at 4.
        if (fromX < toX) {
            if (!right) {
                --toX;
            }
            range = new IntRange(fromX + 1, toX);
            shift = -1;
        } else if (toX < fromX) {
            if (right) {
                ++toX;
            }
            // IntRange orders its bounds, so this range covers toX to fromX - 1, the persons that
            // step right.
            range = new IntRange(fromX - 1, toX);
            shift = +1;
        } else {
            throw new IllegalArgumentException();
        }

        for (PersonModelForLayout1 pm : sameGenPmList) {
            FactHandle fh = workingMemory.getFactHandle(pm);
            int x = pm.getX();
            if (range.containsInteger(x)) {
                pm.setX(x + shift);
                workingMemory.update(fh, pm);
            }
        }

        // The range excludes fromX, so the mover's x is set only here.
        fromPm.setX(toX);
        workingMemory.update(fhFrom, fromPm);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        else if (obj instanceof InsertToTheNextMove) {
            InsertToTheNextMove other = (InsertToTheNextMove)obj;
            // Equality includes the direction, while hashCode uses only the two ids; equal moves
            // still hash alike.
            return new EqualsBuilder()
                    .append(fromPm.getId(), other.fromPm.getId()).append(toPm.getId(), other.toPm.getId())
                    .append(right, other.right).isEquals();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return new StringBuilder().append(fromPm.getId()).append(toPm.getId()).toString().hashCode();
    }

    @Override
    public String toString() {
        String direction;
        if (right)
            direction = "right";
        else
            direction = "left";

        return String.format("%s -> %s.%s", fromPm.getId(), toPm.getId(), direction);
    }

    public Collection<? extends Object> getTabuProperties() {
        // Only the two ids are tabu properties; the side is left out.
        return Arrays.asList(fromPm.getId(), toPm.getId());
    }
}
