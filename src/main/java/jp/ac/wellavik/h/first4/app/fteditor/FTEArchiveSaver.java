/*
 * Packs a family tree into one zip archive written to the stream given at construction.
 * saveArchive builds each entry's content in memory through a create or save helper, which runs
 * one XML writer (or ImageIO for the picture) into a ByteArrayOutputStream, then copies those
 * bytes into the entry. Eight entries are written in a fixed order and end with index.xml, which
 * maps a role to each of the seven data entries before it. The default label layout is used only
 * for the label layout entry. Finishing the archive closes the zip stream and with it the caller's
 * stream, so one instance writes one archive.
 */
package jp.ac.wellavik.h.first4.app.fteditor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.stream.XMLStreamException;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayoutModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.YesNoUnknownModel;
import jp.ac.wellavik.h.first4.app.fteditor.form.ShowLabelModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;
import jp.ac.wellavik.h.first4.app.fteditor.xml.FactorCheckWriter;
import jp.ac.wellavik.h.first4.app.fteditor.xml.FileCloser;
import jp.ac.wellavik.h.first4.app.fteditor.xml.GedcomFileWriter;
import jp.ac.wellavik.h.first4.app.fteditor.xml.IndexFileWriter;
import jp.ac.wellavik.h.first4.app.fteditor.xml.LabelDataWriter;
import jp.ac.wellavik.h.first4.app.fteditor.xml.LabelLayoutWriter;
import jp.ac.wellavik.h.first4.app.fteditor.xml.MedicalInformationWriter;
import jp.ac.wellavik.h.first4.app.fteditor.xml.PositionWriter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.Validate;

public class FTEArchiveSaver implements Closeable {
    /**
     * Owned by this saver: closing the zip stream at the end of saveArchive closes it, and close()
     * closes it directly.
     */
    private final OutputStream outputStream;
    /**
     * Handed to LabelLayoutWriter each time the label layout entry is built; nothing else here
     * reads it.
     */
    private final LabelLayoutModel defaultLabelLayout;

    /**
     * インスタンスを生成する．
     * @param outputStream このオブジェクトを書き込む先となる OutputStream
     * @param defaultLabelLayout 既定のラベルレイアウト
     * @throws IllegalArgumentException
     *      outputStream または defaultLabelLayout が null の場合．
     */
    public FTEArchiveSaver(OutputStream outputStream, LabelLayoutModel defaultLabelLayout)
    {
        Validate.notNull(outputStream, "outputStreamにnullは指定できません. ");
        Validate.notNull(defaultLabelLayout, "defaultLabelLayoutにnullは指定できません. ");
        this.outputStream = outputStream;
        this.defaultLabelLayout = defaultLabelLayout;
    }

