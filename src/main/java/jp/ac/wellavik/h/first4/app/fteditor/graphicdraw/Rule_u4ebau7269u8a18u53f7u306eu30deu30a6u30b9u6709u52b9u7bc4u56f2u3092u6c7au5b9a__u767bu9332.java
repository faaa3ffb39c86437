/*
 * Turns one matched person model and its rectangle into a clickable screen area and records the
 * pair. CalcMouseArea maps the rectangle using the scale, graph size and margin passed in. The
 * result is copied into an AWT rectangle, paired with the person model in an ObjectAndArea, and
 * appended to the list the caller owns.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle;
import jp.ac.wellavik.h.first4.app.fteditor.view.graphicaledit.ObjectAndArea;

public class Rule_u4ebau7269u8a18u53f7u306eu30deu30a6u30b9u6709u52b9u7bc4u56f2u3092u6c7au5b9a__u767bu9332 {

	private static final long serialVersionUID = 510l;

	public static void defaultConsequence(org.drools.spi.KnowledgeHelper drools, jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel $pm,org.drools.FactHandle pm_,jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle $rect,org.drools.FactHandle rect_,java.lang.Integer scale,java.awt.Dimension graphSize,java.awt.Insets drawMargin,java.util.List pmAndAreaList) throws java.lang.Exception{
    
  Rectangle pmArea = jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.CalcMouseArea.calcMouseArea(graphSize,scale,drawMargin,$rect);
  // The four fields are copied into a new java.awt.Rectangle, so later changes to pmArea do not
  // reach the stored area.
  ObjectAndArea pmAndArea = new ObjectAndArea($pm, new java.awt.Rectangle(pmArea.x,pmArea.y,pmArea.width,pmArea.height));
  // Each firing appends one entry; no existing entry for the same person model is checked or
  // replaced.
  pmAndAreaList.add(pmAndArea);

	}
}
