/*
 * Builds an index XML document that maps each registered pair of type and format to a file name,
 * and writes it to the given output stream in one of two layouts chosen by the version string. The
 * constructor checks the version. addFileName fills a map, writeIndexFile writes the whole
 * document once, and close then releases the event writer and the stream. The event writer is
 * created inside writeIndexFile and kept in a field so that close can reach it. Entries come out
 * in HashMap iteration order, not in the order they were registered.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;
import jp.ac.wellavik.h.first4.app.fteditor.xml.IndexFileReader.Key;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * 家系図に表示をする諸々のファイルの所在をまとめたファイルを書き出すライタークラスです.
 *
 */
public class IndexFileWriter implements Closeable {

    /**
     * XMLの書き出し時に使う文字コード.
     */
    private static final String XML_ENCODE = "UTF-8";

    /**
     * 出力ストリーム.
     */
    private final OutputStream outputStream;

    /**
     * 書き出すインデックスファイルのバージョン.
     */
    private final String version;

    /**
     * タイプ+フォーマット文字列をキーにして, 各ファイル名をマップしているマップ.
     */
    private Map<Key, String> fileNameMap;

    /**
     * XMLEventWriter.
     */
    private XMLEventWriter xsWriter;


    /**
     * コンストラクタ.
     * @param outputStream 出力ストリーム.
     * @param version 書き出すインデックスファイルのバージョン.
     */
    public IndexFileWriter(OutputStream outputStream, String version) {
        Validate.notNull(outputStream, "outputStreamにnullは指定できません. ");
        // checkVersion accepts only "1.0" and "0.1" and throws IllegalArgumentException for
        // anything else, so writeIndexFile's Error branch runs only if these two lists stop
        // matching.
        checkVersion(version);
        this.outputStream = outputStream;
        this.version = version;
        // The map starts empty, and writing with no entries still produces the root element and
        // the Version element.
        this.fileNameMap = new HashMap<Key, String>();
    }

    /**
     * 書き込み対象に, タイプ文字列からファイル名を紐づける要素を追加します.
     * @param type タイプ文字列.
     * @param format フォーマット文字列 (ファイルのフォーマットを表す).
     * @param fileName ファイル名.
     */
    public void addFileName(String type, String format, String fileName) {
        Validate.notNull(type, "typeにnullは指定できません. ");
        Validate.notNull(format, "formatにnullは指定できません. ");
        Validate.notNull(fileName, "fileNameにnullは指定できません. ");
        Key key = new Key(type, format);
        // Validate.isTrue throws IllegalArgumentException when this key is already in the map, so
        // the first registered file name is kept and a duplicate pair is never overwritten.
        Validate.isTrue(!fileNameMap.containsKey(key), "既にfileNameが登録されているtypeとformatの組み合わせです. ");
        fileNameMap.put(key, fileName);
    }

    /**
     * インデックスファイルを出力ストリームに書き出します.
     * @throws XMLStreamException XMLデータの書き出し中に何かエラーが発生した場合.
     */
    public void writeIndexFile() throws XMLStreamException {
        // The layout is picked by exact string comparison, so "1.00" would not match here, but
        // checkVersion has already rejected it.
        if (this.version.equals("1.0")) {
            writeIndexFileVer1_0();
        } else if (this.version.equals("0.1")) {
            // 後方互換用
            writeIndexFileVer0_1();
        } else {
            // This branch throws an Error rather than an exception, because a version that passed
            // checkVersion but has no writer method means the two methods disagree.
            throw new Error("正常なversionとみなしているが, そのversionに対応する書き込みメソッドが無い."
                + " > " + this.version);
        }
    }

    /**
     * バージョン1.0に対応する関数.
     * @throws XMLStreamException このクラスの仕様では違法なXMLを書き出さないはずだが,
     * 何らかのトラブルでXML出力に失敗した場合.
     */
    private void writeIndexFileVer1_0() throws XMLStreamException {

        // The writer is stored in a field so that close can close it before the output stream.
        this.xsWriter = FtEditor.XML_OUTPUT_FACTORY.createXMLEventWriter(this.outputStream, XML_ENCODE);

        // ドキュメントの頭を書き出す.
        this.xsWriter.add(FtEditor.XML_EVENT_FACTORY.createStartDocument(XML_ENCODE));
        // Adds a newline after the XML declaration so that the root element starts on its own
        // line; the 0.1 layout does not write this newline.
        this.xsWriter.add(FtEditor.XML_EVENT_FACTORY.createIgnorableSpace("\n"));
        StartElement fteditorArchiveElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
            IndexTags.FTEDITOR_ARCHIVE, null, null);
        this.xsWriter.add(fteditorArchiveElement);

