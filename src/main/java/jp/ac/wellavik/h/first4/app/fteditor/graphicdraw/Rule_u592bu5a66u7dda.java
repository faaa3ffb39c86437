/*
 * Draws one straight line from $hcp to $wcp through DrawLine, placed by the scale, graph size and
 * margin passed in and painted onto g.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

public class Rule_u592bu5a66u7dda {

	private static final long serialVersionUID = 510l;

	public static void defaultConsequence(org.drools.spi.KnowledgeHelper drools, jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point $hcp,org.drools.FactHandle hcp_,jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point $wcp,org.drools.FactHandle wcp_,java.lang.Integer scale,java.awt.Graphics g,java.awt.Dimension graphSize,java.awt.Insets drawMargin) throws java.lang.Exception{

  	jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.DrawLine.drawLine(g,graphSize,scale,drawMargin,$hcp,$wcp);

	     	 
	}
	     	 


}
