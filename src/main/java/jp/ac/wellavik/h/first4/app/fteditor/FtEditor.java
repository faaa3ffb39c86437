/*
 * Runs a desktop family-tree editor on the Swing Application Framework. initialize reads the
 * launch mode, server port and archive path from system properties and injects resource fields.
 * startup then loads the default label layout on a background thread while it lists the preset
 * files, and builds the first family data from the given archive or else from the first preset,
 * before it shows the main panel. When a server port is given, it registers with a local server
 * and polls its status on the same scheduler thread. The File menu actions read GEDCOM xml or ftex
 * archives and write GEDCOM, images or archives; canExit offers to save and willExit stores the
 * last directory and stops polling. A static, synchronized cache of compiled rule knowledge bases
 * sits alongside this.
 */
package jp.ac.wellavik.h.first4.app.fteditor;

import com.jgoodies.looks.FontPolicies;
import com.jgoodies.looks.FontPolicy;
import com.jgoodies.looks.FontSet;
import com.jgoodies.looks.FontSets;
import com.jgoodies.looks.LookUtils;
import com.jgoodies.looks.plastic.Plastic3DLookAndFeel;
import com.jgoodies.looks.windows.WindowsLookAndFeel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.ActionMap;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

import jp.ac.wellavik.h.first4.app.fteditor.communication.FteStatus;
import jp.ac.wellavik.h.first4.app.fteditor.communication.client.FtEditorControllClient;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Age;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.EraDate;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyPreset;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.IDGenerator;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayoutModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.form.MainPersonForm;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;
import jp.ac.wellavik.h.first4.app.fteditor.view.MainPanel;
import jp.ac.wellavik.h.first4.app.fteditor.xml.FileCloser;
import jp.ac.wellavik.h.first4.app.fteditor.xml.GedcomFileReader;
import jp.ac.wellavik.h.first4.app.fteditor.xml.LabelLayoutReader;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang.StringUtils;
import org.drools.KnowledgeBase;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.io.ResourceFactory;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.LocalStorage;
import org.jdesktop.application.Resource;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.Task;
import org.jdesktop.application.Task.BlockingScope;
import org.jdesktop.application.View;
import org.restlet.resource.ResourceException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main class of the FtEditor application.
 */
public class FtEditor extends SingleFrameApplication implements Application.ExitListener {
	/**
	 * Runs on the single scheduler thread that startup creates, once per second. It shares
	 * exitWithoutConfirming with canExit, so a server-initiated exit skips the save dialog. Only
	 * RuntimeExceptions from the client are counted as failures.
	 */
	private final class StatusCheckTask implements Runnable {
		/**
		 * Counts consecutive failed polls. Only the scheduler thread touches it, and any
		 * successful poll resets it to zero.
		 */
		private int failCount;
		@Override
		public void run() {
			try {
				FteStatus status = client.getStatus();
				// The flag must be set before exit() so that canExit returns true at once instead
				// of showing the save dialog.
				if (status==FteStatus.ON_TO_OFF) {
					exitWithoutConfirming = true;
					exit();
				}
				// Reached only when getStatus did not throw. So a run of failures such as fail,
				// fail, fail, success leaves the count at 0, not 3.
				failCount = 0;
			} catch (RuntimeException e) {
				LOGGER.error("サーバーとの通信失敗. ", e);
				// Pre-increment makes the first three consecutive failures only log (counts 1, 2,
				// 3). The fourth makes the count 4 and forces an exit without confirmation.
				if (4 <= ++failCount) {
					LOGGER.error("4回連続失敗したので、強制終了. ", e);
					exitWithoutConfirming = true;
					exit();
				}
			}
		}
	}
	/**
	 * modeName is both the exact, case-sensitive text expected in -Dmode and the prefix of the
	 * mode-specific resource keys that getModeProperty builds.
	 */
	enum LaunchMode {
		STAND_ALONE("standAlone"), FOR_OCS_CLIENT("forOCSClient");
		
		private final String modeName;
		
		LaunchMode(String modeName) {
			this.modeName = modeName;
		}
		
		public String getModeName() {
			return modeName;
		}
	}
	/**
	 * Bundles the four values that readFtexFile collects from an archive so they can be returned
	 * together. The references are stored as given, and startup uses everything except the scale.
	 */
	static class FamilyModelsAndPositionList {
		private final FamilyModels familyModels;
		private final List<PersonModel> positionList;
		private final int scale;
		private final String factorCheckStyle;

		public FamilyModelsAndPositionList(FamilyModels familyModels,
				List<PersonModel> positionList, int scale,
				String factorCheckStyle) {
			this.familyModels = familyModels;
			this.positionList = positionList;
			this.scale = scale;
			this.factorCheckStyle = factorCheckStyle;
		}

		public FamilyModels getFamilyModels() {
			return familyModels;
		}

		public List<PersonModel> getPositionList() {
			return positionList;
		}

		public int getScale() {
			return scale;
		}

		public String getFactorCheckStyle() {
			return factorCheckStyle;
		}

		
	}
	private static final Logger LOGGER = LoggerFactory.getLogger(FtEditor.class);
	/**
	 * Created once when the class loads and exposed as public constants so every reader and writer
	 * shares the same factory instances.
	 */
	public static final XMLInputFactory XML_INPUT_FACTORY = XMLInputFactory.newInstance();
	public static final XMLOutputFactory XML_OUTPUT_FACTORY = XMLOutputFactory.newInstance();
	public static final XMLEventFactory XML_EVENT_FACTORY = XMLEventFactory.newInstance();
	/**
	 * Cache of rule bases keyed by the path string passed to loadKnowledgeBase. Access in that
	 * method is guarded by synchronizing on this map, and that method only adds entries.
	 */
	public static final Map<String, KnowledgeBase> knowledgeBaseMap = new HashMap<String, KnowledgeBase>();
	/**
	 * The order matters: showOptionDialog returns the index of the pressed button, so index 0
	 * equals CREATE_OPTION and index 1 equals CANCEL_OPTION.
	 */
	public static final String[] CREATE_CANCEL_BUTTON_TEXTS = {"作成", "キャンセル"};
	public static final int CREATE_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	/**
	 * Value the ID generator is reset to at the start of each startup, before any preset or
	 * archive model is created.
	 */
	public static final int ID_WHEN_STARTED = 1;
	/**
	 * Marks "no -DserverPort given". toPortNumber rejects negative numbers, so this value can
	 * never clash with a parsed port.
	 */
	private static final int UNDEFINED_PORT_NUMBER = -1;
	private MainPanel mainPanel;
	private JFileChooser imageFileChooser;
	/**
	 * Set from -Ddata in initializeSavePath. startup reads it when the file is non-empty. canExit
	 * saves into it, or first asks for a file and keeps that choice here.
	 */
	private File saveFile;
	private int serverPort;
	/**
	 * Non-null only when polling was started. willExit cancels it.
	 */
	private ScheduledFuture<?> statusCheckTaskFuture = null;
	private FtEditorControllClient client;
	/**
	 * Set only by StatusCheckTask. When true, canExit returns true without any dialog.
	 */
	private boolean exitWithoutConfirming = false;
	
