/*
 * Parses a label-layout XML stream with StAX events into LabelLayoutModel objects. It produces
 * either one default layout or a map of layouts keyed by each Label's target attribute. Both
 * public read methods scan the whole stream for Label start tags and pass the shared event reader
 * to readLabelLayout. That method consumes events up to the matching Label end tag and hands each
 * FontSize, Align and DisplayStyle child to a static parser, which validates it and writes it into
 * the model. Invalid content aborts the read with XMLStreamException, and readAllLabelLayout also
 * stores LabelInfo's factorCheckStyle for getFactorCheckStyle.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelItem;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayout;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayoutModel;

/**
 * ラベルレイアウトに関する設定情報を処理するクラス
 *
 */
public class LabelLayoutReader implements Closeable {
    /**
     * ラベルレイアウトに関する設定情報の入力元
     */
    private final InputStream inputStream;
    /**ラベルに記述されている要因チェックの記述方法*/
    private String factorCheckStyle;

    /**
     * 設定情報の入力元を指定して、設定情報を処理するためのクラスを生成します.
     * @param inputStream 入力元
     */
    public LabelLayoutReader(final InputStream inputStream) {
        // The read methods close only their XMLEventReader, which under StAX does not close the
        // underlying stream, so this stream stays open until close() is called.
        this.inputStream = inputStream;
    }

    /**
     * Expects exactly one Label element anywhere in the document, and ignores its target
     * attribute. A second Label throws at once, and a document with none throws after the scan.
     */
    public LabelLayoutModel readDefaultLabelLayout() throws XMLStreamException {
        LabelLayoutModel defaultLabelLayout = null;
        XMLEventReader reader = null;
        try {
            reader = FtEditor.XML_INPUT_FACTORY.createXMLEventReader(inputStream);
            while (reader.hasNext()){
                XMLEvent event = reader.nextEvent();
                if (event.isStartElement()){
                    StartElement sElement = event.asStartElement();
                    QName tag = sElement.getName();
                    if (tag.equals(LabelLayoutTags.LABEL_TAG)){
                        if (defaultLabelLayout != null) {
                            throw new XMLStreamException("デフォルトラベルレイアウト設定として一つのラベルレイアウトを指定してください. ");
                        }
                        // readLabelLayout advances this same reader past the Label end tag, so the
                        // outer loop resumes after the element and never sees its children.
                        defaultLabelLayout = readLabelLayout(reader);
                    }
                }
            }
            if (defaultLabelLayout == null) {
                throw new XMLStreamException("デフォルトラベルレイアウト設定が見つかりませんでした. ");
            }
            return defaultLabelLayout;
        } finally {
            if (reader != null) {
                // Closing the event reader releases parser resources but leaves inputStream open;
                // close() handles that.
                reader.close();
            }
        }
    }

