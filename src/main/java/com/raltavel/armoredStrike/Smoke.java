/*
 * Pooled particle drawn as a colored oval that moves, changes size and fades over a fixed number
 * of update ticks. reset places the particle and calls setType, which picks randomized radii,
 * colors, speed, alpha and lifetime for one of five kinds. update moves the particle and counts
 * ticks, returning false once its life is over, except that ground fire may turn into rising smoke
 * instead. draw interpolates size, alpha and color from duration / durationMax, using a
 * start-to-mid-to-end color path for the two fire kinds.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.raltavel.RSL.RSLPoolDrawable;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.RSLPoolObject;

public class Smoke implements RSLPoolDrawable
{
	/**
	 * Shared by every particle; draw sets the color just before each oval, so no color carries
	 * over between particles.
	 */
	private static Paint paint = new Paint();
	public static int GROWING_SMOKE = 0;
	public static int RISING_SMOKE = 1;
	public static int RISING_FIRE_ON_GROUND = 2;
	public static int RISING_FIRE_IN_AIR = 3;
	public static int SIGNAL_FLARE_ON_GROUND = 4;
	
	float xPos, yPos;
	/**
	 * Tick counter, set to -1 by setType; the particle's life ends once this reaches durationMax.
	 */
	short duration;
	short durationMax;
	byte type;

	short startXRadius, startYRadius, endXRadius, endYRadius;
	short startColorR, endColorR, midColorR;
	short startColorG, endColorG, midColorG;
	short startColorB, endColorB, midColorB;
	int startAlpha, endAlpha;
	/**
	 * Speeds are in thousandths of a pixel per tick. update divides them by 1000 with integer
	 * division, so -3500 moves the particle 3 pixels up each tick.
	 */
	int xSpeedLarge, ySpeedLarge;
	private RectF drawingRect = new RectF();

	public void reset(int inXPos, int inYPos, int inType)
	{
		this.xPos = inXPos;
		this.yPos = inYPos;
		this.setType(inType, false);
	}

	/**
	 * inSwitchingFromOtherState is read only for RISING_SMOKE, where it keeps the current speeds
	 * and starts the new radii from the previous end radii, so the change from fire has no jump in
	 * position or size.
	 */
	public void setType(int inType, boolean inSwitchingFromOtherState)
	{
		this.type = (byte) inType;
		if(type == GROWING_SMOKE)
		{
			this.xSpeedLarge = 0;
			this.ySpeedLarge = 0;
			this.startXRadius = (short) RSLUtilities.getRand(2, 3);
			this.startYRadius = this.startXRadius;
			this.endXRadius = (short) (this.startXRadius + RSLUtilities.getRand(2, 15));
			this.endYRadius = this.endXRadius;

			final int GRAY_OFFSET = 40;
			// The same offset goes on all three channels, so the color stays grey: the start falls
			// within about 175..255 and the end within about 70..150.
			int dGray = RSLUtilities.getRand(-GRAY_OFFSET, GRAY_OFFSET);
			this.startColorR = (short) (255 - GRAY_OFFSET + dGray);
			// For these kinds -1 marks the mid colors as unused; draw reads mid colors only for
			// the two fire kinds.
			this.midColorR = -1;
			this.endColorR = (short) (150 - GRAY_OFFSET + dGray);

			this.startColorG = (short) (255 - GRAY_OFFSET + dGray);
			this.midColorG = -1;
			this.endColorG = (short) (150 - GRAY_OFFSET + dGray);

			this.startColorB = (short) (255 - GRAY_OFFSET + dGray);
			this.midColorB = -1;
			this.endColorB = (short) (150 - GRAY_OFFSET + dGray);

			this.durationMax = 20;
			this.startAlpha = 150;
			this.endAlpha = 0;
		}
		else if(type == RISING_SMOKE)
		{
			if(!inSwitchingFromOtherState)
			{
				this.xSpeedLarge = 0;
				this.ySpeedLarge = -RSLUtilities.getRand(3000, 4000);
				this.startXRadius = (short) RSLUtilities.getRand(2, 4);
				this.startYRadius = (short) RSLUtilities.getRand(2, 4);
			}
			else
			{
				this.startXRadius = this.endXRadius;
				this.startYRadius = this.endYRadius;
			}
			this.endXRadius = (short) (this.startXRadius + RSLUtilities.getRand(10, 15));
			this.endYRadius = (short) (this.startYRadius + RSLUtilities.getRand(10, 15));

			final int GRAY_OFFSET = 20;
			int dGray = RSLUtilities.getRand(-GRAY_OFFSET, GRAY_OFFSET);
			this.startColorR = (short) (255 - GRAY_OFFSET + dGray);
			this.midColorR = -1;
			// This kind ends near black, about 0..40, starting from about 215..255.
			this.endColorR = (short) (0 + GRAY_OFFSET + dGray);

			this.startColorG = (short) (255 - GRAY_OFFSET + dGray);
			this.midColorG = -1;
			this.endColorG = (short) (0 + GRAY_OFFSET + dGray);

			this.startColorB = (short) (255 - GRAY_OFFSET + dGray);
			this.midColorB = -1;
			this.endColorB = (short) (0 + GRAY_OFFSET + dGray);

			this.durationMax = 20;
			this.startAlpha = 150;
			this.endAlpha = 0;
		}
		else if(type == RISING_FIRE_ON_GROUND || type == RISING_FIRE_IN_AIR)
		{
			this.xSpeedLarge = 0;
			this.ySpeedLarge = -RSLUtilities.getRand(4000, 5000);
			this.startXRadius = (short) RSLUtilities.getRand(2, 3);
			this.startYRadius = (short) RSLUtilities.getRand(2, 3);
			// The end radius equals the start radius or is one less, but is never below 1.
			this.endXRadius = (short) Math.max(1, (short) (this.startXRadius - RSLUtilities.getRand(0, 1)));
			this.endYRadius = (short) Math.max(1, (short) (this.startYRadius - RSLUtilities.getRand(0, 1)));

			if(RSLUtilities.getRand(0, 1) == 0)
			{
				this.startColorR = 255;
				this.midColorR = 200;
				this.endColorR = 155;
				this.startColorG = 155;
				this.midColorG = 110;
				this.endColorG = 90;
				this.startColorB = 0;
				this.midColorB = 30;
				this.endColorB = 50;
			}
			else
			{
				this.startColorR = 255;
				this.midColorR = 255;
				this.endColorR = 200;
				this.startColorG = 255;
				this.midColorG = 155;
				this.endColorG = 100;
				this.startColorB = 255;
				this.midColorB =  0;
				this.endColorB = 30;
			}

			// Fire lives only a few ticks and stays fully opaque, changing only in color.
			this.durationMax = 4;
			this.startAlpha = 255;
			this.endAlpha = 255;
		}
		else if(type == SIGNAL_FLARE_ON_GROUND)
		{
			this.xSpeedLarge = 0;
			if(type == SIGNAL_FLARE_ON_GROUND)
			{
				this.ySpeedLarge = -RSLUtilities.getRand(3000, 4000);
			}
			else
			{
				this.ySpeedLarge = 0;
			}
			this.startXRadius = (short) RSLUtilities.getRand(2, 4);
			this.startYRadius = (short) RSLUtilities.getRand(2, 4);
			this.endXRadius = (short) (this.startXRadius + RSLUtilities.getRand(10, 15));
			this.endYRadius = (short) (this.startYRadius + RSLUtilities.getRand(10, 15));

			final int GREEN_OFFSET = 20;
			int dGreen = RSLUtilities.getRand(-GREEN_OFFSET, GREEN_OFFSET);
			// Only the green channel is lit; it fades to black while alpha drops to 0.
			this.startColorR = 0;
			this.midColorR = -1;
			this.endColorR = 0;

			this.startColorG = (short) (255 - GREEN_OFFSET + dGreen);
			this.midColorG = -1;
			this.endColorG = 0;

			this.startColorB = 0;
			this.midColorB = -1;
			this.endColorB = 0;

			if(type == SIGNAL_FLARE_ON_GROUND)
			{
				this.durationMax = 20;
			}
			else
			{
				this.durationMax = 2;
			}
			this.startAlpha = 150;
			this.endAlpha = 0;
		}

		// The first update moves the particle and raises this to 0, so update returns true
		// durationMax + 1 times before returning false.
		this.duration = -1;
	}

	public void setXSpeedLarge(int inXSpeedLarge)
	{
		this.xSpeedLarge = inXSpeedLarge;
	}

	@Override
	public boolean update()
	{
		if(this.duration == this.durationMax)
		{
			if(type == Smoke.RISING_FIRE_ON_GROUND)
			{
				//20% chance to start smoking
				if(RSLUtilities.getRand(0, 4) != 0)
				{
					return false;
				}
				else
				{
					this.setType(RISING_SMOKE, true);
				}
			}
			else
			{
				return false;
			}
		}

		this.xPos += this.xSpeedLarge / 1000;
		this.yPos += this.ySpeedLarge / 1000;

		this.duration++;
		return true;
	}

	@Override
	public RSLPoolObject alloc()
	{
		return new Smoke();
	}

	@Override
	public void draw(Canvas inCanvas, Paint inPaint)
	{
		int radiusX, radiusY, alpha, color;
		// Example: with durationMax 20 and duration 5 the fraction is 0.25, so a radius going from
		// 3 to 15 is drawn as 3 + 12 * 0.25 = 6.
		float durationPercent = (float)duration / durationMax;
		radiusX = (int) (startXRadius + (endXRadius - startXRadius) * durationPercent);
		radiusY = (int) (startYRadius + (endYRadius - startYRadius) * durationPercent);
		alpha = (int) (startAlpha + (endAlpha - startAlpha) * durationPercent);

		if(this.type == Smoke.GROWING_SMOKE || this.type == Smoke.RISING_SMOKE ||
				this.type == Smoke.SIGNAL_FLARE_ON_GROUND)
		{
			color = Color.argb(alpha,
					(int) (startColorR + (endColorR - startColorR) * durationPercent),
					(int) (startColorG + (endColorG - startColorG) * durationPercent),
					(int) (startColorB + (endColorB - startColorB) * durationPercent));
		}
		else
		{
			// Example with durationMax 4: at duration 1, durationPercentHalf is 0.5, which is
			// halfway from start to mid; at duration 3 it is 1.5, which is halfway from mid to
			// end.
			int halfDuration = this.durationMax / 2;
			float durationPercentHalf = this.duration / ((float)this.durationMax / 2);
			//This goes from start color to mid color
			if(this.duration < halfDuration)
			{
				color = Color.argb(alpha,
						(int) (startColorR + (midColorR - startColorR) * durationPercentHalf),
						(int) (startColorG + (midColorG - startColorG) * durationPercentHalf),
						(int) (startColorB + (midColorB - startColorB) * durationPercentHalf));
			}
			//This goes from mid color to end color
			else
			{
				color = Color.argb(alpha,
						(int) (midColorR + (endColorR - midColorR) * (durationPercentHalf - 1)),
						(int) (midColorG + (endColorG - midColorG) * (durationPercentHalf - 1)),
						(int) (midColorB + (endColorB - midColorB) * (durationPercentHalf - 1)));
			}
		}

		Smoke.paint.setColor(color);
		// The oval's bounds come from the center and both radii; drawingRect is reused on every
		// draw rather than allocated anew.
		drawingRect.set(xPos - radiusX, yPos - radiusY,
						xPos + radiusX, yPos + radiusY);
		inCanvas.drawOval(drawingRect, Smoke.paint);
	}
}
