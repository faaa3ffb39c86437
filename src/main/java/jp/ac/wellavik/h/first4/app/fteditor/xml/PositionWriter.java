/*
 * Serializes person-model rectangles as XML through StAX events. writeAllPMsPosition opens an
 * event writer on the stream given to the constructor and writes a PersonModelPositions root. The
 * root carries a scale attribute only when setScale stored a positive value, so setScale must come
 * before the write to have any effect. It then writes one Position element per model through
 * writePMPosition and closes the event writer. close() closes the stream itself.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle;

public class PositionWriter implements Closeable {

	/**
	 * The same charset is passed to the event writer and to the XML declaration, so the bytes
	 * always match the declared encoding.
	 */
	private static final String XML_ENCODING_CHARSET = "UTF-8";

	static final QName PM_POSITIONS_ELEMENT_NAME = new QName("PersonModelPositions");
	static final QName POSITION_ELEMENT_NAME = new QName("Position");

	static final QName PM_ID_ATTRIBUTE_NAME = new QName("pmId");

	/**
	 * Start events have no prefix and no namespace URI, and each end event is built from its start
	 * event's name and namespaces so the pairs match. They are created once and reused for every
	 * rectangle.
	 */
	private static final StartElement PM_RECT_ELEMENT = FtEditor.XML_EVENT_FACTORY.createStartElement("", "", "pmRect");
	private static final EndElement PM_RECT_END_ELEMENT = FtEditor.XML_EVENT_FACTORY.createEndElement(PM_RECT_ELEMENT.getName(), PM_RECT_ELEMENT.getNamespaces());
	private static final StartElement X_ELEMENT = FtEditor.XML_EVENT_FACTORY.createStartElement("", "", "x");
	private static final EndElement X_END_ELEMENT = FtEditor.XML_EVENT_FACTORY.createEndElement(X_ELEMENT.getName(), X_ELEMENT.getNamespaces());
	private static final StartElement Y_ELEMENT = FtEditor.XML_EVENT_FACTORY.createStartElement("", "", "y");
	private static final EndElement Y_END_ELEMENT = FtEditor.XML_EVENT_FACTORY.createEndElement(Y_ELEMENT.getName(), Y_ELEMENT.getNamespaces());
	private static final StartElement WIDTH_ELEMENT = FtEditor.XML_EVENT_FACTORY.createStartElement("", "", "width");
	private static final EndElement WIDTH_END_ELEMENT = FtEditor.XML_EVENT_FACTORY.createEndElement(WIDTH_ELEMENT.getName(), WIDTH_ELEMENT.getNamespaces());
	private static final StartElement HEIGHT_ELEMENT = FtEditor.XML_EVENT_FACTORY.createStartElement("", "", "height");
	private static final EndElement HEIGHT_END_ELEMENT = FtEditor.XML_EVENT_FACTORY.createEndElement(HEIGHT_ELEMENT.getName(), HEIGHT_ELEMENT.getNamespaces());
	private static final StartElement LABEL_RECT_ELEMENT = FtEditor.XML_EVENT_FACTORY.createStartElement("", "", "labelRect");
	private static final EndElement LABEL_RECT_END_ELEMENT = FtEditor.XML_EVENT_FACTORY.createEndElement(LABEL_RECT_ELEMENT.getName(), LABEL_RECT_ELEMENT.getNamespaces());

	/**
	 * A newline is written after the declaration, each start or end of Position and the root, and
	 * each rectangle. Each rectangle therefore sits on one line, with its x, y, width and height
	 * children inline.
	 */
	private static final Characters IGNORABLE_LF = FtEditor.XML_EVENT_FACTORY.createIgnorableSpace("\n");

	static final QName SCALE = new QName("scale");

	private final OutputStream outputStream;

	/**
	 * Defaults to 0, which leaves the scale attribute out.
	 */
	private int scale;

	public PositionWriter(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public void writeAllPMsPosition(List<PersonModel> allPmPositionsList) throws XMLStreamException
	{
		XMLEventWriter xmlEventWriter = FtEditor.XML_OUTPUT_FACTORY.createXMLEventWriter(outputStream, XML_ENCODING_CHARSET);

		xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createStartDocument(XML_ENCODING_CHARSET));

		xmlEventWriter.add(IGNORABLE_LF);

		// With setScale(150) the root becomes PersonModelPositions scale="150". With 0 or a
		// negative value the attribute list stays empty.
		List<Attribute> attrList = new ArrayList<Attribute>();
		// the scale attribute is written only when a positive scale has been set
		if (scale > 0) {
			Attribute scaleAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(SCALE, Integer.toString(scale));
			attrList.add(scaleAttr);
		}

		// The null namespace iterator gives the root no namespace declarations.
		StartElement pmPositionsElement
			= FtEditor.XML_EVENT_FACTORY.createStartElement(PM_POSITIONS_ELEMENT_NAME, attrList.iterator(), null);
		xmlEventWriter.add(pmPositionsElement);
		xmlEventWriter.add(IGNORABLE_LF);
		// An empty list still yields a well-formed document with an empty root element.
		for (PersonModel pm : allPmPositionsList) {
			writePMPosition(xmlEventWriter, pm);
		}
		xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndElement(pmPositionsElement.getName(), pmPositionsElement.getNamespaces()));
		xmlEventWriter.add(IGNORABLE_LF);

		xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndDocument());

		// Flushing before close pushes any buffered events out to the stream.
		xmlEventWriter.flush();
		xmlEventWriter.close();
	}

	void writePMPosition(XMLEventWriter xmlEventWriter, PersonModel pm) throws XMLStreamException
	{
		// Passes the model's id and both rectangles to the overload, which skips whichever
		// rectangle is null.
		writePMPosition(xmlEventWriter, pm.getId(), pm.getRect(), pm.getLabelRect());
	}

	/**
	 * Writes one Position element whose pmId attribute is the id. For a rect at (10, 20) sized 30
	 * by 40 it writes a pmRect element with children x=10, y=20, width=30, height=40 on one line.
	 * This overload is public and takes an open writer, so callers can embed Position elements in
	 * their own documents.
	 */
	public void writePMPosition(XMLEventWriter xmlEventWriter, String id, Rectangle pmRect, Rectangle labelRect) throws XMLStreamException
	{
		StartElement positionElement = FtEditor.XML_EVENT_FACTORY.createStartElement(POSITION_ELEMENT_NAME,
				Arrays.asList(new Attribute[]{FtEditor.XML_EVENT_FACTORY.createAttribute(PM_ID_ATTRIBUTE_NAME, id)}).iterator(), null);
		xmlEventWriter.add(positionElement);
		xmlEventWriter.add(IGNORABLE_LF);

		// A null rectangle writes nothing, so a Position with both rectangles null holds only a
		// newline.
		if (pmRect != null) {
			xmlEventWriter.add(PM_RECT_ELEMENT);
			xmlEventWriter.add(X_ELEMENT);
			xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(Integer.toString(pmRect.x)));
			xmlEventWriter.add(X_END_ELEMENT);
			xmlEventWriter.add(Y_ELEMENT);
			xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(Integer.toString(pmRect.y)));
			xmlEventWriter.add(Y_END_ELEMENT);
			xmlEventWriter.add(WIDTH_ELEMENT);
			xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(Integer.toString(pmRect.width)));
			xmlEventWriter.add(WIDTH_END_ELEMENT);
			xmlEventWriter.add(HEIGHT_ELEMENT);
			xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(Integer.toString(pmRect.height)));
			xmlEventWriter.add(HEIGHT_END_ELEMENT);
			xmlEventWriter.add(PM_RECT_END_ELEMENT);
			xmlEventWriter.add(IGNORABLE_LF);
		}

		// The label rectangle reuses the x, y, width and height child names under labelRect. Its
		// end events are built per call from the same names and namespaces as the shared
		// constants.
		if (labelRect != null) {
			xmlEventWriter.add(LABEL_RECT_ELEMENT);
			xmlEventWriter.add(X_ELEMENT);
			xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(Integer.toString(labelRect.x)));
			xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndElement(X_ELEMENT.getName(), X_ELEMENT.getNamespaces()));
			xmlEventWriter.add(Y_ELEMENT);
			xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(Integer.toString(labelRect.y)));
			xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndElement(Y_ELEMENT.getName(), Y_ELEMENT.getNamespaces()));
			xmlEventWriter.add(WIDTH_ELEMENT);
			xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(Integer.toString(labelRect.width)));
			xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndElement(WIDTH_ELEMENT.getName(), WIDTH_ELEMENT.getNamespaces()));
			xmlEventWriter.add(HEIGHT_ELEMENT);
			xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(Integer.toString(labelRect.height)));
			xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndElement(HEIGHT_ELEMENT.getName(), HEIGHT_ELEMENT.getNamespaces()));
			xmlEventWriter.add(LABEL_RECT_END_ELEMENT);
			xmlEventWriter.add(IGNORABLE_LF);
		}

		// The end event is built from positionElement, so it always matches the start tag written
		// above.
		xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndElement(positionElement.getName(), positionElement.getNamespaces()));
		xmlEventWriter.add(IGNORABLE_LF);
	}

	@Override
	public void close() throws IOException
	{
		// Should be called only after writeAllPMsPosition has finished, since it closes the stream
		// that writer was built on.
		outputStream.close();
	}

	/**
	 * The stored value is read on the next call to writeAllPMsPosition.
	 */
	public void setScale(int scale) {
		this.scale = scale;
	}
}
