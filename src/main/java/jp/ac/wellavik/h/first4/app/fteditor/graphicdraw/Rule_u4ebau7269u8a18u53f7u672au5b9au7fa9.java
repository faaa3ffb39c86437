/*
 * Holds the condition and the action of a rule: eval0 is true only when the person type has no key
 * in symbolSVGMap, and defaultConsequence then draws a fixed command string inside the matched
 * rectangle through DrawCommands.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

public class Rule_u4ebau7269u8a18u53f7u672au5b9au7fa9 {

	private static final long serialVersionUID = 510l;

	public static boolean eval0(jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonType $pt,jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle $rect,java.util.Map symbolSVGMap) throws java.lang.Exception{
    
  return !symbolSVGMap.containsKey($pt);

	}


	public static void defaultConsequence(org.drools.spi.KnowledgeHelper drools, jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle $rect,org.drools.FactHandle rect_,java.lang.Integer scale,java.awt.Graphics g,java.awt.Dimension graphSize,java.awt.Insets drawMargin) throws java.lang.Exception{
    
	// The command string is a constant, so every matched rectangle gets the same figure, placed by
	// the same scale, size and margin globals.
	jp.ac.wellavik.h.first4.app.fteditor.graphicdraw.DrawCommands.drawCommands(g,graphSize,scale,drawMargin,$rect,"m 50 0 l -50 50 50 50 50 -50 z");


   }

}
