/*
 * Pairs a PartnerLineModel with a done flag; the flag starts false and changes only through
 * setDone, and the wrapped model stays null until set.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PartnerLineModel;

/**
 * PartnerLineModelを包んで、作業済みフラグも持つクラス。
 *
 */
public class PartnerLineAndDoneFlag {
	
	private PartnerLineModel partnerLineModel;
	private boolean isDone;
	
	public PartnerLineAndDoneFlag() {
		super();
	}
	
    public PartnerLineModel getPartnerLineModel() {
		return partnerLineModel;
	}
	public void setPartnerLineModel(PartnerLineModel partnerLineModel) {
		this.partnerLineModel = partnerLineModel;
	}
	public boolean isDone() {
		return isDone;
	}
	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}
    
}
