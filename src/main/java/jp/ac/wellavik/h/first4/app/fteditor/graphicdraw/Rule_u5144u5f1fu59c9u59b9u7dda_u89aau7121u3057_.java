/*
 * Draws the same comb as the variant with $ucp: each point in $lcpList gets a segment to a level
 * at $ncp.y minus 250, and a horizontal bar joins the smallest and largest x at that level. This
 * variant writes the level into no other point.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point;

public class Rule_u5144u5f1fu59c9u59b9u7dda_u89aau7121u3057_ {

	private static final long serialVersionUID = 510l;

	public static void defaultConsequence(org.drools.spi.KnowledgeHelper drools, jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point[] $lcpList,org.drools.FactHandle lcpList_,jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point $ncp,org.drools.FactHandle ncp_,java.lang.Integer scale,java.awt.Graphics g,java.awt.Dimension graphSize,java.awt.Insets drawMargin) throws java.lang.Exception{
    
    int y = $ncp.y - 250;
    
    	int small_x = Integer.MAX_VALUE;
    	int big_x = Integer.MIN_VALUE;
    
  	for(int i=0;i<$lcpList.length;i++){
	    	
		Point p = $lcpList[i];
		Point q = new Point(p.x,y);

		jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.DrawLine.drawLine(g,graphSize,scale,drawMargin,q,p);
		
		if(p.x<small_x) small_x = p.x;
		if(big_x<p.x) big_x = p.x;
	}     
	
	
			
	// For example, x values 120, 40 and 300 give a bar from x = 40 to x = 300.
	jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.DrawLine.drawLine(g,graphSize,scale,drawMargin,new Point(small_x,y),new Point(big_x,y));
}
	     	 


}
