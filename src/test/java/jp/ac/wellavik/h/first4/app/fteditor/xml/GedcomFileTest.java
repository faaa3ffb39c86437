/*
 * Saves a small family with medical history and factor checks through GedcomFileWriter into a
 * temporary file, reads it back with GedcomFileReader and compares the two. The writer is closed
 * before the read so the file is complete. The file text is checked for the age form that 歳頃
 * produces, and the medical and factor lists are cleared on the original before equals, since the
 * reader brings neither back.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FactorCheck;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyDataEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayoutModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.MedicalInformation;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GedcomFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Value and unit may each be null, as two entries below use.
	 */
	private static MedicalInformation entry(String content, Integer value, String unit) {
		MedicalInformation mi = new MedicalInformation();
		mi.setContentText(content);
		mi.setTimingValue(value);
		mi.setTimingUnit(unit);
		return mi;
	}

	@Test
	public void familyWithMedicalHistorySavedAsGedcomOpensAgain() throws Exception {
		PersonalDataModel main = new PersonalDataModel(Gender.MALE);
		main.setSurname("佐藤");
		// The five entries cover a calendar year, an approximate age, months, a unit with no
		// value, and no timing at all.
		main.setMedicalInformationList(new ArrayList<MedicalInformation>(Arrays.asList(
				entry("高血圧", 1998, "年"), entry("胃潰瘍", 40, "歳頃"), entry("肺炎", 6, "ヶ月"),
				entry("喘息", null, "子供頃"), entry("骨折", null, null))));
		FactorCheck fc = new FactorCheck();
		fc.setFactor("糖尿病");
		fc.setCheck(FactorCheck.CheckType.TRUE);
		main.setFactorCheckList(new ArrayList<FactorCheck>(Arrays.asList(fc)));
		FamilyModels family = new FamilyModels(main);
		FamilyDataEditor editor = new FamilyDataEditor(family, main, new LabelLayoutModel());
		editor.setFatherIsDead();
		editor.setAliveMother();
		editor.addPartner();
		editor.addChildren(Gender.FEMALE, 1);

		File file = folder.newFile("family.xml");
		GedcomFileWriter writer = new GedcomFileWriter(file);
		writer.writeGedcomFile(family);
		writer.close();
		FamilyModels read = new GedcomFileReader().readGedcomFile(file);

		// An age of 40 with 歳頃 is written as ABT 40 y, the GEDCOM form for an approximate age in
		// years.
		assertTrue(FileUtils.readFileToString(file, "UTF-8").contains("<Age>ABT 40 y</Age>"));
		// GEDCOM の読み込みは既往歴と因子チェックを読まない (アーカイブが別ファイルで戻す).
		for (PersonalDataModel p : family.getAllPerson()) {
			p.setMedicalInformationList(null);
			p.setFactorCheckList(null);
		}
		assertEquals(family, read);
		// The father's relationship label also comes back from the file.
		assertEquals("父", read.getFatherOf(read.getMainPerson()).getRelationship());
	}
}
