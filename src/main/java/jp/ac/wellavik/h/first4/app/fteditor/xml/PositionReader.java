/*
 * Reads saved person positions from an XML stream into PersonModel objects, one per position
 * element, each holding its id and its rectangles. Element and attribute names are taken from
 * PositionWriter's constants, so the expected format follows that class. readAllPMsPosition walks
 * the whole document and records the scale attribute of the positions element. It delegates each
 * position element to readPMPositions, which consumes that element up to its end tag. getScale is
 * meaningful only after readAllPMsPosition has run.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle;

public class PositionReader implements Closeable {

	private final InputStream inputStream;
	/**
	 * Stays 0 when no scale attribute is read; if several elements carry one, the last value wins.
	 */
	private int scale;

	public PositionReader(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public List<PersonModel> readAllPMsPosition() throws XMLStreamException {
		XMLEventReader xmlEventReader = null;

		try {
			xmlEventReader = FtEditor.XML_INPUT_FACTORY.createXMLEventReader(inputStream);

			List<PersonModel> positionsList = new ArrayList<PersonModel>();
			while (xmlEventReader.hasNext()) {
				XMLEvent xmlEvent = xmlEventReader.nextEvent();
				if (xmlEvent.isStartElement()) {
					StartElement startElement = xmlEvent.asStartElement();
					QName startElementName = startElement.getName();
					if (PositionWriter.POSITION_ELEMENT_NAME.equals(startElementName)) {
						positionsList.add(readPMPositions(startElement, xmlEventReader));
					} else if (PositionWriter.PM_POSITIONS_ELEMENT_NAME.equals(startElementName)) {
						Attribute scaleAttr = startElement.getAttributeByName(PositionWriter.SCALE);
						if (scaleAttr != null) {
							// Integer.parseInt throws a NumberFormatException on non-integer text,
							// which ends the whole read.
							this.scale = Integer.parseInt(scaleAttr.getValue());
						}
					}
				}
			}

			return positionsList;
		} finally {
			try {
				if (xmlEventReader != null) {
					xmlEventReader.close();
				}
			} catch (XMLStreamException e) {
				// ignore
			}
		}
	}

	public PersonModel readPMPositions(StartElement positionElement, XMLEventReader xmlEventReader) throws XMLStreamException {
		// The pmId attribute is required; if it is missing, this line throws a
		// NullPointerException.
		String pmId = positionElement.getAttributeByName(PositionWriter.PM_ID_ATTRIBUTE_NAME).getValue();
		PersonModel positions = new PersonModel();
		positions.setId(pmId);
		while (xmlEventReader.hasNext()) {
			XMLEvent nextTag = xmlEventReader.nextTag();
			if (nextTag.isStartElement()) {
				// each rectangle element holds x, y, width and height child elements in that order
				String tagName = nextTag.asStartElement().getName().getLocalPart();
				// The four children are read by position, not by name. For each child, nextTag
				// moves to its start, nextEvent must be its text, and nextTag moves to its end;
				// the last nextTag reaches the rectangle's own end tag. Children holding 10, 20,
				// 30 and 40 yield Rectangle(10, 20, 30, 40).
				xmlEventReader.nextTag();
				String xStr = xmlEventReader.nextEvent().asCharacters().getData();
				xmlEventReader.nextTag();
				xmlEventReader.nextTag();
				String yStr = xmlEventReader.nextEvent().asCharacters().getData();
				xmlEventReader.nextTag();
				xmlEventReader.nextTag();
				String wStr = xmlEventReader.nextEvent().asCharacters().getData();
				xmlEventReader.nextTag();
				xmlEventReader.nextTag();
				String hStr = xmlEventReader.nextEvent().asCharacters().getData();
				xmlEventReader.nextTag();
				xmlEventReader.nextTag();

				Rectangle rect = new Rectangle(
						Integer.parseInt(xStr),
						Integer.parseInt(yStr),
						Integer.parseInt(wStr),
						Integer.parseInt(hStr));
				// A rectangle with any other tag name is parsed and then dropped.
				if ("pmRect".equals(tagName)) {
					positions.setRect(rect);
				} else if ("labelRect".equals(tagName)) {
					positions.setLabelRect(rect);
				}
			} else {
				// Any end tag reached here belongs to the position element, because each
				// rectangle's own end tag was consumed above.
				break;
			}
		}
		return positions;
	}

	@Override
	public void close() throws IOException {

		inputStream.close();
	}

	public int getScale() {
		return scale;
	}

}
