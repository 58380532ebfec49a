package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * The surface line of a terrain: straight segments through points ordered by x, drawn one
 * pixel wide without anti-aliasing so every column they span gets a pixel of exactly the paint's
 * colour. The bottomMargin rows at the bottom of the canvas stay below the surface: a point
 * lower than that is drawn at the last row above the margin.
 */
public class TerrainOutline {

	private final int bottomMargin;
	private Point[] points = new Point[0];

	public TerrainOutline(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public void setPoints(Point[] inPoints) {
		points = inPoints;
	}

	public Point[] getPoints() {
		return points;
	}

	public void draw(Canvas canvas, Paint paint) {
		int maxY = canvas.getHeight() - bottomMargin - 1;
		boolean antiAlias = paint.isAntiAlias();
		float strokeWidth = paint.getStrokeWidth();
		Paint.Style style = paint.getStyle();
		paint.setAntiAlias(false);
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.STROKE);
		for (int i = 1; i < points.length; i++) {
			Point a = points[i - 1], b = points[i];
			canvas.drawLine(a.x, Math.min(a.y, maxY), b.x, Math.min(b.y, maxY), paint);
		}
		// drawLine leaves out the end pixel; the last point gets its own.
		if (points.length > 0) {
			Point last = points[points.length - 1];
			canvas.drawPoint(last.x, Math.min(last.y, maxY), paint);
		}
		paint.setAntiAlias(antiAlias);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(style);
	}
}
