/*
 * Lays out a family tree from a GraphicModels set, renders it both to EMF bytes and to an ARGB
 * image, and shows that image in a Swing panel where a person can be dragged sideways in move
 * mode. drawFamilyTree measures labels, shifts people until their symbol-and-label boxes stop
 * overlapping, then runs the connect-lines rules and, once per output, the drawing rules. The
 * drawing rules fill pmAndAreaList, which every hit test and lookup reads, so lookups reflect the
 * last draw. Mouse and key events are rewrapped with the affected model for the graphical-edit
 * listeners, and copyToClipboard offers EMF, PNG, BMP and plain image data.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorMap;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelItem;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayout;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.GraphicModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.GraphicModels;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonType;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.StringWithLayout;
import jp.ac.wellavik.h.first4.app.fteditor.view.graphicaledit.KeyEventAndModel;
import jp.ac.wellavik.h.first4.app.fteditor.view.graphicaledit.MouseEventAndModel;
import jp.ac.wellavik.h.first4.app.fteditor.view.graphicaledit.ObjectAndArea;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.drools.KnowledgeBase;
import org.drools.runtime.StatefulKnowledgeSession;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

/**
 * Shared state ties the pieces together: scale converts model units to image pixels, offsetPoint
 * records where the last paint placed the image, and pmAndAreaList holds the hit areas of the last
 * render. Mouse coordinates become image coordinates by subtracting offsetPoint and are then
 * tested against pmAndAreaList. Hits are found only after drawFamilyTree has run, and positions
 * line up only after a paint has set offsetPoint.
 */
public class GraphicPanel extends JPanel {

	/**
	 * Upper bound on passes of each layout loop; a loop still shifting someone after this many
	 * passes throws FamilyTreeDrawException instead of running on.
	 */
	private static final int MAX_SHIFT_LOOP_COUNT = 9999;

	private static final long serialVersionUID = 1L;

	/**
	 * Alpha 100 of 255: painted behind label text on raster output so that connecting lines under
	 * a label are dimmed rather than hidden.
	 */
	private static final Color TRANSPARENT_WHITE = new Color(255, 255, 255, 100);

	/**
	 * Pixels added to the scaled graph size before ceil16 rounds it up.
	 */
	private static final int MARGIN = 10;

	/**
	 * Split with limit 0, so trailing empty strings are dropped: a text ending in a newline yields
	 * one text line, while an empty text line between two others is kept.
	 */
	private static final Pattern NL_PATTERN = Pattern.compile("\n");

	/**
	 * A 1x1 image whose Graphics2D supplies the FontRenderContext when text is measured without a
	 * target (graphics null), so measuring and drawing go through the same TextLayout code;
	 * whatever is drawn on it is never shown.
	 */
	private static final BufferedImage DUMMYIMAGE_FOR_TEXT = new BufferedImage(
			1, 1, BufferedImage.TYPE_INT_RGB);

	/**
	 * Shared by every panel; the Font-taking drawText calls setFont on it, so its current font is
	 * whatever the last such call set, and drawTextWithLayout measures the space width with that
	 * font.
	 */
	private static final Graphics2D DUMMYG2D_FOR_TEXT = DUMMYIMAGE_FOR_TEXT
			.createGraphics();

	/**
	 * Divisor between model units and image pixels. Example: a graph 7950 units wide at scale 10
	 * is 795 pixels, plus MARGIN gives 805, which ceil16 rounds to 816. The new value applies from
	 * the next drawFamilyTree, while draganddrop multiplies drag distances by the current value.
	 */
	private int scale = 10;

	public final static String PANEL_NAME = "家系図";

	/**
	 * Command string in the format read by drawCommands; used for UNKNOWN_GENDER when the panel is
	 * built without an application context.
	 */
	static final String UNKNOWN_SYMBOL_SVG = "m 50 0 l -50 50 50 50 50 -50 z";

	/**
	 * Like the next constant, a package-visible command string in the format read by drawCommands.
	 */
	static final String DEAD_SYMBOL_SVG = "m 110 -10 l -120 120";

	static final String MAIN_SYMBOL_SVG = "m -24 179 f 25 -46 12 7 0 -30 -26 15 12 7 -26 45";

	/**
	 * Null until setDrawMode or setMoveMode is called; isMoveMode treats null as normal mode.
	 */
	private DrawMode drawMode;

	private GraphicModels gModels;

	/**
	 * Raster result of the last successful drawFamilyTree; null before the first draw or after a
	 * layout failure, in which case painting shows only the background and draganddrop returns at
	 * once.
	 */
	private BufferedImage ftImage;

	/**
	 * EMF bytes of the same drawing, taken from the in-memory stream after export ends and
	 * returned for the EMF clipboard flavor.
	 */
	private byte[] emfBinaryImage;

	/**
	 * Panel coordinates, not image coordinates, of the press that may start a drag; null after a
	 * popup-trigger press, after release and after a mode change.
	 */
	private Point dragStartPoint;

	/**
	 * Panel coordinates of the pointer during a move-mode drag that began on a person;
	 * paintComponent draws the preview marker only while both drag points are set.
	 */
	private Point draggingPoint;

	/**
	 * PersonType to command string, handed to the drawing rules as a global.
	 */
	private Map<PersonType, String> symbolSVGMap;

	/**
	 * Top-left of the image inside the panel, set by each paint that has an image;
	 * toGraphicCoodinates subtracts it and setMarkers adds it, both treating null as no offset.
	 */
	private Point offsetPoint;

	/**
	 * Source-and-area pairs registered by the DrawGraphics rules, which receive this list as a
	 * global. drawFamilyTree clears it before each of the two renders, so it holds the raster
	 * pass's areas. The person lookups cast each source to PersonModel; getSymbolArea only needs
	 * GraphicModel.
	 */
	private final List<ObjectAndArea> pmAndAreaList;

	/**
	 * Drawn over the image in image coordinates; an EDIT marker also picks the person that key
	 * events are wrapped with.
	 */
	private MarkerModel[] markers;

	/**
	 * Receives only MouseEventAndModel events, handed over by processMouseEvent.
	 */
	private MouseListener graphicalEditMouseListener;

	/**
	 * Receives only KeyEventAndModel events, handed over by processKeyEvent.
	 */
	private KeyListener graphicalEditKeyListener;

	public enum DrawMode {
		NORMAL_DRAW_MODE, MOVE_DRAW_MODE
	}

	/**
	 * Measurements for the medical-information items sharing one count: widths of the timing,
	 * content and outcome parts, whether timing/content and content/outcome are laid out apart
	 * instead of side by side, the width of the joined row, and the lowest y the row reached,
	 * where the next item starts.
	 */
	private static class MiWidth {
		public float timingWidth;
		public float contentWidth;
		public float outcomeWidth;
		public float totalWidth;
		public float yMax;
		public boolean isTCSeparated;
		public boolean isCOSeparated;
	}

	// クリップボード用DataFlavorの設定
	private static DataFlavor EMF_FLAVOR;
	private static String EMF_NATIVE;
	private static DataFlavor PNG_FLAVOR;
	private static String PNG_NATIVES[];
	private static DataFlavor BMP_FLAVOR;
	private static String BMP_NATIVES[];
	static {
		EMF_FLAVOR = new DataFlavor("image/emf", "Enhanced Metafile");
		EMF_NATIVE = "ENHMETAFILE";
		PNG_FLAVOR = new DataFlavor("image/png", "Portable Network Graphics");
		PNG_NATIVES = new String[] { "PNG", "image/png", "image/x-png" };
		BMP_FLAVOR = new DataFlavor("image/bmp", "Windows bitmap");
		BMP_NATIVES = new String[] { "image/bmp", "image/x-bmp",
				"image/x-win-bitmap", "image/x-MS-bmp" };
		// Registers native clipboard format names for the Java flavors: EMF is mapped in both
		// directions, PNG and BMP only from flavor to natives. If the default map is not a
		// SystemFlavorMap, nothing is registered.
		FlavorMap defaultFlavorMap = SystemFlavorMap.getDefaultFlavorMap();
		if (defaultFlavorMap instanceof SystemFlavorMap) {
			final SystemFlavorMap systemFlavorMap = (SystemFlavorMap) defaultFlavorMap;
			systemFlavorMap.setFlavorsForNative(EMF_NATIVE,
					new DataFlavor[] { EMF_FLAVOR });
			systemFlavorMap.addUnencodedNativeForFlavor(EMF_FLAVOR, EMF_NATIVE);
			systemFlavorMap.setNativesForFlavor(PNG_FLAVOR, PNG_NATIVES);
			systemFlavorMap.setNativesForFlavor(BMP_FLAVOR, BMP_NATIVES);
		}
	}

