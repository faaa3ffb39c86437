/*
 * Collects the GEDCOM XML element names as QName constants that have only a local part and no
 * namespace URI. The reader compares parsed names against them with equals, so a tag matches only
 * when its local name is identical and it has no namespace. The private constructor keeps the
 * class from being instantiated.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import javax.xml.namespace.QName;

/**
 * GEDCOM形式のデータで使われているタグ名を表します.
 */
public final class GedcomTags {

    private GedcomTags() { }

    public static final QName GEDCOM = new QName("GEDCOM");

    /**
     * These four names are the only ones the reader acts on at the top level; each record is
     * consumed up to its matching end tag.
     */
    public static final QName HEADER_REC = new QName("HeaderRec");
    public static final QName INDIVIDUAL_REC = new QName("IndividualRec");
    public static final QName EVENT_REC = new QName("EventRec");
    public static final QName FAMILY_REC = new QName("FamilyRec");

    public static final QName FILE_CREATION = new QName("FileCreation");
    public static final QName SUBMITTER = new QName("Submitter");
    public static final QName PRODUCT = new QName("Product");
    public static final QName PRODUCT_ID = new QName("ProductId");
    public static final QName VERSION = new QName("Version");
    public static final QName NAME = new QName("Name");

    /**
     * A Link element carries its target person ID in the Ref attribute, and the reader resolves it
     * through its ID map.
     */
    public static final QName LINK = new QName("Link");
    public static final QName HUSB_FATH = new QName("HusbFath");
    public static final QName WIFE_MOTH = new QName("WifeMoth");
    public static final QName CHILD = new QName("Child");

    public static final QName FAMILY_NBR = new QName("FamilyNbr");
    public static final QName CHILD_NBR = new QName("ChildNbr");
    public static final QName REL_TO_FATH = new QName("RelToFath");
    public static final QName REL_TO_MOTH = new QName("RelToMoth");
    public static final QName CHANGED = new QName("Changed");

    public static final QName INDIV_NAME = new QName("IndivName");
    public static final QName NAME_PART = new QName("NamePart");
    public static final QName IND_NAME_VARIATION = new QName("IndNameVariation");
    public static final QName PERS_INFO = new QName("PersInfo");
    public static final QName INFORMATION = new QName("Information");
    public static final QName GENDER = new QName("Gender");
    public static final QName AGE = new QName("Age");
    public static final QName DEATH_STATUS = new QName("DeathStatus");
    public static final QName NOTE = new QName("Note");

    public static final QName PARTICIPANT = new QName("Participant");
    /**
     * The event reader also accepts this tag by its local name, ignoring case and namespace.
     */
    public static final QName DATE = new QName("Date");
    public static final QName LIVING = new QName("Living");
}
