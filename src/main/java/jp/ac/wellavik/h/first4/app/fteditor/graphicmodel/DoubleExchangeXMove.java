/*
 * Drools Planner move that swaps the x values of two pairs of person layout models at once: pm1a
 * trades with pm2a and pm1b trades with pm2b. The planner calls isMoveDoable before doMove, which
 * reads all four x values, writes the swapped values, then reports each changed fact to the
 * working memory. Equality, hash code and tabu properties are all based on the four ids in their
 * order.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.drools.FactHandle;
import org.drools.WorkingMemory;
import org.drools.planner.core.localsearch.decider.acceptor.tabu.TabuPropertyEnabled;
import org.drools.planner.core.move.Move;

public class DoubleExchangeXMove implements Move, TabuPropertyEnabled {

	private final PersonModelForLayout1 pm1a;
	private final PersonModelForLayout1 pm1b;
	private final PersonModelForLayout1 pm2a;
	private final PersonModelForLayout1 pm2b;

	public DoubleExchangeXMove(PersonModelForLayout1 pm1a,
			PersonModelForLayout1 pm1b,
			PersonModelForLayout1 pm2a,
			PersonModelForLayout1 pm2b) {
		this.pm1a = pm1a;
		this.pm1b = pm1b;
		this.pm2a = pm2a;
		this.pm2b = pm2b;
	}

	@Override
	public boolean isMoveDoable(WorkingMemory workingMemory) {
		// The move is refused unless both pairs join two distinct objects, so a pair that would
		// swap a model with itself is never run.
		if (pm1a != pm2a && pm1b != pm2b) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Move createUndoMove(WorkingMemory workingMemory) {
		// Swapping the pair order gives the same exchange, which restores the old values: if 1a is
		// at 2 and 2a is at 5, the move makes them 5 and 2, and the undo makes them 2 and 5 again.
		return new DoubleExchangeXMove(pm2a, pm2b, pm1a, pm1b);
	}

	@Override
	public void doMove(WorkingMemory workingMemory) {
		// Handles are fetched before any x changes so each update below targets the fact as the
		// working memory knows it.
		FactHandle pm1aHandle = workingMemory.getFactHandle(pm1a);
		FactHandle pm1bHandle = workingMemory.getFactHandle(pm1b);
		FactHandle pm2aHandle = workingMemory.getFactHandle(pm2a);
		FactHandle pm2bHandle = workingMemory.getFactHandle(pm2b);
		// All four values are read before any is set, so no swap reads a value another swap
		// already overwrote.
		Integer x1a = pm1a.getX();
		Integer x1b = pm1b.getX();
		Integer x2a = pm2a.getX();
		Integer x2b = pm2b.getX();
		pm2a.setX(x1a);
		pm2b.setX(x1b);
		pm1a.setX(x2a);
		pm1b.setX(x2b);
		// Each changed fact is updated so the rules see the new x values.
		workingMemory.update(pm1aHandle, pm1a);
		workingMemory.update(pm1bHandle, pm1b);
		workingMemory.update(pm2aHandle, pm2a);
		workingMemory.update(pm2bHandle, pm2b);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof DoubleExchangeXMove) {
			DoubleExchangeXMove other = (DoubleExchangeXMove) obj;
			return new EqualsBuilder()
					.append(this.pm1a.getId(), other.pm1a.getId())
					.append(this.pm1b.getId(), other.pm1b.getId())
					.append(this.pm2a.getId(), other.pm2a.getId())
					.append(this.pm2b.getId(), other.pm2b.getId())
					.isEquals();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Concatenating the ids in order keeps the hash consistent with equals, which compares the
		// same four ids in the same order.
		return new StringBuilder(String.valueOf(pm1a.getId())).append(pm1b.getId())
				.append(pm2a.getId()).append(pm2b.getId()).toString()
				.hashCode();
	}

	@Override
	public String toString() {
		return String.format("%s(%d, %d) %s(%d, %d) -> %s(%d, %d) %s(%d, %d)",
				pm1a.getId(), pm1a.getX(), pm1a.getY(), pm1b.getId(),
				pm1b.getX(), pm1b.getY(),
				pm2a.getId(), pm2a.getX(), pm2a.getY(), pm2b.getId(),
				pm2b.getX(), pm2b.getY());
	}

	@Override
	public Collection<? extends Object> getTabuProperties() {
		return Arrays.asList(pm1a.getId(), pm1b.getId(), pm2a.getId(), pm2b.getId());
	}

}
