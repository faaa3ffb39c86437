/*
 * Holds namespace-less QName constants for the elements and attributes of the label-layout XML
 * format. LabelLayoutReader and LabelLayoutWriter both use them, so the names written and the
 * names parsed match.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import javax.xml.namespace.QName;

/**
 * ラベルのレイアウトを設定するファイルのタグ情報を保持します.
 *
 */
public final class LabelLayoutTags {
	
	/*********************************
	 *       XML編集データ構造
	 *	Document
	 *		LabelInfo					defaultLabelLayoutを表す
	 *			Label	target属性の対応人物を表す
	 *				FontSize	unitとaboutの組み合わせでFontSizeを設定する
	 *				Align		aboutの項目をright,center,leftのどのラベルに配置するかを設定する
	 *							(複数人数対応の場合は?)
	 *		 	 	DisplayStyle FontSize や Align の対象となっていないが未設定だと自動で補完されないデータの設定をする
	 *				
	 *
	 *
	 *
	 ********************************/
	
	/** 複数人数のラベルレイアウトを定義するタグ*/
    public static final QName LABEL_INFO_TAG = new QName("LabelInfo");
    /** 特定の人物のラベルレイアウトを定義するタグ*/
    public static final QName LABEL_TAG = new QName("Label");

    /**
     * Child elements of Label; the reader accepts only these three and rejects any other child.
     */
    public static final QName FONT_SIZE_TAG = new QName("FontSize");
    public static final QName ALIGN_TAG = new QName("Align");
    public static final QName DISPLAY_STYLE_TAG = new QName("DisplayStyle");

    /** 複数のラベルデータを対応する人物で識別するための属性 */
    public static final QName TARGET_ATTRIBUTE = new QName("target");

    /** どの項目に対して設定しているかを表す属性 */
    public static final QName ABOUT_ATTRIBUTE = new QName("about");
    /** 単位を指定するための属性 */
    public static final QName UNIT_ATTRIBUTE = new QName("unit");
    
    /**
     * Optional attribute of LabelInfo; the writer emits it only when a factor-check style is set,
     * and readAllLabelLayout reads it back.
     */
    public static final QName FACTOR_CHECK_STYLE_ATTRIBUTE = new QName("factorCheckStyle");

    /**
     * 外部クラスからのインスタンス生成を抑制するためのprivateコンストラクタ
     */
    private LabelLayoutTags() {
        super();
    }
}
