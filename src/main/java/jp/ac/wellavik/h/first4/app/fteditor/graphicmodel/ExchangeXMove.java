/*
 * Drools Planner move that swaps the x values of two person layout models and reports both changes
 * to the working memory. It is refused when both sides are the same object. The undo move is the
 * same swap with the roles reversed, and equality, hash code and tabu properties are based on the
 * two ids in order.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.drools.FactHandle;
import org.drools.WorkingMemory;
import org.drools.planner.core.localsearch.decider.acceptor.tabu.TabuPropertyEnabled;
import org.drools.planner.core.move.Move;

public class ExchangeXMove implements Move, TabuPropertyEnabled {

	private final PersonModelForLayout1 pm1;
	private final PersonModelForLayout1 pm2;

	public ExchangeXMove(PersonModelForLayout1 pm1,
			PersonModelForLayout1 pm2) {
		this.pm1 = pm1;
		this.pm2 = pm2;
	}

	@Override
	public boolean isMoveDoable(WorkingMemory workingMemory) {
		if (pm1 != pm2) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Move createUndoMove(WorkingMemory workingMemory) {
		// Reversing the roles gives the same swap, which puts both x values back.
		return new ExchangeXMove(pm2, pm1);
	}

	@Override
	public void doMove(WorkingMemory workingMemory) {
		FactHandle pm1Handle = workingMemory.getFactHandle(pm1);
		FactHandle pm2Handle = workingMemory.getFactHandle(pm2);
		// Both values are read before either is set, so the second set does not receive an
		// overwritten value.
		Integer x1 = pm1.getX();
		Integer x2 = pm2.getX();
		pm2.setX(x1);
		pm1.setX(x2);
		// Both facts are updated so the rules see the new positions.
		workingMemory.update(pm1Handle, pm1);
		workingMemory.update(pm2Handle, pm2);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof ExchangeXMove) {
			ExchangeXMove other = (ExchangeXMove) obj;
			return new EqualsBuilder()
					.append(this.pm1.getId(), other.pm1.getId())
					.append(this.pm2.getId(), other.pm2.getId())
					.isEquals();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// The hash of the concatenated ids agrees with equals, which compares the same two ids in
		// order.
		return new StringBuilder(String.valueOf(pm1.getId()))
				.append(pm2.getId()).toString()
				.hashCode();
	}

	@Override
	public String toString() {
		return String.format("%s(%d, %d) -> %s(%d, %d)",
				pm1.getId(), pm1.getX(), pm1.getY(), pm2.getId(),
				pm2.getX(), pm2.getY());
	}

	@Override
	public Collection<? extends Object> getTabuProperties() {
		return Arrays.asList(pm1.getId(), pm2.getId());
	}

}