        // 各属性ごとにファイル名を列挙する.
        for (Entry<Key, String> entry : this.fileNameMap.entrySet()) {
            Key typeAndFormat = entry.getKey();
            // The type is never null here because addFileName rejects null. For example,
            // ("image","png","a.png") becomes <FileName type="image"
            // format="png">a.png</FileName>, and ("family","","f.xml") becomes <FileName
            // type="family">f.xml</FileName>.
            StartElement fileNameStartElement = createFileNameStartElement(typeAndFormat.getType(),
                typeAndFormat.getFormat());
            this.xsWriter.add(fileNameStartElement);
            this.xsWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(entry.getValue()));
            this.xsWriter.add(createEndElementFrom(fileNameStartElement));
        }

        // versionを書き出す.
        StartElement versionElement = FtEditor.XML_EVENT_FACTORY.createStartElement(IndexTags.VERSION, null, null);
        // Version is written after all FileName elements, so it is always the last child of the
        // root.
        this.xsWriter.add(versionElement);
        this.xsWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(this.version));
        this.xsWriter.add(createEndElementFrom(versionElement));

        // ドキュメントの末尾を書き出す.
        this.xsWriter.add(createEndElementFrom(fteditorArchiveElement));
        // Writing the end-document event does not close the output stream; the caller still has to
        // call close.
        this.xsWriter.add(FtEditor.XML_EVENT_FACTORY.createEndDocument());
    }

    /**
     * FileName要素用の開始タグを生成します.
     * @param type ファイルのタイプ. null不可.
     * @param format ファイルのフォーマット.
     * @return 生成された開始タグ.
     * @throws IllegalArgumentException typeがnull.
     */
    private static StartElement createFileNameStartElement(String type, String format) {
        Validate.notNull(type, "FileNameタグには, 属性typeは必須です. ");
        List<Attribute> fileNameAttributes = new ArrayList<Attribute>();
        fileNameAttributes.add(FtEditor.XML_EVENT_FACTORY.createAttribute(IndexTags.TYPE_ATTRIBUTE, type));
        // StringUtils.isNotEmpty is false for both null and "", so either value leaves out the
        // format attribute.
        if (StringUtils.isNotEmpty(format)) {
            // format属性は必須属性ではない.
            fileNameAttributes.add(FtEditor.XML_EVENT_FACTORY.createAttribute(IndexTags.FORMAT_ATTRIBUTE, format));
        }
        // Passing null as the namespace iterator gives the element no namespace declarations, the
        // same as the root element.
        return FtEditor.XML_EVENT_FACTORY.createStartElement(IndexTags.FILE_NAME, fileNameAttributes.iterator(), null);
    }

    /**
     * 開始タグから, 対となる終了タグを生成します.
     * @param startElement 元となる開始タグ.
     * @return 生成された, 対となる終了タグ.
     */
    private static EndElement createEndElementFrom(StartElement startElement) {
        // The end tag copies the start tag's name and namespaces, so the two always match even if
        // a tag constant changes.
        return FtEditor.XML_EVENT_FACTORY.createEndElement(
            startElement.getName(), startElement.getNamespaces());
    }

    /**
     * バージョン0.1に対応する関数.
     * バージョン0.1は後方互換用のバージョンです.
     *
     * @throws XMLStreamException このクラスの仕様では違法なXMLを書き出さないはずだが,
     * 何らかのトラブルでXML出力に失敗した場合.
     */
    @Deprecated
    private void writeIndexFileVer0_1() throws XMLStreamException {
        // Uses the same setup as version 1.0 but without the newline after the declaration.
        this.xsWriter = FtEditor.XML_OUTPUT_FACTORY.createXMLEventWriter(this.outputStream, XML_ENCODE);

        // ドキュメントの頭を書き出す.
        this.xsWriter.add(FtEditor.XML_EVENT_FACTORY.createStartDocument(XML_ENCODE));
        StartElement fteditorArchiveElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
            IndexTags.FTEDITOR_ARCHIVE, null, null);
        this.xsWriter.add(fteditorArchiveElement);

        // FileNameタグを準備する. 各タグではこのStartElementを参照して書き出す.
        StartElement fileNameStartElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
            IndexTags.FILE_NAME, null, null);
        // A single FileName start/end pair is shared by every entry; this works because the pair
        // carries no attributes.
        EndElement fileNameEndElement = createEndElementFrom(fileNameStartElement);

        // 後方互換なバージョンなので, フォーマット情報は画像についてのみ書き出す.
        for (Entry<Key, String> entry : this.fileNameMap.entrySet())  {
            Key typeAndFormat = entry.getKey();
            String type = typeAndFormat.getType();
            String format = typeAndFormat.getFormat();
            String fileName = entry.getValue();

            // Only the types "image", "family" and "labelInfo" are written, and any other type is
            // skipped without notice. For example, ("image","png","a.png") becomes
            // <FtImage><FileName>a.png</FileName><FileType>png</FileType></FtImage>.
            if (type.equals("image")) {
                StartElement ftImageElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
                    IndexTags.FT_IMAGE, null, null);
                this.xsWriter.add(ftImageElement);
                this.xsWriter.add(fileNameStartElement);
                this.xsWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(fileName));
                this.xsWriter.add(fileNameEndElement);
                StartElement fileTypeElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
                    IndexTags.FILE_TYPE, null, null);
                this.xsWriter.add(fileTypeElement);
                // The format is written as it is stored, so an empty format gives an empty
                // FileType element.
                this.xsWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(format));
                this.xsWriter.add(createEndElementFrom(fileTypeElement));
                this.xsWriter.add(createEndElementFrom(ftImageElement));
            } else if (type.equals("family")) {
                // For "family" only the file name is kept, inside FtData, and the format is
                // dropped.
                StartElement ftDataElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
                    IndexTags.FT_DATA, null, null);
                this.xsWriter.add(ftDataElement);
                this.xsWriter.add(fileNameStartElement);
                this.xsWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(fileName));
                this.xsWriter.add(createEndElementFrom(fileNameStartElement));
                this.xsWriter.add(createEndElementFrom(ftDataElement));
            } else if (type.equals("labelInfo")) {
                // "labelInfo" is handled like "family", but it is wrapped in a LabelData element.
                StartElement labelDataElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
                    IndexTags.LABEL_DATA, null, null);
                this.xsWriter.add(labelDataElement);
                this.xsWriter.add(fileNameStartElement);
                this.xsWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(fileName));
                this.xsWriter.add(createEndElementFrom(fileNameStartElement));
                this.xsWriter.add(createEndElementFrom(labelDataElement));
            }
        }

        // version要素. 子要素終わり.
        StartElement versionStartElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
            IndexTags.VERSION, null, null);
        // As in version 1.0, Version is written after all entries and holds the version string,
        // here "0.1".
        this.xsWriter.add(versionStartElement);
        this.xsWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(this.version));
        this.xsWriter.add(createEndElementFrom(versionStartElement));

        // FtEditorArchiveタグ. 子要素終わり.
        this.xsWriter.add(createEndElementFrom(fteditorArchiveElement));

        // XMLドキュメント終わり.
        this.xsWriter.add(FtEditor.XML_EVENT_FACTORY.createEndDocument());
    }

    /**
     * インデックスファイルのバージョン文字列の値を検査します.
     * @param version インデックスファイルのバージョン
     * @throws IllegalArgumentException versionにnullを代入したか, 存在しないバージョン名を代入した場合.
     */
    static void checkVersion(String version) throws IllegalArgumentException {
        Validate.notNull(version, "versionにnullは指定できません. ");
        // These two strings are the only versions that writeIndexFile can write.
        if (!version.equals("1.0") && !version.equals("0.1")) {
            throw new IllegalArgumentException("指定されたversionのインデックスファイルはありません. ");
        }
    }

    /**
     * このリソースを閉じます. これを呼び出した後に, このオブジェクトの書き込みメソッドを使う事はできません.
     */
	@Override
	public void close() throws IOException {
		// The XMLStreamException is held here so that the output stream is still closed before the
		// failure is reported.
		XMLStreamException failure = null;
		try {
			// The field is null if writeIndexFile was never called or if close has already run.
			if (this.xsWriter != null) {
				this.xsWriter.close();
			}
		} catch (XMLStreamException e) {
			// ストリームを閉じた後で呼び出し元に通知する
			failure = e;
		} finally {
			// Clearing the field makes a second close skip the writer and go straight to the
			// stream.
			this.xsWriter = null;
		}
		// This runs even when closing the writer failed; that failure is reported afterwards.
		this.outputStream.close();
		if (failure != null) {
			// The failure is wrapped because Closeable.close may only throw IOException.
			throw new IOException(failure);
		}
	}
}