	/**
	 * A null context selects three built-in symbols and skips resource injection. The null layout
	 * manager leaves any child placement to callers. Two mouse listeners are added: the first
	 * rewraps press, release and click with the person under the pointer, the second tracks drag
	 * points and the cursor.
	 */
	public GraphicPanel(ApplicationContext applicationContext) {
		super(null);

		if (applicationContext != null) {
			ResourceMap resourceMap = applicationContext
					.getResourceMap(this.getClass());
			loadSymbolSVGMap(resourceMap);
			resourceMap.injectFields(this);
		} else {
			// Fallback shapes in the drawCommands format; other person types get no entry.
			symbolSVGMap = new HashMap<PersonType, String>();
			symbolSVGMap.put(PersonType.MALE, "l 100 0 0 100 -100 0 0 -100");
			symbolSVGMap.put(PersonType.FEMALE, "o 100 100");
			symbolSVGMap.put(PersonType.UNKNOWN_GENDER, UNKNOWN_SYMBOL_SVG);
		}

		setBackground(Color.WHITE);

		pmAndAreaList = new ArrayList<ObjectAndArea>();

		// Any non-null text registers the panel with the tooltip manager, while getToolTipText
		// returns null, so no tip is shown.
		setToolTipText(" ");

		// MouseListenerのイベントを作成してProcessMouseEventを呼び出す
		MouseAdapter mAdapter = new MouseAdapter() {
			private boolean wasEnteringGModel;

			// processEvent sends the wrapped event back into processMouseEvent, which hands
			// MouseEventAndModel only to graphicalEditMouseListener and not to super, so the
			// wrapped event does not reach this adapter again and cannot recurse. The model is
			// null when no person is under the pointer.
			@Override
			public void mousePressed(MouseEvent e) {
				GraphicModel selectedModel = getGraphicModelFromMousePosition(e
						.getPoint());
				MouseEventAndModel mousePressedEventAndModel = new MouseEventAndModel(
						e, selectedModel);
				processEvent(mousePressedEventAndModel);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				GraphicModel selectedModel = getGraphicModelFromMousePosition(e
						.getPoint());
				MouseEventAndModel mouseReleasedEventAndModes = new MouseEventAndModel(
						e, selectedModel);
				processEvent(mouseReleasedEventAndModes);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				GraphicModel selectedModel = getGraphicModelFromMousePosition(e
						.getPoint());
				MouseEventAndModel mouseClickedEventAndModel = new MouseEventAndModel(
						e, selectedModel);
				processEvent(mouseClickedEventAndModel);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// Taking focus on entry lets key events reach the key listener without a click
				// first.
				requestFocus();
			}

			// Converts panel to image coordinates with the last paint's offset before hit-testing.
			private GraphicModel getGraphicModelFromMousePosition(
					Point mousePosition) {
				Point mousePositionAsGraphicCoodinates = toGraphicCoodinates(mousePosition);
				return getPersonModelLocatedAt(mousePositionAsGraphicCoodinates);
			}
		};

		addMouseListener(mAdapter);

		// Wraps each key event with the person being edited and passes it straight to
		// processKeyEvent, which routes it to graphicalEditKeyListener; the person is null when
		// there is no EDIT marker or no area contains its corner.
		final KeyListener kListener = new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
				PersonModel editedPersonModel = getEditedPersonModel();
				KeyEventAndModel keyTypedEventAndModel = new KeyEventAndModel(
						e, editedPersonModel);
				processKeyEvent(keyTypedEventAndModel);
			}

			@Override
			public void keyReleased(KeyEvent e) {
				PersonModel editedPersonModel = getEditedPersonModel();
				KeyEventAndModel keyReleasedEventAndModel = new KeyEventAndModel(
						e, editedPersonModel);
				processKeyEvent(keyReleasedEventAndModel);
			}

			@Override
			public void keyPressed(KeyEvent e) {
				PersonModel editedPersonModel = getEditedPersonModel();
				KeyEventAndModel keyPressedEventAndModel = new KeyEventAndModel(
						e, editedPersonModel);
				processKeyEvent(keyPressedEventAndModel);
			}

