/*
 * Draws one picker cell. draw(Rect) forwards to drawItem, which moves the canvas origin to the
 * cell's top left so that drawBackground and drawContent both work in local coordinates from 0,0
 * to itemWidth,itemHeight. Subclasses can override either hook and keep that coordinate system.
 * The default background fills a focused cell in white with a black outline, and gives other cells
 * only a white outline.
 */
package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLTouchRect;

/**
 * Base item drawn by RSLScrollPicker, which sets touchRect and index on insert and relayout. Subclasses
 * override the hooks and drawing.
 */
public class RSLScrollPickerItem
{
	public RSLTouchRect touchRect;
	public int index;

	public void init(int width, int height)
	{

	}

	public void takeFocus()
	{

	}

	public void loseFocus()
	{

	}

	public void drawItem(Canvas canvas, int leftX, int topY, int rightX, int bottomY, boolean
			focused, boolean selected,
			Paint paint)
	{
		int itemWidth = rightX - leftX;
		int itemHeight = bottomY - topY;

		// The save is paired with the restore below, so the translation ends with this item;
		// without it, each item drawn would add its offset to the next one.
		canvas.save();
		canvas.translate(leftX, topY);
		{
			drawBackground(canvas, itemWidth, itemHeight, focused, selected, paint);
			drawContent(canvas, itemWidth, itemHeight, focused, selected, paint);
		}
		canvas.restore();
	}

	public void drawBackground(Canvas canvas, int itemWidth, int itemHeight, boolean focused, boolean selected,
			Paint paint)
	{
		int rx = 10, ry = 10;

		if (focused)
		{
			paint.setColor(Color.WHITE);
			RSLPen.fillRoundRect(canvas, paint, 0, 0, itemWidth, itemHeight, rx, ry);

			paint.setStrokeWidth(1);
			paint.setColor(Color.BLACK);
			// The outline radius is 2 smaller than the fill's, 8 against 10.
			RSLPen.drawRoundRect(canvas, paint, 0, 0, itemWidth, itemHeight, rx - 2, ry - 2, 1);
		} else
		{
			paint.setStrokeWidth(1);
			paint.setColor(Color.WHITE);
			RSLPen.drawRoundRect(canvas, paint, 0, 0, itemWidth, itemHeight, rx - 2, ry - 2, 1);
		}
	}

	public void drawContent(Canvas canvas, int itemWidth, int itemHeight, boolean focused, boolean selected, Paint paint)
	{
		// Writes index in the local box, so the same code serves every cell position.
		RSLBounds.drawString(canvas, "" + index, Color.WHITE, Color.BLACK, 0, 0, itemWidth, itemHeight, 0, 0, 0, paint);
	}

	public void draw(Canvas canvas, Rect rect, boolean focused, boolean selected,
			Paint paint)
	{
		drawItem(canvas, rect.left, rect.top, rect.right, rect.bottom, focused, selected, paint);
	}

	public void update(boolean focused)
	{
	}
}
