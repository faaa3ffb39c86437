/*
 * Holds one candidate layout for the Drools Planner solver. The person models are the planning
 * entities the solver changes, the line models are fixed problem facts, and the solver writes back
 * the score. cloneSolution gives each candidate its own person list but shares the line list,
 * xRange and score reference.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.LineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModelForLayout1;

import org.drools.planner.api.domain.solution.PlanningEntityCollectionProperty;
import org.drools.planner.core.score.HardAndSoftScore;
import org.drools.planner.core.solution.Solution;

/**
 * レイアウト自動調整プラン1の最適化用ドメインクラス。
 */
public class LayoutPlan1 implements Solution<HardAndSoftScore> {

	/** 最適化ソルバーが設定するスコア。 */
	private HardAndSoftScore score;

	private List<PersonModelForLayout1> personModelList; // 人物リスト

	private List<LineModel> lineModelList; // 接続線リスト

	// 研究用途
	private List<Integer> xRange;

	@Override
	public HardAndSoftScore getScore() {
		return score;
	}

	@Override
	public void setScore(HardAndSoftScore score) {
		this.score = score;
	}

	/**
	 * Returns a new list copied from lineModelList, so adding to the result leaves the field
	 * unchanged. Persons are left out because they are entities, not facts.
	 */
	public Collection<? extends Object> getProblemFacts() {
		List<LineModel> facts = new ArrayList<>();
		facts.addAll(getLineModelList());
		return facts;
	}

	/**
	 * 人物モデルを複製した解を返す。接続線リスト、スコア、xの範囲は共有する。
	 */
	public Solution<HardAndSoftScore> cloneSolution() {
		// The clone gets a new list holding pm.clone() of each person, in the same order. The line
		// list and xRange are the very same objects in both solutions, so a change to either shows
		// in both.
		LayoutPlan1 clone = new LayoutPlan1();

		// 個々の人物モデルを複製。
		List<PersonModelForLayout1> clonePersonModelList = new ArrayList<PersonModelForLayout1>(personModelList.size());
		for (PersonModelForLayout1 pm : personModelList) {
			clonePersonModelList.add(pm.clone());
		}
		clone.personModelList = clonePersonModelList; // 人物リスト

		clone.lineModelList = lineModelList; // 接続線リスト
		clone.score = score;
		clone.xRange = xRange; // 同じリストを共有する。

		return clone;
	}

	/**
	 * This annotation marks the person list as the entity collection the solver changes.
	 */
	@PlanningEntityCollectionProperty
	public List<PersonModelForLayout1> getPersonModelList() {
		return personModelList;
	}

	public void setPersonModelList(List<PersonModelForLayout1> personModelList) {
		this.personModelList = personModelList;
	}

	/**
	 * 研究用途 x のとりうる範囲を返す。
	 * 
	 * @return the xRange
	 */
	public List<Integer> getxRange() {
		return xRange;
	}

	/**
	 * 研究用途 x のとりうる範囲を格納する。
	 * 
	 * @param xRange
	 *            the xRange to set
	 */
	public void setxRange(List<Integer> xRange) {
		this.xRange = xRange;
	}

	/**
	 * Lineモデルのリストを返す。
	 */
	public List<LineModel> getLineModelList() {
		return lineModelList;
	}

	public void setLineModelList(List<LineModel> lineModelList) {
		this.lineModelList = lineModelList;
	}
}