    /**
     * データをアーカイブとして保存する．
     * @param familyModels 家族データ
     * @param positions 各個人図形の位置・大きさ情報
     * @param scale FamilyTreeImageEditor の PersonModel における，
     *      FamilyTreeImageEditor 上での長さとこのアプリケーション上での長さの比
     *      (scale 倍にされている)．
     */
    public void saveArchive(FamilyModels familyModels,
                            List<PersonModel> positions, int scale,
                            BufferedImage ftImage,
                            YesNoUnknownModel factorCheckText)
            throws IOException, XMLStreamException
    {
        ZipOutputStream zos = null;
        try
        {
            zos = new ZipOutputStream(outputStream);

            // 家族データ(GEDCOM形式つまり familyData.xml というファイルに保存)
            zos.putNextEntry(new ZipEntry("familyData.xml"));
            // Each entry follows putNextEntry, write, closeEntry. The entry names here must match
            // the names registered in createIndexFileAsByteArray, since index.xml maps each role
            // to these names.
            zos.write(createFamilyFileAsByteArray(familyModels));
            zos.closeEntry();

            // 家系図全体画像データ
            zos.putNextEntry(new ZipEntry("pngFtImage.png"));
            // The picture is always stored as PNG, matching the png type given for the image role
            // in the index.
            zos.write(createFtImageFileAsByteArray(ftImage, "png"));
            zos.closeEntry();

            // 全個人のラベルレイアウト
            List<PersonalDataModel> allPerson = familyModels.getAllPerson();
            // The list is copied into an array once, so the layout writer gets every person in
            // allPerson order, which the label display loop below also follows.
            final PersonalDataModel[] personDataArray =
                    allPerson.toArray(new PersonalDataModel[0]);
            zos.putNextEntry(new ZipEntry("labelLayout.xml"));
            zos.write(createLabelLayoutFileAsByteArray(personDataArray, factorCheckText));
            zos.closeEntry();

            // 全個人のラベル表示設定
            ShowLabelModel[] labelAppearanceData =
                    new ShowLabelModel[allPerson.size()];
            // labelAppearanceData[i] belongs to allPerson.get(i), so the label data keeps the same
            // person order as the layout entry; for an empty family both arrays have length zero
            // and are still passed on.
            for (int i = 0; i < allPerson.size(); i++) {
                labelAppearanceData[i] = allPerson.get(i).getShowLabelModel();
            }

            zos.putNextEntry(new ZipEntry("labelData.xml"));
            zos.write(createLabelAppearanceFileAsByteArray(labelAppearanceData));
            zos.closeEntry();

            // 全個人図形の位置・大きさ情報
            zos.putNextEntry(new ZipEntry("pmPositionsData.xml"));
            // Positions go into a separate buffer rather than straight into zos, so closing the
            // writer acts only on the buffer and cannot end the zip stream; the factor check and
            // medical entries below use the same pattern.
            final ByteArrayOutputStream pmPositioinsBAOS = new ByteArrayOutputStream();
            try {
                savePmPositionsData(pmPositioinsBAOS, positions, scale);
                zos.write(pmPositioinsBAOS.toByteArray());
            }
            finally {
                IOUtils.closeQuietly(pmPositioinsBAOS);
            }
            zos.closeEntry();

            // 全個人の要因チェックデータ
            zos.putNextEntry(new ZipEntry("factorCheckData.xml"));
            final ByteArrayOutputStream fcBAOS = new ByteArrayOutputStream();
            try {
                saveFactorCheckData(fcBAOS, allPerson);
                zos.write(fcBAOS.toByteArray());
            } finally {
                IOUtils.closeQuietly(fcBAOS);
            }
            zos.closeEntry();
            // 全個人の医療情報データ
            zos.putNextEntry(new ZipEntry("medicalInformationData.xml"));
            final ByteArrayOutputStream miBAOS = new ByteArrayOutputStream();
            try {
                saveMedicalInformationData(miBAOS, allPerson);
                zos.write(miBAOS.toByteArray());
            } finally {
                IOUtils.closeQuietly(miBAOS);
            }
            zos.closeEntry();

            // ファイル構成定義
            zos.putNextEntry(new ZipEntry("index.xml"));
            zos.write(createIndexFileAsByteArray());
            zos.closeEntry();
            zos.close();
        }
        finally
        {
            // Closing zos writes the zip directory and also closes outputStream, so the archive is
            // complete only after zos is closed and the same stream cannot take a second
            // saveArchive call. On success zos is already closed above, and this does nothing.
            IOUtils.closeQuietly(zos);
        }
    }

    /**
     * 家族データ(GEDCOM形式)のファイルに書き込むバイト列を作成する．
     * @param familyModels 家族データ
     * @return 家族データ(GEDCOMファイル)の内容のバイト配列
     */
    byte[] createFamilyFileAsByteArray(FamilyModels familyModels)
            throws IOException, XMLStreamException
    {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        GedcomFileWriter writer = null;
        try
        {
            writer = new GedcomFileWriter(byteStream);
            writer.writeGedcomFile(familyModels);
        }
        finally
        {
            FileCloser.closeQuietly(writer);
            IOUtils.closeQuietly(byteStream);
        }

        // The bytes are read only after the finally block has closed the writer. Closing a
        // ByteArrayOutputStream has no effect, so toByteArray still returns everything written. An
        // exception from the writer skips this return and reaches the caller. The other create
        // helpers follow the same order.
        return byteStream.toByteArray();
    }

    byte[] createLabelLayoutFileAsByteArray(
            PersonalDataModel[] personData,
            YesNoUnknownModel factorCheckText)
            throws IOException, XMLStreamException
    {
        ByteArrayOutputStream byteStream=new ByteArrayOutputStream();
        LabelLayoutWriter writer = null;
        try
        {
            // The layout passed here is the one fixed at construction, so it is the same for every
            // archive this saver writes.
            writer = new LabelLayoutWriter(byteStream, defaultLabelLayout);
            writer.setFactorCheckStyle(factorCheckText);
            writer.writeAllLabelLayout(personData);
        }
        finally
        {
            FileCloser.closeQuietly(writer);
            IOUtils.closeQuietly(byteStream);
        }

        return byteStream.toByteArray();
    }

