/*
 * Grows families of 3, 15 and 40 people through FamilyDataEditor. Each edit goes through edit,
 * which redraws first and saves every person's rectangle in positions, so each layout starts from
 * the one before as it would in the editor. The first test lays each family out afresh and checks
 * that partners sit side by side, descent lines can run vertically, siblings keep birth order with
 * only spouses between them, and descent lines from one row do not cross. The second checks that
 * stored positions win, and that losing one entry brings back a full layout.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyDataEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayoutModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.YesNoUnknownModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.DescentLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.GraphicModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.GraphicModels;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.LineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PartnerLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.SiblingLineModel;

import org.junit.Test;

/** 家族を編集するたびに DrawPanel と同じ順で変換・配置する. */
public class LayouterTest {

	private FamilyModels fModels;
	private FamilyDataEditor editor;
	private GraphicModels gModels;
	/**
	 * Rectangles saved by the last draw and fed to the next one; null lays a family out afresh.
	 */
	private List<PersonModel> positions;

	private FamilyDataEditor edit(PersonalDataModel person) {
		// Redrawing before the editor switches person refreshes the layout after every edit; the
		// final draw in buildFamily covers the last one.
		draw();
		editor.setData(fModels, person);
		return editor;
	}

	/** DrawPanel.drawFamilyTree と remakePmPositionsList の手順 (layout() の代わりにダイアログのない layoutWithoutRetry()) */
	private void draw() {
		gModels = new FamilyModelsToGraphicModelsConverter().convert(fModels, new YesNoUnknownModel("t", "t", "+", "-", "?"));
		Layouter layouter = new Layouter(gModels);
		// If the saved positions are not accepted, fall back to a full layout that shows no
		// dialog.
		if (!layouter.layoutWithPositions(positions)) {
			layouter.layoutWithoutRetry();
		}
		// Rebuilt after each layout from every person's id and rectangle.
		positions = new ArrayList<PersonModel>();
		for (PersonModel pm : persons().values()) {
			PersonModel p = new PersonModel();
			p.setId(pm.getId());
			p.setRect(pm.getRect());
			positions.add(p);
		}
	}

	/**
	 * Collects the persons of every generation by id; a repeated id would keep only the last
	 * model.
	 */
	private Map<String, PersonModel> persons() {
		Map<String, PersonModel> map = new HashMap<String, PersonModel>();
		for (int g = gModels.getMinGenaration(); g <= gModels.getMaxGenaration(); g++) {
			for (PersonModel pm : gModels.getPersonModelList(g)) {
				map.put(pm.getId(), pm);
			}
		}
		return map;
	}

	private PersonalDataModel partner(PersonalDataModel p) {
		edit(p).addPartner();
		return editor.getPartner();
	}

	private List<PersonalDataModel> children(PersonalDataModel p, int count) {
		edit(p).addChildren(Gender.MALE, count);
		// Copies the editor's child list, so later edits don't change the list the caller holds.
		return new ArrayList<PersonalDataModel>(editor.getChildren());
	}

