/*
 * Reads a zipped family-tree archive fully into memory, mapping each entry name to its bytes, then
 * uses the entry index.xml to find the names of the family, image, position, label layout, label
 * display, factor check and medical information entries. readArchive must run before the getters,
 * which return null or zero until then. The family entry is required. The other entries are
 * optional: failures in position or label layout reading are shown in a dialog and fall back to
 * defaults, while failures in the other readers propagate. The layout and position readers also
 * fill factorCheckStyle and scale as side effects.
 */
package jp.ac.wellavik.h.first4.app.fteditor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.xml.stream.XMLStreamException;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelItem;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayoutModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.form.ShowLabelModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;
import jp.ac.wellavik.h.first4.app.fteditor.xml.FactorCheckReader;
import jp.ac.wellavik.h.first4.app.fteditor.xml.FileCloser;
import jp.ac.wellavik.h.first4.app.fteditor.xml.GedcomFileReader;
import jp.ac.wellavik.h.first4.app.fteditor.xml.IndexFileReader;
import jp.ac.wellavik.h.first4.app.fteditor.xml.LabelDataReader;
import jp.ac.wellavik.h.first4.app.fteditor.xml.LabelLayoutReader;
import jp.ac.wellavik.h.first4.app.fteditor.xml.MedicalInformationReader;
import jp.ac.wellavik.h.first4.app.fteditor.xml.PositionReader;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.Validate;

public class FTEArchiveLoader implements Closeable {

    private FamilyModels familyData;
    private BufferedImage familyTreeImage;
    private String createdFTEVersion;
    private InputStream inputStream;
    /**
     * Template layout that every person without a usable stored layout gets a clone of; also used
     * to fill gaps in stored layouts.
     */
    private final LabelLayoutModel defaultLabelLayout;
    private List<PersonModel> pmPositionsList;
    /**
     * Stays 0 unless a position entry exists and is read successfully.
     */
    private int scale;
    /**
     * Stays null unless a label layout entry exists and parses.
     */
    private String factorCheckStyle;

    /**
     * The stream opened here belongs to the loader and is closed by readArchive through the zip
     * stream, or by close.
     */
    public FTEArchiveLoader(File archiveFile,LabelLayoutModel defaultLabelLayout)
            throws ZipException, IOException {
        this(new FileInputStream(archiveFile),defaultLabelLayout);
    }

    /**
     * Both arguments are checked with Validate, which throws IllegalArgumentException on null;
     * nothing is read until readArchive.
     */
    public FTEArchiveLoader(InputStream inputStream,LabelLayoutModel defaultLabelLayout) {
        Validate.notNull(inputStream, "inputStreamにnullは指定できません. ");
        Validate.notNull(defaultLabelLayout, "defaultLabelLayoutにnullは指定できません. ");
        this.inputStream = inputStream;
        this.defaultLabelLayout = defaultLabelLayout;
    }

    /**
     * Every entry is buffered before any parsing because the zip stream can only be read forward,
     * and index.xml must be read before the other entries can be located by name.
     */
    public void readArchive() throws IOException, XMLStreamException {
        ZipInputStream zipStream = null;
        Map<String, byte[]> fileDataMap = new HashMap<String, byte[]>();//ファイル内容を格納
        try {
            zipStream = new ZipInputStream(inputStream);
            ZipEntry fileInArchive = null;
            while ((fileInArchive = zipStream.getNextEntry()) != null) {
                // toByteArray reads only up to the end of the current entry; a later entry with a
                // duplicate name replaces the earlier bytes in the map.
                byte[] fileData = IOUtils.toByteArray(zipStream);
                fileDataMap.put(fileInArchive.getName(),fileData);
                zipStream.closeEntry();
            }
        } finally {
            // Closing the ZipInputStream also closes the wrapped inputStream, so the archive
            // cannot be read a second time from the same loader.
            IOUtils.closeQuietly(zipStream);
        }

        // index.xml is the only entry with a fixed name; every other name is obtained from it.
        byte[] indexFileData = fileDataMap.get("index.xml");//インデックスファイルを読み出し
        if (indexFileData == null)
            throw new IOException("インデックスファイルが見つからないため, アーカイブファイルが読み込めませんでした. ");
        ByteArrayInputStream indexFileDataByteStream
                = new ByteArrayInputStream(indexFileData);
        IndexFileReader indexReader = null;
        try {
            indexReader = new IndexFileReader(indexFileDataByteStream);

            familyData = readFamilyData(indexReader,fileDataMap);//家系図の読み出し

            // If the archive has no entry under the indexed name, familyTreeImage stays null.
            byte[] imageFileData = fileDataMap.get(indexReader.getFilename("image", "png"));//画像ファイルの読み出し
            if (imageFileData != null)
                familyTreeImage = readImage(imageFileData);

            // Position errors are caught and only reported, leaving pmPositionsList null so the
            // rest of the archive still loads.
            try {//位置情報の読み出し
                byte[] positionFileData = fileDataMap.get((indexReader.getFilename("position", "")));
                if (positionFileData != null)
                    pmPositionsList = readPositions(positionFileData);
            } catch (IOException ioe) {
                JOptionPane.showMessageDialog(null, "位置情報の読み込みに失敗しました。\n家系図の位置を再計算して表示します。", "ファイル読み込みエラー", JOptionPane.ERROR_MESSAGE);
            } catch (XMLStreamException xmlse) {
                JOptionPane.showMessageDialog(null, "位置情報の読み込みに失敗しました。\n家系図の位置を再計算して表示します。", "ファイル読み込みエラー", JOptionPane.ERROR_MESSAGE);
            }

            // Read last, so if the family data fails to load the version stays null.
            createdFTEVersion = indexReader.readVersion();

        } finally {
            // Runs even when readFamilyData throws, releasing the index reader and its stream.
            FileCloser.closeQuietly(indexReader);
            IOUtils.closeQuietly(indexFileDataByteStream);
        }
    }

