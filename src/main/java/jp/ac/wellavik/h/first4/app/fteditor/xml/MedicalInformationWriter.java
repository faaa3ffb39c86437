/*
 * Serializes the medical-information entries of all persons into a UTF-8 XML document using the
 * element and attribute names MedicalInformationReader expects. writeAllMedicalInformation writes
 * the declaration and the MedicalInformations root element. It then calls writeMedicalInformation
 * for each person whose list is non-null, and finally closes the root element and the document.
 * Each kept entry becomes its own MedicalInformation element carrying the person's pmId, so a
 * person with three entries yields three sibling elements. Line-feed events after the tags only
 * break the output into lines; close() closes the output stream.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.StartElement;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.MedicalInformation;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

import org.apache.commons.lang.StringUtils;

public class MedicalInformationWriter implements Closeable {

    private static final String XML_ENCODING_CHARSET = "UTF-8";
    /**
     * A single event is reused for every line break in the document.
     */
    private static final Characters IGNORABLE_LF =
            FtEditor.XML_EVENT_FACTORY.createIgnorableSpace("\n");

    private static final QName ROOT_ELEMENT_NAME = new QName("MedicalInformations");
    
    private static final QName MEDICAL_INFORMATION_ELEMENT_NAME = new QName("MedicalInformation");
    private static final QName PM_ID_ATTRIBUTE_NAME = new QName("pmId");
    private static final QName TIMING_ELEMENT_NAME = new QName("Timing");
    private static final QName UNIT_ATTRIBUTE_NAME = new QName("unit");
    private static final QName CONTENT_ELEMENT_NAME = new QName("Content");
    private static final QName OUTCOME_ELEMENT_NAME = new QName("Outcome");
    
    private final OutputStream outputStream;
    
    public MedicalInformationWriter(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
    
    @Override
    public void close() throws IOException {
        
        outputStream.close();
    }
    
    public void writeAllMedicalInformation(List<PersonalDataModel> personList)
            throws XMLStreamException {
        
        // The byte encoding set here and the encoding declared by createStartDocument below both
        // come from XML_ENCODING_CHARSET, so they agree.
        XMLEventWriter xmlEventWriter =
                FtEditor.XML_OUTPUT_FACTORY.createXMLEventWriter(outputStream, XML_ENCODING_CHARSET);
        xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createStartDocument(XML_ENCODING_CHARSET));
        xmlEventWriter.add(IGNORABLE_LF);

        StartElement rootElement =
                FtEditor.XML_EVENT_FACTORY.createStartElement(ROOT_ELEMENT_NAME, null, null);
        xmlEventWriter.add(rootElement);
        xmlEventWriter.add(IGNORABLE_LF);
        
        for(PersonalDataModel pm : personList) {
            
            List<MedicalInformation> medicalInformationList = pm.getMedicalInformationList();
            // A person with a null list writes nothing. An empty list also writes nothing, because
            // the entry loop then never runs.
            if(medicalInformationList == null) {
                continue;
            }
            
            writeMedicalInformation(pm.getId(), medicalInformationList, xmlEventWriter);
        }

        xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndElement(
                rootElement.getName(), rootElement.getNamespaces()));
        xmlEventWriter.add(IGNORABLE_LF);
        
        xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndDocument());
        // flush pushes any buffered events to the stream before the event writer is closed.
        xmlEventWriter.flush();
        xmlEventWriter.close();
    }
    
    public void writeMedicalInformation(String pmId, List<MedicalInformation> medicalInformationList,
            XMLEventWriter xmlEventWriter) throws XMLStreamException {

        // One attribute is built per person and reused on the start element of every one of that
        // person's entries.
        Attribute pmIdAttribute = FtEditor.XML_EVENT_FACTORY.createAttribute(PM_ID_ATTRIBUTE_NAME, pmId);

        for(MedicalInformation mi : medicalInformationList) {
            Integer timingValue = mi.getTimingValue();
            String timingUnit = mi.getTimingUnit();
            String contentText = mi.getContentText();
            String outcome = mi.getOutcome();

            // entries without content are not written
            if(contentText == null || !StringUtils.isNotEmpty(contentText)) {
                continue;
            }
            
            StartElement miElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
                    MEDICAL_INFORMATION_ELEMENT_NAME, Arrays.asList(
                            new Attribute[] { pmIdAttribute }).iterator(), null);
            xmlEventWriter.add(miElement);
            xmlEventWriter.add(IGNORABLE_LF);
            // Timing is written only when both a non-empty unit and a value exist, which matches
            // the reader's need for a unit attribute on Timing. For example, unit "d" with value 5
            // gives a Timing element with unit d and text 5, while a missing unit drops the timing
            // altogether.
            if(StringUtils.isNotEmpty(timingUnit) && timingValue != null) {
                Attribute unitAttribute = FtEditor.XML_EVENT_FACTORY.createAttribute(UNIT_ATTRIBUTE_NAME, timingUnit);
                StartElement timingElement = FtEditor.XML_EVENT_FACTORY.createStartElement(
                        TIMING_ELEMENT_NAME, Collections.singletonList(unitAttribute).iterator(), null);
                xmlEventWriter.add(timingElement);
                xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(timingValue.toString()));
                xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndElement(
                        timingElement.getName(), timingElement.getNamespaces()));
                xmlEventWriter.add(IGNORABLE_LF);
            }

            StartElement contentElement = FtEditor.XML_EVENT_FACTORY.createStartElement(CONTENT_ELEMENT_NAME, null, null);
            
            xmlEventWriter.add(contentElement);
            // The content text is emitted by GedcomUtil.writeCData between the Content tags. On
            // reading, getElementText accepts plain character events and CDATA events alike.
            GedcomUtil.writeCData(xmlEventWriter, FtEditor.XML_EVENT_FACTORY, contentText);
            xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndElement(
                    contentElement.getName(), contentElement.getNamespaces()));
            xmlEventWriter.add(IGNORABLE_LF);

            // A null or empty outcome leaves the Outcome element out, so the reader never calls
            // setOutcome for that entry.
            if(StringUtils.isNotEmpty(outcome)) {
                StartElement outcomeElement = FtEditor.XML_EVENT_FACTORY.createStartElement(OUTCOME_ELEMENT_NAME, null, null);
                
                xmlEventWriter.add(outcomeElement);
                xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createCharacters(outcome));
                xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndElement(
                        outcomeElement.getName(), outcomeElement.getNamespaces()));
                xmlEventWriter.add(IGNORABLE_LF);
            }

            // This closing tag is what ends the reader's per-entry loop.
            xmlEventWriter.add(FtEditor.XML_EVENT_FACTORY.createEndElement(
                    miElement.getName(), miElement.getNamespaces()));
            xmlEventWriter.add(IGNORABLE_LF);
        }
    }
}
