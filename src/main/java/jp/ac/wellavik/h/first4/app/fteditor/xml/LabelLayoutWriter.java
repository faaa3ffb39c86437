/*
 * Serialises label layouts to XML as a LabelInfo element holding one Label per person, in the
 * format LabelLayoutReader parses. writeAllLabelLayout opens a StAX event writer on the stream,
 * writes the document and the LabelInfo wrapper, and calls writeLabelLayout for each person. That
 * method emits a FontSize and Align pair for every LabelItem, followed by four DisplayStyle
 * elements. A person without a layout model is written with the default layout given to the
 * constructor, and the factor-check style appears only if setFactorCheckStyle was called before
 * writing.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.StartElement;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelItem;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayoutModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.YesNoUnknownModel;

import org.apache.commons.lang.Validate;

/**
 * ラベルレイアウトに関する設定情報を出力するためのクラスです.
 *
 */
public class LabelLayoutWriter implements Closeable {

    /** 出力ストリームに書き込まれる余分な空白を省略するための設定。行末の"\n"のみを書き込みます。 */
    private static final Characters IGNORABLE_NL = FtEditor.XML_EVENT_FACTORY.createIgnorableSpace("\n");
    /** 出力先 */
    private final OutputStream outputStream;
    /** 基準となるラベルレイアウト情報 */
    private final LabelLayoutModel defaultLabelLayout;
    /** 要因チェックの記入方法(モデル) */
    private YesNoUnknownModel factorCheckText;
	
    /**
     * ラベルレイアウト情報を保持するクラスを指定して、設定情報を出力するためのクラスを生成します.
     *
     * @param outputStream 出力先
     * @param defaultLabelLayout 出力する設定情報を管理するクラス
     */
    public LabelLayoutWriter(final OutputStream outputStream, final LabelLayoutModel defaultLabelLayout) {

        // Both checks throw IllegalArgumentException up front, so the write code never needs to
        // null-check the stream or the fallback layout.
        Validate.notNull(outputStream, "outputStreamにnullは指定できません");
        Validate.notNull(defaultLabelLayout, "デフォルトラベルレイアウト情報にnullは指定できません");

        this.outputStream = outputStream;
        this.defaultLabelLayout = defaultLabelLayout;
    }
    
