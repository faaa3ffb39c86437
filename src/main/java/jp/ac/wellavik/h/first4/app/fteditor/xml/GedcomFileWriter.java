/*
 * Serializes a FamilyModels tree into a GEDCOM-like XML document through a StAX event writer built
 * over one output stream. writeGedcomFile drives a fixed sequence: the header, then one family
 * record per family, then for each person an individual record followed by that person's birth,
 * medical-history and death event records. Each record builder is a static helper that emits a
 * start event, the content and a matching end event, with a shared line-separator event between
 * elements. Families, the header and events refer to people through empty link elements that carry
 * the person id. The encoding must be set before writing, and close() releases the stream.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Age;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Era;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.EraDate;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FactorCheck;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.MedicalInformation;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * GEDCOM 風 XML 形式ファイル出力クラスです。
 */
public class GedcomFileWriter implements Closeable {
    /** 出力用改行 */
    private static final Characters LINE_SEPARATOR = FtEditor.XML_EVENT_FACTORY
            .createIgnorableSpace(System.getProperty("line.separator"));

    /** デフォルトの文字エンコード */
    public static final String DEFAULT_ENCODE = "UTF-8";

    /** 出力対象 OutputStream */
    private final OutputStream target;

    /** 文字エンコード */
    private String encode = DEFAULT_ENCODE;

    /**
     * パスを指定して XML ファイルライター生成します。
     * {@code outputFile} が null の場合は NullPointerException が発生します。
     * {@code outputFile} が存在しなかった場合は新しいファイルを作成しその OutputStream へ書き込みます。
     * すでに存在する場合は上書きします。
     * @param outputFile 出力ファイル
     */
    public GedcomFileWriter(File outputFile) throws FileNotFoundException {
        // The file is opened during construction, so a path that cannot be opened fails here with
        // FileNotFoundException rather than inside writeGedcomFile. This object owns the stream,
        // and close() releases it.
        this.target = new FileOutputStream(outputFile);
    }

    /**
     * 書き込み先 OutputSatream を指定してファイルライター生成します。
     * {@code outputStream} が null の場合 NullPointerException が発生します。
     * @param outputStream 書き込み先ファイルの OutputStream
     * @throws NullPointerException {@code outputStream} が null の場合
     */
    public GedcomFileWriter(OutputStream outputStream) {
        // The explicit check makes a null stream fail at construction with a descriptive message,
        // not at first use.
        if (outputStream == null) {
            throw new NullPointerException("書き出し対象ファイルがnullです. ");
        }
        this.target = outputStream;
    }

    /**
     * 文字エンコードを設定します。
     * @param encode 文字エンコード
     */
    public void setEncode(String encode) {
        // The value is read only when writeGedcomFile runs, so it must be set before that call. It
        // is passed unchecked both to the event writer and to the XML declaration.
        this.encode = encode;
    }

    /**
     * 文字エンコードを取得します。
     * @return 文字エンコード
     */
    public String getEncode() {
        return this.encode;
    }

