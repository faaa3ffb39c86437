/*
 * Loads medical-information entries from an XML stream and attaches each one to an already loaded
 * person, matched by its pmId attribute. readAllMedicalInformation indexes the given persons by id
 * and walks every event of the document. It hands each MedicalInformation start element to
 * readMedicalInformation, which consumes events up to that element's end tag, so the outer loop
 * resumes after it. Entries whose pmId matches no person are dropped. The input stream is closed
 * only by close().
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
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.MedicalInformation;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

public class MedicalInformationReader implements Closeable {

    private static final QName MEDICAL_INFORMATION_ELEMENT_NAME = new QName("MedicalInformation");
    private static final QName PM_ID_ATTRIBUTE_NAME = new QName("pmId");
    private static final QName TIMING_ELEMENT_NAME = new QName("Timing");
    private static final QName UNIT_ATTRIBUTE_NAME = new QName("unit");
    private static final QName CONTENT_ELEMENT_NAME = new QName("Content");
    private static final QName OUTCOME_ELEMENT_NAME = new QName("Outcome");


    private final InputStream inputStream;
    
    public MedicalInformationReader(InputStream inputStream) {
        this.inputStream = inputStream;
    }
    
    public void readAllMedicalInformation(List<PersonalDataModel> personList)
            throws XMLStreamException {
        
        // If two persons share an id, the later one in the list replaces the earlier one in the
        // map, so matching entries go to it.
        Map<String, PersonalDataModel> personMap = new HashMap<String, PersonalDataModel>();
        for(PersonalDataModel pm : personList) {
            personMap.put(pm.getId(), pm);
        }
        
        XMLEventReader xmlEventReader = null;
        try {
        
            xmlEventReader = FtEditor.XML_INPUT_FACTORY.createXMLEventReader(inputStream);
            while(xmlEventReader.hasNext()) {
                
                XMLEvent xmlEvent = xmlEventReader.nextEvent();
                if(xmlEvent.isStartElement()) {
                    
                    StartElement startElement = xmlEvent.asStartElement();
                    if(MEDICAL_INFORMATION_ELEMENT_NAME.equals(startElement.getName())) {
                        readMedicalInformation(personMap, startElement, xmlEventReader);
                    }
                }
            }
            
        } finally {
            // Errors on close are swallowed so that they cannot replace an exception thrown by the
            // parsing loop.
            try {
                if(xmlEventReader != null) {
                    xmlEventReader.close();
                }
            } catch(XMLStreamException e) {
            }
        }
    }
    
    public void readMedicalInformation(Map<String, PersonalDataModel> personMap, StartElement medicalInformationElement, XMLEventReader xmlEventReader)
            throws XMLStreamException {

        // The pmId attribute is required: without it getAttributeByName returns null and this line
        // throws a NullPointerException.
        String pmId = medicalInformationElement.getAttributeByName(PM_ID_ATTRIBUTE_NAME).getValue();
       
        MedicalInformation mi = new MedicalInformation();
        
        while(xmlEventReader.hasNext()) {
            
            // nextTag skips whitespace and comments but fails on other text, so the body may hold
            // only child elements.
            XMLEvent nextTag = xmlEventReader.nextTag();
            if(nextTag.isStartElement()) {
                
                StartElement element = nextTag.asStartElement();
                QName elementName = element.getName();
                
                // getElementText reads the child's text and leaves the reader on the child's end
                // tag, so the next nextTag yields either the following child or the closing
                // MedicalInformation tag. Children must therefore hold text only, and unknown
                // children are read and ignored.
                String elementText = xmlEventReader.getElementText();
                if(TIMING_ELEMENT_NAME.equals(elementName)) {
                    Attribute unitAttribute = element.getAttributeByName(UNIT_ATTRIBUTE_NAME);
                    mi.setTimingUnit(unitAttribute.getValue());
                    // Text "3" gives timing value 3 and the unit comes from the attribute. A
                    // Timing element without a unit attribute throws a NullPointerException, and
                    // non-integer text throws a NumberFormatException.
                    mi.setTimingValue(Integer.valueOf(elementText));
                } else if(CONTENT_ELEMENT_NAME.equals(elementName)) {
                    mi.setContentText(elementText);
                } else if(OUTCOME_ELEMENT_NAME.equals(elementName)) {
                    mi.setOutcome(elementText);
                }
            } else if(nextTag.isEndElement()) {
                
                EndElement element = nextTag.asEndElement();
                QName elementName = element.getName();
                // Only the closing MedicalInformation tag ends the loop, because each child's end
                // tag was already consumed by getElementText.
                if(MEDICAL_INFORMATION_ELEMENT_NAME.equals(elementName)) {
                    break;
                }
            }
        }

        PersonalDataModel pm = personMap.get(pmId);
        if (pm == null) {
            return;
        }
        List<MedicalInformation> medicalInformationList = pm.getMedicalInformationList();
        // The first entry for a person creates the list and later entries append to it, so a
        // person's entries keep document order.
        if(medicalInformationList == null) {
            medicalInformationList = new ArrayList<MedicalInformation>();
        }
        medicalInformationList.add(mi);
        pm.setMedicalInformationList(medicalInformationList);
    }
    
    @Override
    public void close() throws IOException {
        
        inputStream.close();
    }
}
