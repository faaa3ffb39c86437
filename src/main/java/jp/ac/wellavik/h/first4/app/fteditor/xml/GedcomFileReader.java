/*
 * Reads GEDCOM-style XML through a StAX event reader and builds a FamilyModels graph of people and
 * families. The public stream method scans the events in order. Each HeaderRec, IndividualRec,
 * FamilyRec or EventRec start tag goes to a private reader, which consumes events up to that
 * record's end tag and then returns control to the outer loop. Every person reference resolves
 * through one instance map from ID to person, whether it comes from a record, the header
 * submitter, a family link or an event participant. A person linked before its own record is
 * therefore created as a placeholder and filled in later. After the stream ends, generation
 * numbers and relationships are computed on the result.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Era;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.EraDate;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.MedicalInformation;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

/**
 * GEDCOM形式のXMLを読み取るためのクラスです。
 *
 */
public class GedcomFileReader {

    /**
     * Holds one PersonalDataModel per person ID for the current read, so each reference to the
     * same ID yields the same object; it is instance state and is cleared at the start of every
     * stream read.
     */
    private final Map<String, PersonalDataModel> idToPersoanlDataMap;

    private static final String DEFAULT_ENCODE = "UTF-8";

    /**
     * Passed to the StAX factory when each event reader is created, so a change affects only reads
     * started after it.
     */
    private String encode = DEFAULT_ENCODE;

    /**
     * インスタンスを作成します
     */
    public GedcomFileReader() {
        idToPersoanlDataMap = new HashMap<String, PersonalDataModel>();
    }

    /**
     * 読み込む際に使用するエンコードを指定
     * @param encode エンコード,未指定の場合"UTF-8"
     */
    public void setEncode(String encode) {
        this.encode = encode;
    }

    /**
     * 現在設定されているエンコードを取得
     * @return 現在設定されているエンコード
     */
    public String getEncode() {
        return this.encode;
    }

    /**
     * GEDCOMのXMLファイルを読み込み、
     * FamilyModelsの情報を返す
     * @param inputFile
     * @return
     * @throws FileNotFoundException
     * @throws XMLStreamException
     */
    public FamilyModels readGedcomFile(File inputFile) throws FileNotFoundException,
                                                              XMLStreamException {
        // The file is opened here so that the finally block can close it however the parse ends; a
        // missing file throws FileNotFoundException before any parsing starts.
        FileInputStream inputStream = new FileInputStream(inputFile);
        try {
            return readGedcomFile(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // 読み込み結果には影響しないため無視
            }
        }
    }


