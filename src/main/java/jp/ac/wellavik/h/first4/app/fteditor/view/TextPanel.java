/*
 * Builds an empty Swing panel with a border layout and a titled border, logging debug messages
 * before and after setup; the application context argument is accepted but never read.
 */
package jp.ac.wellavik.h.first4.app.fteditor.view;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jdesktop.application.ApplicationContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文章パネル。
 */
public class TextPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(TextPanel.class);

	/** 文章パネル名。 */
	public static final String PANEL_NAME = "文章";

	/**
	 * 文章パネルを構築する。
	 * 
	 * @param applicationContext アプリケーションコンテキスト。
	 */
	public TextPanel(ApplicationContext applicationContext) {
		super(new BorderLayout());
		LOGGER.debug("文章パネル構築開始");

		// The titled border is the panel's only visible content.
		setBorder(BorderFactory.createTitledBorder("文章パネル"));

		LOGGER.debug("文章パネル構築完了");
	}
}
