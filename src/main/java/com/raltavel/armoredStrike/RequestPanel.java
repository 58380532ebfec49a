/*
 * Base carousel card for data that arrives by request: a header strip with the title, and a body
 * that shows a spinner and "Requesting..." until a subclass clears showSpinner. onResize must run
 * before any draw or focus call, because it builds the header, body and spinner from the size. The
 * color, alpha, stroke and corner getters are hooks that subclasses override, as PlayerInfoPanel
 * does for its background.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.raltavel.RSL.ArcSpinner;
import com.raltavel.RSL.DebugDraw;
import com.raltavel.RSL.Drawing;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.ui.CarouselItem;
import com.raltavel.rslMatchUp.MatchUpStyles;

public class RequestPanel extends CarouselItem
{
	public static final int PADDING = 2;
	public static final int CORNER_RADIUS = 5;
	public static final int MARGIN = 3;
	
	public static final TextStyle TITLE_FONT = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 16);
	public static final TextStyle BODY_FONT = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 14);
	public static final TextStyle SMALL_FONT = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 10);

	Rect headerRect;
	Rect bodyRect;
	int width;
	int height;
	boolean showSpinner = true;
	ArcSpinner spinner;
	String title;
	
	public RequestPanel(String title)
	{
		super();
		this.title = title;
	}
	
	@Override
	public void onResize(int width, int height)
	{
		this.width = width;
		this.height = height;

		// The header is 1.5 body-font lines tall. With a font height of 20, it spans y 2 to 32,
		// and the body runs from 32 to height - 2.
		headerRect = new Rect(PADDING,PADDING,this.width - PADDING, PADDING + BODY_FONT.getHeight() 
				* 3 / 2);
		bodyRect = new Rect(headerRect.left, headerRect.bottom, headerRect.right, this.height - PADDING);

		// The spinner's first argument is 30% of the body height, for example 60 for a 200 px
		// body.
		spinner = new ArcSpinner((int) (bodyRect.height() * .3f), bodyRect, 0);
	}
	
	@Override
	public void onSelected()
	{
	}

	@Override
	public void onDeselected()
	{		
	}
	
	@Override
	public void setFocused(boolean focused)
	{
		// The spinner moves only while showSpinner is set; once a subclass clears it, focus
		// changes just pass through.
		if(showSpinner)
		{
			spinner.advance();
		}
		super.setFocused(focused);
	}
	
	public int getBackgroundColor() {
		return MatchUpStyles.PANEL_BLUE;
	}

	public int getBackgroundAlpha() {
		return 150;
	}

	public int getBorderColor() {
		return MatchUpStyles.DARK_BLUE;
	}

	public int getBorderAlpha() {
		return 185;
	}

	public int getTextColor() {
		return Color.WHITE;
	}

	public int getShadowColor() {
		return Color.BLACK;
	}

	public int getShadowAlpha() {
		return 255;
	}

	public int getStrokeWidth() {
		return 2;
	}

	public int getCornerRadius() {
		return 4;
	}
	
	@Override
	public void drawFrame(Canvas canvas, int width, int height, boolean focused, boolean selected, Paint paint)
	{
		// Draw body background
		canvas.save();		
		// The clip limits the full-size rounded fill to the body, so the header area stays free
		// for its own fill.
		canvas.clipRect(bodyRect.left,bodyRect.top,bodyRect.right,bodyRect.bottom);
		paint.setColor(getBackgroundColor());
		paint.setAlpha(getBackgroundAlpha());
		DebugDraw.fillRoundRect(canvas, paint, 0, 0, width, height, getCornerRadius(), getCornerRadius());
		canvas.restore();
		
		// Draw shadow outline
		paint.setColor(getShadowColor());
		paint.setAlpha(getShadowAlpha());
		paint.setStrokeWidth(getStrokeWidth());
		DebugDraw.strokeRoundRect(canvas, paint, 0, 0, width, height, getCornerRadius(), getCornerRadius(), 1);
		// Stroke width goes back to 1 so later drawing with this paint isn't left at the outline
		// width.
		paint.setStrokeWidth(1);
		
		// Draw header background
		int roundingXY = getCornerRadius() - 2;
		
		canvas.save();		
		canvas.clipRect(headerRect.left,headerRect.top,headerRect.right,headerRect.bottom);
		paint.setColor(getBorderColor());
		paint.setAlpha(getBorderAlpha());
		// The bottom is extended by the rounding amount, so the lower rounded corners fall outside
		// the clip and only the top corners show as round.
		DebugDraw.fillRoundRect(canvas, paint, 
				headerRect.left,headerRect.top,headerRect.right,
				headerRect.bottom + roundingXY, 
				roundingXY, roundingXY);
		canvas.restore();
		
		// Alpha goes back to opaque, because the fills above leave it at the border alpha.
		paint.setAlpha(255);
	}	
	
	@Override
	public void drawLabel(Canvas canvas, int width, int height, boolean focused, boolean selected, Paint paint)
	{
		BODY_FONT.apply(paint);
		Drawing.drawText(canvas,title, getTextColor(), Color.MAGENTA, headerRect, 0, 0, 0, paint);
		
		// Draw the spinner while waiting for the request
		if (showSpinner)
		{
			// The spinner and its "Requesting..." text are drawn into the body only until the
			// request finishes.
			spinner.draw(canvas, paint);
		
			TITLE_FONT.apply(paint);
			Drawing.drawText(canvas,"Requesting...", Color.WHITE, Color.MAGENTA, bodyRect, 8, 0, 0, paint);
		}
	}
}