    /**
     * GedcomのXMLファイルを読み込み、
     * FamilyModelsの情報を返す
     * @param inputStream
     * @return
     * @throws XMLStreamException
     */
    public FamilyModels readGedcomFile(InputStream inputStream)
    throws XMLStreamException {
        XMLEventReader reader = null;
        FamilyModels  familyData = new FamilyModels();
        try {
            // Without this clear, IDs from a previous read on the same instance would resolve to
            // that read's people and link them into the new result.
            this.idToPersoanlDataMap.clear();

            // Closing an XMLEventReader does not close its underlying input, so a caller of this
            // overload still owns and must close the stream.
            reader = FtEditor.XML_INPUT_FACTORY.createXMLEventReader(inputStream, this.encode);
            while (reader.hasNext()) {
                XMLEvent event = reader.nextEvent();
                // Only start tags of the four record types are acted on; all other events,
                // including the root element and end tags, fall through.
                if ( event.isStartElement() ) {
                    StartElement sElement =event.asStartElement();
                    if (GedcomTags.HEADER_REC.equals(sElement.getName())) {
                        readMainPersonAndTitle(reader, familyData);
                        // No further skipping is needed, because the sub-reader has already
                        // consumed events up to the record's end tag.
                        continue;
                    }

                    if (GedcomTags.INDIVIDUAL_REC.equals(sElement.getName())) {
                        // The ID attribute is required here: without it, getAttributeByName
                        // returns null and the next line throws NullPointerException.
                        Attribute idAttr = sElement.getAttributeByName(GedcomAttributes.ID);
                        String personalDataID = idAttr.getValue();
                        // Reuses a placeholder that an earlier Link or the header submitter may
                        // have created, so the data read now fills the same object that those
                        // families and events already hold.
                        PersonalDataModel personalData = this.idToPersoanlDataMap.get(personalDataID);
                        if (personalData == null) {
                            personalData = new PersonalDataModel(personalDataID);
                            this.idToPersoanlDataMap.put(personalDataID, personalData);
                        }

                        readPersonalData(reader, personalData);
                        continue;
                    }

                    if (GedcomTags.FAMILY_REC.equals(sElement.getName())) {
                        Attribute idAttr = sElement.getAttributeByName(GedcomAttributes.ID);
                        String familyID = idAttr.getValue();
                        // If familyData already has a family for this ID, a repeated FamilyRec
                        // adds its members to that family instead of creating a second one.
                        FamilyModel familyModel = familyData.getFamily(familyID);
                        if (familyModel == null) {
                            familyModel = new FamilyModel(familyID);
                            familyData.addFamily(familyModel);
                        }

                        readFamily(reader, familyModel);
                        continue;
                    }

                    if (GedcomTags.EVENT_REC.equals(sElement.getName())) {
                        // The Type attribute itself is passed along; its value is read only after
                        // the whole record is consumed, and only if a participant was found.
                        Attribute typeAttr = sElement.getAttributeByName(GedcomAttributes.TYPE);
                        readEventRecTag(reader, typeAttr);
                        continue;
                    }
                }

            }
            // Called once after every record has been read and linked, so the calculations see
            // people and families that are referenced before they are defined.
            familyData.calculateGenerationNumber();
            familyData.calculateRelationship();

            return familyData;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * HeaderRec要素の解析を行う
     * @param reader
     * @param familyData
     * @throws XMLStreamException
     */
    private void readMainPersonAndTitle(XMLEventReader reader, FamilyModels familyData)
    throws XMLStreamException {
        // Reads until the HeaderRec end tag; Submitter and FileCreation are handled whichever
        // order they appear in.
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if ( event.isStartElement() ) {
                StartElement sElement =event.asStartElement();
                if (GedcomTags.SUBMITTER.equals(sElement.getName())) {
                    // The search for Link runs forward without regard to end tags, so if Submitter
                    // has no Link it takes the next Link anywhere later in the stream.
                    StartElement linkTag = skipAndGetStartElement(GedcomTags.LINK, reader);
                    Attribute refAttr = linkTag.getAttributeByName(GedcomAttributes.REF);
                    String mainPersonsID = refAttr.getValue();
                    // A new model is always created and stored under this ID, replacing any
                    // earlier entry; later IndividualRec and Link references to this ID then use
                    // this object.
                    PersonalDataModel mainPerson = new PersonalDataModel(mainPersonsID);
                    this.idToPersoanlDataMap.put(mainPersonsID, mainPerson);
                    familyData.setMainPerson(mainPerson);

                    continue;
                }

                if (GedcomTags.FILE_CREATION.equals(sElement.getName())) {
                    String dateAttrStr = sElement.getAttributeByName(GedcomAttributes.DATE).getValue();
                    if (dateAttrStr != null) {
                        EraDate createdTime = GedcomUtil.toEraDate(dateAttrStr);
                        familyData.setCreatedTime(createdTime);
                    }
                    // Moves the reader inside Product so that readGedcomFileInformation starts
                    // there and stops at the Product end tag.
                    skipAndGetStartElement(GedcomTags.PRODUCT, reader);
                    readGedcomFileInformation(reader, familyData);
                    continue;
                }

            } else if ( event.isEndElement() ) {
                EndElement eElement =event.asEndElement();
                // Stopping here hands the outer loop the event stream just past this header.
                if (GedcomTags.HEADER_REC.equals(eElement.getName())) {
                    break;
                }
            }
        }

    }

    /**
     * 指定したタグまでのstartElementを直下の要素から順に検索する.
     * @param nameToFind 見つけるタグの名前
     * @param reader    XMLEventReader
     * @return 見つかったstartElement
     * @throws XMLStreamException
     */
    private static StartElement skipAndGetStartElement(QName nameToFind, XMLEventReader reader)
    throws XMLStreamException {
        // Searches all following events, not only direct children, and ignores end tags; it
        // returns the first match and throws XMLStreamException if the stream ends first.
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if ( event.isStartElement() ) {
                StartElement sElement =event.asStartElement();
                if (nameToFind.equals(sElement.getName())) {
                    return sElement;
                }
            }
        }

        throw new XMLStreamException("タグ名[" + nameToFind + "]が見つかる前にファイルの終端に達してしまいました. ");
    }

