/*
 * Describes one sibling line: its id, the descent line above it and the persons below it, plus a
 * done flag. The flag has two accessor pairs over one field, so setWrote(true) also makes isDone()
 * return true. All references start null and the flag starts false.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.util.List;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.DescentLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;

/**
 * 兄弟線リスト。
 * 親線と、その下の兄弟のリストを持つ。
 *
 */
public class SiblingList {

	/** idは兄弟線のID。 */
	private String id;
	
	/** 親線。 */
	private DescentLineModel upperLine;
	
	/** 兄弟リスト。 */
	private List<PersonModel> siblingList;
	
	/** すでに書いたか。isDone()とisWrote()で共用。 */
	private boolean wrote;
	
	public SiblingList() {
		super();
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public DescentLineModel getUpperLine() {
		return upperLine;
	}
	public void setUpperLine(DescentLineModel upperLine) {
		this.upperLine = upperLine;
	}
	public List<PersonModel> getSiblingList() {
		return siblingList;
	}
	public void setSiblingList(List<PersonModel> siblingList) {
		this.siblingList = siblingList;
	}
	public boolean isDone() {
		return wrote;
	}
	/**
	 * Both setters overwrite the same field, so the last call wins: setDone(true) then
	 * setWrote(false) leaves isDone() false.
	 */
	public void setDone(boolean done) {
		this.wrote = done;
	}
	public boolean isWrote() {
		return wrote;
	}
	public void setWrote(boolean wrote) {
		this.wrote = wrote;
	}
	
}
