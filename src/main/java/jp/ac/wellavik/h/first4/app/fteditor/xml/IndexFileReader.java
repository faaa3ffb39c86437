/*
 * Reads an XML index once, at construction, into a map from a (type, format) key to a file name or
 * other text, which getFilename and the read methods then look up. Two layouts are accepted.
 * FILE_NAME elements are keyed by their type and format attributes, and FT_IMAGE, FT_DATA and
 * LABEL_DATA elements have their child texts stored under fixed keys. A VERSION element is stored
 * under ("version", ""). A later entry with the same key replaces an earlier one, parse failures
 * are rethrown as Error, and close releases the underlying stream.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class IndexFileReader implements Closeable {
	/**
	 * Map key compared on both type and format. A missing attribute is stored as "", so lookups
	 * must pass "" rather than null to match it.
	 */
	static class Key {
		private final String type;
		private final String format;

		public Key(String type, String format) {
			this.type = type;
			this.format = format;
		}

		public String getType() {
			return type;
		}

		public String getFormat() {
			return format;
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder()
					.append(type)
					.append(format)
					.toHashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if(this == obj) return true;
			if(obj == null || obj.getClass() != this.getClass()) return false;

			Key other = (Key) obj;

			return new EqualsBuilder()
			.append(this.type, other.type)
			.append(this.format, other.format)
			.isEquals();
		}

		@Override
		public String toString() {
			return new ToStringBuilder(this)
			.append("type", type)
			.append("format", format)
			.toString();
		}
	}

	@Deprecated
	public String readFtImageFileName(){
		return filenameMap.get(makeKey("image", "png"));
	}
	@Deprecated
	public String readFtImageFileType(){
		return "png";
	}
	@Deprecated
	public String readFtDataFileName(){
		return filenameMap.get(makeKey("family", "xml"));
	}
	@Deprecated
	public String readLabelDataFileName(){
		return filenameMap.get(makeKey("labelInfo", ""));
	}
	public String readVersion(){
		return filenameMap.get(makeKey("version", ""));
	}

	private final InputStream indexStream;
	private final Map<Key, String> filenameMap;

	/**
	 * Opens the file itself, so it closes the stream before throwing on a parse failure. On
	 * success the stream stays open until close is called.
	 */
	public IndexFileReader(File indexFile) throws FileNotFoundException {
		this.indexStream = new FileInputStream(indexFile);
		filenameMap = new HashMap<Key, String>();
		try {
			readIndexStream();
		} catch (XMLStreamException e) {
			try {
				indexStream.close();
			} catch (IOException ignored) {
			}
			throw new Error("インデックスファイル解析失敗", e);
		}
	}

	/**
	 * Uses a stream supplied by the caller and does not close it on a parse failure.
	 */
	public IndexFileReader(InputStream indexStream) {
		try {
			this.indexStream = indexStream;
			filenameMap = new HashMap<Key, String>();
			readIndexStream();
		} catch (XMLStreamException e) {
			throw new Error("インデックスファイル解析失敗", e);
		}
	}

	private void readIndexStream() throws XMLStreamException {
		XMLEventReader reader = null;
		try {
			// Closing this reader in the finally block does not close indexStream; close() does
			// that.
			reader = FtEditor.XML_INPUT_FACTORY.createXMLEventReader(indexStream);

			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				if (event.isStartElement()) {
					StartElement sElement = event.asStartElement();
					QName tagName = sElement.getName();
					if (tagName.equals(IndexTags.FILE_NAME)) {

						Attribute type = sElement.getAttributeByName(IndexTags.TYPE_ATTRIBUTE);
						Attribute format = sElement.getAttributeByName(IndexTags.FORMAT_ATTRIBUTE);
						// getElementText reads the text of the FILE_NAME element itself. A missing
						// type or format attribute becomes "" through attributeToString.
						String filename = reader.getElementText();
						filenameMap.put(makeKey(attributeToString(type), attributeToString(format)), filename);
					} else if (tagName.equals(IndexTags.VERSION)) {

						String version = reader.getElementText();
						filenameMap.put(makeKey("version", ""), version);
					} else if (tagName.equals(IndexTags.FT_IMAGE)) {
						// Expects the first child to hold the file name and the next child the
						// format, in that order. nextTag skips whitespace to each child's start
						// tag.
						reader.nextTag();
						String filename = reader.getElementText();
						reader.nextTag();
						String format = reader.getElementText();
						filenameMap.put(makeKey("image", format), filename);
					} else if (tagName.equals(IndexTags.FT_DATA)) {
						reader.nextTag();
						String filename = reader.getElementText();
						filenameMap.put(makeKey("family", "xml"), filename);
					} else if (tagName.equals(IndexTags.LABEL_DATA)) {
						reader.nextTag();
						String filename = reader.getElementText();
						filenameMap.put(makeKey("labelInfo", ""), filename);
					}
				}
			}
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * Returns "" for a missing attribute so keys built from attributes never hold null.
	 */
	static String attributeToString(Attribute attr){
		if(attr != null){
			return attr.getValue();
		} else {

			return "";
		}
	}

	static Key makeKey(String type, String format) {
		return new Key(type, format);
	}

	public String getFilename(String type, String format){
		return filenameMap.get(makeKey(type, format));
	}

	@Override
	public void close() throws IOException {
		indexStream.close();
	}
}
