/*
 * Writes an array of ShowLabelModel as a LabelDatas root with one LabelData child per model. Each
 * child carries a target attribute and seven flag elements in a fixed order, which is the shape
 * that LabelDataReader reads back. Output goes either to a Writer or to an OutputStream, which is
 * either given directly or opened on a File, and a non-null writerTarget decides which is used.
 * Each call to writeLabelData creates and closes its own event writer, while close releases the
 * underlying target.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Arrays;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;
import jp.ac.wellavik.h.first4.app.fteditor.form.ShowLabelModel;

import org.apache.commons.io.FileUtils;

/**
 * 表示ラベルの設定について, XMLを書き出すライタークラスです.
 *
 */
public class LabelDataWriter implements Closeable {

    /**
     * 表示ラベルXMLのデフォルトエンコード.
     */
    public static final String DEFAULT_ENCODE = "utf-8";

    /**
     * このライターに対する出力ストリーム.
     */
    private final OutputStream target;

    /**
     * このライターに対する出力ライター. Writerを渡された場合のみ使われる.
     */
    private Writer writerTarget;

    /**
     * この変数は, 出力対象のXMLのエンコードです.
     */
    private String encode = DEFAULT_ENCODE;

    /**
     * コンストラクタ.
     * @param target 出力対象としたいライター.
     * @throws IllegalArgumentException targetにnullを指定した場合.
     */
    public LabelDataWriter(Writer target) throws IllegalArgumentException {
        // Only this constructor checks for null, and it throws IllegalArgumentException.
        if (target == null) {
            throw new IllegalArgumentException("ラベルデータの書き出し対象がnullです. ");
        } else {
            // 渡されたWriterを出力先として使う.
            this.target = null;
            // target stays null in this case, so every later choice goes through writerTarget.
            this.writerTarget = target;
        }
    }

    /**
     * コンストラクタ.
     * @param outputFile 出力対象としたいファイル.
     * @throws IOException 何らかの理由で出力ストリームの作成に失敗した場合.
     */
    public LabelDataWriter(File outputFile) throws IllegalArgumentException, IOException {
        // The parent directories are created first; a bare file name has no parent, so that step
        // is skipped.
        File parentDirectory = outputFile.getParentFile();
        if (parentDirectory != null) {
            // FileUtils.forceMkdir throws IOException if a directory cannot be created or if a
            // plain file is in the way.
            FileUtils.forceMkdir(parentDirectory);
        }
        // FileOutputStream creates the file, or truncates it if it exists, and this object owns
        // the stream until close.
        this.target = new FileOutputStream(outputFile);
    }

    /**
     * コンストラクタ.
     * @param outputStream 出力ストリーム.
     */
    public LabelDataWriter(OutputStream outputStream) {
        this.target = outputStream;
    }

    /**
     * 出力するXMLの文字エンコードを登録します.
     * @param encode このXMLの文字エンコーディング.
     */
    public void setEncode(String encode) {
        // Must be set before writeLabelData to take effect. With an OutputStream it controls both
        // the declaration and the byte encoding; with a Writer it only goes into the declaration,
        // and the Writer does its own encoding.
        this.encode = encode;
    }

    /**
     * XMLの出力エンコードを取得します.
     * @return このXMLの文字エンコーディング.
     */
    public String getEncode() {
        return this.encode;
    }

