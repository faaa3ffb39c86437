package jp.ac.wellavik.h.first4.app.fteditor.xml;

import javax.xml.namespace.QName;

/**
 * インデックスXMLに出現するタグの {@link QName} 定数集です.
 *
 */
public final class IndexTags {

    /**
     * FtEditorArchive (zipの中に入っている, インデックスとなるXMLデータのルート要素) タグ.
     */
    public static final QName FTEDITOR_ARCHIVE = new QName("FtEditorArchive");

    /**
     * FileName (ファイル名のルート要素) タグ.
     */
    public static final QName FILE_NAME = new QName("FileName");

    /**
     * Version (インデックスXMLのバージョンを指定する要素) タグ.
     */
    public static final QName VERSION = new QName("Version");

    /**
     * 要素属性 type.
     */
    public static final QName TYPE_ATTRIBUTE = new QName("type");

    /**
     * 要素属性 format. これはオプション属性です.
     */
    public static final QName FORMAT_ATTRIBUTE = new QName("format");

    /**
     * FtImage (画像のファイル名/画像ファイルのフォーマットのルート要素) タグ.
     */
    @Deprecated
    public static final QName FT_IMAGE = new QName("FtImage");

    /**
     * FtData (家系図情報のファイル名のルート要素) タグ.
     */
    @Deprecated
    public static final QName FT_DATA = new QName("FtData");

    /**
     * LabelData (ラベルの表示設定データのファイル名のルート要素) タグ.
     */
    @Deprecated
    public static final QName LABEL_DATA = new QName("LabelData");

    /**
     * FileType (ファイルのフォーマットを表す要素) タグ.
     */
    @Deprecated
    public static final QName FILE_TYPE = new QName("FileType");

    /**
     * コンストラクタ.
     */
    private IndexTags() {
    }

}