    /**
     * Null before readArchive, or if family loading threw.
     */
    public FamilyModels getFamilyData() {
        return familyData;
    }

    public BufferedImage getFamilyTreeImage() {
        return familyTreeImage;
    }

    public String getVersion() {
        return createdFTEVersion;
    }

    /**
     * Parses the GEDCOM family data, then attaches label layout, label display, factor check and
     * medical information to the parsed persons, in that order. A missing family entry raises
     * FileNotFoundException, which aborts readArchive.
     */
    FamilyModels readFamilyData(IndexFileReader indexReader,Map<String, byte[]> fileDataMap) throws IOException, XMLStreamException {
        byte[] familyFileData = fileDataMap.get(indexReader.getFilename("family", "xml"));//家族図ファイルの読み出し
        if (familyFileData == null)
            throw new FileNotFoundException("アーカイブファイル内に家系図ファイルが見つかりませんでした. ");
        ByteArrayInputStream familyFileDataStream
                = new ByteArrayInputStream(familyFileData);
        FamilyModels fModels = null;
        try {
            GedcomFileReader familyDataReader = new GedcomFileReader();
            fModels = familyDataReader.readGedcomFile(familyFileDataStream);

            List<PersonalDataModel> allPerson = fModels.getAllPerson();

            byte[] labelLayoutFileData = fileDataMap.get(indexReader.getFilename("labelLayout", ""));//ラベルレイアウトの読み出し

            // On a layout read failure, every person gets a fresh clone of the default layout, so
            // no person is left without one.
            if (labelLayoutFileData != null) {
                try {//ラベルレイアウトの読み出しに失敗した場合
                    Map<String,LabelLayoutModel> idToLabelLayoutMap = readLabelLayoutData(labelLayoutFileData);
                    setLabelModelToRelatedPerson(fModels.getAllPerson(), idToLabelLayoutMap, defaultLabelLayout);
                } catch (IOException ioe) {
                    JOptionPane.showMessageDialog(null, "ラベルレイアウト情報の読み込みに失敗しました。\nすべての人物のラベルレイアウトはデフォルトのラベルレイアウトを利用します。", "ファイル読み込みエラー", JOptionPane.ERROR_MESSAGE);
                    setDefaultLabelLayoutAll(allPerson);
                } catch (XMLStreamException xmlse) {
                    JOptionPane.showMessageDialog(null, "ラベルレイアウト情報の読み込みに失敗しました。\nすべての人物のラベルレイアウトはデフォルトのラベルレイアウトを利用します。", "ファイル読み込みエラー", JOptionPane.ERROR_MESSAGE);
                    setDefaultLabelLayoutAll(allPerson);
                }
            } else {//ラベルレイアウトファイルが無かった場合はすべてデフォルトのラベルレイアウトにする
                setDefaultLabelLayoutAll(fModels.getAllPerson());
            }

            byte[] labelAppearanceFileData = fileDataMap.get(indexReader.getFilename("labelInfo", ""));//ラベル表示情報の読み出し
            // With no label display entry, each person gets a new ShowLabelModel. Unlike the
            // layout, parse errors here are not caught and propagate out of readArchive.
            if (labelAppearanceFileData == null) {
                for (PersonalDataModel pdm : fModels.getAllPerson()) {
                    pdm.setShowLabelModel(new ShowLabelModel());
                }
            } else {
                Map<String,ShowLabelModel> idToLabelAppearanceMap = this.readLabelAppearanceData(labelAppearanceFileData);
                setLabelAppearanceToRelatedPerson(fModels.getAllPerson(), idToLabelAppearanceMap);
            }

            // Factor check and medical information are optional; if present, their readers write
            // straight into the person list, and their XMLStreamException is not caught.
            byte[] factorCheckFileData = fileDataMap.get(indexReader.getFilename("factorCheck",""));
            if(factorCheckFileData != null) {
                readFactorCheckData(allPerson, factorCheckFileData);
            }
            
            byte[] medicalInformationFileData = fileDataMap.get(indexReader.getFilename("medicalInformation",""));
            if(medicalInformationFileData != null) {
                readMedicalInformationData(allPerson, medicalInformationFileData);
            }

        } finally {
            // Only the family stream is closed here; each helper closes its own stream.
            IOUtils.closeQuietly(familyFileDataStream);
        }
        return fModels;
    }

