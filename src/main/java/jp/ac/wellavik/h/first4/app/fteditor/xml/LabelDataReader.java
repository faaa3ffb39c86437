/*
 * Reads label display settings from XML into a map keyed by each LabelData element's target
 * attribute. readLabelDataFile scans events until it finds LabelDatas and then passes the same
 * event reader to readLabelDatasTag. That method calls readLabelAppearanceData once for each
 * LabelData child. Each helper consumes events up to its own end tag and then returns, so the
 * caller's loop carries on from the next sibling. The event reader is closed in a finally block,
 * but the input stream stays open until close.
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
import jp.ac.wellavik.h.first4.app.fteditor.form.ShowLabelModel;

import org.apache.commons.lang.Validate;

/**
 * 表示ラベルの設定についてのXMLを読み込むリーダクラスです.
 *
 */
public class LabelDataReader implements Closeable {

    /**
     * XMLデータを読み出す入力ストリーム.
     */
    private final InputStream inputStream;

    /**
     * コンストラクタ.
     * @param inputStream XMLデータを読み出す入力ストリーム.
     * @throws IllegalArgumentException inputStreamがnull.
     */
    public LabelDataReader(InputStream inputStream) {
        Validate.notNull(inputStream, "inputStreamにnullは指定できません");
        this.inputStream = inputStream;
    }

    /**
     * 表示ラベルの設定のデータを読み込みます.
     * @return XMLデータから読み込んだ, 表示ラベルの設定のデータ.
     * @throws XMLStreamException 何らかの理由でXMLの読み取りに失敗した場合.
     */
    public Map<String, ShowLabelModel> readLabelDataFile() throws XMLStreamException {
        // The result stays null if no LabelDatas element appears, so the caller gets null rather
        // than an empty map.
        Map<String, ShowLabelModel> result = null;
        XMLEventReader r = null;
        try {
            r = FtEditor.XML_INPUT_FACTORY.createXMLEventReader(this.inputStream);
            // Scanning continues after LabelDatas, so a later LabelDatas element would replace the
            // earlier result.
            while (r.hasNext()) {
                XMLEvent e = r.nextEvent();
                if (e.isStartElement()) {
                    StartElement sElement = e.asStartElement();
                    // QName equality compares both the namespace URI and the local name, so only a
                    // LabelDatas element without a namespace matches.
                    if (LabelDataTags.LABEL_DATAS.equals(sElement.getName())) {
                        result = readLabelDatasTag(r);
                    }
                }
            }
            return result;
        } finally {
            if (r != null) {
                // Closing an XMLEventReader does not close the underlying input source, which is
                // why close exists separately.
                r.close();
            }
        }
    }

    /**
     * 表示ラベルの設定の情報の読み取り処理です.
     * <p>
     * XMLの構造上, 1回のループにつき {@link ShowLabelModel} データを1つ読み取って
     * 戻るので, それをループで繰り返します.
     * </p>
     * @param r 読み出し対象のリーダ.
     * @return 読み出したデータ.
     * @throws XMLStreamException 読み出しに失敗した場合.
     */
    private static Map<String, ShowLabelModel> readLabelDatasTag(XMLEventReader r) throws XMLStreamException {
        // 対象のIDをキーにする.
        Map<String, ShowLabelModel> targetIdToLabelAppearanceData = new HashMap<String, ShowLabelModel>();
        // The loop ends at the LabelDatas end tag, which leaves the reader positioned for the
        // outer loop in readLabelDataFile.
        while (r.hasNext()) {
            XMLEvent e = r.nextEvent();
            if (e.isStartElement()) {
                StartElement sElement = e.asStartElement();
                if (LabelDataTags.LABEL_DATA.equals(sElement.getName())) {
                    Attribute targetAttr = sElement.getAttributeByName(LabelDataAttributes.TARGET);
                    // Map.put replaces any earlier entry, so with duplicate target values the last
                    // LabelData wins. readLabelAppearanceData consumes events through this
                    // element's end tag.
                    targetIdToLabelAppearanceData.put(
                        targetAttr.getValue(), readLabelAppearanceData(r));
                }
            } else if (e.isEndElement() && e.asEndElement().getName().equals(LabelDataTags.LABEL_DATAS)) {
                break;
            }
        }
        return targetIdToLabelAppearanceData;
    }

