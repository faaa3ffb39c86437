/*
 * Groups persons by the generation number each one reports, and keeps generations in ascending key
 * order in a TreeMap so the smallest and largest can be read directly. addPerson creates a
 * generation's list on first use and appends to it afterwards, so a generation key exists only
 * after at least one person has been added under it. getPersonList and isExistGeneration read the
 * same map, and callers can check existence first to avoid the IndexOutOfBoundsException. The
 * lists handed out are the stored ones, so changing them changes the structure.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 各世代に対する人物の構成を表現するデータ構造. <br>
 * 例えば次のようになる. 上から第一世代である.
 * 
 * <pre>
 * index |person
 * --------------------------------------
 * 0     |p0_0,p0_1,p0_2,p0_3,p0_4
 * 1     |p1_0,p1_1
 * 2     |p2_0
 * --------------------------------------
 * </pre>
 * 
 */
public class GenerationalPersonStructure {

    /**
     * ソートされた世代から世代に対応する{@code PersonalDataModel}のリストへのマッピングテーブル. <br>
     * スレッドセーフ性を保証しない.
     */
    private final SortedMap<Integer, List<PersonalDataModel>> generationToPersonsMap = new TreeMap<Integer, List<PersonalDataModel>>();

    /**
     * 人物を追加する. <br>
     * {@code person}に対し{@code getGenerationNumber()}で取得される値の世代に追加される.
     * 
     * @param person
     *            人物
     */
    public void addPerson(PersonalDataModel person) {
        // The generation is read once, at insertion time; if the person's generation number
        // changes later, the person stays in the list it was first put in.
        int generation = person.getGenerationNumber();

        List<PersonalDataModel> sameGenerationsPersonList;

        // Reuse the generation's list if it has one, otherwise register a new empty list before
        // the append below. For example, adding persons of generations 1, 0, 1 gives keys {0, 1},
        // with two persons under 1 in insertion order.
        if (this.isExistGeneration(generation)) {
            sameGenerationsPersonList = generationToPersonsMap.get(generation);
        } else {
            sameGenerationsPersonList = new ArrayList<PersonalDataModel>();
            this.generationToPersonsMap.put(generation,
                    sameGenerationsPersonList);
        }

        // Duplicates are not checked, so adding the same person twice lists it twice.
        sameGenerationsPersonList.add(person);
    }

    /**
     * 指定された世代に紐づく人物のリストを返す.
     * 
     * @param generation
     *            世代
     * @return 指定された世代に紐づく人物のリスト
     * @throws IndexOutOfBoundsException
     *             世代値が存在しない場合
     */
    public List<PersonalDataModel> getPersonList(int generation)
            throws IndexOutOfBoundsException {
        // Returns the stored list itself, not a copy.
        if (this.isExistGeneration(generation)) {
            return this.generationToPersonsMap.get(generation);
        } else {
            throw new IndexOutOfBoundsException(new StringBuilder()
                    .append("世代(").append(generation).append(")は存在しません. ")
                    .toString());
        }
    }

    /**
     * 指定された世代が存在するか<br>
     * {@code getPersonList(generation)}でが値の返る組み合わせであるかを取得する.
     * 
     * @param generation
     *            調べる世代
     * @return 存在するか
     */
    public boolean isExistGeneration(int generation) {
        return this.generationToPersonsMap.containsKey(generation);
    }

    /**
     * 存在する世代の中の最大値を返す.
     * 
     * @return 存在する世代の中の最大値
     */
    public int getMaxGeneration() {
        // TreeMap.lastKey throws NoSuchElementException while no person has been added yet.
        return this.generationToPersonsMap.lastKey();
    }

    /**
     * 存在する世代の中の最小値を返す.
     * 
     * @return 存在する世代の中の最小値
     */
    public int getMinGeneration() {
        // Like getMaxGeneration, this throws NoSuchElementException on an empty structure.
        return this.generationToPersonsMap.firstKey();
    }
}