    /**
     * XMLに表示ラベルの情報を書き出します.
     * @param labelDatas 書き出し対象の表示ラベル情報.
     * @throws XMLStreamException 何らかの理由で書き出し処理に失敗した場合.
     */
    public void writeLabelData(ShowLabelModel[] labelDatas) throws XMLStreamException {

        // A non-null writerTarget means the Writer constructor was used; otherwise the stream is
        // wrapped with the current encoding.
        XMLEventWriter w = (this.writerTarget != null)
            ? FtEditor.XML_OUTPUT_FACTORY.createXMLEventWriter(this.writerTarget)
            : FtEditor.XML_OUTPUT_FACTORY.createXMLEventWriter(this.target, this.encode);
        try {
            // Document付近の頭の部分を書く.
            w.add(FtEditor.XML_EVENT_FACTORY.createStartDocument(this.encode));
            StartElement labelDatasStartElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
                LabelDataTags.LABEL_DATAS, null, null);
            w.add(labelDatasStartElement);
            // An empty array gives an empty LabelDatas element; each model becomes one LabelData
            // in array order.
            for (ShowLabelModel labelData : labelDatas) {
                LabelDataWriter.writeLabelData(w, labelData);
            }

            // 子要素終わり.
            w.add(LabelDataWriter.createEndElementFrom(labelDatasStartElement));
        } finally {
            if (w != null) {
                // Closing the event writer does not close the Writer or stream below it, so the
                // owner must still call close.
                w.close();
            }
        }
    }

    /**
     * 開始タグから, 対となる終了タグを生成します.
     * @param startElement 元となる開始タグ.
     * @return 生成された, 対となる終了タグ.
     */
    private static EndElement createEndElementFrom(StartElement startElement) {
        return FtEditor.XML_EVENT_FACTORY.createEndElement(
            startElement.getName(), startElement.getNamespaces());
    }

    /**
     * ラベルデータの書き込みを処理します. 対象データ数の分だけループに含める.
     * @param w 書き出しにつかうライター.
     * @param labelData 書き出し対象のラベルデータの1つ.
     * @throws XMLStreamException XMLの書き出しに失敗した場合.
     */
    private static void writeLabelData(XMLEventWriter w, ShowLabelModel labelData)
    throws XMLStreamException {

        // LabelData.
        Attribute targetAttribute =
            FtEditor.XML_EVENT_FACTORY.createAttribute(LabelDataAttributes.TARGET, labelData.getTargetId());
        // The start tag carries a single attribute, target, which holds the model's target id; the
        // reader uses this value as the map key.
        StartElement labelDataStartElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
            LabelDataTags.LABEL_DATA, Arrays.asList(targetAttribute).iterator(), null);
        w.add(labelDataStartElement);

        StartElement nameStartElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
            LabelDataTags.NAME, null, null);
        w.add(nameStartElement);
        // The flag is written as text such as "true", which LabelDataReader converts back with
        // Boolean.valueOf. The other six flags below follow the same pattern.
        w.add(FtEditor.XML_EVENT_FACTORY.createCharacters(String.valueOf(labelData.isNameShow())));
        w.add(LabelDataWriter.createEndElementFrom(nameStartElement));

        StartElement kanaNameStartElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
            LabelDataTags.KANA_NAME, null, null);
        w.add(kanaNameStartElement);
        w.add(FtEditor.XML_EVENT_FACTORY.createCharacters(String.valueOf(labelData.isKanaNameShow())));
        w.add(LabelDataWriter.createEndElementFrom(kanaNameStartElement));

        StartElement birthdayStartElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
            LabelDataTags.BIRTHDAY, null, null);
        w.add(birthdayStartElement);
        w.add(FtEditor.XML_EVENT_FACTORY.createCharacters(String.valueOf(labelData.isBirthdayShow())));
        w.add(LabelDataWriter.createEndElementFrom(birthdayStartElement));

        StartElement deadDayStartElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
            LabelDataTags.DEAD_DAY, null, null);
        w.add(deadDayStartElement);
        w.add(FtEditor.XML_EVENT_FACTORY.createCharacters(String.valueOf(labelData.isDeadDayShow())));
        w.add(LabelDataWriter.createEndElementFrom(deadDayStartElement));

        StartElement ageStartElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
            LabelDataTags.AGE, null, null);
        w.add(ageStartElement);
        w.add(FtEditor.XML_EVENT_FACTORY.createCharacters(String.valueOf(labelData.isAgeShow())));
        w.add(LabelDataWriter.createEndElementFrom(ageStartElement));

        // The reader accepts the children in any order, so this fixed order matters only for how
        // the output looks.
        StartElement informationStartElement = FtEditor.XML_EVENT_FACTORY
                .createStartElement(LabelDataTags.INFORMATION, null, null);
        w.add(informationStartElement);
        w.add(FtEditor.XML_EVENT_FACTORY.createCharacters(String.valueOf(labelData.isInformationShow())));
        w.add(LabelDataWriter.createEndElementFrom(informationStartElement));

        StartElement factorCheckStartElement = FtEditor.XML_EVENT_FACTORY
                .createStartElement(LabelDataTags.FACTOR_CHECK, null, null);
        w.add(factorCheckStartElement);
        w.add(FtEditor.XML_EVENT_FACTORY.createCharacters(String.valueOf(labelData.isFactorCheckShow())));
        w.add(LabelDataWriter.createEndElementFrom(factorCheckStartElement));

        // 子要素終わり.
        w.add(LabelDataWriter.createEndElementFrom(labelDataStartElement));
    }

	@Override
	public void close() throws IOException {
		// Exactly one of the two targets is in use, depending on which constructor ran, and only
		// that one is closed.
		if (this.writerTarget != null) {
			this.writerTarget.close();
		} else {
			this.target.close();
		}
	}
}