    /**
     * Returns nothing; the reader stores its results in the given persons.
     */
    private void readFactorCheckData(List<PersonalDataModel> allPerson,byte[] factorCheckFileData) throws XMLStreamException {
        ByteArrayInputStream factorCheckFileDataStream
                = new ByteArrayInputStream(factorCheckFileData);
        FactorCheckReader fcReader = null;
        try {
            fcReader = new FactorCheckReader(factorCheckFileDataStream);
            fcReader.readAllFactorCheck(allPerson);
        } finally {
            FileCloser.closeQuietly(fcReader);
            IOUtils.closeQuietly(factorCheckFileDataStream);
        }
    }
    
    private void readMedicalInformationData(List<PersonalDataModel> allPerson,byte[] medicalInformationFileData) throws XMLStreamException {
        ByteArrayInputStream medicalInformationFileDataStream
                = new ByteArrayInputStream(medicalInformationFileData);
        MedicalInformationReader miReader = null;
        try {
            miReader = new MedicalInformationReader(medicalInformationFileDataStream);
            miReader.readAllMedicalInformation(allPerson);
        } finally {
            FileCloser.closeQuietly(miReader);
            IOUtils.closeQuietly(medicalInformationFileDataStream);
        }
    }

    /**
     * Each person receives its own clone rather than the shared default instance.
     */
    private void setDefaultLabelLayoutAll(List<PersonalDataModel> allPerson) {
        for (PersonalDataModel pdm : allPerson)
            pdm.setLabelLayoutModel((LabelLayoutModel)defaultLabelLayout.clone());
    }

    /**
     * A person missing from the map gets a new ShowLabelModel, and a dialog is shown for each such
     * person.
     */
    private void setLabelAppearanceToRelatedPerson(List<PersonalDataModel> allPerson,
            Map<String, ShowLabelModel> idToLabelAppearanceMap) {
        for(PersonalDataModel pdm:allPerson){
            ShowLabelModel labelAppearance = idToLabelAppearanceMap.get(pdm.getId());
            if(labelAppearance != null){
                pdm.setShowLabelModel(labelAppearance);
            } else {
                JOptionPane.showMessageDialog(null, "対応するラベル表示・非表示情報がありません. ");
                pdm.setShowLabelModel(new ShowLabelModel());
            }
        }
    }

    /**
     * Completes base in place and returns it. For each LabelItem, a null font or text layout is
     * copied from completeLabel; the two Boolean flags are copied only when null. Example: a
     * stored layout with a font for one item but no text layout ends up with that font plus the
     * default's text layout for the item.
     */
    private static LabelLayoutModel setDataIfUndefined(LabelLayoutModel base, LabelLayoutModel completeLabel) {
        for (LabelItem item : LabelItem.values()) {
            if (base.getFont(item) == null)
                base.setFont(item, completeLabel.getFont(item));
            if (base.getTextLayout(item) == null)
                base.setTextLayout(item, completeLabel.getTextLayout(item));
        }
        if (base.isAgeHasBrackets() == null)
            base.setAgeHasBrackets(completeLabel.isAgeHasBrackets());
        if (base.isNameAgeSeparated() == null)
            base.setNameAgeSeparated(completeLabel.isNameAgeSeparated());
        return base;
    }