    /**
     * 設定情報から各人物に対応したラベルレイアウトを読み込みます.
     * @return 人物idとラベルレイアウトの対応表
     * @throws XMLStreamException 設定情報の解析に失敗した場合、または不正な設定情報がある場合
     */
    public Map<String, LabelLayoutModel> readAllLabelLayout() throws XMLStreamException {
        // A HashMap, so entries have no order, and a repeated target id overwrites the earlier
        // entry: two Label target="p1" elements leave only the second layout.
        final Map<String, LabelLayoutModel> resultMap = new HashMap<>();
        XMLEventReader reader = null;
        try {
            reader = FtEditor.XML_INPUT_FACTORY.createXMLEventReader(inputStream);

            while (reader.hasNext()){
                XMLEvent event = reader.nextEvent();
                if (event.isStartElement()){
                    StartElement sElement = event.asStartElement();
                    QName tag = sElement.getName();
                    if (tag.equals(LabelLayoutTags.LABEL_TAG)){
                        final String targetId = getAttributeValue(sElement, LabelLayoutTags.TARGET_ATTRIBUTE);
                        // A Label without target cannot be keyed, so it aborts the whole read and
                        // any layouts already collected are discarded with the exception.
                        if (targetId == null) {
                            throw new XMLStreamException("対応人物が未定義のラベルレイアウトがあります. ");
                        }
                        resultMap.put(targetId, readLabelLayout(reader));
                    } else if (tag.equals(LabelLayoutTags.LABEL_INFO_TAG)) {
                        // LabelInfo is not consumed here, so the loop goes on into its Label
                        // children on later iterations. If the attribute is absent, the field
                        // keeps its previous value, which is null on a fresh reader.
                        final Attribute factorCheckStyleAttr = sElement.getAttributeByName(LabelLayoutTags.FACTOR_CHECK_STYLE_ATTRIBUTE);
                        if (factorCheckStyleAttr != null) {
                            this.factorCheckStyle = factorCheckStyleAttr.getValue();
                        }
                    }
                }
            }
            return resultMap;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Returns null until readAllLabelLayout has seen a LabelInfo element carrying
     * factorCheckStyle; readDefaultLabelLayout never sets it.
     */
    public String getFactorCheckStyle() {
        return this.factorCheckStyle;
    }

    /**
     * Labelタグの終了タグまでを読み込み、一人分のラベルレイアウトを生成します.
     * @param reader 読み込み中のXMLEventReader
     * @return 読み込んだラベルレイアウト
     * @throws XMLStreamException 設定情報の解析に失敗した場合、または不正な設定情報がある場合
     */
    LabelLayoutModel readLabelLayout(final XMLEventReader reader) throws XMLStreamException  {
        LabelLayoutModel llm = new LabelLayoutModel();
        // Reset by every end element that is not Label, so only the Label end tag stops the loop.
        // Child end tags seldom reach here, because getElementText consumes through them.
        boolean readEndTagOfLabel = false;
        // If the stream ends before the Label end tag, the partly filled model is returned without
        // error.
        while (reader.hasNext() && !readEndTagOfLabel){
            XMLEvent event = reader.nextEvent();
            if (event.isStartElement()){
                StartElement sElement = event.asStartElement();
                QName tag = sElement.getName();

                if (tag.equals(LabelLayoutTags.FONT_SIZE_TAG)){
                    // getElementText returns the text content and consumes the FontSize end tag;
                    // it throws if the element holds child elements. The unit attribute is not
                    // read.
                    readFontSize(sElement.getAttributeByName(LabelLayoutTags.ABOUT_ATTRIBUTE), reader.getElementText(), llm);
                } else if (tag.equals(LabelLayoutTags.ALIGN_TAG)){
                    readAlign(sElement.getAttributeByName(LabelLayoutTags.ABOUT_ATTRIBUTE), reader.getElementText(), llm);
                } else if (tag.equals(LabelLayoutTags.DISPLAY_STYLE_TAG)){
                    readDisplayStyle(sElement.getAttributeByName(LabelLayoutTags.ABOUT_ATTRIBUTE), reader.getElementText(), llm);
                } else {
                    // Any other child element, including a nested Label, aborts the read.
                    throw new XMLStreamException(new StringBuilder("無効なTAG(").append(sElement).append(")があります. ").toString());
                }
            } else if (event.isEndElement()) {
                readEndTagOfLabel = LabelLayoutTags.LABEL_TAG.equals( event.asEndElement().getName());
            }
        }
        return llm;
    }

    /**
     *
     * @param aboutAttribute
     * @param value
     * @param llm
     * @throws XMLStreamException 不正な属性または設定の値の場合
     */
    static void readFontSize(final Attribute aboutAttribute, final String value, LabelLayoutModel llm) throws XMLStreamException {
        if (aboutAttribute == null) {
            throw new XMLStreamException("about属性がないFontSizeタグがあります. ");
        }
        // An about value that LabelItem.fromName does not map gives null and is rejected below.
        final LabelItem li = LabelItem.fromName(aboutAttribute.getValue());
        if (li == null) {
            throw new XMLStreamException(new StringBuilder("どの項目でもないフォントサイズが指定されました(").append(aboutAttribute).append(")").toString());
        }

        try {
            // Integer.valueOf rejects surrounding whitespace and decimals, such as " 12" or
            // "12.5", with NumberFormatException, which the catch below wraps.
            final int fontSize = Integer.valueOf(value);
            // Accepts 8 to 72 inclusive: "8" and "72" pass, while "7" and "73" throw. This
            // XMLStreamException is not caught by the NumberFormatException handler.
            if (fontSize < 8
                || 72 < fontSize) {
                throw new XMLStreamException(new StringBuilder("フォントサイズとして不適切な値があります. > ").append(value).toString());
            }
            // Each item's font is BASE_FONT resized; for example, "14" stores BASE_FONT derived at
            // 14.0f points.
            llm.setFont(li, LabelLayoutModel.BASE_FONT.deriveFont((float) fontSize));
            return;
        } catch (NumberFormatException e) {
            throw new XMLStreamException(new StringBuilder("フォントサイズとして不適切な値があります. > ").append(value).toString(), e );
        }

    }

    /**
     *
     * @param aboutAttribute
     * @param value
     * @param llm
     * @throws XMLStreamException 不正な属性または設定の値の場合
     */
    static void readAlign(final Attribute aboutAttribute, final String value, LabelLayoutModel llm) throws XMLStreamException {
        if (aboutAttribute == null) {
            throw new XMLStreamException("about属性がないAlignタグがあります. ");
        }
        final LabelItem li = LabelItem.fromName(aboutAttribute.getValue());
        if (li == null) {
            throw new XMLStreamException(new StringBuilder("どの項目でもない配置位置が指定されました(").append(aboutAttribute).append(")").toString());
        }
        // Matching is case-insensitive, so "Center" and "CENTER" both give CENTER. Unknown text
        // gives null and is rejected.
        LabelLayout alignType = toLabelLayout(value);
        if (alignType == null) {
            throw new XMLStreamException(new StringBuilder("alignとして無効な値があります. (").append(value).append(")").toString());
        }
        llm.setTextLayout(li, alignType);
    }

    /**
     *
     * @param aboutAttribute
     * @param value
     * @param llm
     * @throws XMLStreamException 不正な属性または設定の値の場合
     */
    static void readDisplayStyle(final Attribute aboutAttribute, final String value, final LabelLayoutModel llm) throws XMLStreamException {
        if (aboutAttribute == null) {
            throw new XMLStreamException("about属性がないDisplayStyleタグがあります. ");
        }

        // Unlike Align, the about value and the text are both matched exactly and
        // case-sensitively. about="age" with "withBrackets" turns brackets on, while
        // "WithBrackets" or an unlisted about value throws.
        final String aboutStr = aboutAttribute.getValue();
        if (aboutStr.equals("age") && value.equals("withBrackets")) {
            llm.setAgeHasBrackets(true);
        } else if (aboutStr.equals("age") && value.equals("withoutBrackets")) {
            llm.setAgeHasBrackets(false);
        } else if (aboutStr.equals("nameAndAge") && value.equals("anotherLine")) {
            llm.setNameAgeSeparated(true);
        } else if (aboutStr.equals("nameAndAge") && value.equals("sameLine")) {
            llm.setNameAgeSeparated(false);
        } else if (aboutStr.equals("timingAndContent") && value.equals("anotherLine")) {
            llm.setTimingContentSeparated(true);
        } else if (aboutStr.equals("timingAndContent") && value.equals("sameLine")) {
            llm.setTimingContentSeparated(false);
        } else if (aboutStr.equals("contentAndOutcome") && value.equals("anotherLine")) {
            llm.setContentOutcomeSeparated(true);
        } else if (aboutStr.equals("contentAndOutcome") && value.equals("sameLine")) {
            llm.setContentOutcomeSeparated(false);
        } else {
            throw new XMLStreamException(new StringBuilder("無効なDisplayStyleタグがあります. > attr : ").append(aboutAttribute).append(" value : ").append(value).toString());
        }
    }

    /**
     * Returns null for null or unrecognised input instead of throwing, and leaves the error
     * message to the caller.
     */
    static LabelLayout toLabelLayout(final String str) {
        if(str == null) {
            return null;
        } else if (str.equalsIgnoreCase( "right")) {
            return LabelLayout.RIGHT;
        } else if (str.equalsIgnoreCase( "center")) {
            return LabelLayout.CENTER;
        } else if (str.equalsIgnoreCase( "left")) {
            return LabelLayout.LEFT;
        }
        return null;
    }

    /**
     * タグから指定の属性の値を取得します.
     *
     * @param startTag 対象となる開始タグ
     * @param attributeName 属性の名前
     * @return 指定の属性の値
     */
    static String getAttributeValue(final StartElement startTag, final QName attributeName) {
        // Returns null when the attribute is absent, so callers can tell a missing attribute from
        // an empty value.
        final Attribute attribute = startTag.getAttributeByName(attributeName);
        if (attribute == null) {
            return null;
        } else {
            return attribute.getValue();
        }
    }



    @Override
    public void close() throws IOException {
        // Closes the stream given to the constructor, which the read methods leave open.
        inputStream.close();
    }

}