    /**
     * GEDCOM 風 XML フォーマット家系ファイルを出力します。
     * @param familyModels
     */
    public void writeGedcomFile(FamilyModels familyModels) throws XMLStreamException {
        // A new event writer is created on each call, over the same target stream and with the
        // current encoding. The same encoding string goes into the XML declaration below, so the
        // declared encoding matches the one used to write.
        XMLEventWriter writer = FtEditor.XML_OUTPUT_FACTORY.createXMLEventWriter(this.target, encode);
        try {
            // XML 文書開始
            writer.add(FtEditor.XML_EVENT_FACTORY.createStartDocument(encode, "1.0"));
            // LINE_SEPARATOR is one static ignorable-whitespace event, built from the
            // line.separator system property and reused for every line break in the document.
            writer.add(LINE_SEPARATOR);
            // gedcom タグ
            StartElement gedcomSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.GEDCOM, null, null);
            // The start event is kept so that the closing gedcom tag can be built from it with the
            // same name and namespaces.
            writer.add(gedcomSE);
            writer.add(LINE_SEPARATOR);

            // ヘッダ情報
            writer.add(FtEditor.XML_EVENT_FACTORY.createComment("ヘッダ情報"));
            writer.add(LINE_SEPARATOR);
            // The header reads the creation time, title and main person from familyModels. The
            // main person must be non-null, because its id is written as a link.
            writeHeaderRec(writer, familyModels);

            // 家族データ
            writer.add(LINE_SEPARATOR);
            writer.add(FtEditor.XML_EVENT_FACTORY.createComment("家族データ"));
            writer.add(LINE_SEPARATOR);
            // Families are written before individuals, so the link elements inside family records
            // point to individual records that appear later in the document.
            writeFamilyRecords(writer, familyModels.getFamilies());

            // 個人情報
            writer.add(LINE_SEPARATOR);
            writer.add(FtEditor.XML_EVENT_FACTORY.createComment("個人情報"));
            writer.add(LINE_SEPARATOR);
            // Each person from getAllPerson yields an individual record followed by that person's
            // event records.
            writePersonalRecords(writer, familyModels.getAllPerson());

            // gedcom タグ 終了
            writer.add(LINE_SEPARATOR);
            // The root element can only be closed after every record has been written, so that all
            // records nest inside gedcom.
            writer.add(createEndElementFrom(gedcomSE));
            writer.add(LINE_SEPARATOR);
            // 文書終了
            writer.add(FtEditor.XML_EVENT_FACTORY.createEndDocument());
            // Flushing pushes any buffered events out to target before the writer is closed in the
            // finally block.
            writer.flush();
        } finally {
            // Closing in finally releases the event writer even when a helper throws
            // XMLStreamException partway through the document.
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * 要素開始イベントに対応した要素終了イベントを生成します。
     * @param startElement 要素開始イベント
     * @return 要素終了イベント
     */
    private static EndElement createEndElementFrom(StartElement startElement) {
        // The end event is rebuilt from the start event's name and namespaces, which keeps every
        // closing tag matched to its opening tag. Every helper closes its elements this way
        // instead of naming the tag a second time.
        return FtEditor.XML_EVENT_FACTORY.createEndElement(startElement.getName(), startElement.getNamespaces());
    }

    /**
     * ヘッダ情報を出力します。
     * @param writer
     * @param familyModels
     * @throws XMLStreamException
     */
    private static void writeHeaderRec(XMLEventWriter writer, FamilyModels familyModels) throws XMLStreamException {
        // The header record holds two elements: file-creation, which is dated by the models'
        // creation time and contains the product block, and submitter, which contains a link to
        // the main person.
        StartElement headerSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.HEADER_REC, null, null);
        writer.add(headerSE);
        writer.add(LINE_SEPARATOR);

        // GedcomUtil.toGedcomString turns getCreatedTime into the text of the date attribute on
        // file-creation.
        Attribute dateAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.DATE,
                GedcomUtil.toGedcomString(familyModels.getCreatedTime()));
        StartElement fileCreationSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.FILE_CREATION,
                Arrays.asList(dateAttr).iterator(), null);
        writer.add(fileCreationSE);
        writer.add(LINE_SEPARATOR);

        // The product block sits inside file-creation, so the end of file-creation must come after
        // it.
        writeProductElement(writer, familyModels.getTitle());
        writer.add(LINE_SEPARATOR);

        writer.add(createEndElementFrom(fileCreationSE));
        writer.add(LINE_SEPARATOR);

        StartElement submitterSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.SUBMITTER, null, null);
        writer.add(submitterSE);
        writer.add(LINE_SEPARATOR);

        // The submitter is the main person, written only as a reference to that person's
        // individual record.
        writeLinkElementTo(writer, familyModels.getMainPerson());
        writer.add(LINE_SEPARATOR);

        writer.add(createEndElementFrom(submitterSE));
        writer.add(LINE_SEPARATOR);

        // No line break follows here; writeGedcomFile adds one before the next section comment.
        writer.add(createEndElementFrom(headerSE));
    }

    /**
     * product 要素を出力します。
     * @param writer 出力する要素ライター
     * @param title ファイルのタイトル
     * @throws XMLStreamException 出力処理中に発生した例外
     */
    private static void writeProductElement(XMLEventWriter writer, String title) throws XMLStreamException {
        // <product>
        StartElement productSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.PRODUCT, null, null);
        writer.add(productSE);
        writer.add(LINE_SEPARATOR);

        // <product-id>
        StartElement productIdSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.PRODUCT_ID, null, null);
        // The product id text is the Application.id system property as set in this JVM, written
        // unchanged.
        writer.add(productIdSE);
        // プロダクト ID 設定・出力
        writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(System.getProperty("Application.id")));
        // </product-id>
        writer.add(createEndElementFrom(productIdSE));

        // <version>
        StartElement versionSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.VERSION, null, null);
        // The version text likewise comes from the Application.version system property.
        writer.add(versionSE);
        // バージョン設定・出力
        writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(System.getProperty("Application.version")));
        // </version>
        writer.add(createEndElementFrom(versionSE));

        // <name>
        StartElement nameSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.NAME, null, null);
        // The name element carries the file title passed in from getTitle.
        writer.add(nameSE);
        // ファイルタイトル設定・出力
        writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(title));
        // </name>
        writer.add(createEndElementFrom(nameSE));

        writer.add(createEndElementFrom(productSE));
    }

    // 家族データ

    private static void writeFamilyRecords(XMLEventWriter writer, Collection<FamilyModel> families)
            throws XMLStreamException {
        // Families are written in the collection's iteration order. An empty collection leaves
        // only the section comment.
        for (FamilyModel family : families) {
            writeFamilyRec(writer, family);
        }
    }

    /**
     * Writes one family record whose id attribute is the family id. The father and mother each add
     * a link only when present, and the children are listed in list order, each with a 1-based
     * child number.
     */
    private static void writeFamilyRec(XMLEventWriter writer, FamilyModel family) throws XMLStreamException {
        Attribute idAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.ID, family.getId());
        StartElement familyRecSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.FAMILY_REC,
                Arrays.asList(idAttr).iterator(), null);
        writer.add(familyRecSE);
        writer.add(LINE_SEPARATOR);

        PersonalDataModel father = family.getFather();
        // A missing father or mother omits only that element, so a family record may contain just
        // children, or no members at all.
        if (father != null) {
            StartElement husbFathSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.HUSB_FATH, null, null);
            writer.add(husbFathSE);
            writeLinkElementTo(writer, father);
            writer.add(createEndElementFrom(husbFathSE));
            writer.add(LINE_SEPARATOR);
        }
        PersonalDataModel mother = family.getMother();
        if (mother != null) {
            StartElement wifeMothSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.WIFE_MOTH, null, null);
            writer.add(wifeMothSE);
            writeLinkElementTo(writer, mother);
            writer.add(createEndElementFrom(wifeMothSE));
            writer.add(LINE_SEPARATOR);
        }
        List<PersonalDataModel> siblings = family.getChildren();
        // A null children list is treated the same as an empty one.
        if (siblings != null) {
            // An index loop is used because the position supplies the child number: the first
            // child in getChildren gets 1 and the third gets 3.
            for (int i = 0; i < siblings.size(); i++) {
                StartElement childSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.CHILD, null, null);
                writer.add(childSE);
                writeLinkElementTo(writer, siblings.get(i));
                StartElement childNbrSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.CHILD_NBR, null,
                        null);
                writer.add(childNbrSE);
                // Adding 1 turns the zero-based index into a 1-based number; with three children,
                // the numbers written are 1, 2 and 3.
                writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(String.valueOf(i + 1)));
                writer.add(createEndElementFrom(childNbrSE));
                writer.add(createEndElementFrom(childSE));
                writer.add(LINE_SEPARATOR);
            }
        }

        // No line break follows here; the next family record or the section line break comes after
        // it.
        writer.add(createEndElementFrom(familyRecSE));
    }

    // 個人情報

    private static void writePersonalRecords(XMLEventWriter writer, Collection<PersonalDataModel> persons)
            throws XMLStreamException {
        // The records for one person are written back to back, in this order: individual record,
        // birth event, medical-history events, death event. All events for a person therefore
        // follow that person's individual record.
        for (PersonalDataModel person : persons) {
            writeIndividualRec(writer, person);
            // writeBirthdayEvent decides for itself whether a birth event is written.
            writeBirthdayEvent(writer, person);
            List<MedicalInformation> medicalInformationList = person.getMedicalInformationList();
            // A null medical list writes no disease events. Entries with empty content are
            // filtered out inside writeMedicalInformations.
            if (medicalInformationList != null) {
                writeMedicalInformations(writer, person, medicalInformationList);
            }
            // Death events are considered only for persons marked dead, and writeDeadEvent can
            // still skip a death day that was not entered.
            if (person.isDead()) {
                writeDeadEvent(writer, person);
            }
        }
    }

    /**
     * 人の因子チェック情報群を出力します。
     * @param writer
     * @param person
     * @param factorCheckList
     * @throws XMLStreamException
     */
    private static void writeFactorChecks(XMLEventWriter writer, PersonalDataModel person,
            List<FactorCheck> factorCheckList) throws XMLStreamException {
        // The counter advances for every list entry, including entries that writeFactorCheck
        // skips, so numbering follows list position. If the second factor is blank, the ids
        // written end in _1 and _3.
        int i = 1;
        for (FactorCheck factorCheck : factorCheckList) {
            writeFactorCheck(writer, person, factorCheck, i++);
        }
    }

    /**
     * 人の因子チェック情報を出力します。
     * @param writer
     * @param person
     * @param factorCheck
     * @param count 因子チェックの通し番号
     * @throws XMLStreamException
     */
    private static void writeFactorCheck(XMLEventWriter writer, PersonalDataModel person, FactorCheck factorCheck,
            int count) throws XMLStreamException {
        String factor = factorCheck.getFactor();
        FactorCheck.CheckType check = factorCheck.getCheck();
        // An entry is written only when its factor is non-blank and a check type is set. Otherwise
        // nothing is emitted, not even a line break.
        if (factor != null && StringUtils.isNotBlank(factor) && check != null) {
            List<Attribute> attrList = new ArrayList<>();
            // The id joins the prefix fc_, the person id and the counter; for person id p1 and
            // count 2 it is fc_p1_2.
            Attribute idAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.ID, "fc_" + person.getId()
                    + '_' + count);
            attrList.add(idAttr);
            Attribute typeAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.TYPE, "factor");
            attrList.add(typeAttr);

            StartElement fcSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.PERS_INFO, attrList.iterator(),
                    null);
            writer.add(fcSE);

            // The text is the factor and the check's enum constant name joined by '='; a factor X
            // with a check constant Y gives X=Y.
            writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(factor + '=' + check.name()));

            writer.add(createEndElementFrom(fcSE));
            writer.add(LINE_SEPARATOR);
        }
    }

    /**
     * 既往歴情報群を出力します。
     * @param writer 出力先
     * @param person 既往歴を出力する個人情報
     * @param medicalInformationList 既往歴情報リスト
     * @throws XMLStreamException 出力中に発生した例外
     */
    private static void writeMedicalInformations(XMLEventWriter writer, PersonalDataModel person,
            List<MedicalInformation> medicalInformationList) throws XMLStreamException {
        // The counter here advances only for entries with non-empty content, so the written ids
        // have no gaps. Contents A, empty, B produce ids ending in _1 and _2.
        int i = 1;
        for (MedicalInformation medicalInformation : medicalInformationList) {
            if (!StringUtils.isEmpty(medicalInformation.getContentText())) {
                writeMedicalInformation(writer, person, medicalInformation, i++);
            }
        }
    }

    /** outcome 属性値マップ */
    private static final Map<String, String> OUTCOME_ATTRIBUTE_MAP = new HashMap<>();

    static {
        // Only these five outcome texts map to their own attribute words; any other text becomes
        // unknown through makeOutcomeAttributeText.
        OUTCOME_ATTRIBUTE_MAP.put("治癒", "cured");
        OUTCOME_ATTRIBUTE_MAP.put("継続", "continued");
        OUTCOME_ATTRIBUTE_MAP.put("死亡", "dead");
        OUTCOME_ATTRIBUTE_MAP.put("後遺症", "sequela");
        OUTCOME_ATTRIBUTE_MAP.put("不明", "unknown");
    }

    /**
     * 既往歴の転帰から, 第三正規化形式の属性値を生成します。マップにエントリが存在しなかった場合 {@code unknown} を返します。
     * @param outcome ロケールに沿ったテキスト
     * @return {@code outcome} に対応する第三正規化によるテキスト
     */
    static String makeOutcomeAttributeText(@NonNull String outcome) {
        // A lookup miss falls back to unknown, so the outcome attribute always holds one of five
        // values: cured, continued, dead, sequela or unknown.
        String attrText = OUTCOME_ATTRIBUTE_MAP.get(outcome);
        if (attrText != null) {
            return attrText;
        } else {
            return "unknown";
        }
    }

    /**
     * 既往歴情報(疾患イベント・薬剤など)を出力します。
     * @param writer 出力先
     * @param person 既往歴情報持ち主
     * @param medicalInformation 既往歴情報
     * @param count 既往歴情報の通し番号
     * @throws XMLStreamException 出力中の例外
     */
    private static void writeMedicalInformation(XMLEventWriter writer, PersonalDataModel person,
            MedicalInformation medicalInformation, int count) throws XMLStreamException {
        String contentText = medicalInformation.getContentText();
        // This check repeats the caller's filter, so the method also writes nothing for null or
        // empty content when it is called directly.
        if (contentText != null && StringUtils.isNotEmpty(contentText)) {
            List<Attribute> attrList = new ArrayList<>();
            // For person id p1 and count 1 the id is mi_p1_1. The type attribute is always
            // disease.
            Attribute idAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.ID, "mi_" + person.getId()
                    + '_' + count);
            attrList.add(idAttr);
            Attribute typeAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.TYPE, "disease");
            attrList.add(typeAttr);

            String outcome = medicalInformation.getOutcome();
            // The outcome attribute is added only for a non-blank outcome. An absent outcome
            // leaves the attribute out instead of writing unknown.
            if (outcome != null && StringUtils.isNotBlank(outcome)) {
                attrList.add(FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.OUTCOME,
                        makeOutcomeAttributeText(outcome)));
            }

            StartElement eventrecSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.EVENT_REC,
                    attrList.iterator(), null);
            writer.add(eventrecSE);
            writer.add(LINE_SEPARATOR);

            // makeAgeAndDate returns a map in which the age and date entries may each be null. The
            // casts require those entries to hold Age and EraDate objects.
            Map<String, Object> ageAndDateMap = medicalInformation.makeAgeAndDate();
            Age age = (Age) ageAndDateMap.get("age");
            EraDate date = (EraDate) ageAndDateMap.get("date");

            // With an age, the participant may carry an age element; without one, it is a bare
            // link.
            if (age != null) {
                writeParticipant(writer, person, age);
            } else {
                writeParticipant(writer, person);
            }
            writer.add(LINE_SEPARATOR);

            // The date element is written only when a date is present. Its era attribute is the
            // era's enum name, and its text comes from GedcomUtil.toGedcomString.
            if (date != null) {
                Era era = date.getEra();
                Attribute eraAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.ERA, era.name());
                StartElement dateSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.DATE,
                        Collections.singletonList(eraAttr).iterator(), null);
                writer.add(dateSE);
                writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(GedcomUtil.toGedcomString(date)));
                writer.add(createEndElementFrom(dateSE));
                writer.add(LINE_SEPARATOR);
            }

            StartElement noteSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.NOTE, null, null);
            writer.add(noteSE);
            // note の開始要素と注釈との間に空白等を入れるとそれがデータとして読み込まれてしまうので CDATA で囲って出力する
            GedcomUtil.writeCData(writer, FtEditor.XML_EVENT_FACTORY, contentText);
            writer.add(createEndElementFrom(noteSE));
            writer.add(LINE_SEPARATOR);

            writer.add(createEndElementFrom(eventrecSE));
            writer.add(LINE_SEPARATOR);
        }
    }

    // 個人ごとのデータ

    private static void writeIndividualRec(XMLEventWriter writer, PersonalDataModel personalData)
            throws XMLStreamException {
        // The id attribute of the individual record is the person id that every link element
        // elsewhere refers to.
        Attribute idAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.ID, personalData.getId());
        StartElement individualRecSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.INDIVIDUAL_REC,
                Arrays.asList(idAttr).iterator(), null);
        writer.add(individualRecSE);
        writer.add(LINE_SEPARATOR);

        // After the name block come gender, the optional age, the optional death status, the
        // optional note and the factor checks, in that fixed order.
        writeName(writer, personalData);
        writer.add(LINE_SEPARATOR);

        StartElement genderSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.GENDER, null, null);
        writer.add(genderSE);
        writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(GedcomUtil.toGedcomString(personalData.getGender())));
        writer.add(createEndElementFrom(genderSE));
        writer.add(LINE_SEPARATOR);

        // writeAge may emit nothing, so the age block is optional even though the call is
        // unconditional.
        writeAge(writer, personalData.getAge());

        // Death status appears only for dead persons; its text comes from
        // GedcomUtil.toDeathStatus.
        if (personalData.isDead()) {
            StartElement deathStatusSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.DEATH_STATUS, null,
                    null);
            writer.add(deathStatusSE);
            writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(GedcomUtil.toDeathStatus(personalData)));
            writer.add(createEndElementFrom(deathStatusSE));
            writer.add(LINE_SEPARATOR);
        }

        String information = personalData.getInformation();
        // Null or empty information writes no note element at all.
        if (information != null && StringUtils.isNotEmpty(information)) {
            StartElement informationSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.NOTE, null, null);
            writer.add(informationSE);
            // note の開始要素と注釈との間に空白等を入れるとそれがデータとして読み込まれてしまうので CDATA で囲って出力する
            GedcomUtil.writeCData(writer, FtEditor.XML_EVENT_FACTORY, information);
            writer.add(createEndElementFrom(informationSE));
            writer.add(LINE_SEPARATOR);
        }

        List<FactorCheck> factorCheckList = personalData.getFactorCheckList();
        // A null factor-check list writes no factor entries.
        if (factorCheckList != null) {
            writeFactorChecks(writer, personalData, factorCheckList);
        }

        writer.add(createEndElementFrom(individualRecSE));
        writer.add(LINE_SEPARATOR);
    }

    /**
     * Writes the name as a surname part and a given-name part. A kana variation follows, holding
     * the kana surname and kana given name as parts with the same type values.
     */
    private static void writeName(XMLEventWriter writer, PersonalDataModel personalData) throws XMLStreamException {
        StartElement indivNameSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.INDIV_NAME, null, null);
        writer.add(indivNameSE);
        writer.add(LINE_SEPARATOR);

        Attribute surnameAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.TYPE, "surname");
        StartElement surnameSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.NAME_PART,
                Arrays.asList(surnameAttr).iterator(), null);
        writer.add(surnameSE);
        writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(personalData.getSurname()));
        writer.add(createEndElementFrom(surnameSE));
        writer.add(LINE_SEPARATOR);

        Attribute givenNameAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.TYPE, "given name");
        StartElement givenNameSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.NAME_PART,
                Arrays.asList(givenNameAttr).iterator(), null);
        writer.add(givenNameSE);
        writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(personalData.getGivenName()));
        writer.add(createEndElementFrom(givenNameSE));
        writer.add(LINE_SEPARATOR);

        Attribute kanaNameAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.TYPE, "kana");
        StartElement kanaNameSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.IND_NAME_VARIATION,
                Arrays.asList(kanaNameAttr).iterator(), null);
        writer.add(kanaNameSE);
        writer.add(LINE_SEPARATOR);

        Attribute surnameKanaAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.TYPE, "surname");
        StartElement surnameKanaSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.NAME_PART,
                Arrays.asList(surnameKanaAttr).iterator(), null);
        writer.add(surnameKanaSE);
        writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(personalData.getSurnameKana()));
        writer.add(createEndElementFrom(surnameKanaSE));
        writer.add(LINE_SEPARATOR);

        Attribute givenNameKanaAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.TYPE, "given name");
        StartElement givenNameKanaSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.NAME_PART,
                Arrays.asList(givenNameKanaAttr).iterator(), null);
        writer.add(givenNameKanaSE);
        writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(personalData.getGivenNameKana()));
        writer.add(createEndElementFrom(givenNameKanaSE));
        writer.add(LINE_SEPARATOR);

        writer.add(createEndElementFrom(kanaNameSE));
        writer.add(LINE_SEPARATOR);

        writer.add(createEndElementFrom(indivNameSE));
    }

    private static void writeAge(XMLEventWriter writer, @Nullable Age age) throws XMLStreamException {
        // 年齢が無い場合、または不明扱いではない未入力の場合は出力しない
        if (age == null || (age.isInputElementAsUnknown() && !age.isUnknown())) {
            return;
        }
        // The death participant applies the inverse of this test to the same getAge value.
        // Whenever a death event is written, the age therefore appears both here and in that
        // event, or in neither.
        Attribute ageTypeAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.TYPE, "age");
        StartElement ageSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.PERS_INFO,
                Arrays.asList(ageTypeAttr).iterator(), null);
        writer.add(ageSE);
        writer.add(LINE_SEPARATOR);

        StartElement ageInfoSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.INFORMATION, null, null);
        writer.add(ageInfoSE);
        writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(GedcomUtil.toGedcomString(age)));
        writer.add(createEndElementFrom(ageInfoSE));
        writer.add(LINE_SEPARATOR);

        writer.add(createEndElementFrom(ageSE));
    }

    /**
     * Writes a birth event record that holds a participant link and the birth date with its era.
     * getBirthday must return a non-null value, because its flags are read before anything else.
     */
    private static void writeBirthdayEvent(XMLEventWriter writer, PersonalDataModel personalData)
            throws XMLStreamException {
        EraDate birthday = personalData.getBirthday();
        // A birthday marked as input-as-unknown but not unknown writes no event at all. A birthday
        // that is unknown is still written.
        if (birthday.isInputElementAsUnknown() && !birthday.isUnknown()) {
            return;
        }
        // The id is birthdayOf followed by the person id, so id p1 gives birthdayOfp1. The type
        // and vital-type attributes are both birth.
        Attribute idAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.ID, "birthdayOf"
                + personalData.getId());
        Attribute typeAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.TYPE, "birth");
        Attribute vitalTypeAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.VITAL_TYPE, "birth");

        StartElement birthdayRecSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.EVENT_REC,
                Arrays.asList(idAttr, typeAttr, vitalTypeAttr).iterator(), null);
        writer.add(birthdayRecSE);
        writer.add(LINE_SEPARATOR);

        // The two-argument participant writes only the link, without a living or age element.
        writeParticipant(writer, personalData);
        writer.add(LINE_SEPARATOR);

        Era era = birthday.getEra();
        Attribute eraAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.ERA, era.name());
        StartElement birthdaySE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.DATE,
                Collections.singletonList(eraAttr).iterator(), null);
        writer.add(birthdaySE);
        writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(GedcomUtil.toGedcomString(birthday)));
        writer.add(createEndElementFrom(birthdaySE));
        writer.add(LINE_SEPARATOR);

        writer.add(createEndElementFrom(birthdayRecSE));
        writer.add(LINE_SEPARATOR);
    }

    /**
     * Uses the same layout as the birth event, but its participant also states living as false and
     * adds the age from getAge.
     */
    private static void writeDeadEvent(XMLEventWriter writer, PersonalDataModel personalData) throws XMLStreamException {
        EraDate deadDay = personalData.getDeadDay();
        // The skip rule matches the birth date's: a death day that was not entered but is not
        // unknown writes nothing.
        if (deadDay.isInputElementAsUnknown() && !deadDay.isUnknown()) {
            return;
        }
        Attribute idAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.ID, "deadOf"
                + personalData.getId());
        Attribute typeAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.TYPE, "death");
        Attribute vitalTypeAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.VITAL_TYPE, "death");

        StartElement deadDayRecSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.EVENT_REC,
                Arrays.asList(idAttr, typeAttr, vitalTypeAttr).iterator(), null);
        writer.add(deadDayRecSE);
        writer.add(LINE_SEPARATOR);

        // Passing true makes the living element carry toGedcomString(false). The age is the
        // person's recorded age, written under the same test as writeAge.
        writeParticipant(writer, personalData, true, personalData.getAge());
        writer.add(LINE_SEPARATOR);

        Era era = deadDay.getEra();
        Attribute eraAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.ERA, era.name());
        StartElement deadDaySE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.DATE,
                Collections.singletonList(eraAttr).iterator(), null);
        writer.add(deadDaySE);
        writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(GedcomUtil.toGedcomString(deadDay)));
        writer.add(createEndElementFrom(deadDaySE));
        writer.add(LINE_SEPARATOR);

        writer.add(createEndElementFrom(deadDayRecSE));
        writer.add(LINE_SEPARATOR);
    }

    // 生年月日・死亡日・既往歴情報共通

    /**
     * 生年月日または既往歴情報に含める参照を出力します。
     * @param writer
     * @param linkTarget 参照先
     * @throws XMLStreamException
     */
    private static void writeParticipant(XMLEventWriter writer, PersonalDataModel linkTarget) throws XMLStreamException {
        // This overload nests the link directly inside participant with no line breaks, unlike the
        // other overloads.
        StartElement participantSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.PARTICIPANT, null, null);
        writer.add(participantSE);

        // 参照出力
        writeLinkElementTo(writer, linkTarget);

        writer.add(createEndElementFrom(participantSE));
    }

    /**
     * 死亡日情報用の参照を出力します。
     * @param writer
     * @param linkTarget 参照先
     * @param isDead 参照先が死亡者の場合 true
     * @param age 死亡日情報に含める死亡時の年齢
     * @throws XMLStreamException
     */
    private static void writeParticipant(XMLEventWriter writer, PersonalDataModel linkTarget, boolean isDead, Age age)
            throws XMLStreamException {
        // The living element is always written in this overload; only the age element is
        // conditional.
        StartElement participantSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.PARTICIPANT, null, null);
        writer.add(participantSE);
        writer.add(LINE_SEPARATOR);

        // 参照出力
        writeLinkElementTo(writer, linkTarget);
        writer.add(LINE_SEPARATOR);

        // 生死情報出力
        StartElement livingSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.LIVING, null, null);
        writer.add(livingSE);
        writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(GedcomUtil.toGedcomString(!isDead)));
        writer.add(createEndElementFrom(livingSE));
        writer.add(LINE_SEPARATOR);

        // 死亡当時の年齢
        if (age != null && (!age.isInputElementAsUnknown() || age.isUnknown())) {
            StartElement ageSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.AGE, null, null);
            writer.add(ageSE);
            writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(GedcomUtil.toGedcomString(age)));
            writer.add(createEndElementFrom(ageSE));
            writer.add(LINE_SEPARATOR);
        }

        writer.add(createEndElementFrom(participantSE));
    }

    /**
     * 既往歴情報用の参照を出力します。
     * @param writer
     * @param linkTarget 参照先
     * @param age 既往歴情報に含める罹患時年齢
     * @throws XMLStreamException
     */
    private static void writeParticipant(XMLEventWriter writer, PersonalDataModel linkTarget, Age age)
            throws XMLStreamException {
        // An age that is null, or input-as-unknown without being unknown, falls back to a bare
        // link. Otherwise the converted age text is passed to the String overload.
        if (age != null && (age.isUnknown() || !age.isInputElementAsUnknown())) {
            writeParticipant(writer, linkTarget, GedcomUtil.toGedcomString(age));
        } else {
            writeParticipant(writer, linkTarget);
        }
    }

    /**
     * 年齢を直接指定した参照を出力します。
     * @param writer
     * @param linkTarget 参照先
     * @param ageString 参照に含める年齢
     * @throws XMLStreamException
     */
    private static void writeParticipant(XMLEventWriter writer, PersonalDataModel linkTarget, String ageString)
            throws XMLStreamException {
        StartElement participantSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.PARTICIPANT, null, null);
        writer.add(participantSE);
        writer.add(LINE_SEPARATOR);

        // 参照出力
        writeLinkElementTo(writer, linkTarget);
        writer.add(LINE_SEPARATOR);

        // A null age string leaves out the age element, so only the link remains.
        if (ageString != null) {
            StartElement ageSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.AGE, null, null);
            writer.add(ageSE);
            writer.add(FtEditor.XML_EVENT_FACTORY.createCharacters(ageString));
            writer.add(createEndElementFrom(ageSE));
            writer.add(LINE_SEPARATOR);
        }

        writer.add(createEndElementFrom(participantSE));
    }

    /**
     * Writes an empty link element whose ref is the person's id and whose type names the
     * individual record tag; this is how families, the header and events point to individual
     * records. person must be non-null.
     */
    private static void writeLinkElementTo(XMLEventWriter writer, PersonalDataModel person) throws XMLStreamException {
        Attribute refAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.REF, person.getId());
        Attribute typeAttr = FtEditor.XML_EVENT_FACTORY.createAttribute(GedcomAttributes.TYPE, GedcomTags.INDIVIDUAL_REC
                .toString());
        StartElement linkSE = FtEditor.XML_EVENT_FACTORY.createStartElement(GedcomTags.LINK,
                Arrays.asList(refAttr, typeAttr).iterator(), null);
        writer.add(linkSE);
        writer.add(createEndElementFrom(linkSE));
    }

    @Override
    public void close() throws IOException {
        // Closes only the underlying stream. It must be called after writeGedcomFile, and because
        // the class is Closeable, try-with-resources can do it.
        target.close();
    }

}