    /**
     * The defaultLabelLayout parameter shadows the field of the same name; the caller passes the
     * field.
     */
    private void setLabelModelToRelatedPerson(List<PersonalDataModel> allPerson
            ,Map<String,LabelLayoutModel> idToLabelLayoutMap,LabelLayoutModel defaultLabelLayout) {
        for(PersonalDataModel pdm:allPerson){//各個人データにlabelLayoutをセット
            LabelLayoutModel labelLayoutModel = idToLabelLayoutMap.get(pdm.getId());
            if(labelLayoutModel != null){
                // A stored layout is kept and only its missing values are filled from the default.
                pdm.setLabelLayoutModel(setDataIfUndefined(labelLayoutModel,defaultLabelLayout));
            } else {
                JOptionPane.showMessageDialog(null,"人物に対応するラベルレイアウト情報がありません. ");
                // Persons absent from the layout map get a dialog each and a clone of the default.
                pdm.setLabelLayoutModel((LabelLayoutModel) defaultLabelLayout.clone());
            }
        }
    }

    /**
     * Besides returning the id-to-layout map, this stores the reader's factor check style in
     * factorCheckStyle.
     */
    Map<String,LabelLayoutModel> readLabelLayoutData(byte[] labelLayoutFileData)
            throws IOException, XMLStreamException {
        ByteArrayInputStream labelLayoutFileDataStream
                = new ByteArrayInputStream(labelLayoutFileData);
        LabelLayoutReader labelLayoutReader = null;
        try {
            labelLayoutReader = new LabelLayoutReader(labelLayoutFileDataStream);
            Map<String,LabelLayoutModel> labelLayoutMap = labelLayoutReader.readAllLabelLayout();
            factorCheckStyle = labelLayoutReader.getFactorCheckStyle();//設定も読み出し
            return labelLayoutMap;
        } finally {
            FileCloser.closeQuietly(labelLayoutReader);
            IOUtils.closeQuietly(labelLayoutFileDataStream);
        }
    }

    /**
     * Also stores the reader's scale in the scale field, but only when the positions were read
     * without error.
     */
    private List<PersonModel> readPositions(byte[] positionFileData) throws IOException, XMLStreamException {
        ByteArrayInputStream positionFileDataStream
                = new ByteArrayInputStream(positionFileData);
        PositionReader positionReader = new PositionReader(positionFileDataStream);
        try {
            List<PersonModel> allPMsPositions = positionReader.readAllPMsPosition();
            scale = positionReader.getScale();//スケールも読み出し
            return allPMsPositions;
        } finally {
            positionReader.close();
        }
    }

    /**
     * The reader and stream are closed without quiet handling, so a close failure propagates as
     * IOException.
     */
    Map<String,ShowLabelModel> readLabelAppearanceData(byte[] labelAppearanceFileData)
            throws IOException, XMLStreamException {
        ByteArrayInputStream labelAppearanceFileDataStream
                = new ByteArrayInputStream(labelAppearanceFileData);
        LabelDataReader labelDataReader = null;
        try {
            labelDataReader = new LabelDataReader(labelAppearanceFileDataStream);
            return labelDataReader.readLabelDataFile();
        } finally {
            if (labelDataReader != null)
                labelDataReader.close();
            labelAppearanceFileDataStream.close();
        }
    }

    /**
     * ImageIO.read returns null when no installed reader can decode the bytes, so the image can be
     * null even when the entry exists.
     */
    BufferedImage readImage(byte[] imageFileData) throws IOException {
        ByteArrayInputStream imageFileDataStream
                = new ByteArrayInputStream(imageFileData);
        try {
            return ImageIO.read(imageFileDataStream);
        } finally {
            IOUtils.closeQuietly(imageFileDataStream);
        }
    }

    /**
     * Null if the archive has no position entry or reading it failed.
     */
    public List<PersonModel> getPmPositionsList() {
        return pmPositionsList;
    }

    /**
     * Closes the stream given to the constructor; after readArchive it has already been closed
     * through the zip stream.
     */
    public void close() throws IOException {
        inputStream.close();
    }

    public int getScale() {
        return scale;
    }

    public String getFactorCheckStyle() {
        return factorCheckStyle;
    }
}
