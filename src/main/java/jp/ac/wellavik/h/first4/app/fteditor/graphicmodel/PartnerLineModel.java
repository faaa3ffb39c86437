package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

/** 線グラフィックモデル
 * 配偶者関係のモデル
 */
public class PartnerLineModel extends LineModel {
	/**
	 * Connect points are only stored here; nothing in this class derives them from the person
	 * models.
	 */
	private Point husbandConnectPoint;
	private Point wifeConnectPoint;
	private Point lowerConnectPoint;
	/**
	 * The move factories call getHusbandModel().getId() and getWifeModel().getId() directly, so
	 * both models must be set before moves are built.
	 */
	private PersonModel husbandModel;
	private PersonModel wifeModel;

	/**
	 * 夫側つながり点Getメソッド
	 * @return 夫側つながり点
	 */
	public Point getHusbandConnectPoint() {
		return husbandConnectPoint;
	}

	/**
	 * 夫側つながり点Setメソッド
	 * @param husbandConnectPoint 夫側つながり点
	 */
	public void setHusbandConnectPoint(Point husbandConnectPoint) {
		this.husbandConnectPoint = husbandConnectPoint;
	}

	/**
	 * 妻側つながり点Getメソッド
	 * @return 妻側つながり点
	 */
	public Point getWifeConnectPoint() {
		return wifeConnectPoint;
	}

	/**
	 * 妻側つながり点Setメソッド
	 * @param wifeConnectPoint 妻側つながり点
	 */
	public void setWifeConnectPoint(Point wifeConnectPoint) {
		this.wifeConnectPoint = wifeConnectPoint;
	}

	/**
	 * 下側つながり点Getメソッド
	 * @return 下側つながり点
	 */
	public Point getLowerConnectPoint() {
		return lowerConnectPoint;
	}

	/**
	 * 下側つながり点Setメソッド
	 * @param lowerConnectPoint 下側つながり点
	 */
	public void setLowerConnectPoint(Point lowerConnectPoint) {
		this.lowerConnectPoint = lowerConnectPoint;
	}

	/**
	 * 夫個人グラフィックモデルGetメソッド
	 * @return 夫個人グラフィックモデル
	 */
	public PersonModel getHusbandModel() {
		return husbandModel;
	}

	/**
	 * Returns null while no husband model is set, instead of throwing.
	 */
	public String getHusbandModelId() {
		if (husbandModel != null)
			return husbandModel.getId();
		return null;
	}

	/**
	 * 夫個人グラフィックモデルSetメソッド
	 * @param husbandModel 夫個人グラフィックモデル
	 */
	public void setHusbandModel(PersonModel husbandModel) {
		this.husbandModel = husbandModel;
	}

	/**
	 * 妻個人グラフィックモデルGetメソッド
	 * @return 妻個人グラフィックモデル
	 */
	public PersonModel getWifeModel() {
		return wifeModel;
	}

	/**
	 * Returns null while no wife model is set, instead of throwing.
	 */
	public String getWifeModelId() {
		if (wifeModel != null)
			return wifeModel.getId();
		return null;
	}

	/**
	 * 妻個人グラフィックモデルSetメソッド
	 * @param wifeModel 妻個人グラフィックモデル
	 */
	public void setWifeModel(PersonModel wifeModel) {
		this.wifeModel = wifeModel;
	}
}
