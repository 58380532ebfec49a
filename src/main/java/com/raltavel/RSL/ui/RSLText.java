/*
 * Holds a text, its own Paint and a drawing position. The constructors that take an area and a
 * gravity apply the font first and then call setText, which aligns the text in the area through
 * RSLBounds. The constructors that take x and y use that point as it is. The draw methods share
 * the paint, so a colour set by one call stays for the next.
 */
package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLPen;

public class RSLText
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
	 * Color.MAGENTA means no outline: draw() calls plain drawText; any other value goes to
	 * RSLPen.drawText, in the place where draw(canvas, color, outlineColor) passes outlineColor.
	 */
	int color = Color.MAGENTA;
	int flags = 0;
	int gravity;
	int offsetX;
	int offsetY;

	public RSLText(CharSequence text, int areaLeft, int areaTop, int areaRight, int
			areaBottom, int gravity, RSLFont style)
	{
		this(text, areaLeft, areaTop, areaRight, areaBottom, gravity, 0, 0, style);
	}

	public RSLText(CharSequence text, int areaLeft, int areaTop, int areaRight, int areaBottom, int
			gravity, int offsetX, int offsetY, RSLFont style)
	{
		this.areaLeft = areaLeft;
		this.areaTop = areaTop;
		this.areaRight = areaRight;
		this.areaBottom = areaBottom;
		this.gravity = gravity;
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		paint = new Paint();
		paint.setAntiAlias(true);
		// The font must be on the paint before setText, because the alignment measures the text
		// with this paint.
		style.applyFont(paint);
		setText(text);
	}

	public RSLText(CharSequence text, int x, int y, int textColor, int color, RSLFont style)
	{
		this.text = text;
		this.x = x;
		this.y = y;
		this.color = color;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		style.applyFont(paint);
	}

	public RSLText(CharSequence text, int x, int y, Paint paint)
	{
		this.text = text;
		this.x = x;
		this.y = y;

		// The copy keeps setColor in draw(canvas, color) from changing the caller's paint.
		this.paint = new Paint(paint);
	}

	public RSLText(CharSequence text, Rect area, int gravity, int offsetX, int offsetY, RSLFont style)
	{
		this(text, area.left, area.top, area.right, area.bottom, gravity, offsetX, offsetY, style);
	}

	public RSLText(CharSequence text, Rect area, int gravity, RSLFont style)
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
			RSLPen.drawText(canvas, text, x, y, color, paint);
		}
	}

	public void draw(Canvas canvas, int color)
	{
		paint.setColor(color);
		draw(canvas);
	}

	public void draw(Canvas canvas, int color, int outlineColor)
	{
		paint.setColor(color);

		RSLPen.drawText(canvas, text, x, y, outlineColor, paint);
	}

	public void setText(CharSequence text)
	{
		this.text = text;

		x = RSLBounds.getLeftAlignedString(this.text, areaLeft, areaRight, gravity, offsetX, paint);
		y = RSLBounds.getTopAlignedString(this.text, areaTop, areaBottom, gravity, offsetY, paint);
	}
}
