/*
 * Default consequence of a rule: collapses a DescentLineModel's lower span to the single x of
 * point lpn and makes lpn its lower connect point.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.DescentLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point;

import org.drools.FactHandle;
import org.drools.spi.KnowledgeHelper;

public class Rule_u89aau5b50u7dda_u4e0bu304cu4eba_ {
	private static final long serialVersionUID = 510L;

	public static void defaultConsequence(KnowledgeHelper drools,
			DescentLineModel dlm, FactHandle dlmHandle, Point lpn,
			FactHandle lpnHandle) throws Exception {
		dlm.setDl(lpn.x);
		dlm.setDr(lpn.x);
		dlm.setLowerConnectPoint(lpn);
	}
}