    /**
     * LabelDataを読み取ります.
     * @param r 読み出し対象のリーダ.
     * @return 読み出したデータ.
     * @throws XMLStreamException 読み出しに失敗した場合.
     */
    static ShowLabelModel readLabelAppearanceData(XMLEventReader r)
    throws XMLStreamException {
        // Any setting whose child element is missing keeps the value that the new ShowLabelModel
        // starts with.
        ShowLabelModel labelAppearanceData = new ShowLabelModel();
        while (r.hasNext()) {
            XMLEvent e = r.nextEvent();
            if (e.isStartElement()) {
                StartElement sElement = e.asStartElement();
                QName tagname = sElement.getName();
                // Child tags that are not recognised are skipped, and the children can appear in
                // any order.
                if (LabelDataTags.NAME.equals(tagname)) {
                    // 表示内容がNameなら, 氏名の表示有り無し
                    String isNameShowInString = r.getElementText();
                    // Boolean.valueOf(String) gives true only for "true" in any letter case; for
                    // example "TRUE" gives true, while "yes", "1" and "" give false.
                    labelAppearanceData.setNameShow(Boolean.valueOf(isNameShowInString));
                }
                else if (LabelDataTags.KANA_NAME.equals(tagname)) {
                    // 表示内容がKanaNameなら, ふりがなの表示有り無し
                    String isKanaNameShowInString = r.getElementText();
                    labelAppearanceData.setKanaNameShow(Boolean.valueOf(isKanaNameShowInString));
                }
                else if (LabelDataTags.BIRTHDAY.equals(tagname)){
                    // 表示内容がBirthdayなら, 生年月日の表示有り無し
                    String isBirthdayShowInString = r.getElementText();
                    labelAppearanceData.setBirthdayShow(Boolean.valueOf(isBirthdayShowInString));
                }
                else if (LabelDataTags.DEAD_DAY.equals(tagname)) {
                    // 表示内容がDeadDayなら, 命日の表示有り無し
                    String isDeadDayShowInString = r.getElementText();
                    labelAppearanceData.setDeadDayShow((Boolean.valueOf(isDeadDayShowInString)));
                }
                else if (LabelDataTags.AGE.equals(tagname)) {
                    // 表示内容がAgeなら, 年齢の表示有り無し
                    String isAgeInString = r.getElementText();
                    labelAppearanceData.setAgeShow(Boolean.valueOf(isAgeInString));
                }
                else if (LabelDataTags.INFORMATION.equals(tagname)) {
                    // 表示内容がInformationなら, それ以外の情報の表示有り無し
                    String isInformationShowInString = r.getElementText();
                    labelAppearanceData.setInformationShow(Boolean.valueOf(isInformationShowInString));
                }
                else if (LabelDataTags.FACTOR_CHECK.equals(tagname)) {
                    // 表示内容がFactorCheckなら,
                    // チェックマークの発病因子情報の表示有り無し
                    String isFactorCheckShowInString = r.getElementText();
                    labelAppearanceData.setFactorCheckShow(Boolean.valueOf(isFactorCheckShowInString));
                }
            } else if (e.isEndElement() && e.asEndElement().getName().equals(LabelDataTags.LABEL_DATA)) {
                // The loop stops at this LabelData's end tag, so the next LabelData is left for
                // readLabelDatasTag to handle.
                break;
            }
        }
        return labelAppearanceData;
    }

    @Override
    public void close() throws IOException {
        // Closes only the input stream; the event reader was already closed inside
        // readLabelDataFile.
        this.inputStream.close();
    }
}
