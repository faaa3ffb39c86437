package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.io.Serializable;

/** グラフィックモデル
 * 人物モデルと線モデルの基底
 */
public abstract class GraphicModel implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private int generation;

	/**
	 * IDGetメソッド
	 * @return ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * IDSetメソッド
	 * @param id ID
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 世代Getメソッド
	 * @return 世代
	 */
	public int getGeneration() {
		return generation;
	}

	/**
	 * 世代Setメソッド
	 * @param generation 世代
	 */
	public void setGeneration(int generation) {
		this.generation = generation;
	}
}
