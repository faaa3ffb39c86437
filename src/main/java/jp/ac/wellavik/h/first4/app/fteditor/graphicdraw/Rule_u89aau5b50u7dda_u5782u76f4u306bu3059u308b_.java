package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.DescentLineModel;

import org.drools.FactHandle;
import org.drools.spi.KnowledgeHelper;

public class Rule_u89aau5b50u7dda_u5782u76f4u306bu3059u308b_ {
	private static final long serialVersionUID = 510L;

	public static void defaultConsequence(KnowledgeHelper drools, int dl,
			FactHandle dlHandle, DescentLineModel dlm, FactHandle dlmHandle,
			int dr, FactHandle drHandle, int ul, FactHandle ulHandle, int ur,
			FactHandle urHandle) throws Exception {
		// Use the middle of the overlap of the upper and lower spans;
		// without overlap each end keeps the middle of its own span.
		final int lx;
		final int ux;
		// For ul=0, ur=100, dl=60 and dr=200 the spans overlap on 60..100, so both ends get x=80.
		if (dl <= ul && ur <= dr) {
			lx = ux = (ul + ur) / 2;
		} else if (ul <= dl && dr <= ur) {
			lx = ux = (dl + dr) / 2;
		} else if (ul < dl && dl < ur) {
			lx = ux = (dl + ur) / 2;
		} else if (ul < dr && dr < ur) {
			lx = ux = (ul + dr) / 2;
		} else {
			ux = (ul + ur) / 2;
			lx = (dl + dr) / 2;
		}
		// Both connect points must already be set, or these lines throw NullPointerException; only
		// x changes and y stays.
		dlm.getUpperConnectPoint().x = ux;
		dlm.getLowerConnectPoint().x = lx;
	}
}