    /**
     * 個人情報オブジェクトの配列を渡して、その個人情報保持していたラベルレイアウト情報と、指定されたグローバルなラベルレイアウト情報
     * からラベルレイアウトの設定ファイルを出力します.
     *
     * @param persons 出力する個人情報の配列
     * @throws XMLStreamException XMLの出力処理に失敗しました。
     */
    public void writeAllLabelLayout(final PersonalDataModel[] persons) throws XMLStreamException {
        XMLEventWriter writer = null;
        try {
            // The event writer is closed in the finally block, but StAX close does not close the
            // underlying stream, so close() must still be called.
            writer = FtEditor.XML_OUTPUT_FACTORY.createXMLEventWriter(this.outputStream);
            writer.add(FtEditor.XML_EVENT_FACTORY.createStartDocument());
            writer.add(IGNORABLE_NL);
            final List<Attribute> attrList = new ArrayList<>();
            // With no style set, the attribute list stays empty and LabelInfo is written bare; the
            // reader then leaves its factorCheckStyle null.
            if (factorCheckText != null) {
            	//### #FactorCheckStyleの属性を追加する。
            	attrList.add(FtEditor.XML_EVENT_FACTORY.createAttribute(LabelLayoutTags.FACTOR_CHECK_STYLE_ATTRIBUTE, factorCheckText.getSaveName()));
            }
            final StartElement labelInfoElement = FtEditor.XML_EVENT_FACTORY.createStartElement(LabelLayoutTags.LABEL_INFO_TAG, attrList.iterator(), null);
            writer.add(labelInfoElement);
            // persons must not be null. An empty array yields an empty LabelInfo, and Labels
            // follow the array order.
            for (final PersonalDataModel person : persons) {
                writeLabelLayout(writer, person.getId(), person.getLabelLayoutModel());
                // The newline only aids readability; the reader skips character events between
                // elements.
                writer.add(IGNORABLE_NL);
            }
            // End tags are built from the start element's own name and namespaces, so they always
            // match.
            writer.add(FtEditor.XML_EVENT_FACTORY.createEndElement(labelInfoElement.getName(), labelInfoElement.getNamespaces()));
            writer.add(FtEditor.XML_EVENT_FACTORY.createEndDocument());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Used by the next writeAllLabelLayout call; passing null drops the attribute from the output.
     */
    public void setFactorCheckStyle(YesNoUnknownModel factorCheckText) {
		this.factorCheckText = factorCheckText;
	}
	
	/**
     * 指定されたラベルレイアウト情報から設定ファイルとして出力する情報を出力します.
     * @param writer 出力ストリームのWriter
     * @param targetId ラベルレイアウト情報の対応人物のID
     * @param labelLayout 対応するラベルレイアウト情報
     * @throws NullPointerException 対応人物IDがnullの場合
     * @throws IllegalArgumentException 対応人物IDが空文字列の場合
     * @throws XMLStreamException XMLの出力に失敗した場合
     */
    void writeLabelLayout(final XMLEventWriter writer, final String targetId, final LabelLayoutModel labelLayout) throws NullPointerException, IllegalArgumentException, XMLStreamException {
        // Checked before anything is written, so a bad id leaves no partial Label element in the
        // output.
        Validate.notEmpty(targetId, "ラベルレイアウト情報に対応する人物のIDが不明です.");
        final LabelLayoutModel writeDataHolder;
        // Falls back to the default layout for each person separately, so every person gets a
        // complete Label.
        if (labelLayout != null) {
            writeDataHolder = labelLayout;
        } else {
            writeDataHolder = this.defaultLabelLayout;
        }

        // 開始タグ部分
        final Attribute targetAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(LabelLayoutTags.TARGET_ATTRIBUTE, targetId);
        final StartElement labelElement = FtEditor.XML_EVENT_FACTORY.createStartElement(LabelLayoutTags.LABEL_TAG, Arrays.asList(targetAttr).iterator(), null);
        writer.add(labelElement);

        writer.add(IGNORABLE_NL);

        // FontSizes,LayOutとDisplayStyleは別々に処理

        for (final LabelItem item : LabelItem.values()) {
            final String itemStr = item.toString();
            final StartElement fontSizeStartElement = makeFontSizeStartElement(itemStr, "point");
            writer.add(fontSizeStartElement);
                // Font.getSize gives the whole-number point size; when parsing it back, the reader
                // accepts only 8 to 72.
                writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(String.valueOf(writeDataHolder.getFont(item).getSize())));
            writer.add(FtEditor.XML_EVENT_FACTORY.createEndElement(fontSizeStartElement.getName(), fontSizeStartElement.getNamespaces()));

            final StartElement alignElement = makeAlignStartElement(itemStr);
            writer.add(alignElement);
                // The reader parses this text case-insensitively as right, center or left.
                writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(writeDataHolder.getTextLayout(item).toString()));
            writer.add(FtEditor.XML_EVENT_FACTORY.createEndElement(alignElement.getName(), alignElement.getNamespaces()));

            writer.add(IGNORABLE_NL);
        }

        // The four DisplayStyle elements use the about values and texts that readDisplayStyle
        // matches exactly; for example, isAgeHasBrackets() true is written as withBrackets.
        final StartElement existanceBracketsElement = makeDisplayStyleStartElement("age");
        writer.add(existanceBracketsElement);
            writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(toExistanceBracketsValue(writeDataHolder.isAgeHasBrackets())));
        writer.add(FtEditor.XML_EVENT_FACTORY.createEndElement(existanceBracketsElement.getName(), existanceBracketsElement.getNamespaces()));

        writer.add(IGNORABLE_NL);

