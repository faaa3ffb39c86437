/*
 * Reads an XML stream of Factor elements and attaches each one as a FactorCheck to the matching
 * PersonalDataModel from a given list. readAllFactorCheck indexes the people by id and walks the
 * StAX events, passing each Factor start element to readFactorCheck. readFactorCheck reads the
 * element's text and appends a check to that person's list. Factor elements whose pmId matches no
 * person are read and then dropped. The event reader is closed at the end of reading, and close()
 * closes the wrapped input stream.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FactorCheck;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

public class FactorCheckReader implements Closeable {
	
	private static final QName  FACTOR_ELEMENT_NAME =
			new QName("Factor");
	private static final QName  PM_ID_ATTRIBUTE_NAME =
			new QName("pmId");
	private static final QName  NAME_ATTRIBUTE_NAME =
			new QName("name");
	
	private final InputStream inputStream;

	public FactorCheckReader(InputStream inputStream) {
		this.inputStream = inputStream;
	}
	
	/**
	 * FactorCheckを読む。
	 * PersonalDataModelのListが渡されるものと想定している。
	 * FactorCheckが無くても構わないが、PersonalDataModelがなければ
	 * FactorCheckは登録できない。
	 * @param personList
	 * @throws XMLStreamException
	 */
	public void readAllFactorCheck(List<PersonalDataModel> personList)
			throws XMLStreamException {
		// データを読み込む
		Map<String, PersonalDataModel> personMap = new HashMap<>();
		// idをキーにしてmapにする。
		for(PersonalDataModel pm: personList){
			// A later person with the same id replaces the earlier one in the map, so only the
			// last of any duplicate ids receives checks.
			personMap.put(pm.getId(), pm);
		}
		// 読み込み開始
		XMLEventReader xmlEventReader = null;
		try {
			xmlEventReader = FtEditor.XML_INPUT_FACTORY
					.createXMLEventReader(inputStream);
			while (xmlEventReader.hasNext()) {
				XMLEvent xmlEvent = xmlEventReader.nextEvent();
				if (xmlEvent.isStartElement()) {
					StartElement startElement = xmlEvent.asStartElement();
					// QName equality compares namespace URI and local part, so only an unqualified
					// Factor element matches; the root and any other elements are passed over.
					if (FACTOR_ELEMENT_NAME.equals(startElement.getName())) {
						readFactorCheck(personMap, startElement, xmlEventReader);
					}						
				} 
			}
		} finally {
			try {
				// An error while closing is ignored, so it cannot hide an exception thrown by the
				// reading loop.
				if (xmlEventReader != null) xmlEventReader.close();
			} catch (XMLStreamException e) {
			}
		}
	}
	
	/**
	 * Factor要素
	 * @param personMap idをキーにしたPersonalDataModelのMap
	 * @param factorCheckElement Factor要素のオブジェクト
	 * @param xmlEventReader eventReader
	 * @throws XMLStreamException
	 */
	public void readFactorCheck(Map<String, PersonalDataModel> personMap,
			StartElement factorCheckElement, XMLEventReader xmlEventReader)
			throws XMLStreamException {
		String pmId, factorName;
		// Both pmId and name are expected on every Factor element.
		pmId = factorCheckElement.getAttributeByName(PM_ID_ATTRIBUTE_NAME).getValue();
		factorName = factorCheckElement.getAttributeByName(NAME_ATTRIBUTE_NAME).getValue();

		// getElementText reads up to and including the matching end element, so the outer loop
		// resumes after this Factor; it runs before the lookup, so text is consumed even for
		// unknown persons.
		String check = xmlEventReader.getElementText();
		
		// PMのmapから取得
		PersonalDataModel pm = personMap.get(pmId);
		if (pm == null) {
			return;
		}
		
		// FactorCheckListにこの項目を追加する。
		List<FactorCheck> factorCheckList = pm.getFactorCheckList();
		// A person with no list yet gets a new one, which setFactorCheckList below stores on the
		// person.
		if(factorCheckList == null){
			factorCheckList = new ArrayList<>();
		}
		
		FactorCheck fc = new FactorCheck();
		fc.setFactor(factorName);
		// valueOf needs the exact constant name, as FactorCheckWriter writes it with name(); any
		// other text throws IllegalArgumentException.
		fc.setCheck(FactorCheck.CheckType.valueOf(check));
		factorCheckList.add(fc);
		pm.setFactorCheckList(factorCheckList);
	}
	
	

	@Override
	public void close() throws IOException {
		inputStream.close();		
	}

}
