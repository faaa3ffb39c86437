/*
 * Builds one family once for the whole class, renders it with GraphicPanel and checks the bitmap,
 * hit testing and exports against model coordinates. The static fields are filled in a fixed order
 * by the @BeforeClass method: people are given rectangles in positions, the family is converted to
 * graphic models, the layouter applies the positions, and only then are the models handed to the
 * panel. Pixels are sampled through inked, which maps model coordinates to image pixels the way
 * drawing does. The clipboard test uses the system clipboard, so the tests need a non-headless
 * environment.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyDataEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelItem;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayout;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayoutModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.form.ShowLabelModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.DescentLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.GraphicModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.GraphicModels;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PartnerLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.SiblingLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.view.MainPanel;

import org.jdesktop.application.Application;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 10 人の家系図 (両親と 3 人の子, 父だけの親, 母だけの親, 1 人の子をもつ夫婦, 親のない兄弟, 死亡者, 主人物) を
 * 変換し, 保存された位置で配置して (DrawPanel と同じ手順) GraphicPanel に描かせる.
 */
public class GraphicPanelTest {

	/**
	 * One PersonModel per person holding only an id and a rectangle, in the form
	 * layoutWithPositions takes.
	 */
	private static List<PersonModel> positions = new ArrayList<PersonModel>();
	private static GraphicModels gModels;
	private static GraphicPanel panel;

	@BeforeClass
	public static void drawTenPersons() {
		// Every label item gets the base font and centred text; the main person gets a clone of
		// this layout and the editor uses it for the people it adds.
		LabelLayoutModel layout = new LabelLayoutModel();
		for (LabelItem item : LabelItem.values()) {
			layout.setFont(item, LabelLayoutModel.BASE_FONT);
			layout.setTextLayout(item, LabelLayout.CENTER);
		}
		layout.setNameAgeSeparated(false);
		layout.setAgeHasBrackets(false);
		PersonalDataModel main = new PersonalDataModel(Gender.FEMALE);
		main.setLabelLayoutModel((LabelLayoutModel) layout.clone());
		FamilyModels family = new FamilyModels(main);
		FamilyDataEditor editor = new FamilyDataEditor(family, main, layout);
		// The first round adds, around the main person, a living father, a dead mother, an elder
		// brother, an elder sibling of unknown gender, a partner and one daughter.
		editor.setFatherIsAlive();
		editor.setDeadMother();
		editor.addElderSiblings(Gender.MALE, 1);
		editor.addElderSiblings(Gender.UNKNOWN, 1);
		editor.addPartner();
		editor.addChildren(Gender.FEMALE, 1);
		PersonalDataModel father = editor.getFather();
		PersonalDataModel mother = editor.getMother();
		PersonalDataModel partner = editor.getPartner();
		List<PersonalDataModel> siblings = editor.getSiblings();
		PersonalDataModel child = editor.getChildren().get(0);
		// Pointing the editor at the father and the mother adds one parent to each, the
		// father-only and mother-only parents; pointing it at the partner adds a brother with no
		// parents.
		editor.setData(family, father);
		editor.setFatherIsAlive();
		editor.setData(family, mother);
		editor.setAliveMother();
		editor.setData(family, partner);
		editor.addElderSiblings(Gender.MALE, 1);

		// Row 0 holds the grandparents, row 1 the parents, row 2 the siblings with the main person
		// among them, then the partner at 3 and the partner's brother at 4, and row 3 the child at
		// 2.5, midway between the main person at 2 and the partner at 3.
		position(family.getFatherOf(father), 1, 0);
		position(family.getMotherOf(mother), 2, 0);
		position(father, 1, 1);
		position(mother, 2, 1);
		for (int i = 0; i < siblings.size(); i++) {
			position(siblings.get(i), i, 2);
		}
		position(partner, 3, 2);
		position(family.getSiblingsOf(partner).get(0), 4, 2);
		position(child, 2.5, 3);
		// Names A, B, C and so on in getAllPerson order, with names shown, so every label draws
		// text that inked can find.
		char name = 'A';
		for (PersonalDataModel p : family.getAllPerson()) {
			p.setGivenName(String.valueOf(name++));
			ShowLabelModel show = p.getShowLabelModel();
			show.setNameShow(true);
			p.setShowLabelModel(show);
		}

		gModels = new FamilyModelsToGraphicModelsConverter().convert(family, null);
		// The stored positions must be accepted, otherwise the pixel checks would run against a
		// different layout.
		assertTrue(new Layouter(gModels).layoutWithPositions(positions));
		panel = new GraphicPanel(Application.getInstance(FtEditor.class).getContext());
		panel.setgModels(gModels);
	}

