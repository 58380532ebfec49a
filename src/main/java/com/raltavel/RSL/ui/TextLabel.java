package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.DebugDraw;
import com.raltavel.RSL.Drawing;
import com.raltavel.RSL.TextStyle;

/**
 * One line of text, at a fixed point or placed in an area by gravity and offsets.
 */
public class TextLabel
{
	CharSequence text;
	Paint paint;

	int areaLeft;
	int areaTop;
	int areaRight;
	int areaBottom;
	int x;
	int y;
	/**
	 * MAGENTA means plain text. Any other value is drawn as the outline colour, so magenta itself
	 * cannot be an outline.
	 */
	int color = Color.MAGENTA;
	int flags = 0;
	int gravity;
	int offsetX;
	int offsetY;

	public TextLabel(CharSequence text, int areaLeft, int areaTop, int areaRight, int
			areaBottom, int gravity, TextStyle style)
	{
		this(text, areaLeft, areaTop, areaRight, areaBottom, gravity, 0, 0, style);
	}

	public TextLabel(CharSequence text, int areaLeft, int areaTop, int areaRight, int areaBottom, int
			gravity, int offsetX, int offsetY, TextStyle style)
	{
		this.areaLeft = areaLeft;
		this.areaTop = areaTop;
		this.areaRight = areaRight;
		this.areaBottom = areaBottom;
		this.gravity = gravity;
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		paint = new Paint();
		style.apply(paint);
		// Runs after the style is applied because measuring uses the paint.
		setText(text);
	}

	public TextLabel(CharSequence text, int x, int y, int textColor, int color, TextStyle style)
	{
		this.text = text;
		this.x = x;
		this.y = y;
		this.color = color;

		paint = new Paint();
		paint.setColor(textColor);
		style.apply(paint);
	}

	public TextLabel(CharSequence text, int x, int y, Paint paint)
	{
		this.text = text;
		this.x = x;
		this.y = y;

		// Copied, so later changes to the caller's paint do not reach this label.
		this.paint = new Paint(paint);
	}

	public TextLabel(CharSequence text, Rect area, int gravity, int offsetX, int offsetY, TextStyle style)
	{
		this(text, area.left, area.top, area.right, area.bottom, gravity, offsetX, offsetY, style);
	}

	public TextLabel(CharSequence text, Rect area, int gravity, TextStyle style)
	{
		this(text, area.left, area.top, area.right, area.bottom, gravity, 0, 0, style);
	}

	public void draw(Canvas canvas)
	{
		if (color == Color.MAGENTA)
		{
			canvas.drawText(text, 0, text.length(), x, y, paint);
		} else
		{
			DebugDraw.drawTextOutlined(canvas, text, x, y, color, paint);
		}
	}

	public void drawWithColor(Canvas canvas, int color)
	{
		// Changes the stored colour for every later draw.
		paint.setColor(color);
		draw(canvas);
	}

	public void drawOutlined(Canvas canvas, int color, int outlineColor)
	{
		paint.setColor(color);

		DebugDraw.drawTextOutlined(canvas, text, x, y, outlineColor, paint);
	}

	/**
	 * Recomputes x and y from the area. Labels built from a point have no area set, so their text
	 * moves.
	 */
	public void setText(CharSequence text)
	{
		this.text = text;

		x = Drawing.measureWidth(this.text, areaLeft, areaRight, gravity, offsetX, paint);
		y = Drawing.measureHeight(this.text, areaTop, areaBottom, gravity, offsetY, paint);
	}
}