        final StartElement isDivideTwoLineElementNameAngAge = makeDisplayStyleStartElement("nameAndAge");
        writer.add(isDivideTwoLineElementNameAngAge);
            writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(toDivideTwoLineValue(writeDataHolder.isNameAgeSeparated())));
        writer.add(FtEditor.XML_EVENT_FACTORY.createEndElement(isDivideTwoLineElementNameAngAge.getName(), isDivideTwoLineElementNameAngAge.getNamespaces()));

        writer.add(IGNORABLE_NL);

        final StartElement isDivideTwoLineElementTimingAngContent = makeDisplayStyleStartElement("timingAndContent");
        writer.add(isDivideTwoLineElementTimingAngContent);
            writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(toDivideTwoLineValue(writeDataHolder.isTimingContentSeparated())));
        writer.add(FtEditor.XML_EVENT_FACTORY.createEndElement(isDivideTwoLineElementTimingAngContent.getName(), isDivideTwoLineElementTimingAngContent.getNamespaces()));

        writer.add(IGNORABLE_NL);

        final StartElement isDivideTwoLineElementContentAndOutcome = makeDisplayStyleStartElement("contentAndOutcome");
        writer.add(isDivideTwoLineElementContentAndOutcome);
            writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(toDivideTwoLineValue(writeDataHolder.isContentOutcomeSeparated())));
        writer.add(FtEditor.XML_EVENT_FACTORY.createEndElement(isDivideTwoLineElementContentAndOutcome.getName(), isDivideTwoLineElementContentAndOutcome.getNamespaces()));

        writer.add(IGNORABLE_NL);

        //以下、各項目の終了処理
        writer.add(FtEditor.XML_EVENT_FACTORY.createEndElement(labelElement.getName(), labelElement.getNamespaces()));
    }

    /**
     * Attributes are created from the QName's toString(), which for these namespace-less names is
     * just the local name, such as about and unit.
     */
    static StartElement makeFontSizeStartElement(final String kindOfLabel, final String unit){
        final Attribute aboutAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(LabelLayoutTags.ABOUT_ATTRIBUTE.toString(), kindOfLabel);
        final Attribute unitAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(LabelLayoutTags.UNIT_ATTRIBUTE.toString(), "point");
        return FtEditor.XML_EVENT_FACTORY.createStartElement(LabelLayoutTags.FONT_SIZE_TAG, Arrays.asList(aboutAttr,unitAttr).iterator(), null);
    }

    static StartElement makeAlignStartElement(final String kindOfLabel){
        final Attribute aboutAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(LabelLayoutTags.ABOUT_ATTRIBUTE.toString(), kindOfLabel);
        return FtEditor.XML_EVENT_FACTORY.createStartElement(LabelLayoutTags.ALIGN_TAG, Arrays.asList(aboutAttr).iterator(), null);
    }

    static StartElement makeDisplayStyleStartElement(final String about){
        // Uses the QName overload directly, which gives the same attribute name as the string form
        // used in the other builders.
        final Attribute aboutAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(LabelLayoutTags.ABOUT_ATTRIBUTE, about);
        return FtEditor.XML_EVENT_FACTORY.createStartElement(LabelLayoutTags.DISPLAY_STYLE_TAG, Arrays.asList(aboutAttr).iterator(), null);
    }

    static String toExistanceBracketsValue(final boolean existBrackets){
        if (existBrackets) {
            return "withBrackets";
        } else {
            return "withoutBrackets";
        }
    }

    /**
     * true becomes anotherLine and false becomes sameLine, the two texts readDisplayStyle maps
     * back to true and false.
     */
    static String toDivideTwoLineValue(final boolean isDivideTwoLine){
        if (isDivideTwoLine) {
            return "anotherLine";
        } else {
            return "sameLine";
        }
    }
    
    @Override
    public void close() throws IOException {
        // Closes the caller's stream, which writeAllLabelLayout leaves open.
        this.outputStream.close();
    }
}