	/** 3人: 両親と本人. 15人: 兄弟姉妹, 夫婦, 片親. 40人: 祖父母・曽祖父母, おじ・おばといとこ, 孫まで5世代. */
	private void buildFamily(int size) {
		LabelLayoutModel llm = new LabelLayoutModel();
		llm.setNameAgeSeparated(false);
		llm.setAgeHasBrackets(false);
		llm.setTimingContentSeparated(false);
		llm.setContentOutcomeSeparated(false);
		PersonalDataModel main = new PersonalDataModel(Gender.MALE);
		main.setLabelLayoutModel(llm);
		fModels = new FamilyModels(main);
		editor = new FamilyDataEditor(fModels, main, llm);
		// Cleared so the first draw of a new family does not use another family's rectangles.
		positions = null;
		edit(main).setFatherIsAlive();
		edit(main).setAliveMother();
		if (size > 3) {
			PersonalDataModel father = editor.getFather();
			PersonalDataModel mother = editor.getMother();
			edit(main).addElderSiblings(Gender.MALE, 1);
			edit(main).addYoungerSiblings(Gender.FEMALE, 2);
			// Four entries are needed, since index 3 is used later.
			List<PersonalDataModel> siblings = editor.getSiblings();
			partner(main);
			List<PersonalDataModel> kids = children(main, 3);
			children(siblings.get(2), 2);
			partner(siblings.get(0));
			children(siblings.get(0), 2);
			// The 15 so far are the parents, the main person, three siblings, a partner, three
			// children, two children of sibling 2, and sibling 0's partner and two children.
			if (size > 15) {
				edit(father).setFatherIsAlive();
				edit(father).setAliveMother();
				edit(father).addElderSiblings(Gender.MALE, 1);
				PersonalDataModel grandfather = editor.getFather();
				partner(editor.getSiblings().get(0));
				edit(grandfather).setFatherIsAlive();
				edit(grandfather).setAliveMother();
				edit(mother).setFatherIsAlive();
				edit(mother).setAliveMother();
				edit(mother).addYoungerSiblings(Gender.FEMALE, 1);
				PersonalDataModel aunt = editor.getSiblings().get(1);
				partner(aunt);
				children(aunt, 3);
				partner(siblings.get(3));
				for (int i = 0; i < 3; i++) {
					partner(kids.get(i));
					// 2 - i / 2 gives 2, 2 and 1 children for kids 0, 1 and 2.
					children(kids.get(i), 2 - i / 2);
				}
				// A count of 0 adds nobody and just returns sibling 0's existing children, the
				// first of whom becomes the nephew.
				PersonalDataModel nephew = children(siblings.get(0), 0).get(0);
				partner(nephew);
				children(nephew, 2);
			}
		}
		draw();
		// Guards the recipe: an edit that added more or fewer people fails here.
		assertEquals(size, fModels.getAllPerson().size());
	}

	@Test
	public void layoutPlacesFamiliesOf3And15And40() {
		for (int size : new int[] { 3, 15, 40 }) {
			buildFamily(size);
			positions = null; // 新しい家族として最初から配置する
			draw();
			Map<String, PersonModel> persons = persons();
			Map<String, String> partnerOf = new HashMap<String, String>();
			List<int[]> descents = new ArrayList<int[]>(); // 親の行, 親の左右, 子の左右
			for (int g = gModels.getMinGenaration(); g <= gModels.getMaxGenaration(); g++) {
				for (LineModel lm : gModels.getLineModelList(g)) {
					if (lm instanceof PartnerLineModel) {
						PartnerLineModel plm = (PartnerLineModel) lm;
						partnerOf.put(plm.getHusbandModelId(), plm.getWifeModelId());
						partnerOf.put(plm.getWifeModelId(), plm.getHusbandModelId());
						assertTrue("夫婦が隣り合う", between(persons, plm.getHusbandModel(), plm.getWifeModel()).isEmpty());
					} else if (lm instanceof DescentLineModel) {
						List<PersonModel> parents = members(persons, ((DescentLineModel) lm).getUpperModel());
						List<PersonModel> kids = members(persons, ((DescentLineModel) lm).getLowerModel());
						int[] p = span(parents);
						int[] c = span(kids);
						// The parents' centre range and the children's centre range must overlap,
						// so some x exists where a vertical line reaches both.
						assertTrue("親子線が縦", p[0] <= c[1] && c[0] <= p[1]);
						// Kept as parent row y, the parents' min plus max (twice their midpoint)
						// and the leftmost child centre, for the crossing check.
						descents.add(new int[] { parents.get(0).getRect().y, p[0] + p[1], c[0] });
					}
				}
			}
			for (int g = gModels.getMinGenaration(); g <= gModels.getMaxGenaration(); g++) {
				for (LineModel lm : gModels.getLineModelList(g)) {
					if (lm instanceof SiblingLineModel) {
						List<String> ids = ((SiblingLineModel) lm).getLowerModelIdList();
						// Neighbours in the sibling line must run left to right, and anyone
						// between two neighbours must be a spouse of one of them.
						for (int i = 1; i < ids.size(); i++) {
							PersonModel elder = persons.get(ids.get(i - 1));
							PersonModel younger = persons.get(ids.get(i));
							assertTrue("生まれ順", elder.getRect().x < younger.getRect().x);
							for (PersonModel pm : between(persons, elder, younger)) {
								assertTrue("兄弟姉妹の間は配偶者だけ", pm.getId().equals(partnerOf.get(elder.getId())) || pm.getId().equals(partnerOf.get(younger.getId())));
							}
						}
					}
				}
			}
			for (int[] d1 : descents) {
				for (int[] d2 : descents) {
					// Two descents from one row cross when one's parents lie left of the other's
					// but its children start further right; sums 2000 against 4000 with children
					// at 3000 against 1500 would trip it.
					assertFalse("親子線が交差しない", d1[0] == d2[0] && d1[1] < d2[1] && d1[2] > d2[2]);
				}
			}
		}
	}

