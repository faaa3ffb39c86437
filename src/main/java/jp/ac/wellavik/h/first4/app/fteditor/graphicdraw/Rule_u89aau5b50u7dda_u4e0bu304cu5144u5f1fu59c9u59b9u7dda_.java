/*
 * Default consequence of a rule: places the connect point shared by a DescentLineModel and a
 * SiblingLineModel, and sets the lower span to the x range of lcpList.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.DescentLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.SiblingLineModel;

import org.drools.FactHandle;
import org.drools.spi.KnowledgeHelper;

public class Rule_u89aau5b50u7dda_u4e0bu304cu5144u5f1fu59c9u59b9u7dda_ {
	private static final long serialVersionUID = 510L;

	public static void defaultConsequence(KnowledgeHelper drools,
			DescentLineModel dlm, FactHandle dlmHandle, Point[] lcpList,
			FactHandle lcpListHandle, SiblingLineModel slm,
			FactHandle slmHandle) throws Exception {
		final int lcpSize = lcpList.length;
		// Takes the middle entry by index: with 4 points, lcpSize / 2 picks index 2, so even sizes
		// take the upper middle. An empty array throws here.
		Point lcp = lcpList[lcpSize / 2];
		// The joint sits 250 units above that point, so y 1000 gives 750; both models receive this
		// same Point instance.
		Point p = new Point(lcp.x, lcp.y - 250);
		dlm.setLowerConnectPoint(p);
		slm.setUpperConnectPoint(p);

		// Start values that the first point replaces; points at x 100, 40 and 300 give dl 40 and
		// dr 300.
		int dl = 9999999;
		int dr = -9999999;
		for (int i = 0; i < lcpSize; i++) {
			Point pi = lcpList[i];
			dl = Math.min(dl, pi.x);
			dr = Math.max(dr, pi.x);
		}
		dlm.setDl(dl);
		dlm.setDr(dr);
	}
}