			// The first EDIT marker in array order decides; the top-left corner of its bounds is
			// looked up as an image-coordinate point.
			private PersonModel getEditedPersonModel() {
				if (markers != null) {
					for (MarkerModel marker : markers) {
						if (marker.getType() == MarkerType.EDIT) {
							// 標識のマーカー（人物編集時の枠）の場合
							// マーカーの左上の座標を人物情報の位置とみなす
							Rectangle editedMarkerArea = marker.getShape()
									.getBounds();
							Point topLeftOfEditedMarkerArea = new Point(
									editedMarkerArea.x, editedMarkerArea.y);
							return getPersonModelLocatedAt(topLeftOfEditedMarkerArea);
						}
					}
				}
				return null;
			}
		};

		addKeyListener(kListener);

		// Drag tracking: a popup-trigger press clears both points, so opening a context menu does
		// not start a move.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!e.isPopupTrigger()) {
					dragStartPoint = e.getPoint();
					draggingPoint = null;
				} else {
					dragStartPoint = null;
					draggingPoint = null;
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Every release after a non-popup press reaches draganddrop, which itself returns
				// early outside move mode, without an image, off a person or with no horizontal
				// movement.
				if (dragStartPoint != null) {
					// ドラッグ終了
					draggingPoint = e.getPoint();
					draganddrop(dragStartPoint, draggingPoint);

					dragStartPoint = null;
					draggingPoint = null;
					repaint();
				}

				// Cursor feedback: a hand over a person in move mode, otherwise the default; a
				// wait cursor is left in place so a busy indicator is not overwritten.
				Cursor cursor = getCursor();
				if (isMoveMode()) {
					PersonModel pm = getPersonModelLocatedAt(toGraphicCoodinates(e
							.getPoint()));
					if (pm != null) {
						if (cursor.getType() != Cursor.HAND_CURSOR) {
							setCursor(Cursor
									.getPredefinedCursor(Cursor.HAND_CURSOR));
						}
					} else {
						if (cursor.getType() != Cursor.DEFAULT_CURSOR
								&& cursor.getType() != Cursor.WAIT_CURSOR) {
							setCursor(Cursor.getDefaultCursor());
						}
					}
				} else {
					if (cursor.getType() != Cursor.DEFAULT_CURSOR
							&& cursor.getType() != Cursor.WAIT_CURSOR) {
						setCursor(Cursor.getDefaultCursor());
					}
				}
			}
		});
		// Applies the same cursor rule on every move; the W_RESIZE cursor appears only while a
		// move-mode drag that started on a person is under way.
		addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseMoved(MouseEvent e) {
				Cursor cursor = getCursor();
				if (isMoveMode()) {
					PersonModel pm = getPersonModelLocatedAt(toGraphicCoodinates(e
							.getPoint()));
					if (pm != null) {
						if (cursor.getType() != Cursor.HAND_CURSOR) {
							setCursor(Cursor
									.getPredefinedCursor(Cursor.HAND_CURSOR));
						}
					} else {
						if (cursor.getType() != Cursor.DEFAULT_CURSOR
								&& cursor.getType() != Cursor.WAIT_CURSOR) {
							setCursor(Cursor.getDefaultCursor());
						}
					}
				} else {
					if (cursor.getType() != Cursor.DEFAULT_CURSOR
							&& cursor.getType() != Cursor.WAIT_CURSOR) {
						setCursor(Cursor.getDefaultCursor());
					}
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// Only updates draggingPoint for the preview; the model itself is moved on release
				// by draganddrop.
				if (isMoveMode() && dragStartPoint != null) {
					PersonModel pm = getPersonModelLocatedAt(toGraphicCoodinates(dragStartPoint));
					if (pm != null) {
						draggingPoint = e.getPoint();

						Cursor cursor = getCursor();
						if (cursor.getType() != Cursor.W_RESIZE_CURSOR) {
							setCursor(Cursor
									.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
						}
						repaint();
					}
				}
			}
		});
	}

	/**
	 * Moves the person under dragStartPoint horizontally by the drag distance times scale,
	 * refusing if the person's enlarged box would then overlap any other same-generation person.
	 * Example: a 30-pixel drag at scale 10 adds 300 to rect.x. Vertical drag distance is ignored.
	 * On success the connect points are recomputed, the whole tree is redrawn, which reruns both
	 * layout passes and may shift people again, and a draganddrop property change from false to
	 * true is fired.
	 */
	public void draganddrop(Point dragStartPoint, Point draggingPoint) {

		if (ftImage == null || isMoveMode() == false)
			return;

		// 家系図が描画されポインタがあるか？
		PersonModel pm = getPersonModelLocatedAt(toGraphicCoodinates(dragStartPoint));
		if (pm != null) {
			// Same offset the layout passes apply to a symbol rect before adding the label, so the
			// footprint checked here matches theirs.
			final int halfSymbolSize = 200;

			// 個人をつないでいる線のつなぐ個所が移動前の座標における人物と重なるか否かの確認用
			jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle rect = pm
					.getRect();
			Rectangle pmRect = new Rectangle(rect.x, rect.y, rect.width,
					rect.height);
			// Pixels; only the horizontal part of the drag counts.
			final int xMove = draggingPoint.x - dragStartPoint.x;
			if (xMove == 0) {
				return;
			}

			// 個人をつないでいる線のつなぐ個所が移動後の座標における人物と重なるか否かの確認用
			final int generation = pm.getGeneration();
			Rectangle pmRectAfterMoved = new Rectangle(pmRect);
			// The box is shifted up-left before the label rect is added, so the label keeps its
			// own position; it is then moved by the drag and grown 100 per side, while the other
			// person's box is not grown, so a gap of 100 units is demanded.
			pmRectAfterMoved.translate(-halfSymbolSize, -halfSymbolSize);
			jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle labelRect = pm
					.getLabelRect();
			if (labelRect != null) {
				Rectangle pmLabelRect = new Rectangle(labelRect.x, labelRect.y,
						labelRect.width, labelRect.height);
				pmRectAfterMoved.add(pmLabelRect);
			}
			pmRectAfterMoved.translate(xMove * scale, 0);
			pmRectAfterMoved.grow(100, 100);

			// Candidates come from pmAndAreaList, so only people registered by the last render are
			// checked.
			List<PersonModel> sameGenPmList = getPersonModelList(generation);
			for (PersonModel sameGenPm : sameGenPmList) {

				// 同じ世代の人物の中に移動先が含まれているか否かの確認
				if (sameGenPm == pm)
					continue;

				jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle rect2 = sameGenPm
						.getRect();
				Rectangle sameGenPmRect = new Rectangle(rect2.x, rect2.y,
						rect2.width, rect2.height);
				sameGenPmRect.translate(-halfSymbolSize, -halfSymbolSize);
				jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle labelRect2 = sameGenPm
						.getLabelRect();
				if (labelRect2 != null) {
					Rectangle sameGenPmLabelRect = new Rectangle(
							labelRect2.x, labelRect2.y,
							labelRect2.width,
							labelRect2.height);
					sameGenPmRect.add(sameGenPmLabelRect);
				}
				// A single collision cancels the whole move before anything is changed.
				if (pmRectAfterMoved.intersects(sameGenPmRect)) {
					return;
				}
			}

			// pmRect is still the unshifted symbol rect, so only its x changes.
			pmRect.translate(xMove * scale, 0);

			pm.setRect(new jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle(pmRect.x,
					pmRect.y,
					pmRect.width,
					pmRect.height));
			// Connect points follow the new rect before the redraw, so the connect-lines rules see
			// them.
			pm.calcConnectPointsByRect();

			drawFamilyTree();

			repaint();
			// Old and new values differ, so listeners are notified of every completed move.
			firePropertyChange("draganddrop", false, true);
		}
	}

	public void setGraphicalEditMouseListener(
			MouseListener graphicalEditMouseListener) {
		this.graphicalEditMouseListener = graphicalEditMouseListener;
	}

	public void setGraphicalEditKeyListener(
			KeyListener graphicalEditKeyListener) {
		this.graphicalEditKeyListener = graphicalEditKeyListener;
	}

	/**
	 * Returns the field itself; null before the first draw or after a failed layout.
	 */
	public BufferedImage getFamilyTreeImage() {
		return ftImage;
	}

	/**
	 * One entry per registered area, in list order; empty before the first draw.
	 */
	public List<PersonModel> getPersonModelList() {
		List<PersonModel> pmList = new ArrayList<PersonModel>();
		if (pmAndAreaList != null) {
			for (ObjectAndArea oaa : pmAndAreaList) {
				PersonModel pModel = (PersonModel) oaa.getSource();
				pmList.add(pModel);
			}
		} else {
			return pmList;
		}
		return pmList;
	}

	/**
	 * Like getPersonModelList, keeping only people whose generation equals the argument.
	 */
	public List<PersonModel> getPersonModelList(int generation) {
		List<PersonModel> pmList = new ArrayList<PersonModel>();
		if (pmAndAreaList != null) {
			for (ObjectAndArea oaa : pmAndAreaList) {
				PersonModel pModel = (PersonModel) oaa.getSource();
				if (pModel.getGeneration() == generation)
					pmList.add(pModel);
			}
		} else {
			return pmList;
		}
		return pmList;
	}

	/**
	 * Compares squared distances between rect centres, which rank the same as true distances
	 * without a square root. Ties keep the earlier person in list order, and pModel itself is
	 * returned when no other person exists. Example: from (0, 0), centres at (3, 4) and (6, 0)
	 * give 25 and 36, so the person at (3, 4) wins.
	 */
	public PersonModel getNearestPersonModelBy(PersonModel pModel) {
		Point basePoint = new Point(pModel.getRect().getCenterX(), pModel
				.getRect().getCenterY());

		double minDistanceSq = Double.MAX_VALUE;
		PersonModel nearestModel = pModel;

		if (pmAndAreaList != null) {
			for (ObjectAndArea oaa : pmAndAreaList) {
				PersonModel target = (PersonModel) oaa.getSource();
				if (target.equals(pModel))
					continue;

				Point targetPoint = new Point(target.getRect().getCenterX(),
						target.getRect().getCenterY());

				double distanceSq = basePoint.distanceSq(targetPoint);
				if (distanceSq < minDistanceSq) {
					nearestModel = target;
					minDistanceSq = distanceSq;
				}
			}
		} else {
			return nearestModel;
		}
		return nearestModel;
	}

	/**
	 * Expects image coordinates; the first area in list order that contains the point wins, and
	 * null means no person is there.
	 */
	PersonModel getPersonModelLocatedAt(Point point) {
		if (pmAndAreaList != null) {
			for (ObjectAndArea pmAndArea : pmAndAreaList) {
				if (pmAndArea.isHit(point)) {
					return (PersonModel) pmAndArea.getSource();
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * A null id returns null without scanning; the first matching id wins.
	 */
	PersonModel getPersonModelById(String id) {
		if (pmAndAreaList != null && id != null) {
			for (ObjectAndArea pmAndArea : pmAndAreaList) {
				PersonModel pModel = (PersonModel) pmAndArea.getSource();
				if (id.equals(pModel.getId())) {
					return pModel;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * getLocation returns a new Point, so the caller's point is not changed. Example: with the
	 * image painted at offset (92, 48), panel point (100, 60) becomes (8, 12); before any paint
	 * the point comes back unchanged.
	 */
	Point toGraphicCoodinates(Point panelCoodinates) {
		Point graphicCoodinates = panelCoodinates.getLocation();
		if (offsetPoint != null) {
			graphicCoodinates.x -= offsetPoint.x;
			graphicCoodinates.y -= offsetPoint.y;
		}
		return graphicCoodinates;
	}

	/**
	 * Looks up each person type under symbolSVG. followed by the type's key and stores whatever
	 * the resource map returns.
	 */
	private void loadSymbolSVGMap(ResourceMap resourceMap) {
		symbolSVGMap = new HashMap<PersonType, String>();

		for (PersonType personType : PersonType.values()) {
			String keyString = new StringBuilder("symbolSVG.").append(
					personType.getKey()).toString();
			String symbolSVG = resourceMap.getString(keyString);
			symbolSVGMap.put(personType, symbolSVG);
		}
	}

	public GraphicModels getgModels() {
		return gModels;
	}

	/**
	 * Rebuilds the layout and both images at once; gModels must not be null, because
	 * drawFamilyTree reads its generation range.
	 */
	public void setgModels(GraphicModels gModels) {
		this.gModels = gModels;
		drawFamilyTree();
		repaint();
	}

	/**
	 * Returns the bounds, in image coordinates, of the first registered area whose source has the
	 * given id; symbolID must not be null, since equals is called on it.
	 */
	public Rectangle getSymbolArea(String symbolID) {
		if (pmAndAreaList != null) {
			for (ObjectAndArea oaa : pmAndAreaList) {
				GraphicModel symbol = (GraphicModel) oaa.getSource();
				if (symbolID.equals(symbol.getId())) {
					return oaa.getArea().getBounds();
				}
			}
		} else {
			return null;
		}
		return null;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		return null;
	}

	/**
	 * Centres the image horizontally and places it a quarter of the spare height down, both
	 * clamped at zero so an image larger than the panel starts at the origin. Example: a 1000x800
	 * panel and an 816x608 image give offset (92, 48). The offset is stored in offsetPoint as a
	 * side effect, so mouse conversion follows whatever the last paint used.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(getBackground());
		int w = getWidth();
		int h = getHeight();
		g.fillRect(0, 0, w, h);

		if (ftImage != null) {
			int w2 = ftImage.getWidth();
			int h2 = ftImage.getHeight();
			final int offsetX = Math.max(0, (w - w2) / 2);
			final int offsetY = Math.max(0, (h - h2) / 4);
			offsetPoint = new Point(offsetX, offsetY);

			g.translate(offsetX, offsetY);
			g.drawImage(ftImage, 0, 0, this);

			if (markers != null) {
				for (MarkerModel marker : markers) {
					marker.draw((Graphics2D) g);
					// While a move-mode drag is under way, a marker containing the drag start,
					// converted to image coordinates, is drawn again as a copy with a transparent
					// fill and its own edge colour, shifted horizontally by the drag distance, to
					// preview where the person will land.
					if (isMoveMode() && dragStartPoint != null
							&& draggingPoint != null) {
						final Shape markerShape = marker.getShape();
						if (markerShape.contains(dragStartPoint.x - offsetX,
								dragStartPoint.y - offsetY)) {
							MarkerModel moveMarker = new MarkerModel(
									marker.getType(), markerShape, new Color(
											0x00FF6361), marker.getEdgeWidth(),
									new Color(0, 0, 0, 0));
							moveMarker
									.setOffset(new Point(draggingPoint.x
											- dragStartPoint.x, 0));
							moveMarker.draw((Graphics2D) g);
						}
					}
				}
			}
			// Undoing the translation returns the Graphics in the state the caller handed it in.
			g.translate(-offsetX, -offsetY);
		}
	}

	/**
	 * Runs the whole pipeline in a fixed order: label rects must exist before layout because
	 * overlap boxes include them; the X pass runs before the Y pass; negative x is removed only
	 * after layout; lines are connected only once positions are final; and pmAndAreaList is
	 * cleared before each render. A layout failure shows an error dialog, drops the image and sets
	 * the preferred size to zero.
	 */
	void drawFamilyTree() {
		int minG = gModels.getMinGenaration();
		int maxG = gModels.getMaxGenaration();

		// Collects every person from the lowest through the highest generation, inclusive, in
		// generation order.
		List<PersonModel> allPmList = new ArrayList<PersonModel>();
		for (int g = minG; g <= maxG; ++g) {
			List<PersonModel> pmList = gModels.getPersonModelList(g);
			allPmList.addAll(pmList);
		}

		// Label sizes are measured at the current scale and stored in model units.
		setLabelRects(allPmList, scale);

		// ラベル同士が重ならないようにX方向、Y方向に人物をずらす
		try {
			layoutLabelsWithXShift(allPmList);
			layoutLabelsWithYShift(allPmList);
		} catch (FamilyTreeDrawException e) {
			JOptionPane.showMessageDialog(null, "家系図の描画に失敗しました。",
					"家系図描画に失敗", JOptionPane.ERROR_MESSAGE);
			this.ftImage = null;
			setPreferredSize(new Dimension());
			return;
		}

		Rectangle graphRect = calcGraphRectWithLabel(allPmList);

		// Xが負の場合のみ、移動させイメージとして出力された時に切れないようにする
		// Yが負の場合は無視する
		if (graphRect.x < 0) {
			// Example: a graph edge at -350 moves every symbol rect, label rect and connect point
			// right by 350, so the graph starts at x 0. The rects are changed in place, so the
			// models keep the shift.
			int xShift = -graphRect.x;
			for (PersonModel pm : allPmList) {
				jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle pmRect = pm
						.getRect();
				if (pmRect != null) {
					pmRect.x += xShift;
					pm.calcConnectPointsByRect();
					jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle labelRect = pm
							.getLabelRect();
					if (labelRect != null) {
						labelRect.x += xShift;
					}
				}
			}
			graphRect.x += xShift;
		}

		// Uses the far corner rather than the width, so empty space between 0 and the graph's left
		// or top edge is counted in the size.
		Dimension graphSize = new Dimension((int) graphRect.getMaxX(),
				(int) graphRect.getMaxY());

		gModels.setGraphicSize(graphSize);

		// Integer division, then margins, rounded up to multiples of 16. Example at scale 10 with
		// a graph corner at (7950, 4020): width 795 + 10 = 805 becomes 816, height 402 + 50 + 10 =
		// 462 becomes 464.
		final int imageWidth = ceil16(graphSize.width / scale + MARGIN);
		final int imageHeight = ceil16(graphSize.height / scale + 50
				+ MARGIN);
		Dimension imageSize = new Dimension(imageWidth, imageHeight);

		// 家系図パネルのサイズ設定
		setPreferredSize(imageSize);

		// Must follow layout and the x normalisation, so the rules see the final positions and
		// connect points.
		connectLines();

		pmAndAreaList.clear();

		// The EMF render goes to memory; endExport completes the stream, and the bytes are read
		// only after the raster render. Closing a ByteArrayOutputStream has no effect, so
		// toByteArray still works afterwards.
		ByteArrayOutputStream emfbaos = new ByteArrayOutputStream();
		// EMFGraphics2Dのインスタンスを作成する
		EMFGraphics2D emfGraphics2D = new EMFGraphics2D(emfbaos, imageSize);

		try {
			emfGraphics2D.startExport();
			drawGraphics(emfGraphics2D, graphSize, imageSize);

			emfGraphics2D.endExport(); // ここで書き出し完了
		} finally {
			emfGraphics2D.dispose(); // 後始末をする
			IOUtils.closeQuietly(emfbaos);
		}

		// Clears the areas registered by the EMF pass so the raster pass does not add duplicates;
		// hit tests therefore use the raster pass's areas.
		pmAndAreaList.clear();

		// ARGB keeps the background transparent; paintComponent fills the panel white underneath,
		// and the BMP and plain-image clipboard flavors flatten it onto white.
		ftImage = new BufferedImage(imageWidth, imageHeight,
				BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2 = ftImage.createGraphics();

		try {
			drawGraphics(g2, graphSize, imageSize);
		} finally {
			g2.dispose();
		}

		emfBinaryImage = emfbaos.toByteArray();

		// Lets an enclosing scroll pane pick up the new preferred size.
		revalidate();
	}

	/**
	 * Only the opaque copy is taken at copy time. The EMF and PNG flavors read emfBinaryImage and
	 * ftImage when a paste asks for them, so a redraw after copying changes what those two return,
	 * while BMP and plain image data keep the copy-time snapshot. ftImage must be non-null when
	 * this is called.
	 */
	public void copyToClipboard() {
		// 透過部分を白にした不透過のイメージ（BMPとDataFlavor.imageFlavor用）
		final BufferedImage opaqueImage = convertOpaqueImage(this.ftImage);

		Clipboard systemClipboard = Toolkit.getDefaultToolkit()
				.getSystemClipboard();
		systemClipboard.setContents(new Transferable() {
			// Listed in order of preference for receivers that take the first flavor they support.
			private DataFlavor supportFlavors[] = new DataFlavor[] { EMF_FLAVOR,
					PNG_FLAVOR, BMP_FLAVOR, DataFlavor.imageFlavor };

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				for (DataFlavor supportFlavor : supportFlavors) {
					if (supportFlavor.match(flavor)) {
						return true;
					}
				}
				return false;
			}

			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return supportFlavors;
			}

			@Override
			public Object getTransferData(DataFlavor flavor)
					throws UnsupportedFlavorException, IOException {
				// Each request builds a fresh stream, so a receiver may ask for the same flavor
				// more than once.
				if (flavor.match(EMF_FLAVOR)) {
					return new ByteArrayInputStream(emfBinaryImage);
				} else if (flavor.match(PNG_FLAVOR)) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						ImageIO.write(ftImage, "png", baos);
						return new ByteArrayInputStream(baos.toByteArray());
					} finally {
						IOUtils.closeQuietly(baos);
					}
				} else if (flavor.match(BMP_FLAVOR)) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						ImageIO.write(opaqueImage, "bmp", baos);
						return new ByteArrayInputStream(baos.toByteArray());
					} finally {
						IOUtils.closeQuietly(baos);
					}
				} else if (flavor.match(DataFlavor.imageFlavor)) {
					return opaqueImage;
				} else {
					throw new UnsupportedFlavorException(flavor);
				}
			}
		} , new ClipboardOwner() {
			// Nothing is held that needs releasing when another owner takes the clipboard.
			@Override
			public void lostOwnership(Clipboard clipboard, Transferable contents) {
			}
		});
	}

	/**
	 * drawImage with a white background colour composites transparent and half-transparent pixels
	 * onto white; the BGR target has no alpha channel.
	 */
	static BufferedImage convertOpaqueImage(BufferedImage image) {
		BufferedImage opqeImage = new BufferedImage(image.getWidth(),
				image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = opqeImage.createGraphics();
		try {
			g.drawImage(image, 0, 0, Color.WHITE, null); // 背景白で描画
		} finally {
			g.dispose();
		}
		return opqeImage;
	}

	public static int ceil16(int n) {
		// Rounds up to a multiple of 16: 805 becomes 816, 816 stays 816, 0 stays 0.
		return ((n + 15) / 16) * 16;
	}

	/**
	 * Drawing itself is done by the DrawGraphics rules: this method passes them the symbol map,
	 * sizes, scale, margins, the shared area list and the Graphics as globals, inserts every
	 * graphic model of every generation, sets the stroke and rendering hints, then fires the
	 * rules. The rule base is loaded on every call, twice per drawFamilyTree, and the session is
	 * disposed even if a rule throws.
	 */
	private void drawGraphics(Graphics2D g2, Dimension graphSize,
			Dimension imageSize) {
		KnowledgeBase kBase = FtEditor.loadKnowledgeBase(
				"rules/DrawGraphics/DrawGraphics.drl", GraphicPanel.class);

		StatefulKnowledgeSession kSession = kBase.newStatefulKnowledgeSession();

		try {
			kSession.setGlobal("symbolSVGMap", symbolSVGMap);
			kSession.setGlobal("imageSize", imageSize);
			kSession.setGlobal("scale", scale);

			// イメージ内でグラフを中央に置くための余白
			int mw = (imageSize.width - graphSize.width / scale) / 2;
			// Spare image pixels split evenly on both sides. Example: an 816x464 image with a
			// 7950x4020 graph at scale 10 gives mw = (816 - 795) / 2 = 10 and mh = (464 - 402) / 2
			// = 31.
			int mh = (imageSize.height - graphSize.height / scale) / 2;
			Insets drawMargin = new Insets(mh, mw, mh, mw);

			kSession.setGlobal("drawMargin", drawMargin);
			kSession.setGlobal("pmAndAreaList", pmAndAreaList);
			kSession.setGlobal("graphSize", graphSize);

			int minG = gModels.getMinGenaration();
			int maxG = gModels.getMaxGenaration();

			for (int g = minG; g <= maxG; ++g) {
				List<GraphicModel> graphicModelList = gModels.getGraphicModelList(g);
				for (GraphicModel gm : graphicModelList) {
					kSession.insert(gm);
				}
			}

			g2.setColor(Color.BLACK);
			g2.setStroke(new BasicStroke(2.25f));
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			// テキストのアンチエイリアスはOFFにする
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

			kSession.setGlobal("g", g2);

			kSession.fireAllRules();
		} finally {
			kSession.dispose();
		}
	}

	/**
	 * グラフに含まれるすべてのノードとラベルの外接矩形を返す
	 */
	private static Rectangle calcGraphRectWithLabel(List<PersonModel> allPmList) {
		// Stays null until the first person with a rect is seen, so the result is null when no
		// person has one; a label rect is added only for a person that has a symbol rect. Symbol
		// rects are used unshifted here, unlike in the layout boxes.
		Rectangle graphRect = null;
		for (PersonModel pm : allPmList) {
			jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle rect = pm
					.getRect();
			if (rect != null) {
				Rectangle pmRect = new Rectangle(rect.x, rect.y, rect.width,
						rect.height);
				if (graphRect != null) {
					graphRect.add(pmRect);
				} else {
					graphRect = new Rectangle(pmRect);
				}
				jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle labelRect = pm
						.getLabelRect();
				if (labelRect != null) {
					Rectangle pmLabelRect = new Rectangle(labelRect.x,
							labelRect.y, labelRect.width, labelRect.height);
					graphRect.add(pmLabelRect);
				}
			}
		}
		return graphRect;
	}

	/**
	 * Runs the ConnectLines rules over every graphic model of every generation in a session of its
	 * own; drawFamilyTree calls it once positions are final.
	 */
	public void connectLines() {
		int minG = gModels.getMinGenaration();
		int maxG = gModels.getMaxGenaration();

		KnowledgeBase kBaseCL = FtEditor.loadKnowledgeBase(
				"rules/ConnectLines/ConnectLines.drl", GraphicPanel.class);
		StatefulKnowledgeSession kSessionCL = kBaseCL
				.newStatefulKnowledgeSession();

		for (int g = minG; g <= maxG; ++g) {
			List<GraphicModel> graphicModelList = gModels
					.getGraphicModelList(g);
			for (GraphicModel model : graphicModelList) {
				kSessionCL.insert(model);
			}
		}

		kSessionCL.fireAllRules();
		kSessionCL.dispose();
	}

	/**
	 * Pushes rows apart vertically. People are sorted by rect y once; each pass scans pairs in
	 * that order for the first conflict, moves the later person of the pair and everyone at or
	 * below its y down by the overlap plus 20, and repeats until a pass finds none. Returns the
	 * total shift. Because only a suffix of the sorted array moves, all by the same amount, the
	 * array stays sorted and binarySearch stays valid on later passes.
	 */
	public static int layoutLabelsWithYShift(List<PersonModel> allPmList)
			throws FamilyTreeDrawException {
		final int halfSymbolSize = 200;
		int yShift = 0;

		final int pmSize = allPmList.size();
		final PersonModel[] allPmArray = allPmList
				.toArray(new PersonModel[pmSize]);
		PersonModelYComparator pmYComp = new PersonModelYComparator();
		Arrays.sort(allPmArray, pmYComp);

		int loopCount = 0;
		boolean intersects;
		do {
			intersects = false;
			PersonModel moveStartPm = null;
			int moveRangeY = 0;
			for (int i = 0; i < pmSize - 1; ++i) {
				final PersonModel pm1 = allPmArray[i];
				final int pm1Generation = pm1.getGeneration();
				jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle rect1 = pm1
						.getRect();
				Rectangle pm1Rect = new Rectangle(rect1.x, rect1.y,
						rect1.width,
						rect1.height);
				final int pm1y = pm1Rect.y;
				pm1Rect.translate(-halfSymbolSize, -halfSymbolSize);
				jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle labelRect1 = pm1
						.getLabelRect();
				if (labelRect1 != null) {
					pm1Rect.add(new Rectangle(labelRect1.x,
							labelRect1.y, labelRect1.width,
							labelRect1.height));
				}
				// Only pm1's box is grown, by 100 per side, so a clearance of 100 is demanded
				// between the two.
				pm1Rect.grow(100, 100);

				for (int j = i + 1; j < pmSize; ++j) {
					PersonModel pm2 = allPmArray[j];
					jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle rect2 = pm2
							.getRect();
					Rectangle pm2Rect = new Rectangle(rect2.x, rect2.y,
							rect2.width,
							rect2.height);
					final int pm2y = pm2Rect.y;
					pm2Rect.translate(-halfSymbolSize, -halfSymbolSize);
					jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle labelRect2 = pm2
							.getLabelRect();
					if (labelRect2 != null) {
						pm2Rect.add(new Rectangle(labelRect2.x,
								labelRect2.y, labelRect2.width,
								labelRect2.height));
					}

					Rectangle intersection = pm1Rect.intersection(pm2Rect);
					// Overlaps between people at the same y are left to the X pass.
					if (!intersection.isEmpty() && pm1y != pm2y) {
						// Example: pm1's grown box ends at y 1500 and pm2's box starts at 1400, so
						// moveRangeY is 100, then 120 after the extra 20.
						if (pm1y < pm2y) {
							moveStartPm = pm2;
							int d1 = (int) pm1Rect.getMaxY();
							int u2 = (int) pm2Rect.getMinY();
							moveRangeY = d1 - u2;
						} else {
							moveStartPm = pm1;
							int u1 = (int) pm1Rect.getMinY();
							int d2 = (int) pm2Rect.getMaxY();
							moveRangeY = d2 - u1;
						}
						break;
					} else {
						int pm2Generation = pm2.getGeneration();
						// A person exactly one generation after pm1 must start below pm1's grown
						// bottom even without any overlap in x, so each generation keeps its own
						// band.
						if (pm1Generation + 1 == pm2Generation) {
							if (pm2Rect.getMinY() < pm1Rect.getMaxY()) {
								moveStartPm = pm2;
								moveRangeY = (int) (pm1Rect.getMaxY() - pm2Rect
										.getMinY());
								break;
							}
						}
					}
				}
				if (moveStartPm != null)
					break;
			}
			if (moveStartPm != null) {
				moveRangeY += 20;
				// binarySearch may land on any of several people sharing that y, so the walk back
				// finds the first of them and all of them move together.
				int i = Arrays.binarySearch(allPmArray, moveStartPm, pmYComp);
				while (i > 0) {
					if (allPmArray[i - 1].getRect().y == moveStartPm.getRect().y) {
						--i;
					} else {
						break;
					}
				}
				for (; i < pmSize; ++i) {
					PersonModel pm = allPmArray[i];
					// Rects, label rects and all four connect points shift together so lines stay
					// attached.
					pm.getRect().y += moveRangeY;
					if (pm.getLabelRect() != null) {
						pm.getLabelRect().y += moveRangeY;
					}
					pm.getNorthConnectPoint().y += moveRangeY;
					pm.getEastConnectPoint().y += moveRangeY;
					pm.getWestConnectPoint().y += moveRangeY;
					pm.getSouthConnectPoint().y += moveRangeY;
				}
				intersects = true;
				yShift += moveRangeY;
			}
			// Throws only when the limit is passed while a shift is still being made; a pass
			// without shifts ends the loop normally.
			if (MAX_SHIFT_LOOP_COUNT < ++loopCount) {
				if (intersects) {
					throw new FamilyTreeDrawException("家系図の描画に失敗しました。", null);
				} else {
					break;
				}
			}
		} while (intersects);
		return yShift;
	}

	/**
	 * Same scheme as the Y pass along x, with two differences: a grown box whose left edge is
	 * negative moves that person and everyone at or right of its x so that edge lands at 20, and
	 * any two people with different x whose boxes overlap conflict, whatever their generations.
	 * Example: pm1's grown right edge at 2300 and pm2's left edge at 2250 give a move of 50 + 20 =
	 * 70.
	 */
	public static int layoutLabelsWithXShift(List<PersonModel> allPmList)
			throws FamilyTreeDrawException {
		final int halfSymbolSize = 200;
		int xShift = 0;

		final int pmSize = allPmList.size();
		final PersonModel[] allPmArray = allPmList
				.toArray(new PersonModel[pmSize]);
		PersonModelXComparator pmXComp = new PersonModelXComparator();
		Arrays.sort(allPmArray, pmXComp);

		int loopCount = 0;
		boolean intersects;
		do {
			intersects = false;
			PersonModel moveStartPm = null;
			int moveRangeX = 0;
			searchPair: for (int i = 0; i < pmSize - 1; ++i) {
				final PersonModel pm1 = allPmArray[i];
				jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle rect1 = pm1
						.getRect();
				Rectangle pm1Rect = new Rectangle(rect1.x, rect1.y,
						rect1.width,
						rect1.height);
				final int pm1x = pm1Rect.x;
				pm1Rect.translate(-halfSymbolSize, -halfSymbolSize);
				jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle labelRect1 = pm1
						.getLabelRect();
				if (labelRect1 != null) {
					pm1Rect.add(new Rectangle(labelRect1.x,
							labelRect1.y, labelRect1.width,
							labelRect1.height));
				}
				pm1Rect.grow(100, 100);

				// Example: a grown left edge at -80 yields a shift of 80, then 100 with the extra
				// 20.
				if (pm1Rect.x < 0) {
					moveStartPm = pm1;
					moveRangeX = -pm1Rect.x;
					break searchPair;
				}

				for (int j = i + 1; j < pmSize; ++j) {
					PersonModel pm2 = allPmArray[j];
					jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle rect2 = pm2
							.getRect();
					Rectangle pm2Rect = new Rectangle(rect2.x, rect2.y,
							rect2.width,
							rect2.height);
					final int pm2x = pm2Rect.x;
					pm2Rect.translate(-halfSymbolSize, -halfSymbolSize);
					jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle labelRect2 = pm2
							.getLabelRect();
					if (labelRect2 != null) {
						pm2Rect.add(new Rectangle(labelRect2.x,
								labelRect2.y, labelRect2.width,
								labelRect2.height));
					}

					Rectangle intersection = pm1Rect.intersection(pm2Rect);
					if (!intersection.isEmpty() && pm1x != pm2x) {
						if (pm1x < pm2x) {
							moveStartPm = pm2;
							int pm1Right = (int) pm1Rect.getMaxX();
							int pm2Left = (int) pm2Rect.getMinX();
							moveRangeX = pm1Right - pm2Left;
						} else {
							moveStartPm = pm1;
							int pm1Left = (int) pm1Rect.getMinX();
							int pm2Right = (int) pm2Rect.getMaxX();
							moveRangeX = pm2Right - pm1Left;
						}
						break searchPair;
					}
				}
			}
			if (moveStartPm != null) {
				moveRangeX += 20;
				int i = Arrays.binarySearch(allPmArray, moveStartPm, pmXComp);
				while (i > 0) {
					if (allPmArray[i - 1].getRect().x == moveStartPm.getRect().x) {
						--i;
					} else {
						break;
					}
				}
				for (; i < pmSize; ++i) {
					PersonModel pm = allPmArray[i];
					pm.getRect().x += moveRangeX;
					if (pm.getLabelRect() != null) {
						pm.getLabelRect().x += moveRangeX;
					}
					pm.getNorthConnectPoint().x += moveRangeX;
					pm.getEastConnectPoint().x += moveRangeX;
					pm.getWestConnectPoint().x += moveRangeX;
					pm.getSouthConnectPoint().x += moveRangeX;
				}
				intersects = true;
				xShift += moveRangeX;
			}
			if (MAX_SHIFT_LOOP_COUNT < ++loopCount) {
				if (intersects) {
					throw new FamilyTreeDrawException("家系図の描画に失敗しました。", null);
				} else {
					break;
				}
			}
		} while (intersects);
		return xShift;
	}

	/**
	 * Measures each person's label at the origin without drawing, then turns the pixel box into
	 * model units: width and height times scale, centred on the south connect point and starting
	 * 10 units below it. Example: a 57-pixel label at scale 10 starts 280 units left of the point
	 * (57 / 2 is 28 in integer division) and is 570 wide. People without label items get a null
	 * label rect, which later box calculations skip.
	 */
	public void setLabelRects(List<PersonModel> allPmList, int scale) {
		// Shared origin for every measurement; only the box size is used, since its position is
		// replaced below.
		Point2D.Double origin = new Point2D.Double();
		for (PersonModel pm : allPmList) {
			List<StringWithLayout> labelTextWithLayoutList = pm
					.getLabelTextWithLayoutList();
			if (labelTextWithLayoutList == null
					|| labelTextWithLayoutList.isEmpty()) {
				pm.setLabelRect(null);
				continue;
			}
			Point scp = new Point(pm.getSouthConnectPoint().x,
					pm.getSouthConnectPoint().y);
			Rectangle lr = drawText(null,
					origin,
					labelTextWithLayoutList,
					pm.isNameAgeSeparated(),
					pm.isAgeHasBrackets(),
					pm.isTimingContentSeparated(),
					pm.isContentOutcomeSeparated())
					.getBounds();
			lr.x = scp.x - (lr.width / 2) * scale;
			lr.y = scp.y + 10;
			lr.width *= scale;
			lr.height *= scale;
			pm.setLabelRect(new jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle(
					lr.x,
					lr.y,
					lr.width,
					lr.height));
		}
	}

	/**
	 * Draws or measures plain text in a fixed font whose size is 160 / scale rounded, placed 100 /
	 * scale right and 160 / scale below startPoint; at scale 10 that is a 16-point font 10 pixels
	 * right and 16 down. With a real target the text is drawn once to obtain its bounds, the
	 * bounds are washed with translucent white and the text is drawn again on top; with null
	 * graphics it only measures, on the shared dummy Graphics.
	 */
	public static Rectangle2D drawText(Graphics graphics, String text,
			Point2D startPoint, int scale) {
		Graphics2D g2;
		if (graphics != null) {
			g2 = (Graphics2D) graphics;
		} else {
			g2 = DUMMYG2D_FOR_TEXT;
		}
		Font font = new Font("MS PGothic", Font.PLAIN,
				(int) (160 / scale + 0.5));
		double left = startPoint.getX() + 100.0 / scale;
		double top = startPoint.getY() + 160.0 / scale;
		Rectangle2D rect = drawText(g2, new Point2D.Double(left, top), font,
				text);
		if (graphics != null) {
			Color c = g2.getColor();
			g2.setColor(TRANSPARENT_WHITE);
			g2.fillRect((int) rect.getX(), (int) rect.getY(), (int) rect
					.getWidth(), (int) rect.getHeight());
			g2.setColor(c);
			drawText(g2, new Point2D.Double(left, top), font, text);
		}
		return rect;
	}

	/**
	 * Stacks the text lines downward from top: each baseline is the previous line's bottom plus
	 * its leading plus this line's ascent, and the descent is added after drawing. An empty text
	 * line is drawn as a space so it still takes height. Width is the widest visible advance,
	 * which leaves out trailing spaces. The Graphics keeps the font set here.
	 */
	public static Rectangle2D drawText(Graphics2D g2, Point2D startPoint,
			Font font, String text) {
		float left = (float) startPoint.getX();
		float top = (float) startPoint.getY();
		float maxWidth = 0;
		float y = top;
		g2.setFont(font);
		FontRenderContext frc = g2.getFontRenderContext();
		String lines[] = NL_PATTERN.split(text, 0);
		float lineSpace = 0.0f;
		for (String line : lines) {
			if (line.isEmpty()) {
				line = " ";
			}
			TextLayout tl = new TextLayout(line, font, frc);
			y += lineSpace + tl.getAscent();
			tl.draw(g2, left, y);
			y += tl.getDescent();
			lineSpace = tl.getLeading();
			maxWidth = Math.max(maxWidth, tl.getVisibleAdvance());
		}

		return new Rectangle2D.Float(left, top, maxWidth, y - top);
	}

	/**
	 * Measures the label first against the dummy Graphics, then, given a target, washes the
	 * measured box with translucent white (skipped on EMF output) and draws it. The returned box
	 * always comes from the measuring pass, so it is the same with or without a target.
	 */
	public static Rectangle2D drawText(Graphics graphics, Point2D startPoint,
			List<StringWithLayout> texts, boolean isNameAgeSeparated,
			boolean isAgeHasBrackets, boolean isTimingContentSeparated,
			boolean isContentOutcomeSeparated) {
		Rectangle2D rect = drawTextWithLayout(null,
				startPoint,
				texts,
				isNameAgeSeparated,
				isAgeHasBrackets,
				isTimingContentSeparated,
				isContentOutcomeSeparated);
		if (graphics != null) {
			if (!(graphics instanceof EMFGraphics2D)) {
				Color c = graphics.getColor();
				graphics.setColor(TRANSPARENT_WHITE);
				graphics.fillRect((int) rect.getX(), (int) rect.getY(),
						(int) rect.getWidth(), (int) rect.getHeight());
				graphics.setColor(c);
			}
			drawTextWithLayout(graphics,
					startPoint,
					texts,
					isNameAgeSeparated,
					isAgeHasBrackets,
					isTimingContentSeparated,
					isContentOutcomeSeparated);
		}
		return rect;
	}

	/**
	 * Grows the list with empty entries until index count exists, then returns that entry.
	 * Example: count 2 on an empty list adds three entries and returns the last; count must not be
	 * negative.
	 */
	private static MiWidth getMiWidth(List<MiWidth> miWidthList, int count) {
		while (miWidthList.size() <= count) {
			miWidthList.add(new MiWidth());
		}
		return miWidthList.get(count);
	}

	/**
	 * Two passes over the items. The first measures each non-empty item's widest text line and
	 * largest ascent and descent, records name, age and per-count medical widths, and decides
	 * which parts share a row, widening labelWidth to fit. The second draws each text line in a
	 * cell whose spare width is split into layoutMargin gaps and advances y, returning joined
	 * parts to the row top so they sit side by side. Returns labelWidth by the total height.
	 */
	private static Rectangle2D drawTextWithLayout(Graphics graphics,
			Point2D startPoint, List<StringWithLayout> texts,
			boolean isNameAgeSeparated, boolean isAgeHasBrackets,
			boolean isTimingContentSeparated, boolean isContentOutcomeSeparated) {
		Graphics2D g2;
		if (graphics != null) {
			g2 = (Graphics2D) graphics;
		} else {
			g2 = DUMMYG2D_FOR_TEXT;
		}
		FontRenderContext frc = g2.getFontRenderContext();

		float labelWidth = 0f;
		float nameWidth = 0.0f;
		float ageWidth = 0.0f;
		float nameAscent = 0.0f;
		float ageAscent = 0.0f;
		float nameDescent = 0.0f;
		float ageDescent = 0.0f;

		// The space between joined parts is measured in the Graphics' current font, not in the
		// items' fonts.
		TextLayout spaceLayout = new TextLayout(" ", g2.getFont(), frc);
		final float spaceWidth = spaceLayout.getAdvance();

		List<MiWidth> miWidthList = new ArrayList<MiWidth>();

		for (StringWithLayout swl : texts) {
			Font font = swl.getFont();
			LabelItem title = swl.getTitle();
			String text = swl.getText();
			// Empty items are skipped in both passes, so they take no space and get no MiWidth
			// entry.
			if (StringUtils.isEmpty(text)) {
				continue;
			}

			// Brackets are added in both passes so measured and drawn widths agree.
			if (title == LabelItem.AGE && isAgeHasBrackets) {
				text = new StringBuilder().append('(').append(text)
						.append(')')
						.toString();
			}

			String lines[] = NL_PATTERN.split(text, 0);
			float width = 0.0f;
			float ascent = 0.0f;
			float descent = 0.0f;
			for (String line : lines) {
				if (line.isEmpty()) {
					line = " ";
				}
				TextLayout tl = new TextLayout(line, font, frc);
				width = Math.max(width, tl.getAdvance());
				ascent = Math.max(ascent, tl.getAscent());
				descent = Math.max(descent, tl.getDescent());
			}
			labelWidth = Math.max(labelWidth, width);

			int count = swl.getCount();
			switch (title) {
			case NAME:
				nameWidth = width;
				nameAscent = ascent;
				nameDescent = descent;
				break;
			case AGE:
				ageWidth = width;
				ageAscent = ascent;
				ageDescent = descent;
				break;
			case INFORMATION:
				getMiWidth(miWidthList, count).contentWidth = width;
				break;
			case MEDICAL_INFORMATION_TIMING:
				getMiWidth(miWidthList, count).timingWidth = width;
				break;
			case MEDICAL_INFORMATION_OUTCOME:
				getMiWidth(miWidthList, count).outcomeWidth = width;
				break;
			default:
				break;
			}
		}

		// An empty name or age leaves nothing to join, so the other is laid out alone.
		if (nameWidth == 0.0f || ageWidth == 0.0f) {
			isNameAgeSeparated = true;
		}

		// Example: name 40, space 4 and age 20 give 64; in a 100-wide label the joined row has 36
		// spare, split into 4 gaps of 9.
		final float nameAndAgeWidth = nameWidth + spaceWidth + ageWidth;
		if (!isNameAgeSeparated) {
			labelWidth = Math.max(labelWidth, nameAndAgeWidth);
		}

		// Timing and content share a row only when separation is not requested and both are
		// present; the same holds for content and outcome.
		for (MiWidth miWidth : miWidthList) {
			miWidth.isTCSeparated = isTimingContentSeparated
					|| miWidth.timingWidth == 0.0f
					|| miWidth.contentWidth == 0.0f;
			miWidth.isCOSeparated = isContentOutcomeSeparated
					| miWidth.contentWidth == 0.0f
					| miWidth.outcomeWidth == 0.0f;

			// Only joined rows can widen the label here; single widths were already taken in
			// during measuring.
			if (!miWidth.isTCSeparated) {
				if (!miWidth.isCOSeparated) {
					miWidth.totalWidth = miWidth.timingWidth + spaceWidth
							+ miWidth.contentWidth + spaceWidth
							+ miWidth.outcomeWidth;
					labelWidth = Math.max(labelWidth, miWidth.totalWidth);
				} else {
					miWidth.totalWidth = miWidth.timingWidth + spaceWidth
							+ miWidth.contentWidth;
					labelWidth = Math.max(labelWidth, miWidth.totalWidth);
				}
			} else {
				if (!miWidth.isCOSeparated) {
					miWidth.totalWidth = miWidth.contentWidth + spaceWidth
							+ miWidth.outcomeWidth;
					labelWidth = Math.max(labelWidth, miWidth.totalWidth);
				}
			}
		}

		float left = (float) startPoint.getX();
		float top = (float) startPoint.getY();
		float y = top;

		for (int i = 0; i < texts.size(); ++i) {
			StringWithLayout swl = texts.get(i);
			Font font = swl.getFont();
			LabelLayout layout = swl.getLayout();
			LabelItem title = swl.getTitle();
			String text = swl.getText();

			if (StringUtils.isEmpty(text)) {
				continue;
			}

			if (title == LabelItem.AGE && isAgeHasBrackets) {
				text = new StringBuilder().append('(').append(text)
						.append(')')
						.toString();
			}
			int count = swl.getCount();

			String lines[] = NL_PATTERN.split(text, 0);
			float lineSpace = 0.0f;
			// Medical items look up their count's entry, which the first pass made for every
			// non-empty one.
			MiWidth miWidth = (title == LabelItem.MEDICAL_INFORMATION_TIMING
					|| title == LabelItem.INFORMATION || title == LabelItem.MEDICAL_INFORMATION_OUTCOME) ? miWidthList
					.get(count) : null;
			// Top of this item, returned to when a joined part finishes so the next part starts on
			// the same row.
			float yBackup = y;
			for (int lineNo = 0; lineNo < lines.length; ++lineNo) {
				String line = lines[lineNo];

				if (line.isEmpty()) {
					line = " ";
				}
				TextLayout tl = new TextLayout(line, font, frc);
				final float layoutMargin;
				// Each cell gets two gaps, so the divisor is twice the number of cells: 4 for
				// joined name and age or two joined medical parts, 6 for all three medical parts,
				// and 2 for an item alone, whose spare width is split around its own advance.
				if (!isNameAgeSeparated
						&& (title == LabelItem.NAME || title == LabelItem.AGE)) {
					layoutMargin = (labelWidth - nameAndAgeWidth) / 4f;
				} else {
					if (miWidth != null) {
						if (!miWidth.isTCSeparated && !miWidth.isCOSeparated) {
							layoutMargin = (labelWidth - miWidth.totalWidth) / 6f;
						} else if (!miWidth.isTCSeparated
								&& miWidth.isCOSeparated
								&& (title == LabelItem.MEDICAL_INFORMATION_TIMING || title == LabelItem.INFORMATION)) {
							layoutMargin = (labelWidth - miWidth.totalWidth) / 4f;
						} else if (miWidth.isTCSeparated
								&& !miWidth.isCOSeparated
								&& (title == LabelItem.INFORMATION || title == LabelItem.MEDICAL_INFORMATION_OUTCOME)) {
							layoutMargin = (labelWidth - miWidth.totalWidth) / 4f;
						} else {
							layoutMargin = (labelWidth - tl.getAdvance()) / 2f;
						}
					} else {
						layoutMargin = (labelWidth - tl.getAdvance()) / 2f;
					}
				}
				final float xBase;
				// Joined parts after the first start past the earlier cells, each adding its
				// width, a space and two gaps; in the example, age starts at left + 18 + 40 + 4 =
				// left + 62.
				if (!isNameAgeSeparated && title == LabelItem.AGE) {
					xBase = left + layoutMargin * 2 + nameWidth + spaceWidth;
				} else {
					if (miWidth != null) {
						if (!miWidth.isTCSeparated && !miWidth.isCOSeparated
								&& title == LabelItem.INFORMATION) {
							xBase = left + layoutMargin * 2
									+ miWidth.timingWidth + spaceWidth;
						} else if (!miWidth.isTCSeparated
								&& !miWidth.isCOSeparated
								&& title == LabelItem.MEDICAL_INFORMATION_OUTCOME) {
							xBase = left + layoutMargin * 4
									+ miWidth.timingWidth + spaceWidth
									+ miWidth.contentWidth + spaceWidth;
						} else if (!miWidth.isTCSeparated
								&& miWidth.isCOSeparated
								&& title == LabelItem.INFORMATION) {
							xBase = left + layoutMargin * 2
									+ miWidth.timingWidth + spaceWidth;
						} else if (miWidth.isTCSeparated
								&& !miWidth.isCOSeparated
								&& title == LabelItem.MEDICAL_INFORMATION_OUTCOME) {
							xBase = left + layoutMargin * 2
									+ miWidth.contentWidth + spaceWidth;
						} else {
							xBase = left;
						}
					} else {
						xBase = left;
					}
				}

				// On a joined name and age row, name advances y by the larger ascent of the two
				// and age draws on the same baseline without advancing; age then adds the larger
				// descent.
				if (!isNameAgeSeparated && title == LabelItem.NAME) {
					y += lineSpace + Math.max(nameAscent, ageAscent);
				} else if (isNameAgeSeparated || title != LabelItem.AGE) {
					y += lineSpace + tl.getAscent();
				}
				final float x;
				// LEFT, CENTER and RIGHT put the text 0, 1 and 2 gaps into its cell; in the
				// example a centred name is drawn at left + 9 and the age at left + 71.
				switch (layout) {
				case LEFT:
					x = xBase;
					break;
				case CENTER:
					x = xBase + layoutMargin;
					break;
				case RIGHT:
					x = xBase + 2 * layoutMargin;
					break;
				default:
					x = xBase;
					break;
				}
				tl.draw(g2, x, y);
				if (!isNameAgeSeparated && title == LabelItem.AGE) {
					y += Math.max(nameDescent, ageDescent);
				} else if (isNameAgeSeparated || title != LabelItem.NAME) {
					if (miWidth != null) {
						// A joined timing or content part returns y to the item top after its last
						// text line and records its bottom in yMax; the part that ends the row
						// sets y to yMax, so the next item starts below the tallest part.
						if (title == LabelItem.MEDICAL_INFORMATION_TIMING
								&& !miWidth.isTCSeparated) {
							if (lineNo + 1 == lines.length) {
								miWidth.yMax = Math
										.max(miWidth.yMax, y + tl.getDescent());
								y = yBackup;
							} else {
								y += tl.getDescent();
							}
						} else if (title == LabelItem.INFORMATION
								&& !miWidth.isCOSeparated) {
							if (lineNo + 1 == lines.length) {
								miWidth.yMax = Math
										.max(miWidth.yMax, y + tl.getDescent());
								y = yBackup;
							} else {
								y += tl.getDescent();
							}
						} else {
							miWidth.yMax = Math.max(miWidth.yMax, y
									+ tl.getDescent());
							y = miWidth.yMax;
						}
					} else {
						y += tl.getDescent();
					}
				}
				// The leading of the last text line carries into the next item's first text line.
				lineSpace = tl.getLeading();
			}
		}

		return new Rectangle2D.Float(left, top, labelWidth, y - top);
	}

	/**
	 * Interprets a small drawing language: the first character of each word is a command, and the
	 * numbers after it, multiplied by scale, are its parameters. A command runs when the next word
	 * or the end of input arrives. Commas count as spaces, a hash starts a comment, and a slash is
	 * an ordinary character that is ignored. Letters directly followed by digits form one word, so
	 * a command needs a space before its numbers. Move commands change the caller's startPoint.
	 */
	public static void drawCommands(Graphics graphics, String commands,
			Point2D startPoint, double scale) {
		StreamTokenizer st = new StreamTokenizer(new StringReader(commands));
		st.whitespaceChars(',', ',');
		st.commentChar('#');
		st.ordinaryChar('/');

		try {
			Point2D lastPoint = new Point2D.Double();
			lastPoint.setLocation(startPoint);
			List<Double> params = new ArrayList<Double>();
			char command = ' ';
			int token;
			while ((token = st.nextToken()) != StreamTokenizer.TT_EOF) {
				switch (token) {
				case StreamTokenizer.TT_NUMBER:
					params.add(st.nval * scale);
					break;
				case StreamTokenizer.TT_WORD:
					char c = st.sval.charAt(0);
					if (command != ' ') {
						drawCommand(graphics, command, params, startPoint,
								lastPoint);
						params.clear();
					}
					command = c;
					break;
				default:
					break;
				}
			}

			if (command != ' ') {
				drawCommand(graphics, command, params, startPoint, lastPoint);
				params.clear();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs one command. Upper-case letters take absolute points, lower-case ones offsets from
	 * lastPoint, which point commands update; Z and z draw back to startPoint, the last move
	 * target. Point lists are read as x, y pairs, so they need an even count. Unknown letters do
	 * nothing.
	 */
	static void drawCommand(Graphics graphics, char command,
			List<Double> params, Point2D startPoint, Point2D lastPoint) {
		int paramsSize = params.size();

		switch (command) {
		// Filled polygon through absolute points, outlined too so its edge matches the stroke;
		// lastPoint is not updated.
		case 'F':
			if (paramsSize >= 2) {
				Polygon polygon = new Polygon();
				for (int i = 0; i < paramsSize; i += 2) {
					polygon.addPoint(params.get(i).intValue(), params.get(i + 1)
							.intValue());
				}
				graphics.fillPolygon(polygon);
				graphics.drawPolygon(polygon);
			}
			break;
		// Polyline from lastPoint through the absolute points; lastPoint ends at the last one.
		case 'L':
			if (paramsSize >= 2) {
				int xPoints[] = new int[paramsSize / 2 + 1];
				int yPoints[] = new int[paramsSize / 2 + 1];
				xPoints[0] = (int) lastPoint.getX();
				yPoints[0] = (int) lastPoint.getY();
				int p = 1;
				for (int i = 0; i < paramsSize; i += 2) {
					Point2D newPoint = new Point2D.Double(params.get(i),
							params.get(i + 1));
					xPoints[p] = (int) newPoint.getX();
					yPoints[p++] = (int) newPoint.getY();
					lastPoint.setLocation(newPoint);
				}
				graphics.drawPolyline(xPoints, yPoints, p);
			}
			break;
		// Absolute move that also sets startPoint; extra pairs are handed to l as offsets, not
		// absolute points.
		case 'M':
			if (paramsSize >= 2) {
				lastPoint.setLocation(params.get(0), params.get(1));
				startPoint.setLocation(lastPoint);
				if (paramsSize > 2) {
					drawCommand(graphics, 'l', params.subList(2, paramsSize),
							startPoint, lastPoint);
				}
			}
			break;
		// Oval from four parameters, x, y, width and height; lastPoint moves to x, y.
		case 'O':
			if (paramsSize >= 2) {
				graphics.drawOval(params.get(0).intValue(), params.get(1)
						.intValue(), params.get(2).intValue(), params.get(3)
						.intValue());
				lastPoint.setLocation(new Point2D.Double(params.get(0), params
						.get(1)));
			}
			break;
		case 'Z':
		case 'z':
			graphics.drawLine((int) lastPoint.getX(), (int) lastPoint.getY(),
					(int) startPoint.getX(), (int) startPoint.getY());
			lastPoint.setLocation(startPoint);
			break;
		// Filled polygon whose first vertex is lastPoint plus the first offset and each later
		// vertex is offset from the previous one; lastPoint itself is not a vertex.
		case 'f':
			if (paramsSize >= 2) {
				Polygon polygon = new Polygon();
				for (int i = 0; i < paramsSize; i += 2) {
					Point2D newPoint = new Point2D.Double(lastPoint.getX()
							+ params.get(i), lastPoint.getY()
							+ params.get(i + 1));
					polygon.addPoint((int) newPoint.getX(),
							(int) newPoint.getY());
					lastPoint.setLocation(newPoint);
				}
				graphics.fillPolygon(polygon);
				graphics.drawPolygon(polygon);
			}
			break;
		// Example: lastPoint (100, 100) and params 10, 0, 0, 10 draw from (100, 100) to (110, 100)
		// to (110, 110) and leave lastPoint at (110, 110).
		case 'l':
			if (paramsSize >= 2) {
				int xPoints[] = new int[paramsSize / 2 + 1];
				int yPoints[] = new int[paramsSize / 2 + 1];
				xPoints[0] = (int) lastPoint.getX();
				yPoints[0] = (int) lastPoint.getY();
				int p = 1;
				for (int i = 0; i < paramsSize; i += 2) {
					Point2D newPoint = new Point2D.Double(lastPoint.getX()
							+ params.get(i), lastPoint.getY()
							+ params.get(i + 1));
					xPoints[p] = (int) newPoint.getX();
					yPoints[p++] = (int) newPoint.getY();
					lastPoint.setLocation(newPoint);
				}
				graphics.drawPolyline(xPoints, yPoints, p);
			}
			break;
		// Relative move: offsets lastPoint, makes it the new startPoint for closing, and draws any
		// extra pairs as a relative line.
		case 'm':
			if (paramsSize >= 2) {
				lastPoint.setLocation(lastPoint.getX() + params.get(0),
						lastPoint.getY() + params.get(1));
				startPoint.setLocation(lastPoint);
				if (paramsSize > 2) {
					drawCommand(graphics, 'l', params.subList(2, paramsSize),
							startPoint, lastPoint);
				}
			}
			break;
		// Oval whose bounding box starts at lastPoint with the given width and height; lastPoint
		// stays where it is.
		case 'o':
			if (paramsSize >= 2) {
				graphics.drawOval((int) lastPoint.getX(),
						(int) lastPoint.getY(), params.get(0).intValue(),
						params.get(1).intValue());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the first item with the given title decides: true when its text is non-empty, false
	 * when it is empty or no item has that title.
	 */
	public static boolean isDisplayLabelItem(LabelItem labelItem,
			List<StringWithLayout> swlList) {
		for (StringWithLayout swl : swlList) {
			if (swl.getTitle() == labelItem) {
				return !StringUtils.isEmpty(swl.getText());
			}
		}
		return false;
	}

	/**
	 * Repaints, then scrolls each marker's bounds into view in array order, converted to panel
	 * coordinates with the last paint's offset; before any paint the bounds are used as they are.
	 */
	public void setMarkers(MarkerModel[] markers) {
		this.markers = markers;
		repaint();
		if (markers != null) {
			for (MarkerModel marker : markers) {
				Rectangle markerArea = marker.getShape().getBounds();
				if (offsetPoint != null) {
					markerArea.translate(offsetPoint.x, offsetPoint.y);
				}
				scrollRectToVisible(markerArea);
			}
		}
	}

	/**
	 * Wrapped events go only to the graphical-edit listener and never to super, so ordinary
	 * listeners do not see them and the rewrapping adapter is not re-entered; with no edit
	 * listener they are dropped. Other events follow normal Swing dispatch.
	 */
	@Override
	protected void processMouseEvent(MouseEvent event) {
		// MouseEventAndModelの場合はグラフィカル編集用のリスナーに渡す
		if (graphicalEditMouseListener != null
				&& event instanceof MouseEventAndModel) {
			switch (event.getID()) {
			case MouseEvent.MOUSE_CLICKED:
				graphicalEditMouseListener.mouseClicked(event);
				break;
			case MouseEvent.MOUSE_PRESSED:
				graphicalEditMouseListener.mousePressed(event);
				break;
			case MouseEvent.MOUSE_RELEASED:
				graphicalEditMouseListener.mouseReleased(event);
				break;
			case MouseEvent.MOUSE_ENTERED:
				graphicalEditMouseListener.mouseEntered(event);
				break;
			case MouseEvent.MOUSE_EXITED:
				graphicalEditMouseListener.mouseExited(event);
				break;
			default:
				break;
			}
		} else if (!(event instanceof MouseEventAndModel)) {
			super.processMouseEvent(event);
		}
	}

	/**
	 * Same routing for key events; wrapped ones arrive here directly from the key listener rather
	 * than through processEvent.
	 */
	@Override
	protected void processKeyEvent(KeyEvent event) {
		if (graphicalEditKeyListener != null
				&& event instanceof KeyEventAndModel) {
			switch (event.getID()) {
			case KeyEvent.KEY_TYPED:
				graphicalEditKeyListener.keyTyped(event);
				break;
			case KeyEvent.KEY_PRESSED:
				graphicalEditKeyListener.keyPressed(event);
				break;
			case KeyEvent.KEY_RELEASED:
				graphicalEditKeyListener.keyReleased(event);
				break;
			default:
				break;
			}
		} else if (!(event instanceof KeyEventAndModel)) {
			super.processKeyEvent(event);
		}
	}

	public DrawMode getDrawMode() {
		return drawMode;
	}

	public void setDrawMode(DrawMode drawMode) {
		this.drawMode = drawMode;
		// Clearing the drag points stops a drag begun in one mode from completing or being
		// previewed in the other.
		dragStartPoint = null;
		draggingPoint = null;
		repaint();
	}

	/**
	 * A null mode counts as normal mode.
	 */
	public boolean isMoveMode() {
		if (getDrawMode() == DrawMode.MOVE_DRAW_MODE) {
			return true;
		} else {
			return false;
		}
	}

	public void setMoveMode(boolean moveMode) {
		if (moveMode == true) {
			setDrawMode(DrawMode.MOVE_DRAW_MODE);
		} else {
			setDrawMode(DrawMode.NORMAL_DRAW_MODE);
		}
	}

	public int getScale() {
		return scale;
	}

	/**
	 * Does not redraw; the current image and hit areas keep the old scale until the next
	 * drawFamilyTree.
	 */
	public void setScale(int scale) {
		this.scale = scale;
	}

	/**
	 * Thrown by the layout passes when they pass the loop limit, and caught in drawFamilyTree.
	 */
	private static final class FamilyTreeDrawException extends Exception {
		private static final long serialVersionUID = 1L;

		public FamilyTreeDrawException(String message, Throwable t) {
			super(message, t);
		}
	}

	/**
	 * Orders by rect y ascending; the Y pass sorts and binary-searches with it, so the array must
	 * stay ordered by it between passes.
	 */
	private static final class PersonModelYComparator implements
			Comparator<PersonModel> {
		@Override
		public int compare(PersonModel pm1, PersonModel pm2) {
			return pm1.getRect().y - pm2.getRect().y;
		}
	}

	/**
	 * Same ordering on rect x, used by the X pass.
	 */
	private static final class PersonModelXComparator implements
			Comparator<PersonModel> {
		@Override
		public int compare(PersonModel pm1, PersonModel pm2) {
			return pm1.getRect().x - pm2.getRect().x;
		}
	}
}