	@Test
	public void layoutWithPositionsKeepsStoredPositionsAndFallsBackWithoutThem() {
		buildFamily(15);
		Map<String, PersonModel> before = persons();
		// Moving the first saved rectangle out to x = 5000 must survive the next draw, so stored
		// positions are applied and not recomputed.
		PersonModel moved = positions.get(0);
		moved.setRect(new jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle(5000, moved.getRect().y, 400, 400));
		draw();
		assertEquals(5000, persons().get(moved.getId()).getRect().x);
		assertEquals(before.size(), persons().size());

		// With one entry gone the fallback layout places everyone anew, and nobody is left out at
		// 5000.
		positions.remove(0);
		draw();
		for (PersonModel pm : persons().values()) {
			assertNotNull(pm.getRect());
			assertTrue(pm.getRect().x < 5000);
		}
	}

	/**
	 * Expands a line end into its people: both partners, every sibling by id, or else the model
	 * itself cast to a person.
	 */
	private static List<PersonModel> members(Map<String, PersonModel> persons, GraphicModel gm) {
		List<PersonModel> list = new ArrayList<PersonModel>();
		if (gm instanceof PartnerLineModel) {
			list.add(((PartnerLineModel) gm).getHusbandModel());
			list.add(((PartnerLineModel) gm).getWifeModel());
		} else if (gm instanceof SiblingLineModel) {
			for (String id : ((SiblingLineModel) gm).getLowerModelIdList()) {
				list.add(persons.get(id));
			}
		} else {
			list.add((PersonModel) gm);
		}
		return list;
	}

	private static int[] span(List<PersonModel> pms) {
		// Min and max of the symbol centres; an empty list would leave MAX_VALUE and MIN_VALUE.
		int[] span = { Integer.MAX_VALUE, Integer.MIN_VALUE };
		for (PersonModel pm : pms) {
			span[0] = Math.min(span[0], pm.getRect().getCenterX());
			span[1] = Math.max(span[1], pm.getRect().getCenterX());
		}
		return span;
	}

	/**
	 * Persons on a's row whose x lies strictly between a and b; a and b themselves are excluded.
	 */
	private static List<PersonModel> between(Map<String, PersonModel> persons, PersonModel a, PersonModel b) {
		List<PersonModel> list = new ArrayList<PersonModel>();
		for (PersonModel pm : persons.values()) {
			if (pm.getRect().y == a.getRect().y && Math.min(a.getRect().x, b.getRect().x) < pm.getRect().x && pm.getRect().x < Math.max(a.getRect().x, b.getRect().x)) {
				list.add(pm);
			}
		}
		return list;
	}
}
