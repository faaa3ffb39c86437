package jp.ac.wellavik.h.first4.app.fteditor.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FactorCheck;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyDataEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayoutModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

import org.junit.Test;

public class GedcomRoundTripTest {

	@Test
	public void familyWithGendersAndFactorChecksComesBackTheSame() throws Exception {
		PersonalDataModel main = new PersonalDataModel(Gender.FEMALE);
		main.setSurname("山田");
		main.setGivenName("花子");
		List<FactorCheck> checks = new ArrayList<FactorCheck>();
		FactorCheck fc = new FactorCheck();
		fc.setFactor("高血圧");
		fc.setCheck(FactorCheck.CheckType.TRUE);
		checks.add(fc);
		main.setFactorCheckList(checks);
		FamilyModels family = new FamilyModels(main);
		family.setTitle("test");
		FamilyDataEditor editor = new FamilyDataEditor(family, main, new LabelLayoutModel());
		editor.setFatherIsAlive();
		editor.setDeadMother();
		editor.addElderSiblings(Gender.MALE, 1);
		editor.addYoungerSiblings(Gender.UNKNOWN, 1);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GedcomFileWriter writer = new GedcomFileWriter(out);
		writer.writeGedcomFile(family);
		writer.close();
		FamilyModels read = new GedcomFileReader().readGedcomFile(new ByteArrayInputStream(out.toByteArray()));
		// GEDCOM の読み込みは因子チェックを読まない. アーカイブと同じく別ファイルで戻す.
		ByteArrayOutputStream fcOut = new ByteArrayOutputStream();
		FactorCheckWriter fcWriter = new FactorCheckWriter(fcOut);
		fcWriter.writeAllFactorCheck(family.getAllPerson());
		fcWriter.close();
		new FactorCheckReader(new ByteArrayInputStream(fcOut.toByteArray())).readAllFactorCheck(read.getAllPerson());

		assertEquals(family, read);
		assertEquals(Gender.MALE, read.getFatherOf(read.getMainPerson()).getGender());
		assertEquals(Gender.FEMALE, read.getMotherOf(read.getMainPerson()).getGender());
		assertEquals(checks, read.getMainPerson().getFactorCheckList());
	}
}
