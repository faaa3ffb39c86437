/*
 * One line of a label: which label item it is, its text, font and alignment, and a count. All are
 * plain mutable fields with no checks, so they start as null or zero.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.awt.Font;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelItem;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayout;

/** 配置付き文字列
 * ラベルの1行
 */
public class StringWithLayout {
	private LabelItem title;
	private String text;
	private Font font;
	/**
	 * LabelLayout also gives each alignment a slider index: LEFT 0, CENTER 1, RIGHT 2.
	 */
	private LabelLayout layout;
	private int count;

	public LabelItem getTitle() {
		return title;
	}

	public void setTitle(LabelItem title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public LabelLayout getLayout() {
		return layout;
	}

	public void setLayout(LabelLayout layout) {
		this.layout = layout;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
