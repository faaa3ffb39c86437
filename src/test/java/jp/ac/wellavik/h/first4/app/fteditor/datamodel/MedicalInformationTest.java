/*
 * Checks the fixed timing-unit and outcome item lists of MedicalInformation, and how
 * makeAgeAndDate turns a timing value of 6 with each unit into a map. The map holds an EraDate
 * under date or an Age under age.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class MedicalInformationTest {

	private static Map<String, Object> ageAndDate(String unit) {
		MedicalInformation mi = new MedicalInformation();
		mi.setTimingValue(6);
		mi.setTimingUnit(unit);
		return mi.makeAgeAndDate();
	}

	/**
	 * Builds the expected Age with its about and unknown flags, for equals against the map's
	 * value.
	 */
	private static Age age(int year, int month, int day, boolean about, boolean unknown) {
		Age age = new Age(year, month, day);
		age.setAbout(about);
		age.setUnknown(unknown);
		return age;
	}

	@Test
	public void rulesListTheTimingUnitsAndOutcomes() {
		assertArrayEquals(new String[] {"", "年", "年頃", "歳", "歳頃", "歳台", "不明", "ヶ月", "日目", "子供頃"},
				MedicalInformation.getTimingUnitItems());
		assertArrayEquals(new String[] {"", "治癒", "継続", "死亡", "後遺症", "不明"}, MedicalInformation.getOutcomeItems());
	}

	@Test
	public void eachTimingUnitGivesItsAgeOrDate() {
		EraDate year = new EraDate(6, 0, 0);
		assertEquals(year, ageAndDate("年").get("date"));
		year.setAbout(true);
		assertEquals(year, ageAndDate("年頃").get("date"));
		// With 歳 the 6 goes to years with month and day -1; with ヶ月 years become 0 and months 6;
		// with 日目 years and months are 0 and days 6.
		assertEquals(age(6, -1, -1, false, false), ageAndDate("歳").get("age"));
		assertEquals(age(6, -1, -1, true, false), ageAndDate("歳頃").get("age"));
		assertEquals(age(6, -1, -1, true, false), ageAndDate("歳台").get("age"));
		assertEquals(age(0, 6, -1, false, false), ageAndDate("ヶ月").get("age"));
		assertEquals(age(0, 0, 6, false, false), ageAndDate("日目").get("age"));
		// 不明 and 子供頃 both ignore the value 6 and give an unknown age with -1 in every field.
		assertEquals(age(-1, -1, -1, false, true), ageAndDate("不明").get("age"));
		assertEquals(age(-1, -1, -1, false, true), ageAndDate("子供頃").get("age"));
		// Each of these units puts exactly one entry in the map, and a null unit gives an empty
		// map.
		for (String unit : new String[] {"年", "歳", "不明"})
			assertEquals(1, ageAndDate(unit).size());
		assertTrue(ageAndDate(null).isEmpty());
	}
}