	/** Layouter と同じ枠: 横 630, 縦 1000 ごとに 400 四方の記号. */
	private static void position(PersonalDataModel p, double x, int y) {
		// Example: column 2.5 in row 3 gives x = (int) (2.5 * 630) + 200 = 1775 and y = 3 * 1000 +
		// 200 = 3200.
		PersonModel pm = new PersonModel();
		pm.setId(p.getId());
		pm.setRect(new Rectangle((int) (x * 630) + 200, y * 1000 + 200, 400, 400));
		positions.add(pm);
	}

	/** 描画と同じ写像 (座標 / scale + 余白) で, 点の周り 5x5 に黒っぽい画素があるか. */
	private static boolean inked(BufferedImage image, int x, int y) {
		// The image is the model size divided by scale and centred, so left and top are the
		// margins; an image 100 pixels wider than width / scale gives left = 50.
		int scale = panel.getScale();
		int left = (image.getWidth() - gModels.getGraphicSize().width / scale) / 2;
		int top = (image.getHeight() - gModels.getGraphicSize().height / scale) / 2;
		for (int dx = -2; dx <= 2; dx++) {
			for (int dy = -2; dy <= 2; dy++) {
				int px = x / scale + left + dx;
				// A sample beyond the right edge counts as blank.
				int argb = px < image.getWidth() ? image.getRGB(px, y / scale + top + dy) : 0;
				// Counts as ink when alpha is above 128 and the blue byte below 128, so a white or
				// transparent background never does.
				if ((argb >>> 24) > 128 && (argb & 0xff) < 128) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void drawsSymbolsJoinedLinesMarksLabelsAndOneHitAreaPerPerson() {
		BufferedImage image = panel.getFamilyTreeImage();
		List<PersonModel> persons = panel.getPersonModelList();
		// Ten person models, one for each person positioned in setup.
		assertEquals(10, persons.size());
		int lines = 0;
		for (int g = gModels.getMinGenaration(); g <= gModels.getMaxGenaration(); g++) {
			for (GraphicModel gm : gModels.getGraphicModelList(g)) {
				if (gm instanceof PersonModel) {
					PersonModel pm = (PersonModel) gm;
					Rectangle r = pm.getRect();
					java.awt.Rectangle area = panel.getSymbolArea(pm.getId());
					// A hit at the centre of each symbol's hit area must return that very model,
					// so hit areas of different people do not claim each other's centres.
					assertSame(pm, panel.getPersonModelLocatedAt(new java.awt.Point((int) area.getCenterX(), (int) area.getCenterY())));
					assertTrue(persons.contains(pm));
					// 記号の上下左右, 主人物の矢印 (左下の外), 死亡の斜線 (右上の外), ラベル. 記号の 1 単位は 400 / 100
					assertTrue(inked(image, r.getCenterX(), r.y) && inked(image, r.getCenterX(), r.getMaxY())
							&& inked(image, r.x, r.getCenterY()) && inked(image, r.getMaxX(), r.getCenterY()));
					// At 4 pixels per symbol unit, the arrow probe lies 16 right of the left edge
					// and 500 below the top, 100 below the 400-high symbol; the dead-mark probe
					// below lies 40 right of the right edge and 40 above the top.
					assertEquals(pm.isMainPerson(), inked(image, r.x + 4 * 4, r.y + 125 * 4));
					assertEquals(pm.isDead(), inked(image, r.x + 110 * 4, r.y - 10 * 4));
					assertTrue(inked(image, pm.getLabelRect().getCenterX(), pm.getLabelRect().getCenterY()));
				} else if (gm instanceof PartnerLineModel) {
					PartnerLineModel plm = (PartnerLineModel) gm;
					Point h = plm.getHusbandConnectPoint();
					Point w = plm.getWifeConnectPoint();
					// Identity comparison: the partner line must reuse the person's own east or
					// west connect point object.
					assertTrue(h == plm.getHusbandModel().getEastConnectPoint() || h == plm.getHusbandModel().getWestConnectPoint());
					assertTrue(w == plm.getWifeModel().getEastConnectPoint() || w == plm.getWifeModel().getWestConnectPoint());
					// Samples a quarter of the way from the husband's end at his height; for h.x =
					// 100 and w.x = 500 that is x = 200.
					assertTrue(inked(image, (3 * h.x + w.x) / 4, h.y));
					lines++;
				} else if (gm instanceof SiblingLineModel) {
					SiblingLineModel slm = (SiblingLineModel) gm;
					Point[] lcps = slm.getLowerConnectPointList();
					for (int i = 0; i < lcps.length; i++) {
						assertSame(panel.getPersonModelById(slm.getLowerModelIdList().get(i)).getNorthConnectPoint(), lcps[i]);
						assertTrue(inked(image, lcps[i].x, lcps[i].y - 250));
					}
					assertTrue(inked(image, (lcps[0].x + lcps[1].x) / 2, lcps[0].y - 250));
					lines++;
				} else {
					DescentLineModel dlm = (DescentLineModel) gm;
					Point u = dlm.getUpperConnectPoint();
					Point l = dlm.getLowerConnectPoint();
					// The upper end is a single parent's south point, or a point on a partner line
					// at that line's height and within the descent line's ul to ur range.
					if (dlm.getUpperModel() instanceof PersonModel) {
						assertSame(((PersonModel) dlm.getUpperModel()).getSouthConnectPoint(), u);
					} else {
						PartnerLineModel plm = (PartnerLineModel) dlm.getUpperModel();
						assertEquals(plm.getHusbandConnectPoint().y, u.y);
						assertTrue(dlm.getUl() <= u.x && u.x <= dlm.getUr());
					}
					if (dlm.getLowerModel() instanceof PersonModel) {
						assertSame(((PersonModel) dlm.getLowerModel()).getNorthConnectPoint(), l);
					} else {
						// A descent to several children ends at the sibling line's upper point,
						// 250 above the children's tops.
						SiblingLineModel slm = (SiblingLineModel) dlm.getLowerModel();
						assertSame(slm.getUpperConnectPoint(), l);
						assertEquals(slm.getLowerConnectPointList()[0].y - 250, l.y);
						assertTrue(dlm.getDl() <= l.x && l.x <= dlm.getDr());
					}
					// この配置では上下の範囲が重なるので, どの親子線も垂直になる
					assertEquals(u.x, l.x);
					assertTrue(inked(image, u.x, (u.y + l.y) / 2));
					lines++;
				}
			}
		}
		// 夫婦線 2, 兄弟姉妹線 2 (親有り, 親無し), 親子線 4 (夫婦から 3 人, 夫婦から 1 人, 父だけから, 母だけから)
		assertEquals(8, lines);
		// No person is found at the panel origin.
		assertEquals(null, panel.getPersonModelLocatedAt(new java.awt.Point(0, 0)));
	}

	@Test
	public void savesTheTreeAsPngJpegAndBmp() throws Exception {
		BufferedImage drawn = panel.getFamilyTreeImage();
		// Each format is written into target through toWhiteBackImage and read back to compare its
		// size with the drawn image.
		for (String format : new String[] { "png", "jpg", "bmp" }) {
			File file = new File("target", "familyTree." + format);
			assertTrue(ImageIO.write(MainPanel.toWhiteBackImage(drawn), format, file));
			BufferedImage read = ImageIO.read(file);
			assertEquals(drawn.getWidth(), read.getWidth());
			assertEquals(drawn.getHeight(), read.getHeight());
		}
	}

	@Test
	public void copiesEmfPngBmpAndImageToTheClipboard() throws Exception {
		panel.copyToClipboard();
		Transferable copied = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		DataFlavor[] flavors = copied.getTransferDataFlavors();
		// Four flavours in this order: an EMF stream, two streams ImageIO can decode, and the Java
		// image flavour.
		assertEquals(4, flavors.length);
		byte[] emf = new byte[44];
		assertEquals(44, ((InputStream) copied.getTransferData(flavors[0])).read(emf));
		// In an EMF header bytes 40 to 43 hold the signature " EMF", so reading the first 44 bytes
		// is enough to check it.
		assertArrayEquals(" EMF".getBytes("US-ASCII"), java.util.Arrays.copyOfRange(emf, 40, 44));
		int width = panel.getFamilyTreeImage().getWidth();
		assertEquals(width, ImageIO.read((InputStream) copied.getTransferData(flavors[1])).getWidth());
		assertEquals(width, ImageIO.read((InputStream) copied.getTransferData(flavors[2])).getWidth());
		assertNotNull(copied.getTransferData(DataFlavor.imageFlavor));
	}
}
