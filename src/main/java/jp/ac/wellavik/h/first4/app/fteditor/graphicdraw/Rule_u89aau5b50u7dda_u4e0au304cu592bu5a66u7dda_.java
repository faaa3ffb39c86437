/*
 * Default consequence of a rule: sets the upper span and the upper connect point of a
 * DescentLineModel from four matched points.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.DescentLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point;

import org.drools.FactHandle;
import org.drools.spi.KnowledgeHelper;

public class Rule_u89aau5b50u7dda_u4e0au304cu592bu5a66u7dda_ {
	private static final long serialVersionUID = 510L;

	public static void defaultConsequence(KnowledgeHelper drools,
			DescentLineModel dlm, FactHandle dlmHandle, Point hpe,
			FactHandle hpeHandle, Point hpw, FactHandle hpwHandle, Point wpe,
			FactHandle wpeHandle, Point wpw, FactHandle wpwHandle)
			throws Exception {
		// Integer midpoint of hpe and wpw: hpe (100, 40) and wpw (301, 60) give (200, 50), with
		// the odd sum truncated.
		Point cp0 = new Point((hpe.x + wpw.x) / 2, (hpe.y + wpw.y) / 2);
		// If hpe is not left of wpw, the span comes from wpe and hpw, but the midpoint above still
		// uses hpe and wpw.
		if (hpe.x < wpw.x) {
			dlm.setUl(hpe.x);
			dlm.setUr(wpw.x);
		} else {
			dlm.setUl(wpe.x);
			dlm.setUr(hpw.x);
		}
		dlm.setUpperConnectPoint(cp0);
	}
}
