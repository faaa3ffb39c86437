/*
 * Shows XML text in a read-only text area whose scroll bars are always shown, re-indenting the
 * text before display. The constructor injects resource fields first, so a resource value can
 * replace indentSize, and then builds the layout. setXMLText parses the given text into StAX
 * events and writes them back with leading spaces for each nesting depth. If parsing or writing
 * fails, it shows the raw text instead.
 */
package jp.ac.wellavik.h.first4.app.fteditor.view;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;

import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.Resource;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * XML パネル。
 */
public class XMLPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(XMLPanel.class);

	/** XML パネル名。 */
	public static final String PANEL_NAME = "XML";

	/** XML のインデント字数。 */
	@Resource
	private int indentSize = 4;

	/** XML テキスト表示領域。 */
	private final JTextArea xmlArea;

	/**
	 * XML パネルを構築する。
	 * 
	 * @param applicationContext アプリケーションコンテキスト。
	 */
	public XMLPanel(ApplicationContext applicationContext) {
		super(new BorderLayout());
		LOGGER.debug("XMLパネル構築開始");

		ResourceMap resourceMap = applicationContext.getResourceMap(getClass());
		// This must run before indentSize is used, so that a resource value can replace the
		// default of 4.
		resourceMap.injectFields(this); // @Resource 設定

		FormLayout layout = new FormLayout("f:p:g", "f:p:g");
		DefaultFormBuilder dfBuilder = new DefaultFormBuilder(layout);

		xmlArea = new JTextArea();
		xmlArea.setEditable(false); // 編集不許可
		JScrollPane sp = new JScrollPane(xmlArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		sp.setPreferredSize(getSize());
		dfBuilder.append(sp);

		add(dfBuilder.getPanel(), BorderLayout.CENTER);

		setBorder(BorderFactory.createTitledBorder("XMLパネル"));

		LOGGER.debug("XMLパネル構築完了");
	}

	/**
	 * XML テキストを設定する。
	 * 
	 * @param xmlText XML テキスト。
	 */
	public void setXMLText(String xmlText) {
		StringWriter sw = new StringWriter();
		StringBuffer swBuffer = sw.getBuffer();
		XMLEventWriter writer = null;
		XMLEventReader reader = null;
		String formattedXmlText;
		try {
			reader = FtEditor.XML_INPUT_FACTORY.createXMLEventReader(new StringReader(xmlText));
			writer = FtEditor.XML_OUTPUT_FACTORY.createXMLEventWriter(sw);
			int indentLevel = 0;
			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				// Decrementing before writing the event makes a closing tag line up with its
				// opening tag.
				if (event.isEndElement()) {
					--indentLevel;
				}
				int sbLen = swBuffer.length();
				// Spaces are added only when the output so far ends in a newline, which happens
				// right after the document declaration or an end element.
				boolean isNewLine = ((sbLen > 0) && swBuffer.charAt(sbLen - 1) == '\n');
				if (isNewLine) {
					// At depth 2 with indentSize 4, eight spaces are written straight into the
					// buffer, bypassing the event writer.
					int spaceCount = indentLevel * indentSize;
					for (int i = 0; i < spaceCount; i++) {
						sw.write(' ');
					}
				}
				writer.add(event);
				// Flushing brings the StringWriter buffer up to date, so the next newline check
				// sees this event's output.
				writer.flush();
				if (event.isStartElement()) {
					++indentLevel;
				} else if (event.isEndElement() || event.isStartDocument()) {
					// Newlines follow only end elements and the document declaration, so a child
					// start tag or text stays on its parent start tag's line.
					sw.write('\n');
				}
			}
			formattedXmlText = sw.toString();
		} catch (XMLStreamException e) {
			LOGGER.warn("XMLの整形に失敗", e); // 整形に失敗すれば、そのまま表示
			formattedXmlText = xmlText;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (XMLStreamException e) {
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (XMLStreamException e) {
				}
			}
		}
		xmlArea.setText(formattedXmlText);
	}

}
