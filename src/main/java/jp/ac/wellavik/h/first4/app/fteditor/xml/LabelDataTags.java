package jp.ac.wellavik.h.first4.app.fteditor.xml;

import javax.xml.namespace.QName;

/**
 * 表示ラベルの設定データで使われるタグの {@link QName} 集です.
 *
 */
public final class LabelDataTags {

    /**
     * LabelDatas (表示ラベルの種類のコレクションタグ) タグ.
     */
    public static final QName LABEL_DATAS = new QName("LabelDatas");

    /**
     * LabelData (表示ラベル用データ要素) タグ. 表示ラベルの設定で使われる. このタグの下に,
     * 表示する/しないデータのタグが来る.
     */
    public static final QName LABEL_DATA = new QName("LabelData");

    /**
     * Name (表示する/しない設定としての表示する対象が「表示名」の設定要素) タグ.
     */
    public static final QName NAME = new QName("Name");

    /**
     * KanaName (表示する/しない設定としての表示する対象が「ふりがな」の設定要素) タグ.
     */
    public static final QName KANA_NAME = new QName("KanaName");

    /**
     * Birthday (表示する/しない設定としての表示する対象が「生年月日」の設定要素) タグ.
     */
    public static final QName BIRTHDAY = new QName("Birthday");

    /**
     * DeadDay (表示する/しない設定としての表示する対象が「命日」の設定要素) タグ.
     */
    public static final QName DEAD_DAY = new QName("DeadDay");

    /**
     * Age (表示する/しない設定としての表示する対象が「年齢」の設定要素) タグ.
     */
    public static final QName AGE = new QName("Age");

    /**
     * Information (表示する/しない設定としての表示する対象が「あまり重要でない欄」の設定要素) タグ.
     */
    public static final QName INFORMATION = new QName("Information");

    /**
     * FactorCheck (表示する/しない設定としての表示する対象が「発症因子のチェックマーク」の設定要素) タグ.
     */
    public static final QName FACTOR_CHECK = new QName("FactorCheck");

    /**
     * コンストラクタ.
     */
    private LabelDataTags() {
    }

}
