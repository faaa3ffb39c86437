/*
 * Describes a line from one upper descent line down to several lower persons, keeping the lower
 * persons as ids and one connect point slot per id.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.util.ArrayList;
import java.util.List;

/** 線グラフィックモデル
 * 兄弟・親子関係のモデル
 */
public class SiblingLineModel extends LineModel {
	private Point upperConnectPoint;
	/**
	 * setLowerModelList sizes this array to the number of lower ids.
	 */
	private Point[] lowerConnectPointList;
	private DescentLineModel upperModel;
	private List<String> lowerModelIdList;
	
	/**
	 * 上側つながり点Getメソッド
	 * @return 上側つながり点
	 */
	public Point getUpperConnectPoint() {
		return upperConnectPoint;
	}

	/**
	 * 上側つながり点Setメソッド
	 * @param upperConnectPoint 上側つながり点
	 */
	public void setUpperConnectPoint(Point upperConnectPoint) {
		this.upperConnectPoint = upperConnectPoint;
	}

	/**
	 * 下側つながり点群Getメソッド
	 * @return 下側つながり点群
	 */
	public Point[] getLowerConnectPointList() {
		return lowerConnectPointList;
	}

	/**
	 * 下側つながり点群Setメソッド
	 * @param siblingConnectPoint 下側つながり点群
	 */
	public void setLowerConnectPointList(Point[] siblingConnectPoint) {
		this.lowerConnectPointList = siblingConnectPoint;
	}

	/**
	 * 上個人グラフィックモデルGetメソッド
	 * @return 上個人グラフィックモデル
	 */
	public DescentLineModel getUpperModel() {
		return upperModel;
	}

	public String getUpperModelId() {
		// Returns null when no upper model is set instead of throwing.
		if (upperModel != null)
			return upperModel.getId();
		return null;
	}

	/**
	 * 上個人グラフィックモデルSetメソッド
	 * @param upperModel 上個人グラフィックモデル
	 */
	public void setUpperModel(DescentLineModel upperModel) {
		this.upperModel = upperModel;
	}

	/**
	 * 子個人グラフィックリストGetメソッド
	 * 
	 * １つの線グラフィックに複数の子個人グラフィックモデルが
	 * つなげ得るようにする。
	 * @return 子個人グラフィックリスト
	 */
	public List<String> getLowerModelIdList() {
		return lowerModelIdList;
	}

	/**
	 * 下個人グラフィックモデルのリストSetメソッド
	 * 
	 * @param lowerModelIdList 下個人グラフィックモデルのリスト
	 */
	public void setLowerModelIdList(List<String> lowerModelIdList) {
		this.lowerModelIdList = lowerModelIdList;
	}

	public int getSiblingCount() {
		// Counts the lower ids; the id list must already be set, or a NullPointerException is
		// thrown.
		return getLowerModelIdList().size();
	}
	
	public void setLowerModelList(List<PersonModel> pmList) {
		// Example: three person models give a three-id list and a Point[3] whose entries stay null
		// until points are set; any earlier list and points are replaced.
		List<String> idList = new ArrayList<String>(pmList.size());
		for (PersonModel pm: pmList) {
			idList.add(pm.getId());
		}
		setLowerModelIdList(idList);
		setLowerConnectPointList(new Point[pmList.size()]);
	}
}
