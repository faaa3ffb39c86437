/*
 * Builds the list of candidate moves for a LayoutPlan1 family-tree layout, using pairwise x
 * exchanges within each generation. Persons are first grouped by y into one list per generation,
 * and partner and sibling moves receive the list for their generation. Moves are added in order:
 * two InsertToTheNextMove objects per partner line, one ExchangeXMove per unordered pair of
 * persons in each generation, then one InsertToTheNextMove per adjacent pair of children on each
 * sibling line.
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

public class LayoutPlan3MoveFactory extends CachedMoveFactory {

	@Override
	public List<Move> createCachedMoveList(Solution solution) {
		LayoutPlan1 layoutPlan = (LayoutPlan1) solution;
		List<PersonModelForLayout1> allPm = layoutPlan.getPersonModelList();
		Map<Integer, List<PersonModelForLayout1>> sameGenPmListMap = makeSameGenPmListMap(allPm);
		List<Move> moveList = new ArrayList<Move>();
		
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
				// Both partners share the husband's generation list; an Error is thrown if no
				// person has his y.
				List<PersonModelForLayout1> sameGenPmList = sameGenPmListMap.get(hm1.getY());
				if (sameGenPmList == null)
					throw new Error();
				moveList.add(new InsertToTheNextMove(hm1, wm1, false, sameGenPmList));
				moveList.add(new InsertToTheNextMove(wm1, hm1, true, sameGenPmList));
			}
		}
		for (List<PersonModelForLayout1> sameGenPmList: sameGenPmListMap.values()) {
			int sameGenPmSize = sameGenPmList.size(); 
			// Each pair is taken once (j > i), so a generation of 4 persons gives 6 exchange moves
			// and a generation of 1 gives none; the count grows with the square of the generation
			// size.
			for (int i = 0; i < sameGenPmSize - 1; i++) {
				PersonModelForLayout1 pm1 = sameGenPmList.get(i);
				for (int j = i + 1; j < sameGenPmSize; j++) {
					PersonModelForLayout1 pm2 = sameGenPmList.get(j);
					moveList.add(new ExchangeXMove(pm1, pm2));
				}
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
				// The first child's y chooses the list, so each sibling line needs at least one
				// lower id; children A, B, C give moves for (A,B) and (B,C), all with the flag
				// false.
				List<PersonModelForLayout1> sameGenPmList = sameGenPmListMap.get(sms[0].getY());
				for (int i = 0; i < sidListSize - 1; i++) {
					moveList.add(new InsertToTheNextMove(sms[i], sms[i+1], false, sameGenPmList));
				}
			}
		}
		return moveList;
	}

	// Make a list of the same generation. The list is sorted with the generation. 
	private Map<Integer, List<PersonModelForLayout1>> makeSameGenPmListMap(List<PersonModelForLayout1> allPm) {
		// The TreeMap orders generations by ascending y; within a list persons keep their allPm
		// order, and each list is wrapped as a synchronizedList.
		Map<Integer, List<PersonModelForLayout1>> sameGenPmListMap = new TreeMap<Integer, List<PersonModelForLayout1>>();
		for (PersonModelForLayout1 pm: allPm) {
			int y = pm.getY();
			List<PersonModelForLayout1> sameGenPmList = sameGenPmListMap.get(y);
			if (sameGenPmList == null) {
				sameGenPmList = Collections.synchronizedList(new ArrayList<PersonModelForLayout1>());
				sameGenPmListMap.put(y, sameGenPmList);
			}
			sameGenPmList.add(pm);
		}
		return sameGenPmListMap;
	}
}
