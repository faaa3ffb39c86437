/*
 * A marker drawn over the family tree, made of a shape with a fixed fill colour, edge colour and
 * edge width. The shape and offset can be replaced. draw moves the shape by the offset, fills it,
 * then outlines it, and restores the Graphics2D paint and stroke afterwards.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * 家系図の上に描くマーカー
 */
public class MarkerModel {
	private final MarkerType type;
	private Shape shape;
	private final Color edgeColor;
	private final float edgeWidth;
	private final Color fillColor;
	/**
	 * It starts at (0,0), so an unmoved marker draws at the shape's own coordinates; setOffset
	 * keeps the given Point object itself, so later changes to that object move the marker.
	 */
	private Point offset = new Point(0, 0);

	public MarkerModel(MarkerType type, Shape shape, Color edgeColor,
			float edgeWidth, Color fillColor) {
		this.type = type;
		this.shape = shape;
		this.edgeColor = edgeColor;
		this.edgeWidth = edgeWidth;
		this.fillColor = fillColor;
	}

	public MarkerType getType() {
		return type;
	}

	public Shape getShape() {
		return shape;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	public float getEdgeWidth() {
		return edgeWidth;
	}

	public void setOffset(Point offset) {
		this.offset = offset;
	}

	/**
	 * オフセットだけ移動した形を塗り、縁を描く. Graphics2D の色と線は元に戻す.
	 * @param g 描画先
	 */
	public void draw(Graphics2D g) {
		Paint oldPaint = g.getPaint();
		Stroke oldStroke = g.getStroke();
		Shape moved = AffineTransform.getTranslateInstance(offset.x, offset.y)
				.createTransformedShape(shape);
		g.setPaint(fillColor);
		// Filling before drawing keeps the edge on top of the fill; for example, with offset
		// (5,-3) a shape at (10,10) is painted at (15,7).
		g.fill(moved);
		g.setPaint(edgeColor);
		g.setStroke(new BasicStroke(edgeWidth));
		g.draw(moved);
		g.setPaint(oldPaint);
		g.setStroke(oldStroke);
	}
}