    byte[] createFtImageFileAsByteArray(BufferedImage ftImage, String format)
            throws IOException
    {
        final ByteArrayOutputStream byteStream=new ByteArrayOutputStream();
        try
        {
            // ImageIO.write returns false and writes nothing when no writer exists for the format,
            // and the returned array is then empty; a null image makes it throw
            // IllegalArgumentException.
            ImageIO.write(ftImage, format, byteStream);
        }
        finally
        {
            IOUtils.closeQuietly(byteStream);
        }
        return byteStream.toByteArray();
    }

    byte[] createLabelAppearanceFileAsByteArray(
            ShowLabelModel[] labelAppearanceData
            ) throws IOException, XMLStreamException
    {
        ByteArrayOutputStream byteStream=new ByteArrayOutputStream();
        LabelDataWriter writer = null;
        try
        {
            writer = new LabelDataWriter(byteStream);
            writer.writeLabelData(labelAppearanceData);
        }
        finally
        {
            FileCloser.closeQuietly(writer);
            IOUtils.closeQuietly(byteStream);
        }

        return byteStream.toByteArray();
    }

    byte[] createIndexFileAsByteArray()
            throws IOException, XMLStreamException
    {
        ByteArrayOutputStream byteStream=new ByteArrayOutputStream();
        IndexFileWriter writer = null;
        try
        {
            writer = new IndexFileWriter(byteStream, "1.0");
            // Each call registers a role, a type and an entry name. For example, role position
            // maps to pmPositionsData.xml. Only family and image carry a type; the other five pass
            // an empty one.
            writer.addFileName("family",
                    "xml",
                    "familyData.xml");
            writer.addFileName("image",
                    "png",
                    "pngFtImage.png");
            writer.addFileName("labelLayout", "", "labelLayout.xml");
            writer.addFileName("labelInfo", "", "labelData.xml");
            writer.addFileName("position","", "pmPositionsData.xml");
            writer.addFileName("factorCheck","", "factorCheckData.xml");
            writer.addFileName("medicalInformation","", "medicalInformationData.xml");
            // The index is written only after all seven names have been added.
            writer.writeIndexFile();
        }
        finally
        {
            FileCloser.closeQuietly(writer);
            IOUtils.closeQuietly(byteStream);
        }

        return byteStream.toByteArray();
    }

    @Override
    public void close()
            throws IOException
    {
        // Closes the stream directly; after a completed saveArchive it has already been closed
        // through the zip stream.
        outputStream.close();
    }
    
    /**
     * 各個人図形の位置・大きさ情報をストリームに書き込む．
     * @param positions 各個人図形の位置・大きさ情報
     * @param scale FamilyTreeImageEditor の PersonModel における，
     *      FamilyTreeImageEditor 上での長さとこのアプリケーション上での長さの比
     *      (scale 倍にされている)．
     */
    public void savePmPositionsData(OutputStream os,
        List<PersonModel> positions, int scale)
        throws XMLStreamException
    {
        // The caller keeps ownership of os: this method closes only the writer and never calls
        // os.close, so it can also be used on its own with any stream.
        PositionWriter positionWriter = new PositionWriter(os);
        try {
            positionWriter.setScale(scale);
            positionWriter.writeAllPMsPosition(positions);
        }
        finally {
            FileCloser.closeQuietly(positionWriter);
        }
    }
    
    public void saveFactorCheckData(
            OutputStream os, List<PersonalDataModel> personList)
            throws XMLStreamException
    {
        // The person list is passed whole, in getAllPerson order when called from saveArchive, and
        // os is left open for the caller.
        final FactorCheckWriter fcWriter = new FactorCheckWriter(os);
        try {
            fcWriter.writeAllFactorCheck(personList);
        } finally {
            FileCloser.closeQuietly(fcWriter);
        }
    }

    public void saveMedicalInformationData(
            OutputStream os, List<PersonalDataModel> personList)
            throws XMLStreamException
    {
        // Same shape as saveFactorCheckData: one writer per call, closed in finally even when
        // writing throws.
        final MedicalInformationWriter miWriter = new MedicalInformationWriter(os);
        try {
            miWriter.writeAllMedicalInformation(personList);
        } finally {
            FileCloser.closeQuietly(miWriter);
        }
    }
    
}
