/*
 * Reads a preset family from a test XML resource with the GEDCOM reader and checks how
 * FamilyPreset applies it. The caller's main person is placed at the centre and given the preset's
 * relationship labels and generations. The preset keeps its own factor-check list, and cloning a
 * family leaves listeners on the original unnotified.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.ac.wellavik.h.first4.app.fteditor.xml.GedcomFileReader;

import org.junit.Test;

public class FamilyPresetTest {

	/**
	 * The relative path means the tests must run from the project root.
	 */
	private static FamilyModels readPreset() throws Exception {
		return new GedcomFileReader().readGedcomFile(new File("src/test/resources/preset.xml"));
	}

	@Test
	public void presetBuildsItsFamilyAroundTheGivenMainPerson() throws Exception {
		FamilyModels presetData = readPreset();
		assertEquals("両親と兄", presetData.getTitle());
		PersonalDataModel main = new PersonalDataModel(Gender.FEMALE);
		main.setSurname("山田");

		FamilyModels family = new FamilyPreset(presetData).createFamilyModels(main);
		// The passed object itself becomes the main person and receives the preset's label, rather
		// than a copy of it.
		assertSame(main, family.getMainPerson());
		assertEquals("本人", main.getRelationship());
		PersonalDataModel father = family.getFatherOf(main);
		assertEquals("父", father.getRelationship());
		assertTrue(father.isDead());
		assertEquals(main.getGenerationNumber() - 1, father.getGenerationNumber());
		assertEquals("母", family.getMotherOf(main).getRelationship());
		assertEquals("兄", family.getElderSiblingsOf(main, Gender.MALE).get(0).getRelationship());
		// Four people in all: main person, father, mother and one elder brother.
		assertEquals(4, family.getAllPerson().size());
	}

	@Test
	public void presetKeepsItsOwnFactorChecks() throws Exception {
		FamilyModels presetData = readPreset();
		// Gives the preset's main person a fresh empty list, so assertNotSame shows FamilyPreset
		// keeps a list instance of its own.
		presetData.getMainPerson().setFactorCheckList(new ArrayList<FactorCheck>());

		FamilyPreset preset = new FamilyPreset(presetData);
		assertNotSame(presetData.getMainPerson().getFactorCheckList(),
				preset.getPresetFamilyData().getMainPerson().getFactorCheckList());
	}

	@Test
	public void editingACloneTellsNoListenerOfTheOriginal() throws Exception {
		FamilyModels family = readPreset();
		PersonalDataModel main = family.getMainPerson();
		List<String> heard = new ArrayList<String>();
		main.addPropertyChangeListener(e -> heard.add(e.getPropertyName()));

		// The clone's main person must carry no listener of the original, so setDead on it adds
		// nothing to heard.
		PersonalDataModel copy = ((FamilyModels) family.clone()).getMainPerson();
		copy.setDead(true);
		assertEquals(new ArrayList<String>(), heard);
	}
}
