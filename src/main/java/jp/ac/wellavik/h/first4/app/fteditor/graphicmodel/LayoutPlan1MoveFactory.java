/*
 * Builds the candidate move list for the layout solver. It adds a swap of x positions for every
 * pair of persons sharing a y, plus one swap between husband and wife for each partner line.
 * Persons are grouped by y, and each move is given person objects rather than coordinates.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.LayoutPlan1;

import org.drools.planner.core.move.Move;
import org.drools.planner.core.move.factory.CachedMoveFactory;
import org.drools.planner.core.solution.Solution;

/**
 * 同じ世代の人同士、および夫婦のX座標を交換するMoveを生成する
 */
public class LayoutPlan1MoveFactory extends CachedMoveFactory {

    public List<Move> createCachedMoveList(Solution solution) {
        LayoutPlan1 layoutPlan = (LayoutPlan1)solution;

        List<PersonModelForLayout1> allPm = layoutPlan.getPersonModelList();
        Map<Integer, List<PersonModelForLayout1>> sameGenPmListMap = makeSameGenPmListMap(allPm);

        List<Move> moveList = new ArrayList<Move>();

        // 同じ世代の人同士を交換する
        for (List<PersonModelForLayout1> sameGenPmList : sameGenPmListMap.values()) {
            int sameGenPmSize = sameGenPmList.size();
            // A generation of n persons adds n(n-1)/2 pairs, each once; four persons give six
            // moves.
            for (int i = 0; i < sameGenPmSize - 1; ++i) {
                PersonModelForLayout1 pm1 = sameGenPmList.get(i);

                // 同じ世代の他の人と入れ替え
                for (int j = i + 1; j < sameGenPmSize; ++j) {
                    PersonModelForLayout1 pm2 = sameGenPmList.get(j);
                    moveList.add(new ExchangeXMove(pm1, pm2));
                }
            }
        }

        // 夫婦を交換する
        {
            // Partner lines hold their own models, so persons are matched by id. With duplicate
            // ids the last person wins, and an unknown id yields null.
            Map<String, PersonModelForLayout1> idToPmMap = new HashMap<String, PersonModelForLayout1>();
            for (PersonModelForLayout1 pm : allPm) {
                idToPmMap.put(pm.getId(), pm);
            }

            for (LineModel lm : layoutPlan.getLineModelList()) {
                // Only partner lines produce moves; other line models are skipped.
                if (lm instanceof PartnerLineModel) {
                    PartnerLineModel plm = (PartnerLineModel)lm;
                    String hId = plm.getHusbandModel().getId();
                    String wId = plm.getWifeModel().getId();
                    moveList.add(new ExchangeXMove(idToPmMap.get(hId), idToPmMap.get(wId)));
                }
            }
        }

        return moveList;
    }

    private Map<Integer, List<PersonModelForLayout1>> makeSameGenPmListMap(List<PersonModelForLayout1> allPm) {
        // The TreeMap keys generations by y in ascending order; within a generation, persons keep
        // the order of allPm.
        Map<Integer, List<PersonModelForLayout1>> sameGenPmListMap = new TreeMap<Integer, List<PersonModelForLayout1>>();

        for (PersonModelForLayout1 pm : allPm) {
            int y = pm.getY();
            List<PersonModelForLayout1> sameGenPmList = sameGenPmListMap.get(y);
            if (sameGenPmList == null) {
                sameGenPmList = new ArrayList<PersonModelForLayout1>();
                sameGenPmListMap.put(y, sameGenPmList);
            }
            sameGenPmList.add(pm);
        }
        return sameGenPmListMap;
    }
}