	@Resource private Dimension minimumSize;
	@Resource private String applicationName;
	/**
	 * Starting directory for every file chooser. It is loaded from local storage in startup,
	 * updated by the read and GEDCOM-write actions, and saved again in willExit.
	 */
	private String currentDirectoryPath = ".";
	
	@Resource private String applicationInformationStoragePath = null;
	@Resource private String wroteCurrentDirectoryPathFilename = ".";
	/**
	 * The three gender lists are comma-separated strings. createMainPersonFromSystemProperty
	 * compares -Dgender exactly against each entry, checking the male list first.
	 */
	@Resource private String maleStrings = "";
	@Resource private String femaleStrings = "";
	@Resource private String unknownGenderStrings = "";
	@Resource private String defaultLabelLayoutFilePath;
	@Resource private String presetDirectoryPath;
	
	private LaunchMode launchMode = LaunchMode.STAND_ALONE;

	/**
	 * Holds the scheduler only while it runs the status poll, so willExit can stop it. It stays
	 * null in stand-alone launches without a port.
	 */
	private ExecutorService statusChecker;
	
	/**
	 * アプリケーションを起動します. 
	 * テスト用にsurname・givenName・birthday・genderをシステムプロパティで次のようにして指定できる. 
	 * 　　-Dsurname=<姓> -DgivenName=<名> <br>
	 * 　　-Dbirthday=<年月日(YYYY-MM-DD)> -Dgender=<性別> <br>
	 * （例：-Dsurname=山田 -DgivenName=太郎 -Dbirthday=1807-06-25 -Dgender=男） <br>
	 * 　　-Dmode=<OSC協力版/スタンドアロン版のモード> <br>
	 * 　　-DserverPort=<OSC協力版の通信先サーバーのポート番号> <br>
	 */
	@Override
	protected void startup() {
		ApplicationContext applicationContext = getContext();
		ActionMap actionMap = applicationContext.getActionMap(this);
		LOGGER.info(new StringBuilder(String.valueOf(applicationName)).append("起動開始.").toString());
		LOGGER.debug("メインパネル構築");
		try {
			// The stored value comes back as an Object and is cast to String. If loading throws
			// IOException, the user's home directory is used instead.
			currentDirectoryPath = (String) getLocalStorage().load(wroteCurrentDirectoryPathFilename);
		} catch (IOException e) {
			LOGGER.warn("前回参照したディレクトリパスの読み込みに失敗しました. ");
			currentDirectoryPath = System.getProperty("user.home");
		}
		
		// Must run before readPresetsFiles and readFtexFile, which create the first models of this
		// launch.
		IDGenerator.setId(ID_WHEN_STARTED);
		View mainView = getMainView();
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = createFileMenu(actionMap);
		menuBar.add(fileMenu);
		mainView.setMenuBar(menuBar);

		// One thread serves two jobs in turn: first the label-layout load, then, only if a port
		// was given, the status poll. Otherwise it is shut down below.
		final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
		// Submitting the load lets the presets directory listing proceed at the same time. The
		// layout is then awaited before any preset is read, because readPresetsFiles needs it.
		final Future<LabelLayoutModel> deaultLabelLayoutFuture = scheduler.submit(new Callable<LabelLayoutModel>() {
			@Override
			public LabelLayoutModel call() throws Exception {
				return loadDefaultLabel();
			}
		});
		
		File presetsDirectory = new File(presetDirectoryPath);
		// listFiles returns null when the directory does not exist or cannot be listed, and
		// readPresetsFiles turns that into an empty array. The suffix test ignores case, so
		// "family.XML" is included. listFiles guarantees no order, so which file becomes
		// presets[0] depends on the file system.
		File[] presetsFiles = presetsDirectory.listFiles((java.io.FileFilter) new SuffixFileFilter(".xml", IOCase.INSENSITIVE));
		
		//ラベルレイアウトが読み込めるまで待つ.
		LabelLayoutModel defaultLabelLayout = null;
		try {
			// Blocks until loadDefaultLabel finishes. Its FileNotFoundException or
			// XMLStreamException arrives wrapped in the ExecutionException below.
			defaultLabelLayout = deaultLabelLayoutFuture.get();
		} catch (InterruptedException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(),
					"家系図エディター起動失敗", JOptionPane.ERROR_MESSAGE);
			LOGGER.error("デフォルトラベルレイアウト設定の読み込みに失敗", e);
			// Stops the scheduler's worker thread before exiting, and the return keeps the rest of
			// startup from running without a layout. The same pattern recurs in each failure
			// branch.
			scheduler.shutdownNow();
			exit();
			return;
		} catch (ExecutionException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(),
					"家系図エディター起動失敗", JOptionPane.ERROR_MESSAGE);
			LOGGER.error("デフォルトラベルレイアウト設定の読み込みに失敗", e);
			scheduler.shutdownNow();
			exit();
			return;
		}
		
		FamilyPreset[] presets;
		try {
			presets = readPresetsFiles(presetsFiles, defaultLabelLayout);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(),
					"家系図エディター起動失敗", JOptionPane.ERROR_MESSAGE);
			scheduler.shutdownNow();
			exit();
			return;
		} catch (XMLStreamException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "不正なプリセットデータがあります. ", "家系図エディター起動失敗", JOptionPane.ERROR_MESSAGE);
			scheduler.shutdownNow();
			exit();
			return;
		}
		
		// Returns null when none of the person properties is set. In that case the archive or
		// preset keeps its own main person.
		PersonalDataModel initialMainPerson = createMainPersonFromSystemProperty(defaultLabelLayout);

		List<PersonModel> pmPositionsList = null;
		String factorCheckStyle = null;
		
		FamilyModels initialFamilyModels;
		// File.length() is 0 both for an empty file and for a path that does not exist. For
		// example, -Ddata=new.ftex naming a missing file falls through to the preset branch, yet
		// saveFile stays set, so canExit later saves there without asking.
		if (saveFile!=null && saveFile.length()!=0) {
			try {
				FamilyModelsAndPositionList readFamilyModelsAndPositionList = readFtexFile(saveFile, defaultLabelLayout);
				initialFamilyModels = readFamilyModelsAndPositionList.getFamilyModels();
				pmPositionsList = readFamilyModelsAndPositionList.getPositionList();
				factorCheckStyle = readFamilyModelsAndPositionList.getFactorCheckStyle();
			} catch (ZipException e) {
				// Read failures of the given archive become Errors that propagate out of startup
				// instead of showing a dialog.
				throw new Error(new StringBuilder("渡されたファイル「").append(saveFile.getName()).append("」がZIP形式でないため, 読み込めません. ").toString(), e);
			} catch (IOException e) {
				throw new Error("アーカイブファイルロード失敗", e);
			} catch (XMLStreamException e) {
				throw new Error("家系図データの読み込み時, もしくはラベルデータの読み込みに失敗しました. ", e);
			}
			
			// A main person given by system properties replaces the one stored in the archive.
			if (initialMainPerson!=null)
				initialFamilyModels.setMainPerson(initialMainPerson);
		} else {
			// Without an archive, a preset is the only source of initial data, so an empty preset
			// list ends the launch.
			if (presets.length == 0) {
				JOptionPane.showMessageDialog(null, "プリセットデータがありません. ", "家系図エディター起動失敗", JOptionPane.ERROR_MESSAGE);
				scheduler.shutdownNow();
				exit();
				return;
			}
			initialFamilyModels = presets[0].createFamilyModels(initialMainPerson);
		}
		
		// pmPositionsList is null in the preset branch and in whatever the archive returned
		// otherwise.
		mainPanel = new MainPanel(applicationContext, defaultLabelLayout, initialFamilyModels, presets, pmPositionsList);
		// Only the archive branch can set factorCheckStyle, so a preset launch keeps the panel's
		// own default.
		if (factorCheckStyle!=null)
			mainPanel.selectFactorCheckText(factorCheckStyle);
		mainView.setComponent(mainPanel);
		
		if (serverPort != UNDEFINED_PORT_NUMBER) {
			LOGGER.info("通信クライアントを生成します. ");
			// 通信用クライアントを作成する
			client = new FtEditorControllClient("127.0.0.1", serverPort);
			// サーバーに登録する
			client.register();
			// FteStatusのチェックを行うタスクをスケジューラに登録し、実行開始する。
			// 1秒間隔で実行する
			// The first poll runs immediately. Each later one starts one second after the previous
			// one finishes, so slow calls never overlap.
			statusCheckTaskFuture = scheduler.scheduleWithFixedDelay(new StatusCheckTask(), 0, 1, TimeUnit.SECONDS);
			// Keeps the scheduler so willExit can shut it down after cancelling the poll.
			statusChecker = scheduler;
		} else {
			// The label task has already completed, so shutdown lets the idle worker thread end.
			scheduler.shutdown();
		}
		
		// Registers this object so the framework consults canExit and calls willExit on every
		// exit, including those triggered by StatusCheckTask.
		addExitListener(this);
		getMainFrame().setMinimumSize(minimumSize);
		show(mainView);
		LOGGER.info(new StringBuilder(String.valueOf(applicationName)).append("起動完了.").toString());
	}
	/**
	 * Reads each listed file as GEDCOM, in array order, into one FamilyPreset. Every person of a
	 * preset gets the same default layout instance, with no clone made here, and a preset without
	 * a title is titled with its file name, e.g. "basic.xml". A null array yields an empty array.
	 * The first unreadable file throws, and no presets are returned at all.
	 */
	@NonNull
	private static FamilyPreset[] readPresetsFiles(File[] presetsFiles,
			LabelLayoutModel defaultLabelLayout) throws FileNotFoundException, XMLStreamException {
		if (presetsFiles != null) {
			FamilyPreset[] presets = new FamilyPreset[presetsFiles.length];
			GedcomFileReader gedcomReader = new GedcomFileReader();
			for (int i = 0; i < presetsFiles.length; i++) {
				File presetFile = presetsFiles[i];
				FamilyModels presetData = gedcomReader.readGedcomFile(presetFile);
				for (PersonalDataModel pdm : presetData.getAllPerson()) {
					pdm.setLabelLayoutModel(defaultLabelLayout);
				}
				if (presetData.getTitle().isEmpty())
					presetData.setTitle(presetFile.getName());
				presets[i] = new FamilyPreset(presetData);
			}
			return presets;
		}
		return new FamilyPreset[0];
	}
	/**
	 * The archive path comes only from -Ddata. Without it, saveFile stays null, and startup uses a
	 * preset while canExit asks for a file.
	 */
	private void initializeSavePath() {
		String archivePath = System.getProperty("data");
		if (archivePath != null) {
			saveFile = new File(archivePath);
		}
	}
	/**
	 * Matches the name exactly and case-sensitively: "standAlone" works, but "standalone" throws.
	 * The exception text lists every valid name. initialize calls this outside its try block, so
	 * the exception leaves initialize.
	 */
	@NonNull
	private static LaunchMode toLaunchMode(@NonNull String launchModeStr) throws IllegalArgumentException {
		for (LaunchMode launchMode : LaunchMode.values()) {
			if (launchModeStr.equals(launchMode.getModeName()))
				return launchMode;
		}
		LOGGER.error(new StringBuilder("不明な起動モード[").append(launchModeStr).append("]が指定されました. ").toString());
		throw new IllegalArgumentException(new StringBuilder("不明な起動モード[")
				.append(launchModeStr).append("]が指定されました. \n")
				.append("起動モードは, 次の中から選択してください. \n")
				.append(LaunchMode.STAND_ALONE.getModeName()).append("   : スタンドアローン版として起動\n")
				.append(LaunchMode.FOR_OCS_CLIENT.getModeName()).append(" : 電子カルテ連携版として起動").toString());
	}
	@Override
	protected void initialize(String[] args) {
		ApplicationContext applicationContext = getContext();
		ResourceMap resourceMap = applicationContext.getResourceMap();
		// Injects the @Resource fields first, because startup relies on them: the preset and label
		// paths, the gender lists and the storage settings.
		resourceMap.injectFields(this);
		
		String launchModeStr = System.getProperty("mode");
		if (launchModeStr==null)
			launchMode = LaunchMode.STAND_ALONE;
		else 
			launchMode = toLaunchMode(launchModeStr);
		
		// Only a port parse failure is handled here. It is logged and exit() is requested.
		try {
			String portNumberStr = System.getProperty("serverPort");
			if (portNumberStr!=null)
				serverPort = toPortNumber(portNumberStr);
			else
				serverPort = UNDEFINED_PORT_NUMBER;
		} catch (IllegalArgumentException e) {
			LOGGER.error(e.getMessage(), e);
			exit();
		}
		
		initializeSavePath();
	}
	/**
	 * Runs on the scheduler thread. A missing path setting is reported as FileNotFoundException so
	 * that startup shows it like any other load failure. The reader and the stream are closed in
	 * the finally block whether reading succeeds or throws.
	 */
	private LabelLayoutModel loadDefaultLabel() throws FileNotFoundException, XMLStreamException {
		if (defaultLabelLayoutFilePath==null)
			throw new FileNotFoundException("デフォルトラベルレイアウト設定ファイルが指定されていません. ");
			
		InputStream defaultLabelLayoutFileStream = null;
		LabelLayoutReader reader = null;
		try {
			defaultLabelLayoutFileStream = new FileInputStream(defaultLabelLayoutFilePath);
			reader = new LabelLayoutReader(defaultLabelLayoutFileStream);
			return reader.readDefaultLabelLayout();
		} finally {
			FileCloser.closeQuietly(reader);
			IOUtils.closeQuietly(defaultLabelLayoutFileStream);
		}
	}
	/** コマンド引数の文字列で先頭の &lt; を全角の＜に置換(HTMLインジェクション対策)
	 */
	@NonNull
	static String convertSafeHtmlString(@NonNull String str) {
		// Only the first character is checked. "<b>Taro" becomes "＜b>Taro", while "Ta<b>ro" is
		// returned unchanged.
		if (str.startsWith("<"))
			return new StringBuilder("＜").append(str.substring(1)).toString();
		else
			return str;
	}
	/**
	 * The person is created lazily by the first property present, and each later property is added
	 * to the same object. When no property is set, the result is null and no layout is cloned. An
	 * unknown gender or a malformed birthday throws Error, which stops startup.
	 */
	@Nullable
	private PersonalDataModel createMainPersonFromSystemProperty(LabelLayoutModel defaultLabelLayout) {
		PersonalDataModel createdMainPerson = null;
		
		String surname = System.getProperty("surname");
		if (surname != null) {
			createdMainPerson = new PersonalDataModel();
			createdMainPerson.setSurname(convertSafeHtmlString(surname));
		}
		
		String givenName = System.getProperty("givenName");
		if (givenName != null) {
			if (createdMainPerson == null) {
				createdMainPerson = new PersonalDataModel();
			}
			createdMainPerson.setGivenName(convertSafeHtmlString(givenName));
		}
		
		String surnameKana = System.getProperty("surnameKana");
		if (surnameKana != null) {
			if (createdMainPerson == null) {
				createdMainPerson = new PersonalDataModel();
			}
			createdMainPerson.setSurnameKana(convertSafeHtmlString(surnameKana));
		}
		
		String givenNameKana = System.getProperty("givenNameKana");
		if (givenNameKana != null) {
			if (createdMainPerson == null) {
				createdMainPerson = new PersonalDataModel();
			}
			createdMainPerson.setGivenNameKana(convertSafeHtmlString(givenNameKana));
		}
		
		String genderString = System.getProperty("gender");
		if (genderString != null) {
			String[] maleStringsArray = maleStrings.split(",");
			String[] femaleStringsArray = femaleStrings.split(",");
			String[] unknownGenderStringsArray = unknownGenderStrings.split(",");
			Gender gender;
			// The lists are checked in the order male, female, unknown, so a string listed in more
			// than one wins for the first list that contains it.
			if (Arrays.asList(maleStringsArray).contains(genderString)) {
				gender = Gender.MALE;
			} else if (Arrays.asList(femaleStringsArray).contains(genderString)) {
				gender = Gender.FEMALE;
			} else if (Arrays.asList(unknownGenderStringsArray).contains(genderString)) {
				gender = Gender.UNKNOWN;
			} else {
				throw new Error(new StringBuilder("不明な性別[").append(genderString).append("]が指定されました. ").toString());
			}
			if (createdMainPerson == null) {
				createdMainPerson = new PersonalDataModel();
			}
			createdMainPerson.setGender(gender);
		}
		
		String birthdayString = System.getProperty("birthday");
		if (birthdayString != null) {
			try {
				// "1807-06-25" splits into three parts and parses to year 1807, month 6, day 25.
				// "1807/06/25" gives one part and is rejected.
				String[] ymd = birthdayString.split("-");
				if (ymd.length!=3)
					throw new Error(new StringBuilder(birthdayString).append("は形式「YYYY-MM-DD」に合致しないため, 読み込めません. ").toString());
				
				// A non-numeric part throws NumberFormatException, which is an
				// IllegalArgumentException. The catch below turns it into an Error with the same
				// message.
				int year = Integer.parseInt(ymd[0]);
				int month = Integer.parseInt(ymd[1]);
				int day = Integer.parseInt(ymd[2]);
				
				if (createdMainPerson == null) {
					createdMainPerson = new PersonalDataModel();
				}
				EraDate birthday = new EraDate(year, month, day);
				createdMainPerson.setBirthday(birthday);
				
				Calendar todayCal = Calendar.getInstance();
				// Calendar.MONTH is zero-based, hence the +1. June gives 5 + 1 = 6. The age is
				// computed against today's date.
				EraDate today = new EraDate(todayCal.get(Calendar.YEAR), todayCal.get(Calendar.MONTH)+1, todayCal.get(Calendar.DAY_OF_MONTH));
				Age age = new Age(birthday, today);
				createdMainPerson.setAge(age);
			} catch (IllegalArgumentException e) {
				throw new Error(e.getMessage());
			}
		}
		if (createdMainPerson!=null)
			createdMainPerson.setLabelLayoutModel((LabelLayoutModel) defaultLabelLayout.clone());
		return createdMainPerson;
	}
	/**
	 * Accepts 0 through 65535 inclusive. "70000" fails the range check, and "abc" fails parsing;
	 * both end as IllegalArgumentException with the offending text in the message.
	 */
	private static int toPortNumber(@NonNull String portNumberStr) throws IllegalArgumentException {
		try {
			int serverPortInt = Integer.parseInt(portNumberStr);
			if (serverPortInt < 0 || 65535 < serverPortInt) {
				throw new IllegalArgumentException(new StringBuilder("ポート番号として不適切な値[").append(portNumberStr).append("]が指定されました. ").toString());
			}
			return serverPortInt;
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(new StringBuilder("ポート番号として不適切な値[").append(portNumberStr).append("]が指定されました. \n")
					.append("終了します. ").toString(), e);
		}
	}
	private JMenu createFileMenu(ActionMap actionMap) {

		JMenu fileMenu = new JMenu();
		fileMenu.setName("fileMenu");

		JMenuItem createNewFamilyDataMenu =
				new JMenuItem(actionMap.get("createNewFamilyDataAction"));
		JMenuItem readFamilyDataFileMenu =
				new JMenuItem(actionMap.get("readFamilyDataFile"));
		JMenuItem writeGedcomFileMenu =
				new JMenuItem(actionMap.get("writeGedcomFile"));
		JMenuItem saveFamilyTreeImageMenu =
				new JMenuItem(actionMap.get("saveFamilyTreeImage"));
		JMenuItem quitMenu =
				new JMenuItem(actionMap.get("quit"));

		fileMenu.add(createNewFamilyDataMenu);
		fileMenu.add(readFamilyDataFileMenu);
		fileMenu.add(writeGedcomFileMenu);
		fileMenu.add(saveFamilyTreeImageMenu);
		// This name resolves to the public @Action saveFTEArchiveFile(), not to the private
		// two-argument overload.
		fileMenu.add(new JMenuItem(actionMap.get("saveFTEArchiveFile")));
		fileMenu.add(quitMenu);
		return fileMenu;
	}

	@Action
	public void readFamilyDataFile() {
		JFileChooser familyDataFileChooser = createFamilyDataFileChooser();
		if ( familyDataFileChooser.showOpenDialog(getMainFrame())==JFileChooser.APPROVE_OPTION ) {
			File selectedFile = familyDataFileChooser.getSelectedFile();
			// The directory is remembered before the confirmation, so it is kept even if the user
			// then declines to open the file.
			currentDirectoryPath = selectedFile.getParentFile().getAbsolutePath();
			if ( showConfirmDialog("confirmOpenFileDialog") ) {
				FamilyModels newFamilyData;
				GedcomFileReader reader;
				List<PersonModel> pmPositionsList;
				int scale;
				String factorCheckStyle;
				String extension = getFileExtension(selectedFile);
				// The extension comparison ignores case, so only xml and ftex are
				// accepted. Any other name throws.
				if (extension.equalsIgnoreCase("xml")) {
					try {
						reader = new GedcomFileReader();
						newFamilyData = reader.readGedcomFile(selectedFile);
						LabelLayoutModel defaultLabelLayout = mainPanel.getDefaultLabelLayout();
						// Each person gets its own clone of the panel's default layout. The
						// archive branch instead passes the layout to the loader.
						for (PersonalDataModel pdm : newFamilyData.getAllPerson()) {
							pdm.setLabelLayoutModel((LabelLayoutModel) defaultLabelLayout.clone());
						}
						// A GEDCOM file carries no positions, scale or factor-check style, so
						// these are cleared. Scale 0 is passed on to the panel.
						pmPositionsList = null;
						scale = 0;
						factorCheckStyle = null;
					} catch (FileNotFoundException e) {
						throw new Error(e);
					} catch (XMLStreamException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(getMainFrame(),
								new StringBuilder("ファイルの読み込みに失敗しました。\n")
							.append("ファイルの内容がGEDCOMに準拠していない可能性があります。")
							.append(e.getMessage()).toString());
						return;
					}
				} else if (extension.equalsIgnoreCase("ftex")) {
					try {
						FamilyModelsAndPositionList readFamilyDataAndPositionList =
								readFtexFile(selectedFile, mainPanel.getDefaultLabelLayout());
						newFamilyData = readFamilyDataAndPositionList.getFamilyModels();
						pmPositionsList = readFamilyDataAndPositionList.getPositionList();
						scale = readFamilyDataAndPositionList.getScale();
						factorCheckStyle = readFamilyDataAndPositionList.getFactorCheckStyle();
					} catch (XMLStreamException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(getMainFrame(),
										new StringBuilder("ファイルの読み込みに失敗しました。\n")
										.append("ファイルが破損している可能性があります。")
										.append(selectedFile).toString());
						return;
					} catch (IOException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(getMainFrame(),
								new StringBuilder("ファイルの読み込みに失敗しました。\n")
								.append("ファイルが破損している可能性があります。")
								.append(selectedFile).toString());
						return;
					}
				} else {
					throw new IllegalArgumentException(new StringBuilder("入力ファイルの拡張子が違います. 拡張子は.xmlもしくは.ftexのみです. ").append(selectedFile.getName()).toString());
				}
				// For a GEDCOM file, factorCheckStyle is null here, and it is passed on as is.
				mainPanel.selectFactorCheckText(factorCheckStyle);
				mainPanel.setFamilyModelsAndPmPositionsList(newFamilyData, newFamilyData.getMainPerson(), pmPositionsList, scale);
			}
		}
	}
	/**
	 * Opens a stream on the file, lets the loader read the whole archive, and copies out the four
	 * values before the loader and the stream are closed in the finally block. Read errors
	 * propagate to the caller, which decides between Error and a dialog.
	 */
	private FamilyModelsAndPositionList readFtexFile(File ftexFile, LabelLayoutModel defaultLabelLayout) throws IOException,
			XMLStreamException {
		FTEArchiveLoader loader = null;
		InputStream fileStream = null;
		try {
			fileStream = new FileInputStream(ftexFile);
			loader = new FTEArchiveLoader(fileStream, defaultLabelLayout);
			loader.readArchive();
			return new FamilyModelsAndPositionList(loader.getFamilyData(), loader.getPmPositionsList(),
					loader.getScale(), loader.getFactorCheckStyle());
		} finally {
			FileCloser.closeQuietly(loader);
			IOUtils.closeQuietly(fileStream);
		}
	}
	/**
	 * Every chooser starts in the remembered directory. Only the FOR_OCS_CLIENT mode replaces its
	 * file system view, file filter and file view with the MyFileSystemView and DirFilter objects.
	 */
	JFileChooser createFileChooser(LaunchMode launchMode) {
		JFileChooser fileChooser = new JFileChooser(currentDirectoryPath);
		if (launchMode==LaunchMode.FOR_OCS_CLIENT) {
			MyFileSystemView fsv = MyFileSystemView.getMyFileSystemView();
			fileChooser.setFileSystemView(fsv);
			fileChooser.setFileFilter(new DirFilter());
			fileChooser.setFileView(fsv.getMyFileView());
		}
		
		return fileChooser;
	}
	JFileChooser createFamilyDataFileChooser() {
		JFileChooser familyDataFileChooser = createFileChooser(launchMode);
		
		FileNameExtensionFilter familyDataFileFilter = new FileNameExtensionFilter("家系図データファイル(xml, ftex)", "xml", "ftex");
		familyDataFileChooser.addChoosableFileFilter(familyDataFileFilter);
		familyDataFileChooser.addChoosableFileFilter(new FileNameExtensionFilter("GEDCOMファイル (.xml)", "xml"));
		familyDataFileChooser.addChoosableFileFilter(new FileNameExtensionFilter("FTEアーカイブファイル(.ftex)", "ftex"));
		
		// Three filters are added, and the combined xml/ftex filter is the one preselected.
		familyDataFileChooser.setFileFilter(familyDataFileFilter);
		return familyDataFileChooser;
	}
	
	/**
	 * Returns a background Task that the framework runs, or null when the dialog is cancelled, in
	 * which case nothing runs. BlockingScope.ACTION disables this action until the task ends.
	 */
	@Action(block = BlockingScope.ACTION)
	public Task<Void, Void> writeGedcomFile() {
		JFileChooser xmlFileChooser = createFileChooser(launchMode);
		xmlFileChooser.setFileFilter(new FileNameExtensionFilter("GEDCOMファイル (.xml)", "xml"));
		xmlFileChooser.setMultiSelectionEnabled(false);
		if ( xmlFileChooser.showSaveDialog(getMainFrame())==JFileChooser.APPROVE_OPTION ) {
			File selectedFile = xmlFileChooser.getSelectedFile();
			// The extension check is case-sensitive, so "tree" becomes "tree.xml", while
			// "tree.XML" becomes "tree.XML.xml".
			final File xmlFile = getFileWithExtension(selectedFile, "xml");
			currentDirectoryPath = selectedFile.getParentFile().getAbsolutePath();
			return new Task<Void,Void>(this) {
				@Override
				protected Void doInBackground() throws Exception {
					mainPanel.saveFamilyData(xmlFile);
					return null;
				}
			};
		} else {
			return null;
		}
	}
	/**
	 * Appends the extension unless the file already ends with exactly that one. With ext "ftex",
	 * "tree" becomes "tree.ftex", "tree.ftex" is returned as is, and "tree.FTEX" becomes
	 * "tree.FTEX.ftex".
	 */
	static File getFileWithExtension(File file, String ext) {
		if (ext.equals(getFileExtension(file)))
			return file;
		return new File(new StringBuilder(file.getPath()).append('.').append(ext).toString());
	}
	/**
	 * Takes the text after the last dot of the name only. "a.b.xml" gives "xml", "tree." gives "",
	 * and a name with no dot, such as "README", gives "".
	 */
	static String getFileExtension(File file) {
		String fileName = file.getName();
		int lastDotPos = fileName.lastIndexOf('.');
		if (lastDotPos != -1)
			return fileName.substring(lastDotPos+1);
		return "";
	}
	@Action
	public void createNewFamilyDataAction() {
		PersonalDataModel newMainPerson = new PersonalDataModel();
		// The form works on newMainPerson itself. The data is used only if the user presses the
		// create button and then confirms.
		if ( showInputNewMainPersonDataDialog(newMainPerson) ) {
			if ( showConfirmDialog("confirmCreateNewFamilyData") ) {
				createNewFamilyData(newMainPerson);
			}
		}
	}
	boolean showInputNewMainPersonDataDialog(PersonalDataModel mainPerson) {
		ResourceMap resourceMap = getContext().getResourceMap();
		MainPersonForm form = new MainPersonForm(mainPerson);
		JPanel formPanel = form.getPanel();
		Object initialValue = formPanel;
		String dialogTitle = resourceMap.getString("inputNewMainPersonDataDialog.title");
		int ret = JOptionPane.showOptionDialog(getMainFrame(), formPanel, dialogTitle,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, CREATE_CANCEL_BUTTON_TEXTS, initialValue);
		// A dialog closed without a button returns -1 (CLOSED_OPTION), which counts as cancel.
		if ( ret == CREATE_OPTION )
			return true;
		else
			return false;
	}
	boolean showConfirmDialog(String propertyName) {
		ResourceMap resourceMap = getContext().getResourceMap();
		// Resource keys are derived from the name, e.g. "confirmOpenFileDialog.message" and
		// "confirmOpenFileDialog.title". Closing the dialog returns false.
		String dialogMessage = resourceMap.getString(new StringBuilder(propertyName).append(".message").toString());
		String dialogTitle = resourceMap.getString(new StringBuilder(propertyName).append(".title").toString());
		int ret = JOptionPane.showConfirmDialog(getMainFrame(), dialogMessage, dialogTitle,
				JOptionPane.YES_NO_OPTION);
		if ( ret == JOptionPane.YES_OPTION ) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * The age is measured from the entered birthday to today, with Calendar.MONTH shifted by +1.
	 * The person is given the panel's default layout object itself, not a clone, before the panel
	 * replaces its data.
	 */
	void createNewFamilyData(PersonalDataModel newMainPerson) {
		EraDate birthday = newMainPerson.getBirthday();
		Calendar todayCal = Calendar.getInstance();
		EraDate todayInEraDate = new EraDate(
				todayCal.get(Calendar.YEAR),
				todayCal.get(Calendar.MONTH)+1,
				todayCal.get(Calendar.DAY_OF_MONTH));
		Age age = new Age(birthday, todayInEraDate);
		newMainPerson.setAge(age);
		newMainPerson.setLabelLayoutModel(mainPanel.getDefaultLabelLayout());
		mainPanel.createNewFamilyData(newMainPerson);
	}
	/**
	 * The chooser is built on the first call and reused, so it keeps its last directory and filter
	 * across saves. BlockingScope.APPLICATION blocks the whole application while the image is
	 * written in the background.
	 */
	@Action(block = BlockingScope.APPLICATION)
	public Task<Void, Void> saveFamilyTreeImage() {
		if (imageFileChooser == null) {
			imageFileChooser = createFileChooser(launchMode);
			imageFileChooser.setMultiSelectionEnabled(false);
			
			FileNameExtensionFilter allImageFileFilter =
					new FileNameExtensionFilter("画像(PNG, JPEG, BMP)", "png", "jpg", "jpeg", "bmp");
			imageFileChooser.addChoosableFileFilter(allImageFileFilter);
			imageFileChooser.addChoosableFileFilter(new FileNameExtensionFilter("PNG画像", "png"));
			imageFileChooser.addChoosableFileFilter(new FileNameExtensionFilter("JPEG画像", "jpg", "jpeg"));
			imageFileChooser.addChoosableFileFilter(new FileNameExtensionFilter("BMP画像", "bmp"));
			
			imageFileChooser.setFileFilter(allImageFileFilter);
		}
		
		if ( imageFileChooser.showSaveDialog(getMainFrame())==JFileChooser.APPROVE_OPTION ) {
			File selectedFile = imageFileChooser.getSelectedFile();
			javax.swing.filechooser.FileFilter currentFilter = imageFileChooser.getFileFilter();
			// The accept-all filter is not a FileNameExtensionFilter, so it is treated like the
			// combined image filter.
			if (!(currentFilter instanceof FileNameExtensionFilter))
				currentFilter = new FileNameExtensionFilter("画像(PNG, JPEG, BMP)", "png", "jpg", "jpeg", "bmp");
			FileNameExtensionFilter selectedFilter = (FileNameExtensionFilter)currentFilter;
			String[] extensions = selectedFilter.getExtensions();
			String extension = getFileExtension(selectedFile);
			boolean match = false;
			// The typed extension is kept if it is in the chosen filter, ignoring case. Otherwise
			// the filter's first extension is used. With the JPEG filter, "tree.JPG" is saved as
			// "tree.JPG" in format "JPG". With the all-images filter, "tree" becomes "tree.png",
			// and with the BMP filter "tree.gif" becomes "tree.gif.bmp".
			for (String ext : extensions) {
				if (ext.equalsIgnoreCase(extension)) {
					match = true;
					break;
				}
			}
			if (!match)
				extension = extensions[0];
			final File saveImageFile = getFileWithExtension(selectedFile, extension);
			final String formatType = extension;
			return new Task<Void, Void>(this) {
				@Override
				protected Void doInBackground() throws Exception {
					mainPanel.saveFamilyTreeImage(saveImageFile, formatType);
					return null;
				}
			};
		} else {
			return null;
		}
	}
	/**
	 * Returns true only for an existing regular file that opens as a ZIP archive and contains an
	 * "index.xml" entry. Any open or read error gives false, and the archive is closed in every
	 * case.
	 */
	public static boolean isReadableFile(File file) {
		if (file != null && file.exists() && file.isFile()) {
			ZipFile archiveFile = null;
			try {
				archiveFile = new ZipFile(file);
				ZipEntry indexEntry = archiveFile.getEntry("index.xml");
				return indexEntry != null;
			} catch (ZipException e) {
				return false;
			} catch (IOException e) {
				return false;
			} finally {
				if (archiveFile != null) {
					try {
						archiveFile.close();
					} catch (IOException e) {
						//do nothing
					}
				}
			}
		}
		return false;
	}
	/**
	 * Writes the archive from the panel's current state, then reads it back to verify it. Write
	 * errors propagate to the caller; read-back errors print a trace and give false. true means
	 * both the family data and the image were recovered.
	 */
	private boolean saveFTEArchiveFile(File archiveFile, String imageFormat) throws IOException, XMLStreamException {
		{
			OutputStream outputStream = null;
			FTEArchiveSaver archiveSaver = null;
			try {
				outputStream = new FileOutputStream(archiveFile);
				archiveSaver = new FTEArchiveSaver(outputStream, mainPanel.getDefaultLabelLayout());
				archiveSaver.saveArchive(mainPanel.getFamilyModels(), mainPanel.getPmPositionsList(),
						mainPanel.getScale(), mainPanel.getFamilyTreeImage(), mainPanel.getFactorCheckText());
			} finally {
				FileCloser.closeQuietly(archiveSaver);
				IOUtils.closeQuietly(outputStream);
			}
		}
		FTEArchiveLoader archiveLoader = null;
		try {
			try {
				archiveLoader = new FTEArchiveLoader(archiveFile, mainPanel.getDefaultLabelLayout());
				archiveLoader.readArchive();
				
				boolean canLoadFamilyModels;
				FamilyModels loadedFamilyModels = archiveLoader.getFamilyData();
				canLoadFamilyModels = loadedFamilyModels != null;
				if (!canLoadFamilyModels)
					LOGGER.error("家系図データが保存できませんでした. ");
				
				boolean canLoadImage;
				BufferedImage image = archiveLoader.getFamilyTreeImage();
				// The image must be strictly larger than 10 pixels in both directions: 11×11
				// passes, 10×400 fails.
				canLoadImage = 10 < image.getWidth() && 10 < image.getHeight();
				if (!canLoadImage)
					LOGGER.error("家系図画像が保存できませんでした. ");
				return canLoadFamilyModels && canLoadImage;
			} catch (ZipException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (XMLStreamException e) {
				e.printStackTrace();
				return false;
			}
		} finally {
			FileCloser.closeQuietly(archiveLoader);
		}
	}
	@Action
	public void saveFTEArchiveFile() {
		try {
			// The boolean result is ignored here. A false result is reported by the chooser
			// method, and exceptions are shown in a dialog.
			saveFTEArchiveFileUsingFileChooser();
		} catch (IOException e) {
			LOGGER.error("FTEXファイルの保存に失敗", e);
			JOptionPane.showMessageDialog(mainPanel,
					"FTEXファイルの保存に失敗しました. ", "FTEXファイルの保存に失敗", JOptionPane.ERROR_MESSAGE);
		} catch (XMLStreamException e) {
			LOGGER.error("FTEXファイルの保存に失敗", e);
			JOptionPane.showMessageDialog(mainPanel,
					"FTEXファイルの保存に失敗しました. ", "FTEXファイルの保存に失敗", JOptionPane.ERROR_MESSAGE);
		}
	}
	private boolean saveFTEArchiveFileUsingFileChooser() throws IOException, XMLStreamException {
		JFileChooser archiveFileChooser = createFileChooser(launchMode);
		archiveFileChooser.setMultiSelectionEnabled(false);
		
		FileNameExtensionFilter fteArchiveFileFilter =
				new FileNameExtensionFilter("FTEアーカイブファイル(.ftex)", "ftex");
		archiveFileChooser.addChoosableFileFilter(fteArchiveFileFilter);
		
		archiveFileChooser.setFileFilter(fteArchiveFileFilter);
		
		int answer = archiveFileChooser.showSaveDialog(getMainFrame());
		if ( answer==JFileChooser.APPROVE_OPTION ) {
			File selectedFile = archiveFileChooser.getSelectedFile();
			boolean saved = saveFTEArchiveFile(getFileWithExtension(selectedFile, "ftex"), "png");
			if (!saved)
				JOptionPane.showMessageDialog(getMainFrame(), "アーカイブファイルの保存に失敗");
			return saved;
		} else {
			return false;
		}
	}
	/**
	 * ファイル保存を行うかどうかのダイアログを表示し、ユーザーにアプリケーションを終了させるかどうかを選択させる。
	 * ユーザーが「保存して終了」ボタンを選択し、ダイアログで保存先ファイルが選択されなかった場合この終了処理は中止される。
	 * 
	 * @param event イベント
	 * @return 確認なしで終了する場合、「保存して終了」が選択されて保存に成功した場合、または「保存せずに終了」が選択された場合は<code>true</code>、それ以外は<code>false</code>
	 */
	@Override
	public boolean canExit(EventObject event) {
		if (exitWithoutConfirming)
			 return true;
		boolean ret = false;
		ResourceMap resourceMap = getContext().getResourceMap();
		// Each text comes from a mode-prefixed key, e.g. "standAlone.exitDialog.title" or
		// "forOCSClient.exitDialog.title".
		String[] buttonTexts = {
				getModeProperty(resourceMap, launchMode, "exitDialog.saveAndExitButton.text"),
				getModeProperty(resourceMap, launchMode, "exitDialog.exitWithoutSavingButton.text"),
				getModeProperty(resourceMap, launchMode, "exitDialog.cancelButton.text")};
		int selectedOption = JOptionPane.showOptionDialog(
				getMainFrame(),
				getModeProperty(resourceMap, launchMode, "exitDialog.message"),
				getModeProperty(resourceMap, launchMode, "exitDialog.title"),
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE,
				null,
				buttonTexts,
				buttonTexts[0]);
		switch (selectedOption) {
			case JOptionPane.YES_OPTION:
				// A file picked here is kept in saveFile, so a second exit attempt after a failed
				// save reuses it. Cancelling the chooser leaves saveFile null and ret false, so
				// the exit is abandoned.
				if (saveFile==null)
					saveFile = getSaveFileUsingFileChooser();
				if (saveFile != null) {
					try {
						boolean success = saveFTEArchiveFile(saveFile, "png");
						if (success)
							ret = true;
						else
							JOptionPane.showMessageDialog(getMainFrame(), "アーカイブファイルの保存に失敗");
					} catch (IOException e) {
						LOGGER.error("FTEXファイルの保存に失敗", e);
						JOptionPane.showMessageDialog(mainPanel,
								"FTEXファイルの保存に失敗しました. ", "FTEXファイルの保存に失敗", JOptionPane.ERROR_MESSAGE);
						return false;
					} catch (XMLStreamException e) {
						LOGGER.error("FTEXファイルの保存に失敗", e);
						JOptionPane.showMessageDialog(mainPanel,
								"FTEXファイルの保存に失敗しました. ", "FTEXファイルの保存に失敗", JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				break;
			// Exits without saving.
			case JOptionPane.NO_OPTION:
				ret = true;
				break;
			default:
		}
		return ret;
	}
	/**
	 * Joins the mode name and the suffix with a dot: FOR_OCS_CLIENT with "exitDialog.message"
	 * reads "forOCSClient.exitDialog.message".
	 */
	private static String getModeProperty(ResourceMap resourceMap,
			LaunchMode launchMode, String propertySuffix) {
		return resourceMap.getString(new StringBuilder(launchMode.getModeName())
				.append('.').append(propertySuffix).toString());
	}
	/**
	 * Returns the chosen file with ".ftex" appended by getFileWithExtension's rule, or null if the
	 * dialog is cancelled.
	 */
	File getSaveFileUsingFileChooser() {
		JFileChooser fileChooser = createFileChooser(launchMode);
		FileNameExtensionFilter fteArchiveFileFilter =
				new FileNameExtensionFilter("FTEアーカイブファイル(.ftex)", "ftex");
		fileChooser.addChoosableFileFilter(fteArchiveFileFilter);
		fileChooser.setFileFilter(fteArchiveFileFilter);
		if (fileChooser.showSaveDialog(getMainFrame())==JFileChooser.APPROVE_OPTION ) {
			return getFileWithExtension(fileChooser.getSelectedFile(), "ftex");
		}
		return null;
	}

	@Override
	public void willExit(EventObject event) {
		// Steps run in order, and each failure is caught so that the later steps still run: store
		// the directory, stop polling, then report OFF to the server.
		LocalStorage localStorage = getLocalStorage();
		// 終了時の状態を保存
		try {
			localStorage.save(currentDirectoryPath, wroteCurrentDirectoryPathFilename);
		} catch (IOException e) {
			LOGGER.warn("終了時の状態を保存できませんでした。", e);
		}
		
		// cancel(true) also interrupts a poll that is in progress, so no further exit is triggered
		// while shutting down.
		if (statusCheckTaskFuture!=null)
			statusCheckTaskFuture.cancel(true);
		
		if (statusChecker!=null && !statusChecker.isShutdown())
			statusChecker.shutdownNow();
		
		if (client!=null) {
			// 呼び出し元の電子カルテ連携アプリケーションのステータスもOFFに変更
			try {
				// A communication failure here is ignored so that it cannot stop the shutdown.
				client.updateStatus(FteStatus.OFF);
			} catch (ResourceException e) {
				//do nothing
			}
		}
		LOGGER.info(new StringBuilder(String.valueOf(applicationName)).append("終了. ").toString());
	}

	/**
	 * Under the map lock, a path is built at most once per process, even with concurrent callers.
	 * With a class, the path is a classpath resource relative to that class; without one, it is a
	 * file path. A gzip-serialized copy is reused when it is at least as new as the rule source,
	 * else the DRL is compiled and the copy rewritten. Compile errors throw RuntimeException and
	 * leave the map unchanged.
	 */
	public static KnowledgeBase loadKnowledgeBase(String ruleFilePath, @Nullable Class<?> clazz) {
		synchronized (knowledgeBaseMap) {
			KnowledgeBase kBase = knowledgeBaseMap.get(ruleFilePath);
			if (kBase == null) {
				final String path;
				final long ruleLastModified;
				if (clazz!=null) {
					URL ruleUrl = clazz.getResource(ruleFilePath);
					path = ruleUrl.getPath();
					ruleLastModified = getLastModified(ruleUrl);
				} else {
					path = ruleFilePath;
					ruleLastModified = new File(path).lastModified();
				}
				File ruleFile = new File(path);
				// Only the file name is kept, so "rules/check.drl" is cached as "check.drl.obj"
				// relative to the working directory, and two rule files with the same name share
				// that cache file.
				File ruleObjFile = new File(new StringBuilder(ruleFile.getName()).append(".obj").toString());
				
				// When getLastModified reports Long.MAX_VALUE, no cache file can be new enough, so
				// the rules are rebuilt every launch.
				if (ruleObjFile.canRead() && ruleLastModified<=ruleObjFile.lastModified()) {
					//既にルールファイルからの変換結果が生成済みならこれを読み込む
					FileInputStream fis = null;
					GZIPInputStream gis = null;
					ObjectInputStream ois = null;
					try {
						fis = new FileInputStream(ruleObjFile);
						gis = new GZIPInputStream(fis);
						ois = new ObjectInputStream(gis);
						// An IOException while reading leaves kBase null, so the code falls
						// through to rebuild the rules from source.
						kBase = (KnowledgeBase) ois.readObject();
					} catch (IOException e) {
						//do nothing
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} finally {
						// The streams are closed from outermost to innermost; closing null is
						// harmless for closeQuietly.
						IOUtils.closeQuietly(ois);
						IOUtils.closeQuietly(gis);
						IOUtils.closeQuietly(fis);
					}
				}
				
				if (kBase == null) {
					//ルールファイルから変換結果が生成されていない場合は変換してルールファイルの変換結果を生成する
					KnowledgeBuilder kBuilder = KnowledgeBuilderFactory.newKnowledgeBuilder();
					final org.drools.io.Resource resource;
					if (clazz != null)
						resource = ResourceFactory.newClassPathResource(ruleFilePath, clazz);
					else
						resource = ResourceFactory.newFileResource(ruleFilePath);
					kBuilder.add(resource, ResourceType.DRL);
					if ( kBuilder.hasErrors() ) {
						throw new RuntimeException( kBuilder.getErrors().toString() );
					}
					kBase = kBuilder.newKnowledgeBase();
					
					FileOutputStream fos = null;
					GZIPOutputStream gos = null;
					ObjectOutputStream oos = null;
					try {
						fos = new FileOutputStream(ruleObjFile);
						gos = new GZIPOutputStream(fos);
						oos = new ObjectOutputStream(gos);
						oos.writeObject(kBase);
					} catch (IOException e) {
						// A failed cache write is only printed: the compiled base is still
						// returned and stored in the map.
						e.printStackTrace();
					} finally {
						IOUtils.closeQuietly(oos);
						IOUtils.closeQuietly(gos);
						IOUtils.closeQuietly(fos);
					}
				} // else ルールファイルの変換結果がすでに存在
				
				// Map にいれる
				knowledgeBaseMap.put(ruleFilePath, kBase);
			}
			return kBase;
		}
	}
	/**
	 * Opens the connection to read its Last-Modified value and then closes its input stream. Both
	 * an unknown date, reported as 0, and an IOException map to Long.MAX_VALUE, which makes
	 * loadKnowledgeBase treat its cache file as stale.
	 */
	public static long getLastModified(URL url) {
		try {
			URLConnection connection = url.openConnection();
			long lastModified = connection.getLastModified();
			IOUtils.closeQuietly(connection.getInputStream());
			return lastModified != 0 ? lastModified : Long.MAX_VALUE;
		} catch (IOException e) {
			return Long.MAX_VALUE;
		}
	}
	/**
	 * Applies the configured directory on each call when the resource is non-empty. Otherwise the
	 * framework's default storage directory is kept.
	 */
	private LocalStorage getLocalStorage() {
		LocalStorage localStorage = getContext().getLocalStorage();
		if (!StringUtils.isEmpty(applicationInformationStoragePath)) {
			localStorage.setDirectory(new File(applicationInformationStoragePath));
		}
		return localStorage;
	}
	/**
	 * Installs one fixed 12-point plain "dialog" font policy for the chosen look and feel: the
	 * Windows one on modern Windows, Plastic3D elsewhere. The policy is set before setLookAndFeel
	 * so that the new look and feel picks it up. If installation fails, it tries the system look
	 * and feel, and if that also fails, it only logs.
	 */
	private static void setupLookAndFeel() {
		final String lookAndFeel;
		final Font  controlFont = new Font("dialog", Font.PLAIN, 12);
	    FontSet fs = FontSets.createDefaultFontSet(controlFont);
	    FontPolicy fp = FontPolicies.createFixedPolicy(fs);
	    
		if (LookUtils.IS_OS_WINDOWS_MODERN) {
			lookAndFeel = com.jgoodies.looks.windows.WindowsLookAndFeel.class.getName();
			UIManager.put(com.jgoodies.looks.Options.WINDOWS_FONT_POLICY_KEY, fp);
		} else {
			lookAndFeel = com.jgoodies.looks.plastic.Plastic3DLookAndFeel.class.getName();
			Plastic3DLookAndFeel.setFontPolicy(fp);
		}
		try {
			UIManager.setLookAndFeel(lookAndFeel);
			LOGGER.debug(new StringBuilder("ルックアンドフィールを").append(lookAndFeel).append("に設定").toString());
		} catch (Exception e) {
			LOGGER.error(new StringBuilder("ルックアンドフィールを").append(lookAndFeel)
					.append("に設定するのに失敗したのでシステム標準にします。").toString());
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e1) {
				LOGGER.error("ルックアンドフィールをシステム標準に設定するのに失敗したので設定をあきらめます。");
			}
		}
	}
	/**
	 * Main method launching the application.
	 */
	public static void main(String[] args) {
		// Runs before launch so that every component the application creates uses the chosen look
		// and feel.
		setupLookAndFeel();
		launch(FtEditor.class, args);
	}
}
