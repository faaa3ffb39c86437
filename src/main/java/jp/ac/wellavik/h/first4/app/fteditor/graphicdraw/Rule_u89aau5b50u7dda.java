/*
 * Draws one line on the shared Graphics between the matched points lcp and ucp, using the scale,
 * graph size and margin globals passed in.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point;

public class Rule_u89aau5b50u7dda {
	
	private static final long serialVersionUID = 510L;
	
	public static void defaultConsequence(
			org.drools.spi.KnowledgeHelper drools, Point lcp,
			org.drools.FactHandle _lcp, Point ucp, org.drools.FactHandle _ucp,
			java.lang.Integer scale, java.awt.Graphics g,
			java.awt.Dimension graphSize, java.awt.Insets drawMargin)
			throws Exception {
		
		DrawLine.drawLine(g, graphSize, scale, drawMargin, lcp, ucp);
		
	}

}
