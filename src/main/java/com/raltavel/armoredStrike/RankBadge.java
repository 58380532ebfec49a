/*
 * Sets the badge sizes once at class load from GunType's icon size and the badge font: 6 px of
 * padding on each side of the icon for the header, and one font line under it for the count.
 * drawBadge paints within a canvas translated to left, top, and restores the canvas and stroke
 * width. It leaves anti-aliasing on and the paint set to the badge font.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.DebugDraw;
import com.raltavel.RSL.Drawing;
import com.raltavel.util.TextBuilder;

/**
 * Draws a rank badge: an icon header over a team-colored box with a count.
 */
public class RankBadge
{
	/**
	 * One builder is reused by every call and cleared before each fill.
	 */
	private static TextBuilder numberText = new TextBuilder(2);
	
	private static int headerHeight = GunType.iconHeight + 6 + 6;
	private static int boxWidth = GunType.iconWidth + 6 + 6;
	private static int boxHeight = headerHeight + Balance.badgeFont.getHeight();
	
	public static int getBoxWidth()
	{
		return boxWidth;
	}
	
	public static int getBoxHeight()
	{
		return boxHeight;
	}
	
	public static void drawBadge(Canvas canvas, Paint paint, int left, int top, int teamIndex, Purchasable rank, int n)
	{
		// The caller's alpha is kept and reapplied after each setColor, because setColor replaces
		// alpha with the color's own.
		int paintAlpha = paint.getAlpha();
		
		canvas.save();
		canvas.translate(left, top);
		
		// The stroke width is truncated to int here and put back after the outlines are drawn.
		int lastStrokeWidth = (int)paint.getStrokeWidth();
		paint.setStrokeWidth(1);
		// With anti-aliasing off, the 1-pixel fills and outlines fall on whole pixels.
		paint.setAntiAlias(false);
		
		// Draw team color
		paint.setColor(FacebookResources.teamColors[teamIndex]);
		paint.setAlpha(paintAlpha);
		DebugDraw.fillRect(canvas, paint, 0,0,boxWidth,boxHeight);
		
		// Draw white badge top
		paint.setColor(Color.WHITE);
		paint.setAlpha(paintAlpha);
		DebugDraw.fillRect(canvas, paint, 0,0,boxWidth,headerHeight);
		
		// Draw black outline
		paint.setColor(Color.BLACK);
		paint.setAlpha(paintAlpha);
		// Outlines the count area under the header; the second outline then frames the whole
		// badge.
		DebugDraw.strokeRect(canvas, paint, 0,headerHeight,boxWidth-1,boxHeight-1);

		// Draw black outline
		paint.setColor(Color.BLACK);
		paint.setAlpha(paintAlpha);
		DebugDraw.strokeRect(canvas, paint, 0,0,boxWidth-1,boxHeight-1);

		paint.setAntiAlias(true);
		paint.setStrokeWidth(lastStrokeWidth);

		// Draw icon
		paint.setAlpha(paintAlpha);
		Drawing.drawImage(canvas, rank.icon, 0, 0, boxWidth, headerHeight, 
				0, 0, 0, paint);
	
		// Draw number
		Balance.badgeFont.apply(paint);
		
		numberText.setLength(0);
		// The count shows with an "x" prefix, so n = 3 gives "x3".
		numberText.append("x").appendInt(n);
		Drawing.drawTextInBox(
				canvas, numberText, 
				Color.WHITE, Color.BLACK, 0, headerHeight, 
				boxWidth, boxHeight, 0, 0, 0, paint);
		
		canvas.restore();
	}
}
