/*
 * Builds the list of candidate moves the planner tries on a family-tree layout, working on the
 * LayoutPlan1 solution it is given. Persons are first grouped by y value into one list per
 * generation, and every move for a generation receives that same list object. Partner lines give a
 * pair of InsertToTheNextMove objects, sibling lines give one per adjacent pair of children, and
 * families inside each generation give InsertGroupMove objects for both orders of every pair.
 * Moves are added in that order: partner, sibling, then group.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.LayoutPlan1;

import org.drools.planner.core.move.Move;
import org.drools.planner.core.move.factory.CachedMoveFactory;
import org.drools.planner.core.solution.Solution;

public class LayoutPlan2MoveFactory extends CachedMoveFactory {

	@Override
	public List<Move> createCachedMoveList(Solution solution) {
		// The solution must be a LayoutPlan1, or the cast throws ClassCastException.
		LayoutPlan1 layoutPlan = (LayoutPlan1) solution;
		List<PersonModelForLayout1> allPm = layoutPlan.getPersonModelList();
		Map<Integer, List<PersonModelForLayout1>> sameGenPmListMap = makeSameGenPmListMap(allPm);
		List<Move> moveList = new ArrayList<Move>();
		
		// Lets line models, which hold only ids, be resolved to the layout's own person objects;
		// with duplicate ids the person seen later wins.
		Map<String, PersonModelForLayout1> idToPmMap = new HashMap<String, PersonModelForLayout1>();
		for (PersonModelForLayout1 pm: allPm) {
			idToPmMap.put(pm.getId(), pm);
		}
		Map<String, String> idToPartnerMap = new HashMap<String, String>();
		for (LineModel lm: layoutPlan.getLineModelList()) {
			if (lm instanceof PartnerLineModel) {
				PartnerLineModel plm = (PartnerLineModel)lm;
				String hId = plm.getHusbandModel().getId();
				String wId = plm.getWifeModel().getId();
				idToPartnerMap.put(hId, wId);
				idToPartnerMap.put(wId, hId);
				PersonModelForLayout1 hm1 = idToPmMap.get(hId);
				PersonModelForLayout1 wm1 = idToPmMap.get(wId);
				// The husband's y picks the generation list for both partners; an Error is thrown
				// if no person has that y.
				List<PersonModelForLayout1> sameGenPmList = sameGenPmListMap.get(hm1.getY());
				if (sameGenPmList == null)
					throw new Error();
				// Two moves per couple: one with the husband first and the wife second and the
				// flag false, one with the roles swapped and the flag true.
				moveList.add(new InsertToTheNextMove(hm1, wm1, false, sameGenPmList));
				moveList.add(new InsertToTheNextMove(wm1, hm1, true, sameGenPmList));
			}
		}
		for (LineModel lm: layoutPlan.getLineModelList()) {
			if (lm instanceof SiblingLineModel) {
				SiblingLineModel slm= (SiblingLineModel)lm;
				List<String> sidList = slm.getLowerModelIdList();
				int sidListSize = sidList.size();
				PersonModelForLayout1[] sms = new PersonModelForLayout1[sidListSize];
				for (int i = 0; i < sidListSize; i++) {
					sms[i] = idToPmMap.get(sidList.get(i));
				}
				// The first child's y picks the generation list, so each sibling line needs at
				// least one lower id; children A, B, C give moves for (A,B) and (B,C).
				List<PersonModelForLayout1> sameGenPmList = sameGenPmListMap.get(sms[0].getY());
				for (int i = 0; i < sidListSize - 1; i++) {
					moveList.add(new InsertToTheNextMove(sms[i], sms[i+1], false, sameGenPmList));
				}
			}
		}

		for (List<PersonModelForLayout1> sameGenPmList: sameGenPmListMap.values()) {
			List<List<PersonModelForLayout1>> familyList = new ArrayList<List<PersonModelForLayout1>>();
			Map<String, List<PersonModelForLayout1>> familyMap = new HashMap<String, List<PersonModelForLayout1>>();
			for (PersonModelForLayout1 pm: sameGenPmList) {
				String partnerId = pm.getPartnerId();
				String parentId = pm.getParentId(); 
				String siblingId = pm.getSiblingId();
				// Lookup order is partner, then parent, then sibling, and only the first hit is
				// used, so a person whose keys point at two different families joins the first and
				// the two are not merged. A null id makes a key ending in null, which is never
				// stored, so it never matches.
				List<PersonModelForLayout1> family = familyMap.get("PARTNER:" + partnerId);
				if (family == null) family = familyMap.get("PARENT:" + parentId);
				if (family == null) family = familyMap.get("SIBLING:" + siblingId);
				if (family == null) {
					family = new ArrayList<PersonModelForLayout1>();
					familyList.add(family);
				}
				// add relation name with PARTNER, PARENT, or SIBLING
				if (partnerId != null) familyMap.put("PARTNER:" + partnerId, family);
				if (parentId != null) familyMap.put("PARENT:" + parentId, family);
				if (siblingId != null) familyMap.put("SIBLING:" + siblingId, family);
				// Example: A (partner p, parent q) starts family 1 and registers PARTNER:p and
				// PARENT:q; B (partner p) finds family 1; C (parent r) starts family 2. Families
				// keep the order in which they first appear in the generation list.
				family.add(pm);
			}
			int familyListSize = familyList.size(); 
			// Every unordered pair of families gets two moves, one per order, so n families give
			// n(n-1) moves and a generation with a single family gives none.
			for (int i = 0; i < familyListSize - 1; i++) {
				List<PersonModelForLayout1> family1 = familyList.get(i);
				for (int j = i + 1; j < familyListSize; j++) {
					List<PersonModelForLayout1> family2 = familyList.get(j);
					moveList.add(new InsertGroupMove(family1, family2, false, sameGenPmList));
					moveList.add(new InsertGroupMove(family2, family1, false, sameGenPmList));
				}
			}
		}
		return moveList;
	}

	// Make a list of the same generation. The list is sorted with the generation. 
	private Map<Integer, List<PersonModelForLayout1>> makeSameGenPmListMap(List<PersonModelForLayout1> allPm) {
		// The TreeMap makes values() go through generations in ascending y; each list keeps the
		// order persons have in allPm.
		Map<Integer, List<PersonModelForLayout1>> sameGenPmListMap = new TreeMap<Integer, List<PersonModelForLayout1>>();
		for (PersonModelForLayout1 pm: allPm) {
			int y = pm.getY();
			List<PersonModelForLayout1> sameGenPmList = sameGenPmListMap.get(y);
			if (sameGenPmList == null) {
				// Each list is wrapped with Collections.synchronizedList before the moves get it.
				sameGenPmList = Collections.synchronizedList(new ArrayList<PersonModelForLayout1>());
				sameGenPmListMap.put(y, sameGenPmList);
			}
			sameGenPmList.add(pm);
		}
		return sameGenPmListMap;
	}
}
