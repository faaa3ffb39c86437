/*
 * Moves one person to a given x within their generation, keeping y, and shifts each person between
 * the old and new slot one step toward the freed slot. createUndoMove builds another InsertXMove
 * back to the current x, so it has to run before doMove. InsertToTheNextMove also uses this class
 * for its undo.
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
 * Y座標を保ったままx座標を指定して挿入する。
 */
public class InsertXMove implements Move, TabuPropertyEnabled {

    private final PersonModelForLayout1 fromPm;
    private final int toX;
    private final List<PersonModelForLayout1> sameGenPmList;

    public InsertXMove(PersonModelForLayout1 fromPm,
                       int toX,
                       List<PersonModelForLayout1> sameGenPmList) {
        this.fromPm = fromPm;
        this.toX = toX;
        this.sameGenPmList = sameGenPmList;
    }

    public boolean isMoveDoable(WorkingMemory workingMemory) {
        int fromX = fromPm.getX();

        // A move to the slot the person already holds is refused, which also keeps doMove from
        // reaching its exception.
        if (fromX != toX)
            return true;
        else
            return false;
    }

    public Move createUndoMove(WorkingMemory workingMemory) {
        int fromX = fromPm.getX();
        return new InsertXMove(fromPm, fromX, sameGenPmList);
    }

    @Override
    public void doMove(WorkingMemory workingMemory) {
        FactHandle fhFrom = workingMemory.getFactHandle(fromPm);

        int fromX = fromPm.getX();

        IntRange range;
        int shift;
        // Example, from x 4 to x 1: IntRange(3, 1) is ordered to 1..3, those persons move to 2..4,
        // and the mover takes 1. The move from 1 to 4 then restores them.
        if (fromX < toX) {
            range = new IntRange(fromX + 1, toX);
            shift = -1;
        } else if (toX < fromX) {
            range = new IntRange(fromX - 1, toX);
            shift = +1;
        } else
            throw new IllegalArgumentException();


        for (PersonModelForLayout1 tmpPm : sameGenPmList) {
            FactHandle fh = workingMemory.getFactHandle(tmpPm);
            // Each person is read back through its fact handle, and that same handle is then
            // passed to update.
            PersonModelForLayout1 pm = (PersonModelForLayout1)workingMemory.getObject(fh);

            int x = pm.getX();
            if (range.containsInteger(x)) {
                pm.setX(x + shift);
                workingMemory.update(fh, pm);
            }
        }

        // The shifted range never contains fromX, so this is the only place the mover changes.
        fromPm.setX(toX);
        workingMemory.update(fhFrom, fromPm);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        else if (obj instanceof InsertXMove) {
            InsertXMove other = (InsertXMove)obj;
            return new EqualsBuilder()
                    .append(fromPm.getId(), other.fromPm.getId()).append(toX, other.toX).isEquals();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Equal moves share the id and toX, so this sum stays consistent with equals.
        return fromPm.getId().hashCode() + toX;
    }

    @Override
    public String toString() {
        return String.format("%s -> %d", fromPm.getId(), toX);
    }

    public Collection<? extends Object> getTabuProperties() {
        return Arrays.asList(fromPm.getId(), Integer.toString(toX));
    }

    public PersonModelForLayout1 getFromPm() {
        return fromPm;
    }

    public int getToX() {
        return toX;
    }

    public List<PersonModelForLayout1> getSameGenPmList() {
        return sameGenPmList;
    }
}
