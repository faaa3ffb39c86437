package jp.ac.wellavik.h.first4.app.fteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelItem;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.GraphicPanel;
import jp.ac.wellavik.h.first4.app.fteditor.view.AllPersonListPanel;
import jp.ac.wellavik.h.first4.app.fteditor.view.DrawPanel;
import jp.ac.wellavik.h.first4.app.fteditor.view.MainPanel;
import jp.ac.wellavik.h.first4.app.fteditor.view.MainPersonDataPanel;
import jp.ac.wellavik.h.first4.app.fteditor.view.PersonDataPanel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationAction;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The screens' jobs, run on the program started as the README's start command starts it (from the
 * repository root, under Xvfb). Dialogs are answered by pressing their buttons.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensTest {
	private static final String[][] PERSON = {{"surname", "山田"}, {"givenName", "花子"},
			{"surnameKana", "ヤマダ"}, {"givenNameKana", "ハナコ"}, {"gender", "女"}, {"birthday", "2000-01-01"}};
	/** A text field that is not a spinner's editor. */
	private static final Predicate<Component> PLAIN = c -> c.getClass() == JTextField.class;
	private static FtEditor app;
	private static MainPanel mainPanel;
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		for (String[] p : PERSON)
			System.setProperty(p[0], p[1]);
		FtEditor.main(new String[0]);
		// launch() queued the startup on the event thread; this runs after it.
		app = onEdt(() -> Application.getInstance(FtEditor.class));
		mainPanel = (MainPanel) app.getMainView().getComponent();
		for (String[] p : PERSON)
			System.clearProperty(p[0]);
	}

	@Test
	public void job1and2StartShowsFirstPresetDrawnWithMainPersonFromProperties() throws Exception {
		waitDrawn();
		FamilyModels family = mainPanel.getFamilyModels();
		PersonalDataModel main = family.getMainPerson();
		assertEquals("山田 花子 ヤマダ ハナコ", main.getSurname() + " " + main.getGivenName() + " "
				+ main.getSurnameKana() + " " + main.getGivenNameKana());
		assertEquals(Gender.FEMALE, main.getGender());
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2000, main.getAge().getYear());
		assertTrue(family.getAllPerson().size() >= 3);
		// 本人 is selected in the tree and the forms; the main person panel and the list show the family.
		assertEquals(main, find(mainPanel, DrawPanel.class, null).getEditedPerson());
		assertNotNull(find(tab("家族構成"), JLabel.class, text("本人")));
		assertNotNull(find(find(mainPanel, MainPersonDataPanel.class, null), JLabel.class, text("山田")));
		assertEquals(family.getAllPerson().size(), find(mainPanel, AllPersonListPanel.class, null).getListElements().size());
	}

	@Test
	public void job3FileMenuNewSaveOpenAndExit() throws Exception {
		newFamilyOfOne();
		File xml = tmp.newFile("f.xml"), png = tmp.newFile("f.png"), ftex = tmp.newFile("f.ftex");
		xml.delete();
		png.delete();
		ftex.delete();
		menu("writeGedcomFile");
		choose(xml);
		menu("saveFamilyTreeImage");
		choose(png);
		menu("saveFTEArchiveFile");
		choose(ftex);
		waitFor(() -> xml.length() > 0 && png.length() > 0 && FtEditor.isReadableFile(ftex));
		assertNotNull(ImageIO.read(png));
		// The open filter shows upper-case names too, and they open as well.
		File upperCase = new File(tmp.getRoot(), "F.XML");
		Files.copy(xml.toPath(), upperCase.toPath());

		for (File file : new File[] {xml, ftex, upperCase}) {
			FamilyModels before = mainPanel.getFamilyModels();
			menu("readFamilyDataFile");
			choose(file);
			press(UIManager.getString("OptionPane.yesButtonText"));
			waitFor(() -> mainPanel.getFamilyModels() != before);
			waitDrawn();
			assertEquals(1, mainPanel.getFamilyModels().getAllPerson().size());
		}

		File exitFile = new File(tmp.getRoot(), "exit.ftex");
		FutureTask<Boolean> canExit = new FutureTask<Boolean>(() -> app.canExit(null));
		SwingUtilities.invokeLater(canExit);
		press("保存して終了");
		choose(exitFile);
		assertTrue(canExit.get());
		assertTrue(FtEditor.isReadableFile(exitFile));
	}

	@Test
	public void job4TreePopupKeysMouseSliderAndMoveMode() throws Exception {
		newFamilyOfOne();
		GraphicPanel gPanel = find(mainPanel, GraphicPanel.class, null);
		PersonalDataModel main = mainPanel.getFamilyModels().getMainPerson();
		// Popup on the main person: 人物追加 > 親を追加 > 父親.
		mouse(gPanel, MouseEvent.MOUSE_PRESSED, main, true);
		JPopupMenu popup = waitFor(() -> find(null, JPopupMenu.class, null));
		SwingUtilities.invokeAndWait(() -> find(popup, JMenuItem.class, text("父親")).doClick());
		waitFor(() -> mainPanel.getFamilyModels().getAllPerson().size() == 2);
		waitDrawn();
		// ctrl+M adds the mother.
		key(gPanel, KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK);
		waitFor(() -> mainPanel.getFamilyModels().getAllPerson().size() == 3);
		waitDrawn();
		// Up selects a parent, a click selects the main person again.
		key(gPanel, KeyEvent.VK_UP, 0);
		DrawPanel drawPanel = find(mainPanel, DrawPanel.class, null);
		waitFor(() -> drawPanel.getEditedPerson().getGenerationNumber() == -1);
		mouse(gPanel, MouseEvent.MOUSE_PRESSED, main, false);
		waitFor(() -> drawPanel.getEditedPerson() == main);

		JSlider slider = find(drawPanel, JSlider.class, null);
		SwingUtilities.invokeAndWait(() -> slider.setValue(0));
		waitFor(() -> gPanel.getScale() == 20);
		waitDrawn();
		// In move mode a drag moves the symbol.
		SwingUtilities.invokeAndWait(() -> find(drawPanel, AbstractButton.class, text("移動モード")).doClick());
		Rectangle before = onEdt(() -> gPanel.getSymbolArea(main.getId()));
		mouse(gPanel, MouseEvent.MOUSE_PRESSED, main, false);
		mouse(gPanel, MouseEvent.MOUSE_RELEASED, main, false, 30);
		SwingUtilities.invokeAndWait(() -> find(drawPanel, AbstractButton.class, text("移動モード")).doClick());
		assertTrue(onEdt(() -> gPanel.getSymbolArea(main.getId())).x != before.x);
	}

	@Test
	public void job5FormsFamilySiblingsPersonAndLabelLayout() throws Exception {
		newFamilyOfOne();
		Component familyForm = tab("家族構成");
		// 兄 2, then 16 (refused: a family holds at most 16 children) rolls back to 2.
		JSpinner elderBrothers = find(familyForm, JSpinner.class, null);
		SwingUtilities.invokeAndWait(() -> elderBrothers.setValue(2));
		waitFor(() -> mainPanel.getFamilyModels().getAllPerson().size() == 3);
		SwingUtilities.invokeLater(() -> elderBrothers.setValue(16));
		press(UIManager.getString("OptionPane.okButtonText"));
		waitFor(() -> Integer.valueOf(2).equals(elderBrothers.getValue()));
		assertEquals(3, mainPanel.getFamilyModels().getAllPerson().size());
		waitDrawn();

		// Siblings form: the main person up to first, then one surname for all.
		Component siblingsForm = tab("兄弟姉妹編集");
		PersonalDataModel main = mainPanel.getFamilyModels().getMainPerson();
		SwingUtilities.invokeAndWait(() -> find(siblingsForm, AbstractButton.class, text("▲")).doClick());
		waitFor(() -> mainPanel.getFamilyModels().getYoungerSiblingsOf(main, Gender.MALE).size() == 1);
		// The field commits when the focus leaves it for the button.
		SwingUtilities.invokeAndWait(() -> {
			JTextField surname = find(siblingsForm, JTextField.class, PLAIN);
			surname.setText("佐藤");
			for (FocusListener l : surname.getFocusListeners())
				l.focusLost(new FocusEvent(surname, FocusEvent.FOCUS_LOST));
		});
		SwingUtilities.invokeLater(() -> find(siblingsForm, AbstractButton.class, text("一括入力")).doClick());
		press(UIManager.getString("OptionPane.yesButtonText"));
		waitFor(() -> "佐藤".equals(mainPanel.getFamilyModels().getYoungerSiblingsOf(main, Gender.MALE).get(0).getSurname()));
		waitDrawn();

		// Person form: the main person's surname shows in the main person panel.
		PersonDataPanel form = find(mainPanel, PersonDataPanel.class, null);
		SwingUtilities.invokeAndWait(() -> find(form, JTextField.class, PLAIN).setText("鈴木"));
		waitFor(() -> find(find(mainPanel, MainPersonDataPanel.class, null), JLabel.class, text("鈴木")) != null);
		// Medical history offers the units and outcomes of the rules file.
		assertTrue(find(form, JComboBox.class, null).getItemCount() > 1);

		// Label layout dialog, also for a font size above the slider's 25: applying it redraws;
		// same label for all.
		main.getLabelLayoutModel().setFont(LabelItem.NAME, main.getLabelLayoutModel().getFont(LabelItem.NAME).deriveFont(30f));
		SwingUtilities.invokeLater(() -> find(form, AbstractButton.class, text("ラベル書式設定")).doClick());
		press("適用");
		SwingUtilities.invokeAndWait(() -> find(form, AbstractButton.class, text("全員に同じラベル")).doClick());
		for (PersonalDataModel p : mainPanel.getFamilyModels().getAllPerson())
			assertEquals(main.getLabelLayoutModel().getFont(LabelItem.NAME), p.getLabelLayoutModel().getFont(LabelItem.NAME));
		waitDrawn();
	}

	// ------------------------------------------------------------ driving the screens

	private static void newFamilyOfOne() throws Exception {
		menu("createNewFamilyDataAction");
		press("作成");
		press(UIManager.getString("OptionPane.yesButtonText"));
		waitFor(() -> mainPanel.getFamilyModels().getAllPerson().size() == 1);
		waitDrawn();
	}

	/** Clicks the File menu item of the named action (later, as its dialogs block). */
	private static void menu(String action) {
		SwingUtilities.invokeLater(() -> {
			for (Component c : app.getMainFrame().getJMenuBar().getMenu(0).getMenuComponents())
				if (((JMenuItem) c).getAction() instanceof ApplicationAction
						&& ((ApplicationAction) ((JMenuItem) c).getAction()).getName().equals(action))
					((JMenuItem) c).doClick();
		});
	}

	/** Waits for a showing dialog with a button of this text and presses it. */
	private static void press(String text) throws Exception {
		AbstractButton b = waitFor(() -> find(null, AbstractButton.class, text(text)));
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Waits for a showing file chooser and approves the file. */
	private static void choose(File file) throws Exception {
		JFileChooser chooser = waitFor(() -> find(null, JFileChooser.class, null));
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		waitFor(() -> !chooser.isShowing() ? true : null);
	}

	private static Component tab(String title) throws Exception {
		return onEdt(() -> {
			JTabbedPane tabs = find(mainPanel, JTabbedPane.class, c -> ((JTabbedPane) c).indexOfTab(title) >= 0);
			tabs.setSelectedIndex(tabs.indexOfTab(title));
			return tabs.getSelectedComponent();
		});
	}

	private static void mouse(GraphicPanel p, int id, PersonalDataModel person, boolean popup, int... dx)
			throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Rectangle area = p.getSymbolArea(person.getId());
			// GraphicPanel centres its image: the same offset as its paintComponent.
			Point at = new Point((int) area.getCenterX() + Math.max(0, (p.getWidth() - p.getFamilyTreeImage().getWidth()) / 2)
					+ (dx.length > 0 ? dx[0] : 0), (int) area.getCenterY()
					+ Math.max(0, (p.getHeight() - p.getFamilyTreeImage().getHeight()) / 4));
			p.dispatchEvent(new MouseEvent(p, id, System.currentTimeMillis(), 0, at.x, at.y, 1, popup,
					MouseEvent.BUTTON1));
		});
	}

	private static void key(GraphicPanel p, int keyCode, int modifiers) throws Exception {
		SwingUtilities.invokeAndWait(() -> p.dispatchEvent(new KeyEvent(p, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
	}

	/** Waits until the tree shows a symbol for every person. */
	private static void waitDrawn() throws Exception {
		GraphicPanel gPanel = onEdt(() -> find(mainPanel, GraphicPanel.class, null));
		waitFor(() -> {
			for (PersonalDataModel p : mainPanel.getFamilyModels().getAllPerson())
				if (gPanel.getSymbolArea(p.getId()) == null)
					return null;
			return gPanel.getPersonModelList().size() == mainPanel.getFamilyModels().getAllPerson().size()
					? true : null;
		});
	}

	/** Polls on the event thread until the value is neither null nor false. */
	private static <T> T waitFor(Callable<T> c) throws Exception {
		for (int i = 0; i < 600; i++) {
			T value = onEdt(c);
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(100);
		}
		fail("timed out");
		return null;
	}

	private static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** The first component of the type passing the test under root, or in any showing window (dialogs only). */
	private static <T extends Component> T find(Component root, Class<T> type, Predicate<Component> test) {
		if (root == null) {
			for (Window w : Window.getWindows()) {
				T found = w.isShowing() && (w instanceof JDialog || type == JPopupMenu.class) ? find(w, type, test) : null;
				if (found != null)
					return found;
			}
			return null;
		}
		if (type.isInstance(root) && (test == null || test.test(root)))
			return type.cast(root);
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children) {
			T found = find(child, type, test);
			if (found != null)
				return found;
		}
		return null;
	}

	private static Predicate<Component> text(String text) {
		return c -> text.equals(c instanceof AbstractButton ? ((AbstractButton) c).getText()
				: c instanceof JLabel ? ((JLabel) c).getText() : null);
	}
}
