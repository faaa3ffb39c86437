/*
 * Keeps graphic models grouped by generation in a sorted map, together with the size of the whole
 * graphic. A new generation is opened only if it is 0, or one below the lowest or one above the
 * highest stored, and adding a model sets its generation to the key it is filed under. Lookups for
 * a generation that is absent throw IndexOutOfBoundsException. The list getters return new lists,
 * while getGraphicModelListIterator walks the stored list itself.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.NavigableMap;
import java.util.TreeMap;

public class GraphicModels {

	/**
	 * Because the map is sorted by key, firstKey and lastKey give the lowest and highest
	 * generation.
	 */
	private NavigableMap<Integer, List<GraphicModel>> genarationToModelListMap;
	private Dimension graphicSize;

	/**
	 * コンストラクタ
	 *
	 * MAPは初期化しておく。
	 */
	public GraphicModels() {
		// Integerの順序付けされたmap
		genarationToModelListMap = new TreeMap<Integer, List<GraphicModel>>();
	}

	/**
	 * 世代ごとのGraphicModelリストに新しいGraphicModelを追加。
	 * @param generation 世代
	 * @param model 追加するGrahicModel
	 */
	public void addGraphicModel(int generation, GraphicModel model) {
		// An existing generation takes any number of further models, duplicates included.
		List<GraphicModel> gmList = genarationToModelListMap.get(generation);
		if (gmList != null) {
			model.setGeneration(generation);
			gmList.add(model);
		} else {
			// 0、または既存の世代に連続している時だけ新規作成可
			if (generation == 0 || generation == getMinGenaration() - 1 || generation == getMaxGenaration() + 1) {
				model.setGeneration(generation);
				gmList = new ArrayList<GraphicModel>();
				gmList.add(model);
				genarationToModelListMap.put(generation, gmList);
			} else {
				throw new IndexOutOfBoundsException("世代は連続している必要があります。");
			}
		}
	}

	/**
	 * listIterator()を使って、特定世代のGraphicModelsのリストを返す。
	 *
	 * @param generation 世代
	 * @return 指定された世代のGraphicModelのリスト
	 * @throws IndexOutOfBoundsException 指定した世代がない場合
	 */
	public ListIterator<GraphicModel> getGraphicModelListIterator(int generation) {
		// The iterator runs over the stored list, so add, remove or set through it changes this
		// generation directly.
		List<GraphicModel> gmList = genarationToModelListMap.get(generation);
		if (gmList != null) {
			return gmList.listIterator();
		}
		throw new IndexOutOfBoundsException("指定した世代(" + Integer.toString(generation) + ")がありません。");
	}

	public List<GraphicModel> getGraphicModelList(int generation) {
		List<GraphicModel> gmList = genarationToModelListMap.get(generation);
		if (gmList != null) {
			// Returns a copy, so changes to the returned list leave the stored generation
			// untouched.
			return new ArrayList<GraphicModel>(gmList);
		}
		throw new IndexOutOfBoundsException("指定した世代(" + Integer.toString(generation) + ")がありません。");
	}

	/**
	 * listIterator()を使って、特定世代のLineModelsのリストを返す。
	 *
	 * @param generation 世代
	 * @return 指定された世代のLineModelのリスト
	 * @throws IndexOutOfBoundsException 指定した世代がない場合
	 */
	public ListIterator<LineModel> getLineModelListIterator(int generation) {
		List<GraphicModel> gmList = genarationToModelListMap.get(generation);
		if (gmList != null) {
			// The filtered list is new, so changes through this iterator never reach the stored
			// generation.
			List<LineModel> lmList = new ArrayList<LineModel>();
			for (GraphicModel gm : gmList) {
				if (gm instanceof LineModel) {
					lmList.add((LineModel)gm);
				}
			}
			return lmList.listIterator();
		}
		throw new IndexOutOfBoundsException("指定した世代(" + Integer.toString(generation) + ")がありません。");
	}

	public List<LineModel> getLineModelList(int generation) {
		List<GraphicModel> gmList = genarationToModelListMap.get(generation);
		if (gmList != null) {
			// Keeps only LineModel entries, in stored order; a generation without any returns an
			// empty list rather than throwing.
			List<LineModel> lmList = new ArrayList<LineModel>();
			for (GraphicModel gm : gmList) {
				if (gm instanceof LineModel) {
					lmList.add((LineModel)gm);
				}
			}
			return lmList;
		}
		throw new IndexOutOfBoundsException("指定した世代(" + Integer.toString(generation) + ")がありません。");
	}

	/**
	 * 特定世代のPersonModelsのリストを、listIteratorを使って返す。
	 *
	 * @param generation 世代
	 * @return 指定された世代のPersonModelのリスト
	 * @throws IndexOutOfBoundsException 指定した世代がない場合
	 */
	public ListIterator<PersonModel> getPersonModelListIterator(int generation) {
		List<GraphicModel> gmList = genarationToModelListMap.get(generation);
		if (gmList != null) {
			List<PersonModel> pmList = new ArrayList<PersonModel>();
			for (GraphicModel gm : gmList) {
				if (gm instanceof PersonModel) {
					pmList.add((PersonModel)gm);
				}
			}
			return pmList.listIterator();
		}
		throw new IndexOutOfBoundsException("指定した世代(" + Integer.toString(generation) + ")がありません。");
	}

	/**
	 * 特定世代のPersonModelsのリストを返す。
	 *
	 * @param generation 世代
	 * @return 指定された世代のPersonModelのリスト
	 * @throws IndexOutOfBoundsException 指定した世代がない場合
	 */
	public List<PersonModel> getPersonModelList(int generation) {
		List<GraphicModel> gmList = genarationToModelListMap.get(generation);
		if (gmList != null) {
			// Keeps only PersonModel entries, in stored order; a generation without any returns an
			// empty list.
			List<PersonModel> pmList = new ArrayList<PersonModel>();
			for (GraphicModel gm : gmList) {
				if (gm instanceof PersonModel) {
					pmList.add((PersonModel)gm);
				}
			}
			return pmList;
		}
		throw new IndexOutOfBoundsException("指定した世代(" + Integer.toString(generation) + ")がありません。");
	}

	/**
	 * @return the minGeneration
	 */
	public int getMinGenaration() {
		// An empty map has no lowest generation, so this throws; addGraphicModel relies on
		// checking generation 0 before calling it.
		if (! genarationToModelListMap.isEmpty()) {
			return genarationToModelListMap.firstKey();
		} else {
			throw new IndexOutOfBoundsException("登録がないので世代もありません。");
		}
	}

	public int getMaxGenaration() {
		// Throws on an empty map, for the same reason as getMinGenaration.
		if (! genarationToModelListMap.isEmpty()) {
			return genarationToModelListMap.lastKey();
		} else {
			throw new IndexOutOfBoundsException("登録がないので世代もありません。");
		}
	}

	public Dimension getGraphicSize() {
		return graphicSize;
	}

	/**
	 * Stored as given; nothing here computes or checks it.
	 */
	public void setGraphicSize(Dimension graphicSize) {
		this.graphicSize = graphicSize;
	}

}
