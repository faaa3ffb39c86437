package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

/**
 * ラベル装飾項目. <br>
 * {@code FloatingText}をファイルに保存するときに利用される名前を一元管理する.
 *
 */
public enum LabelItem {
    /** 人物のカナの名前. */
    NAME_KANA("nameKana"),
    /** 人物の漢字の名前. */
    NAME("name"),
    /** 人物の年.装飾コードの扱いについては{@code LabelLayout}を参照. */
    AGE("age"),
    /** 人物の誕生日. */
    BIRTHDAY("birthday"),
    /** 人物の没日. */
    DEAD_DAY("deadDay"),
    /** 人物の追加情報. */
    INFORMATION("information"),
    /** 人物の医療情報のタイミング. */
    MEDICAL_INFORMATION_TIMING("medicalInformationTiming"),
    /** 人物の医療情報の結果. */
    MEDICAL_INFORMATION_OUTCOME("medicalInformationOutcome"),
    /** 人物の素因. */
    FACTOR_CHECK("factorCheck");

    private final String name;

    private LabelItem(String name) {
        // These strings are written to files, so changing one stops older files from matching in
        // fromName.
        this.name = name;
    }

    /**
     * ラベル装飾項目の名前を返す. <br>
     * {@code FloatingText}をファイルに保存するときに利用する.
     * 
     * @return ラベル装飾項目の名前
     */
    public String getName() {
        return this.name;
    }

    /**
     * 与えられた名前からラベル装飾項目を返す. <br>
     * {@code name}が空であるか適切が名前でない場合はnullが返る.
     * 
     * @param name
     *            ラベル装飾項目の名前
     * @return 対応する項目
     */
    public static LabelItem fromName(String name) {
        if (name == null) {
            return null;
        }

        // Exact, case-sensitive match over all constants. An unknown name gives null, the same as
        // a null name.
        for (LabelItem item : values()) {
            if (name.equals(item.getName())) {
                return item;
            }
        }

        return null;
    }

    /**
     * 名前を返す.
     * 
     * @return 名前
     * @see #getName
     */
    @Override
    public String toString() {
        // Returns the file name, not the constant name, so valueOf does not accept this string.
        return this.name;
    }
}
