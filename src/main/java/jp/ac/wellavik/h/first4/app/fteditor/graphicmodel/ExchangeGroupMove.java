/*
 * Drools Planner move that swaps two blocks of person layout models within one row, sameGenPmList,
 * carrying the models between the blocks along. isMoveDoable checks that each group fills an
 * unbroken run of x values and that the two runs do not overlap. doMove places the row in an array
 * indexed by x, rebuilds the span as right block, between, left block, and updates only models
 * whose x changed. The move is its own undo, because doMove finds the blocks by their current x,
 * so running it again swaps them back.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.util.ArrayList;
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
import org.drools.FactHandle;
import org.drools.WorkingMemory;
import org.drools.planner.core.localsearch.decider.acceptor.tabu.TabuPropertyEnabled;
import org.drools.planner.core.move.Move;

public class ExchangeGroupMove implements Move, TabuPropertyEnabled {

	private final List<PersonModelForLayout1> pmGroup1;
	private final List<PersonModelForLayout1> pmGroup2;
	private final List<PersonModelForLayout1> sameGenPmList;

	public ExchangeGroupMove(List<PersonModelForLayout1> pmGroup1,
			List<PersonModelForLayout1> pmGroup2,
			List<PersonModelForLayout1> sameGenPmList) {
		this.pmGroup1 = pmGroup1;
		this.pmGroup2 = pmGroup2;
		this.sameGenPmList = sameGenPmList;
	}

	@Override
	public boolean isMoveDoable(WorkingMemory workingMemory) {
		// These start values make the first x seen in a group set both of its bounds.
		int left1 = Integer.MAX_VALUE;
		int left2 = Integer.MAX_VALUE;
		int right1 = Integer.MIN_VALUE;
		int right2 = Integer.MIN_VALUE;
		for (PersonModelForLayout1 pm : sameGenPmList) {
			int x = pm.getX();
			// Models in neither group are skipped; a model in both lists counts only toward group
			// 1.
			if (pmGroup1.contains(pm)) {
				left1 = Math.min(left1, x);
				right1 = Math.max(right1, x);
			} else if (pmGroup2.contains(pm)) {
				left2 = Math.min(left2, x);
				right2 = Math.max(right2, x);
			}
		}
		// A group is contiguous when its span equals its size, given distinct x values: x 3, 4 and
		// 5 give 5 - 3 + 1 = 3 for three members. A member missing from sameGenPmList also makes
		// the counts differ, so the move is refused.
		if (right1 - left1 + 1 != pmGroup1.size()) return false;
		if (right2 - left2 + 1 != pmGroup2.size()) return false;
		// Overlapping runs are refused because doMove needs one block to end before the other
		// begins.
		if (new IntRange(left1, right1).overlapsRange(new IntRange(left2, right2))) return false;
		return true;
	}

	@Override
	public Move createUndoMove(WorkingMemory workingMemory) {
		return this;
	}

	@Override
	public void doMove(WorkingMemory workingMemory) {
		// Indexing by x requires each model's x to lie in 0..size-1 with no two sharing a value;
		// otherwise a store goes out of range or replaces another model.
		PersonModelForLayout1[] pmArray = new PersonModelForLayout1[sameGenPmList.size()];
		int left1 = Integer.MAX_VALUE;
		int left2 = Integer.MAX_VALUE;
		int right1 = Integer.MIN_VALUE;
		int right2 = Integer.MIN_VALUE;
		for (PersonModelForLayout1 pm : sameGenPmList) {
			int x = pm.getX();
			pmArray[x] = pm;
			if (pmGroup1.contains(pm)) {
				left1 = Math.min(left1, x);
				right1 = Math.max(right1, x);
			} else if (pmGroup2.contains(pm)) {
				left2 = Math.min(left2, x);
				right2 = Math.max(right2, x);
			}
		}
		// Whichever group lies further left becomes block 1, so the three copies below read left
		// to right.
		if (left2 < left1) {
			// swap
			int tmpLeft = left2;
			int tmpRight = right2;
			left2 = left1;
			right2 = right1;
			left1 = tmpLeft;
			right1 = tmpRight;
		}
		// With blocks at x 1..2 and 5..5: leftBlock holds x 1,2, between holds x 3,4 and
		// rightBlock holds x 5.
		// From x=1 the new order is 5,3,4,1,2.
		PersonModelForLayout1[] leftBlock = Arrays.copyOfRange(pmArray, left1, right1 + 1);
		PersonModelForLayout1[] between = Arrays.copyOfRange(pmArray, right1 + 1, left2);
		PersonModelForLayout1[] rightBlock = Arrays.copyOfRange(pmArray, left2, right2 + 1);
		List<PersonModelForLayout1> newOrder = new ArrayList<PersonModelForLayout1>();
		newOrder.addAll(Arrays.asList(rightBlock));
		newOrder.addAll(Arrays.asList(between));
		newOrder.addAll(Arrays.asList(leftBlock));
		// The three pieces together hold exactly right2 - left1 + 1 models, so x - left1 walks
		// newOrder from its first element to its last.
		for (int x = left1; x <= right2; x++) {
			PersonModelForLayout1 pm = newOrder.get(x - left1);
			// A model keeps its old x if it already has the right one, or if the working memory
			// has no handle for it.
			if (pm.getX() != x) {
				FactHandle fh = workingMemory.getFactHandle(pm);
				if (fh != null) {
					pm.setX(x);
					workingMemory.update(fh, pm);
				}
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof ExchangeGroupMove) {
			ExchangeGroupMove other = (ExchangeGroupMove) obj;
			// Only the ordered id arrays of the two groups are compared; sameGenPmList does not
			// affect equality or the hash.
			return new EqualsBuilder()
					.append(getIdList(pmGroup1), getIdList(other.pmGroup1))
					.append(getIdList(pmGroup2), getIdList(other.pmGroup2))
					.isEquals();
		} else {
			return false;
		}
	}
	
	/**
	 * Collects ids in list order; equals, hashCode, toString and getTabuProperties all rely on it.
	 */
	private static String[] getIdList(List<PersonModelForLayout1> pmGroup) {
		String[] idList = new String[pmGroup.size()];
		Iterator<PersonModelForLayout1> pmGroupI = pmGroup.iterator();
		int i = 0;
		while (pmGroupI.hasNext()) {
			idList[i] = pmGroupI.next().getId();
			i++;
		}
		return idList;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder()
				.append(getIdList(pmGroup1))
				.append(getIdList(pmGroup2))
				.toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this)
				.append("pmGroup1", getIdList(pmGroup1))
				.append("pmGroup2", getIdList(pmGroup2))
				.toString();
	}

	@Override
	public Collection<? extends Object> getTabuProperties() {
		// Returns a single tabu property: the group 1 ids, a "<->" marker, then the group 2 ids,
		// wrapped as a list so it compares by content.
		return Collections.singletonList(Arrays.asList(
				ArrayUtils.addAll(
						ArrayUtils.add(getIdList(pmGroup1), "<->"),
						getIdList(pmGroup2))));
	}

}
