/*
 * Writes every person's factor checks into one UTF-8 XML document, the format FactorCheckReader
 * reads back. The document has a FactorCheck root with one Factor element per check, carrying pmId
 * and name attributes and the check name as text. writeAllFactorCheck writes the prolog and root,
 * calls writeFactorCheck for each person whose list is non-null, then ends the root and document
 * and flushes and closes the event writer. Ignorable newline events separate the elements, so the
 * file has one element per line. The output stream is closed only by close().
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.StartElement;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FactorCheck;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

import org.drools.core.util.StringUtils;

public class FactorCheckWriter implements Closeable {

	/**
	 * The same value sets the writer's encoding and the encoding declared in the prolog, so the
	 * two agree.
	 */
	private static final String  XML_ENCODING_CHARSET = "UTF-8";
	/**
	 * One shared newline event is added wherever a line break is wanted.
	 */
	private static final Characters  IGNORABLE_LF =
			FtEditor.XML_EVENT_FACTORY.createIgnorableSpace("\n");
	
	// element
	private static final QName FACTOR_CHECK_ELEMENT_NAME = new QName("FactorCheck");
	private static final QName FACTOR_ELEMENT_NAME = new QName("Factor");
	
	// attribute
	private static final QName PM_ID_ATTRIBUTE_NAME = new QName("pmId");
	private static final QName NAME_ATTRIBUTE_NAME = new QName("name");
	
	private final OutputStream outputStream;
	
	/**
	 * コンストラクタ
	 * @param outputStream XML出力先のstream
	 */
	public FactorCheckWriter(OutputStream outputStream) {
		this.outputStream = outputStream;
	}
	
	@Override
	public void close() throws IOException {
		outputStream.close();
	}
	
	/**
	 * 全ての項目チェックをファイルに書き込む。
	 * PersonalDataModelのListが渡されるものと想定している。
	 * このなかにFactorCheckListがあるので。
	 *  
	 * @param personList PersonalDataModelのList
	 * @throws XMLStreamException
	 */
	public void writeAllFactorCheck(List<PersonalDataModel> personList)
			throws XMLStreamException {
		XMLEventWriter xmlEventWriter = FtEditor.XML_OUTPUT_FACTORY
				.createXMLEventWriter(outputStream, XML_ENCODING_CHARSET);
		xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY
				.createStartDocument(XML_ENCODING_CHARSET));
		xmlEventWriter.add(IGNORABLE_LF);
		
		// The root is created without attributes or namespaces.
		StartElement factorCheckElement = FtEditor.XML_EVENT_FACTORY.createStartElement(FACTOR_CHECK_ELEMENT_NAME, null, null);
		
		xmlEventWriter.add(factorCheckElement);
		xmlEventWriter.add(IGNORABLE_LF);

		// People with a null list are skipped, and an empty list writes nothing, so the root may
		// be empty.
		for (PersonalDataModel pm: personList) {
			List<FactorCheck> factorCheckList = pm.getFactorCheckList();
			if(factorCheckList != null) {
				writeFactorCheck(pm.getId(), factorCheckList, xmlEventWriter);
			}
		}
		
		// The end element reuses the start element's name and namespaces so the pair matches.
		xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndElement(
				factorCheckElement.getName(), factorCheckElement.getNamespaces()));
		xmlEventWriter.add(IGNORABLE_LF);
		
		xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndDocument());	
		// Buffered events are flushed before the event writer is closed.
		xmlEventWriter.flush();
		xmlEventWriter.close();	
		
	}
	
	/**
	 * 1つのPersonalDataModelの項目チェックを書き込む。
	 * @param pmId
	 * @param factorCheckList
	 * @param xmlEventWriter
	 * @throws XMLStreamException
	 */
	public void writeFactorCheck(String pmId, List<FactorCheck> factorCheckList,
			XMLEventWriter xmlEventWriter) throws XMLStreamException {

		// One pmId attribute is built per person and shared by each of that person's Factor
		// elements.
		Attribute pmIdAttribute = FtEditor.XML_EVENT_FACTORY.createAttribute(
				PM_ID_ATTRIBUTE_NAME, pmId);
		
		for(FactorCheck fc: factorCheckList) {
			String factorName = fc.getFactor();
			FactorCheck.CheckType check = fc.getCheck();
			
			// A check with a null or empty factor name, or a null check value, is left out of the
			// output. For example, a list of three checks where one has an empty name writes two
			// Factor elements.
			if(!StringUtils.isEmpty(factorName) && check != null) {
				Attribute factorNameAttribute = FtEditor.XML_EVENT_FACTORY
						.createAttribute(NAME_ATTRIBUTE_NAME, factorName);
			
				StartElement factorElement =
						FtEditor.XML_EVENT_FACTORY.createStartElement(
								FACTOR_ELEMENT_NAME,
								Arrays.asList(pmIdAttribute, factorNameAttribute).iterator(), null);
						
				xmlEventWriter.add(factorElement);

				// FactorCheckのチェック部分
				xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(check.name()));

				xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndElement(
						factorElement.getName(), factorElement.getNamespaces()));
				xmlEventWriter.add(IGNORABLE_LF);
			}
		}
	}
	
}
