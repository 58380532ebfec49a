/*
 * Spinning progress indicator made of 12 arcs placed around a circle. The constructor builds the
 * arc paths once from the diameter and alignment. update advances the spin on every third call,
 * and draw fades each arc by how far it is from the current position.
 */
package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class RSLProgressCircle
{
	public static final float	ANGLE_INCREMENT =	30;
	public static final float	ANGLE_SWEEP =		25;
	/**
	 * 360 / 30 = 12 arcs; each spans 25 degrees, leaving 5-degree gaps.
	 */
	public static final int 	PIECES_OF_PIE =		360/(int)ANGLE_INCREMENT;
	public static final int		SPIN_DELAY =		3;
	
	
	private int angleIndex;
	private int delayCounter;
	private Path[] pathArray;
	private int color;
	public int strokeWidth;
	
	
	public RSLProgressCircle(int diameter, Rect bounds, int alignment)
	{
		this(diameter, bounds, alignment, 0, 0);
	}
	
	public RSLProgressCircle(int diameter, Rect bounds, int alignment, int xOffset, int yOffset)
    {
		angleIndex =		0;
		pathArray =			new Path[PIECES_OF_PIE];
		color =				Color.WHITE;
		// The stroke is a fifth of the diameter, so a diameter of 50 gives 10.
		strokeWidth =		diameter / 5;
		
		// Bounds are inset by half the stroke so the thick arc stays inside them when aligned.
		RectF destination = RSLUtilities.newXYWHRectF(RSLBounds.getLeftAligned(bounds.left + strokeWidth/2, bounds.right - strokeWidth/2, diameter, alignment, xOffset),
								   					  RSLBounds.getTopAligned(bounds.top + strokeWidth/2, bounds.bottom - strokeWidth/2, diameter, alignment, yOffset),
								   					  diameter, 
								   					  diameter);
		
        for (int index = 0; index < PIECES_OF_PIE; index++)
        {
            pathArray[index] = new Path();
            pathArray[index].addArc(destination, ANGLE_INCREMENT*index, ANGLE_SWEEP);
        }
    }

	public void draw(Canvas canvas, Paint paint)
	{
		paint.setColor(color);
        float oldStrokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        
        for (int i = 0; i < PIECES_OF_PIE; i++)
        {
        	// Shifts each arc's index back by angleIndex and maps it from the 0..12 range to
        	// 0..255 alpha, so the fade moves with the spin.
        	int alpha = RSLUtilities.convertRanges(RSLUtilities.cycle(i, 0, PIECES_OF_PIE, -angleIndex), 0, PIECES_OF_PIE, 0, 255);
            paint.setAlpha(alpha);
            canvas.drawPath(pathArray[i], paint);
        }
        // Restores full alpha and the caller's stroke width; the color and style stay as set here.
        paint.setAlpha(255);
        paint.setStrokeWidth(oldStrokeWidth);
    }
	

	public void setColor(int newColor)
    {
        color = newColor;
    }
    
    public boolean update()
    {
    	// delayCounter cycles through 0..2, so angleIndex moves one arc every 3 updates; this
    	// always returns true.
    	delayCounter = RSLUtilities.cycle(delayCounter, 0, SPIN_DELAY, 1);
    	
        if (delayCounter == 0)
        {
        	angleIndex = RSLUtilities.cycle(angleIndex, 0, PIECES_OF_PIE, 1);
        }
        
        return true;
    }
}
