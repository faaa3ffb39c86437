/*
 * Stores the data of a line model that extends LineModel: a center point id, an upper and a lower
 * connection point, four integer lengths and optional upper and lower graphic models, all read and
 * written through plain getters and setters with no checks.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

/**
 * 下降線モデルクラス
 */
@SuppressWarnings("serial")
public class DescentLineModel  extends LineModel {

	private String centerPointId;
	private Point upperConnectPoint; // nullもあり得る
	private int ul; // line length upper-left
	private int ur; // line length upper-right
	private Point lowerConnectPoint; // nullもあり得る
	private int dl; // line length down-left
	private int dr; // line length down-right
	/**
	 * May be null; getUpperModelId then returns null instead of throwing.
	 */
	private GraphicModel upperModel;
	/**
	 * May be null; getLowerModelId then returns null instead of throwing.
	 */
	private GraphicModel lowerModel;

	public String getCenterPointId() {
		return centerPointId;
	}
	public void setCenterPointId(String centerPointId) {
		this.centerPointId = centerPointId;
	}
	public Point getUpperConnectPoint() {
		return upperConnectPoint;
	}
	public void setUpperConnectPoint(Point upperConnectPoint) {
		this.upperConnectPoint = upperConnectPoint;
	}
	public Point getLowerConnectPoint() {
		return lowerConnectPoint;
	}
	public void setLowerConnectPoint(Point lowerConnectPoint) {
		this.lowerConnectPoint = lowerConnectPoint;
	}
	public GraphicModel getUpperModel() {
		return upperModel;
	}
	/**
	 * Lets callers read the upper model's id without a null check of their own.
	 */
	public String getUpperModelId() {
		return upperModel != null ? upperModel.getId() : null;
	}
	public void setUpperModel(GraphicModel upperModel) {
		this.upperModel = upperModel;
	}
	public GraphicModel getLowerModel() {
		return lowerModel;
	}
	/**
	 * Same null-tolerant lookup as getUpperModelId, for the lower model.
	 */
	public String getLowerModelId() {
		return lowerModel != null ? lowerModel.getId() : null;
	}
	public void setLowerModel(GraphicModel lowerModel) {
		this.lowerModel = lowerModel;
	}
	public int getUl() {
		return ul;
	}
	public void setUl(int ul) {
		this.ul = ul;
	}
	public int getUr() {
		return ur;
	}
	public void setUr(int ur) {
		this.ur = ur;
	}
	public int getDl() {
		return dl;
	}
	public void setDl(int dl) {
		this.dl = dl;
	}
	public int getDr() {
		return dr;
	}
	public void setDr(int dr) {
		this.dr = dr;
	}

}
