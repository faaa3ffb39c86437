/*
 * Pairs a DescentLineModel with a done flag; the flag starts false and changes only through
 * setDone, and the wrapped model stays null until set.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.DescentLineModel;

/**
 * DescentLineModelを包んで、作業済みフラグも持つクラス。
 *
 */
public class DescentLineAndDoneFlag {
	
	private DescentLineModel descentLineModel;
	private boolean isDone;
	
	public DescentLineAndDoneFlag() {
		super();
	}
	
    public DescentLineModel getDescentLineModel() {
		return descentLineModel;
	}
	public void setDescentLineModel(DescentLineModel descentLineModel) {
		this.descentLineModel = descentLineModel;
	}
	public boolean isDone() {
		return isDone;
	}
	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}
    
}