    /**
     * GEDCOM形式のファイル作成情報を読み取る
     * @param reader
     * @param familyData
     * @throws XMLStreamException
     */
    private void readGedcomFileInformation(XMLEventReader reader, FamilyModels familyData)
    throws XMLStreamException {
        // Reads until the Product end tag; only Name is stored, and becomes the family data title.
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if ( event.isStartElement() ) {
                StartElement sElement =event.asStartElement();
                if (GedcomTags.NAME.equals(sElement.getName())) {
                    // getElementText consumes the text and the Name end tag, and throws
                    // XMLStreamException if Name contains child elements.
                    String title = reader.getElementText();
                    familyData.setTitle(title);
                    continue;
                }

                // Only the start tag is consumed; the version text and end tag are passed over by
                // later loop iterations.
                if (GedcomTags.VERSION.equals(sElement.getName())) {
                    // 今のところ必要な情報ではないため無視

                    continue;
                }

            } else if ( event.isEndElement() ) {
                EndElement eElement =event.asEndElement();
                if (GedcomTags.PRODUCT.equals(eElement.getName())) {
                    break;
                }
            }
        }
    }

    /**
     * GEDCOM形式のファイルからPersonalDataModelの情報を読み取る
     * @param reader
     * @param personalData
     * @throws XMLStreamException
     */
    private void readPersonalData(XMLEventReader reader, PersonalDataModel personalData)
    throws XMLStreamException {
        // Reads until the IndividualRec end tag; a repeated name, gender or age field overwrites
        // the earlier value, while each Note is appended.
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if ( event.isStartElement() ) {
                StartElement sElement =event.asStartElement();
                if (GedcomTags.INDIV_NAME.equals(sElement.getName())) {
                    readPersonName(reader, personalData);
                    continue;
                }
                if (GedcomTags.GENDER.equals(sElement.getName())) {
                    String genderString = reader.getElementText();
                    personalData.setGender(GedcomUtil.toGender(genderString));
                    continue;
                }

                // Only the presence of the tag counts and its contents are not read; a death
                // EventRec can also set this flag.
                if (GedcomTags.DEATH_STATUS.equals(sElement.getName())) {
                    // 今は死亡フラグだけを取得したい
                    personalData.setDead(true);
                    continue;
                }
                if (GedcomTags.PERS_INFO.equals(sElement.getName())) {
                    String typeAttrValue = sElement.getAttributeByName(GedcomAttributes.TYPE).getValue();
                    // A PersInfo of any other type is not skipped as a block, so its children are
                    // seen by this same loop; for example, a Note inside it still becomes medical
                    // information.
                    if ("age".equals(typeAttrValue)) {
                        readPersonAge(reader, personalData);
                    }
                    continue;
                }

                if (GedcomTags.NOTE.equals(sElement.getName())) {
                    // Each Note becomes one MedicalInformation in document order; for example, two
                    // Notes give a list of two.
                    String information = reader.getElementText();

                    MedicalInformation mi = new MedicalInformation();
                    mi.setContentText(information);

                    List<MedicalInformation> medicalInformationList = personalData.getMedicalInformationList();
                    if (medicalInformationList == null) {
                        medicalInformationList = new ArrayList<MedicalInformation>();
                    }
                    medicalInformationList.add(mi);

                    // Setting the list back is needed when it was newly created above; an existing
                    // list is appended to in place.
                    personalData.setMedicalInformationList(medicalInformationList);
                    continue;
                }

            } else if ( event.isEndElement() ) {
                EndElement eElement =event.asEndElement();
                if (GedcomTags.INDIVIDUAL_REC.equals(eElement.getName())) {
                    break;
                }
            }
        }
    }

    private void readPersonAge(XMLEventReader reader, PersonalDataModel personalData)
    throws XMLStreamException {
        // Reads until the PersInfo end tag; the Information text is converted by GedcomUtil.toAge,
        // and a second Information element overwrites the first.
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if ( event.isStartElement() ) {
                StartElement sElement =event.asStartElement();
                if (GedcomTags.INFORMATION.equals(sElement.getName())) {
                    String ageString = reader.getElementText();
                    personalData.setAge(GedcomUtil.toAge(ageString));
                    continue;
                }
            } else if ( event.isEndElement() ) {
                EndElement eElement =event.asEndElement();
                if (GedcomTags.PERS_INFO.equals(eElement.getName())) {
                    break;
                }
            }
        }

    }

    /**
     * GEDCOM形式の関係情報を読み取る
     * @param reader
     * @param familyModel
     * @throws XMLStreamException
     */
    private void readFamily(XMLEventReader reader, FamilyModel familyModel)
    throws XMLStreamException {
        // Each role reader consumes events up to its own end tag, so Link tags are never seen by
        // this loop; other children such as FamilyNbr pass through unused.
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if ( event.isStartElement() ) {
                StartElement sElement =event.asStartElement();

                if (GedcomTags.HUSB_FATH.equals(sElement.getName())) {
                    readFather(reader, familyModel);
                } else if (GedcomTags.WIFE_MOTH.equals(sElement.getName())) {
                    readMother(reader, familyModel);
                } else if (GedcomTags.CHILD.equals(sElement.getName())) {
                    readChild(reader, familyModel);
                }

            } else if ( event.isEndElement() ) {
                EndElement eElement =event.asEndElement();
                if (GedcomTags.FAMILY_REC.equals(eElement.getName())) {
                    break;
                }
            }

        }
    }

    private void readFather(XMLEventReader reader, FamilyModel familyModel)
    throws XMLStreamException {
        // setFather runs for every Link, so if HusbFath holds several Links the last one becomes
        // the father.
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if ( event.isStartElement() ) {
                StartElement sElement =event.asStartElement();
                if (GedcomTags.LINK.equals(sElement.getName())) {
                    PersonalDataModel father = getPersonalDataFromLinkTag(sElement);
                    familyModel.setFather(father);
                    continue;
                }

            } else if ( event.isEndElement() ) {
                EndElement eElement =event.asEndElement();
                if (GedcomTags.HUSB_FATH.equals(eElement.getName())) {
                    break;
                }
            }

        }
    }

    private void readMother(XMLEventReader reader, FamilyModel familyModel)
    throws XMLStreamException {
        // As with the father, the last Link inside WifeMoth becomes the mother.
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if ( event.isStartElement() ) {
                StartElement sElement =event.asStartElement();
                if (GedcomTags.LINK.equals(sElement.getName())) {
                    PersonalDataModel Mother = getPersonalDataFromLinkTag(sElement);
                    familyModel.setMother(Mother);
                    continue;
                }

            } else if ( event.isEndElement() ) {
                EndElement eElement =event.asEndElement();
                if (GedcomTags.WIFE_MOTH.equals(eElement.getName())) {
                    break;
                }
            }

        }
    }

    private void readChild(XMLEventReader reader, FamilyModel familyModel)
    throws XMLStreamException {
        // Unlike the parent readers, every Link here adds a child, so a Child element with two
        // Links adds two children.
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if ( event.isStartElement() ) {
                StartElement sElement =event.asStartElement();
                if (GedcomTags.LINK.equals(sElement.getName())) {
                    PersonalDataModel child = getPersonalDataFromLinkTag(sElement);
                    familyModel.addChild(child);
                    continue;
                }
                // Only the start tag is consumed; the number text is skipped by later iterations.
                if (GedcomTags.CHILD_NBR.equals(sElement.getName())) {
                    // 今は必要ない属性のため無視
                    continue;
                }

            } else if ( event.isEndElement() ) {
                EndElement eElement =event.asEndElement();
                if (GedcomTags.CHILD.equals(eElement.getName())) {
                    break;
                }
            }

        }

    }


    /**
     * link要素から,PersonalDataModelの情報を取得する.
     * @param sElement
     * @return
     */
    private PersonalDataModel getPersonalDataFromLinkTag(StartElement sElement) {
        // Resolves the Ref ID through the shared map and registers a placeholder if the ID has not
        // been seen, so a family or event read before the person's IndividualRec still points to
        // the object that record fills later.
        Attribute targetAttr = sElement.getAttributeByName(GedcomAttributes.REF);
        String targetID = targetAttr.getValue();
        PersonalDataModel targetData = this.idToPersoanlDataMap.get(targetID);
        if (targetData == null) {
            // まだ取得されてない
            targetData = new PersonalDataModel(targetID);
            this.idToPersoanlDataMap.put(targetID, targetData);
        }

        return targetData;
    }


    private static void readPersonName(XMLEventReader reader, PersonalDataModel personalData)
    throws XMLStreamException {
        // Reads until the IndivName end tag; NamePart types other than surname and given name are
        // ignored, and their text passes through as plain events.
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if ( event.isStartElement() ) {
                StartElement sElement =event.asStartElement();

                if (GedcomTags.NAME_PART.equals(sElement.getName())) {
                    String typeAttrValue = sElement.getAttributeByName(GedcomAttributes.TYPE).getValue();
                    if ("surname".equals(typeAttrValue)) {
                        personalData.setSurname(reader.getElementText());
                    } else if ("given name".equals(typeAttrValue)) {
                        personalData.setGivenName(reader.getElementText());
                    }
                    continue;
                }

                if (GedcomTags.IND_NAME_VARIATION.equals(sElement.getName())) {
                    String typeAttrValue = sElement.getAttributeByName(GedcomAttributes.TYPE).getValue();
                    if ("kana".equals(typeAttrValue)) {
                        readKanaName(reader, personalData);
                    }

                    continue;
                }

            } else if ( event.isEndElement() ) {
                EndElement eElement =event.asEndElement();
                if (GedcomTags.INDIV_NAME.equals(eElement.getName())) {
                    break;
                }
            }
        }
    }

    private static void readKanaName(XMLEventReader reader, PersonalDataModel personalData)
    throws XMLStreamException {
        // Every start tag inside IndNameVariation is dispatched by its Type attribute regardless
        // of its tag name, so each child must carry Type.
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if ( event.isStartElement() ) {
                StartElement sElement =event.asStartElement();
                String typeAttrValue = sElement.getAttributeByName(GedcomAttributes.TYPE).getValue();
                if ("surname".equals(typeAttrValue)) {
                    personalData.setSurnameKana(reader.getElementText());
                } else if ("given name".equals(typeAttrValue)) {
                    personalData.setGivenNameKana(reader.getElementText());
                }
                continue;

            } else if ( event.isEndElement() ) {
                EndElement eElement =event.asEndElement();
                if (GedcomTags.IND_NAME_VARIATION.equals(eElement.getName())) {
                    break;
                }
            }
        }
    }

    /**
     * "EventRec"タグから出生,死亡などの情報を取得して設定.
     * TODO:まだ一つのイベントを複数人で共有する状況に未対応
     * @param reader
     * @param typeAttr
     * @throws XMLStreamException
     */
    private void readEventRecTag(XMLEventReader reader, Attribute typeAttr)
    throws XMLStreamException {
        // The date and participant are collected while reading and applied only after the EventRec
        // end tag, so their order inside the record does not matter.
        EraDate date = null;
        PersonalDataModel participant = null;

        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if ( event.isStartElement() ) {
                StartElement sElement =event.asStartElement();
                // A Date tag that has a namespace, or a lowercase date tag, fails the QName
                // equality test but still matches through the case-insensitive local-name
                // comparison.
                if (   GedcomTags.DATE.equals(sElement.getName())
                    || GedcomTags.DATE.getLocalPart().equalsIgnoreCase(sElement.getName().getLocalPart())) {
                    String dateString = reader.getElementText();
                    date = GedcomUtil.toEraDate(dateString);
                    Attribute eraAttr = sElement.getAttributeByName(GedcomAttributes.ERA);
                    if (eraAttr != null) {
                        String eraAttrValue = eraAttr.getValue();
                        Era era = Era.valueOf(eraAttrValue);
                        date.setEra(era);
                        date.setAdYear(date.getYear());
                    }

                    continue;
                }
                if (GedcomTags.PARTICIPANT.equals(sElement.getName())) {
                    // Consumes the whole Participant element; only Link is used, and if several
                    // Links appear the last one becomes the participant.
                    while (reader.hasNext()) {
                        XMLEvent event1 = reader.nextEvent();
                        if ( event1.isStartElement() ) {
                            StartElement sElement1 =event1.asStartElement();
                            QName tagname1 = sElement1.getName();
                            if (GedcomTags.LINK.equals(tagname1)) {
                                participant = getPersonalDataFromLinkTag(sElement1);
                            }
                            // 他のタグは今は取得しないため無視
                            continue;
                        } else if ( event1.isEndElement() ) {
                            EndElement eElement =event1.asEndElement();
                            if (GedcomTags.PARTICIPANT.equals(eElement.getName())) {
                                break;
                            }
                        }
                    }

                    continue;
                }

            } else if ( event.isEndElement() ) {
                EndElement eElement =event.asEndElement();
                if (GedcomTags.EVENT_REC.equals(eElement.getName())) {
                    break;
                }
            }
        }

        // Nothing is set if no participant Link was found; birth needs a date, death sets the flag
        // even without one, and any other Type value is ignored. For example, Type "death" with a
        // Link to I1 and no Date marks I1 dead and leaves the death day unset.
        if (participant != null) {
            String typeAttrValue = typeAttr.getValue();
            if ("birth".equals(typeAttrValue) && date != null) {
                participant.setBirthday(date);
            } else if ("death".equals(typeAttrValue)) {
                participant.setDead(true);
                if (date != null) {
                    participant.setDeadDay(date);
                }
            }
        }
    }

}
