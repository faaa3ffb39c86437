/*
 * Draws a comb of lines. Each point in $lcpList gets a segment to a shared level at $ncp.y minus
 * 250, at the same x. One horizontal segment then joins the leftmost and rightmost of those x
 * values at that level. The level is also written into $ucp.y, which changes that point object in
 * place.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point;

public class Rule_u5144u5f1fu59c9u59b9u7dda_u89aau6709u308a_ {

	private static final long serialVersionUID = 510l;

	public static void defaultConsequence(org.drools.spi.KnowledgeHelper drools, jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point[] $lcpList,org.drools.FactHandle lcpList_,jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point $ncp,org.drools.FactHandle ncp_,jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point $ucp,org.drools.FactHandle ucp_,java.lang.Integer scale,java.awt.Graphics g,java.awt.Dimension graphSize,java.awt.Insets drawMargin) throws java.lang.Exception{
    
    // For example, $ncp.y = 600 gives a level of 350.
    int y = $ncp.y - 250;
    
	$ucp.y = y;
	
    	// These start values are replaced by the first point, so at least one point is needed for
    	// the bar ends to be real coordinates.
    	int small_x = Integer.MAX_VALUE;
    	int big_x = Integer.MIN_VALUE;
    
  	for(int i=0;i<$lcpList.length;i++){
	    	
		Point p = $lcpList[i];
		Point q = new Point(p.x,y);

		jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.DrawLine.drawLine(g,graphSize,scale,drawMargin,q,p);
		
		if(p.x<small_x) small_x = p.x;
		if(big_x<p.x) big_x = p.x;
	}     
	
	
			
	jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.DrawLine.drawLine(g,graphSize,scale,drawMargin,new Point(small_x,y),new Point(big_x,y));
}
	     	 


}
