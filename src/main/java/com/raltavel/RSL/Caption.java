package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.raltavel.RSL.ui.RSLTextBuilder;

import java.util.ArrayList;

/**
 * A speech bubble holding RSLTextBuilder markup, word-wrapped to the given width, with a shadow
 * and optional stems pointing at spots on the screen. The theme picks the bubble's colours. Its
 * top-left corner is at (0,0) until setPosition centres it on a point; draw offsets both the
 * bubble and the stems by (x,y).
 */
public class Caption {

	public static final int PADDING = 6;
	public static final int CORNER_RADIUS = 8;
	public static final int BORDER_WIDTH = 2;
	public static final int STEM_HALF_WIDTH = 8;

	/** Bubble fill and border by theme; text colours come from the markup. */
	protected static final int[] BUBBLE_COLORS = {
		Color.WHITE,
		Color.rgb(235, 235, 235),
		Color.rgb(255, 250, 205),
		Color.rgb(70, 70, 70),
		Color.rgb(91, 140, 199)
	};
	protected static final int[] BORDER_COLORS = {
		Color.GRAY,
		Color.GRAY,
		Color.rgb(200, 180, 80),
		Color.BLACK,
		Color.rgb(50, 104, 159)
	};

	protected int theme;
	protected RSLTextBuilder text;
	protected int width, height;
	protected int left, top;
	protected ArrayList<Point> stems = new ArrayList<Point>();

	private final RectF rect = new RectF();
	private final Path path = new Path();

	/**
	 * wordWrapWidth is the whole width taken, shadow included; the text wraps inside the
	 * bubble's padding.
	 */
	public Caption(int theme, int wordWrapWidth, String content) {
		this.theme = (theme >= 0 && theme < BUBBLE_COLORS.length) ? theme : 0;
		width = wordWrapWidth - getShadowOffset(theme);
		text = new RSLTextBuilder(width - 2 * PADDING, content);
		height = text.getHeight() + 2 * PADDING;
	}

	public void setPosition(int centerX, int centerY) {
		left = centerX - width / 2;
		top = centerY - height / 2;
	}

	public void addStem(int x, int y) {
		stems.add(new Point(x, y));
	}

	/** The height taken, shadow included. */
	public int getHeight() {
		return height + getShadowOffset(theme);
	}

	public int getWidth() {
		return width + getShadowOffset(theme);
	}

	public int getShadowOffset(int theme) {
		return 4;
	}

	public int getShadowAlpha() {
		return 100;
	}

	public void draw(Canvas canvas, int x, int y, Paint paint) {
		int l = left + x;
		int t = top + y;
		Paint.Style oldStyle = paint.getStyle();
		int oldColor = paint.getColor();
		float oldStroke = paint.getStrokeWidth();
		boolean oldAntiAlias = paint.isAntiAlias();
		paint.setAntiAlias(true);

		int shadow = getShadowOffset(theme);
		if (shadow > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(getShadowAlpha(), 0, 0, 0));
			rect.set(l + shadow, t + shadow, l + shadow + width, t + shadow + height);
			canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
		}

		// Stems go under the bubble, from its centre to their spots.
		int cx = l + width / 2;
		int cy = t + height / 2;
		for (int i = 0; i < stems.size(); i++) {
			int sx = stems.get(i).x + x;
			int sy = stems.get(i).y + y;
			path.reset();
			path.moveTo(sx, sy);
			if (Math.abs(sx - cx) > Math.abs(sy - cy)) {
				path.lineTo(cx, cy - STEM_HALF_WIDTH);
				path.lineTo(cx, cy + STEM_HALF_WIDTH);
			} else {
				path.lineTo(cx - STEM_HALF_WIDTH, cy);
				path.lineTo(cx + STEM_HALF_WIDTH, cy);
			}
			path.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(BUBBLE_COLORS[this.theme]);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(BORDER_WIDTH);
			paint.setColor(BORDER_COLORS[this.theme]);
			canvas.drawPath(path, paint);
		}

		rect.set(l, t, l + width, t + height);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(BUBBLE_COLORS[this.theme]);
		canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(BORDER_WIDTH);
		paint.setColor(BORDER_COLORS[this.theme]);
		canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);

		text.draw(canvas, l + PADDING, t + PADDING);

		paint.setStyle(oldStyle);
		paint.setColor(oldColor);
		paint.setStrokeWidth(oldStroke);
		paint.setAntiAlias(oldAntiAlias);
	}
}
