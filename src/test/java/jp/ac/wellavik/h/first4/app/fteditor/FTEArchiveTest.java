/*
 * A round-trip test of the archive format. It builds a family whose female main person has her own
 * label layout, one medical record and one factor check, and adds parents through the editor. It
 * saves the family with one symbol position, scale 3, a 120 by 80 image and a factor-check style.
 * It then loads the bytes back and checks that the family, the position, the scale, the style and
 * the image width come back.
 */
package jp.ac.wellavik.h.first4.app.fteditor;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FactorCheck;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyDataEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelItem;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayout;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayoutModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.MedicalInformation;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.YesNoUnknownModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle;

import org.junit.Test;

public class FTEArchiveTest {

	@Test
	public void archiveBringsBackFamilyPositionsLabelsAndMedicalInformation() throws Exception {
		LabelLayoutModel layout = new LabelLayoutModel();
		// Each label item gets the base font and left alignment, so the shared layout is fully set
		// before it is written.
		for (LabelItem item : LabelItem.values()) {
			layout.setFont(item, LabelLayoutModel.BASE_FONT);
			layout.setTextLayout(item, LabelLayout.LEFT);
		}
		layout.setAgeHasBrackets(true);
		layout.setNameAgeSeparated(false);
		layout.setTimingContentSeparated(false);
		layout.setContentOutcomeSeparated(true);

		PersonalDataModel main = new PersonalDataModel(Gender.FEMALE);
		main.setSurname("山田");
		// The main person gets her own copy of the layout, with a 20-point name font and
		// right-aligned age, unlike the shared layout.
		LabelLayoutModel mainLayout = (LabelLayoutModel) layout.clone();
		mainLayout.setFont(LabelItem.NAME, new Font(Font.DIALOG, Font.PLAIN, 20));
		mainLayout.setTextLayout(LabelItem.AGE, LabelLayout.RIGHT);
		main.setLabelLayoutModel(mainLayout);
		main.getShowLabelModel().setAgeShow(false);
		MedicalInformation mi = new MedicalInformation();
		mi.setContentText("胃潰瘍");
		mi.setTimingValue(40);
		mi.setTimingUnit("歳頃");
		mi.setOutcome("治癒");
		main.setMedicalInformationList(new ArrayList<MedicalInformation>(Arrays.asList(mi)));
		FactorCheck fc = new FactorCheck();
		fc.setFactor("糖尿病");
		fc.setCheck(FactorCheck.CheckType.FALSE);
		main.setFactorCheckList(new ArrayList<FactorCheck>(Arrays.asList(fc)));
		FamilyModels family = new FamilyModels(main);
		FamilyDataEditor editor = new FamilyDataEditor(family, main, layout);
		editor.setFatherIsDead();
		editor.setAliveMother();

		PersonModel pm = new PersonModel();
		pm.setId(main.getId());
		pm.setRect(new Rectangle(10, 20, 30, 40));
		BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_3BYTE_BGR);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The symbol rectangle (10,20,30,40) is saved under the main person's id; after loading,
		// only the id and the width of 30 are checked.
		new FTEArchiveSaver(out, layout).saveArchive(family, Arrays.asList(pm), 3, image,
				new YesNoUnknownModel("symbol", "記号表記", "(+)", "(-)", "(?)"));

		FTEArchiveLoader loader = new FTEArchiveLoader(new ByteArrayInputStream(out.toByteArray()), layout);
		loader.readArchive();
		// The loaded family is compared with the saved one through equals, so every value that
		// equals covers must survive the save and load.
		assertEquals(family, loader.getFamilyData());
		List<PersonModel> positions = loader.getPmPositionsList();
		assertEquals(main.getId(), positions.get(0).getId());
		assertEquals(30, positions.get(0).getRect().width);
		assertEquals(3, loader.getScale());
		assertEquals("symbol", loader.getFactorCheckStyle());
		// Only the image width is checked, not its height or pixels.
		assertEquals(120, loader.getFamilyTreeImage().getWidth());
	}
}
