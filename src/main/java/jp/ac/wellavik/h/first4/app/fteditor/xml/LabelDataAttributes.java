package jp.ac.wellavik.h.first4.app.fteditor.xml;

import javax.xml.namespace.QName;

/**
 * 表示ラベルの設定データの要素で使われる属性名です.
 *
 */
public final class LabelDataAttributes {

    /**
     * ラベルの対象のID.
     */
    public static final QName TARGET = new QName("target");

    /**
     * コンストラクタ.
     */
    private LabelDataAttributes() {
    }

}
