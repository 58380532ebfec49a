/*
 * Plays a splash intro of statue, shadow, text and orb sprites, then shows loading bars, under a
 * shared set of counters. The update method advances the timeline: a short black hold, then the
 * orb stepping along SPLASH_ORB_X_ARRAY/Y_ARRAY, then a white flash, then a fade. The draw method
 * reads those counters to pick the layers, and it advances fadeCounter itself. The init method
 * must run after construction and before draw, update or skip, because it builds every bounds
 * rectangle they use. The progress fields value, minValue and maxValue drive the loading bars.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 *  This class is a container for all the individual splash screen objects.
 *  It serves as a sort of intro movie, followed by the loading bars.
 *  Each call to the update advances the splash screen animation.
 */
public class RSLIntroSequence extends IntroSequence
{
	public SpriteAnimation statue;
	public SpriteAnimation statueShadow;
	public SpriteAnimation text;
	public SpriteAnimation orb;

	private int whiteFlashCounter = 0;
	/**
	 * Counts down before the animation starts: update steps it 2, 1, 0, -1, so three calls only
	 * wait and return true.
	 */
	private int blackFlashCounter = 2;
	private Rect statueBounds;
	private Rect textBounds;
	private Rect outlineBounds;
	/**
	 * Index into the orb path arrays; it moves up one on each statue shadow frame step and stops
	 * at the last entry.
	 */
	public int posIndex = 0;
	private final static int ANIMATION_DELAY = 2;
	private Rect shinyTextMaskClip;
	/**
	 * Path positions where the orb is hidden, which gives a flicker along its route.
	 */
	private final static int DARK_ORB_INDEX_1 = 9;
	private final static int DARK_ORB_INDEX_2 = 10;
	private final static int DARK_ORB_INDEX_3 = 11;
	private final static int DARK_ORB_INDEX_4 = 20;
	private final static int DARK_ORB_INDEX_5 = 21;
	private final static int DARK_ORB_INDEX_6 = 22;
	private Rect bottomLoadingBarBounds;
	private Rect topLoadingBarBounds;
	private final static int borderColor = Color.rgb(100, 100, 100);
	private final static int textColor = Color.rgb(255, 255, 255);
	private final static int barColor = Color.rgb(255, 255, 255);
	/**
	 * Starts at -1 and is raised by draw, not update, once the white flash has run 20 steps;
	 * update reports the intro finished when it reaches fadeLength.
	 */
	private int fadeCounter = -1;
	private int fadeLength = 10;
	public int alpha = 256+1;

	/**
	 * Static and reloaded by every constructor, so recycle frees whatever set was loaded last.
	 */
	private static Bitmap splashOrbBmp;
	private static Bitmap splashStatueBmp;
	private static Bitmap splashStatueShadowBmp;
	private static Bitmap splashTextBmp;

	public RSLIntroSequence()
	{


		splashOrbBmp = EasyRsrc.getBitmap(RSLResources.drawable.splash_orb);
		splashStatueBmp = EasyRsrc.getBitmap(RSLResources.drawable.splash_statue);
		splashStatueShadowBmp = EasyRsrc.getBitmap(RSLResources.drawable.splash_statue_shadow);
		splashTextBmp = EasyRsrc.getBitmap(RSLResources.drawable.splash_text);

		// Only the shadow has 8 frames and a frame sequence, and its frame steps drive posIndex
		// and whiteFlashCounter in update.
		statueShadow = new SpriteAnimation(splashStatueShadowBmp, RSLScreenConst.SPLASH_STATUE_SHADOW_CLIP.width(),
				RSLScreenConst.SPLASH_STATUE_SHADOW_CLIP.height(), RSLScreenConst.SPLASH_STATUE_SHADOW_CLIP.left,
				RSLScreenConst.SPLASH_STATUE_SHADOW_CLIP.top, 8, RSLScreenConst.SPLASH_STATUS_SHADOW_SEQUENCE, ANIMATION_DELAY, false);
		statue = new SpriteAnimation(splashStatueBmp, RSLScreenConst.SPLASH_STATUE_CLIP.width(),
				RSLScreenConst.SPLASH_STATUE_CLIP.height(), RSLScreenConst.SPLASH_STATUE_CLIP.left,
				RSLScreenConst.SPLASH_STATUE_CLIP.top, 1, null, ANIMATION_DELAY, false);
		text = new SpriteAnimation(splashTextBmp, RSLScreenConst.SPLASH_TEXT_CLIP.width(),
				RSLScreenConst.SPLASH_TEXT_CLIP.height(), RSLScreenConst.SPLASH_TEXT_CLIP.left,
				RSLScreenConst.SPLASH_TEXT_CLIP.top, 1, 0, false);
		orb = new SpriteAnimation(splashOrbBmp, RSLScreenConst.SPLASH_ORB_CLIP.width(),
				RSLScreenConst.SPLASH_ORB_CLIP.height(), RSLScreenConst.SPLASH_ORB_CLIP.left,
				RSLScreenConst.SPLASH_ORB_CLIP.top, 1, null, ANIMATION_DELAY, false);
		orb.play();
		statue.play();
		statueShadow.play();		
		text.play();
	}

	public void draw(Canvas canvas, Paint paint)
	{	    

		paint.setColor(Color.BLACK);
		paint.setAlpha(alpha);
		RSLPen.fillRect(canvas, paint, 0, 0, canvas.getWidth(), canvas.getHeight());

		// The paint is shared, so its stroke width is saved and put back after the outline is
		// drawn.
		int pStrokeWidth = (int)paint.getStrokeWidth();
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		RSLPen.drawRoundRect(canvas, paint, outlineBounds, 5,5);
		paint.setStrokeWidth(pStrokeWidth);
		paint.setAntiAlias(false);

		statue.draw(canvas, statueBounds.left, statueBounds.top, paint);		
		paint.setAlpha(205);
		statueShadow.draw(canvas, statueBounds.left, statueBounds.top, paint);
		paint.setAlpha(255);

		// The text sprite is drawn only until the white flash ends; from then on each draw
		// advances the fade.
		if (whiteFlashCounter < 20)
		{
			paint.setAlpha(alpha);
			text.draw(canvas,textBounds.left, textBounds.top, paint);
		}
		else
			fadeCounter++;

		// The clip's right edge follows the orb's path, so the shiny text shows only up to the
		// orb's current position.
		canvas.save();
		canvas.clipRect(shinyTextMaskClip.left, shinyTextMaskClip.top, 
				outlineBounds.left + shinyTextMaskClip.right, shinyTextMaskClip.bottom);
		RSLPen.drawBitmap(canvas, paint, shinyTextMaskClip.left, shinyTextMaskClip.top, splashTextBmp, RSLScreenConst.SPLASH_SHINY_TEXT_CLIP);
		canvas.restore();

		if ( !(posIndex == DARK_ORB_INDEX_1 || posIndex == DARK_ORB_INDEX_2 || posIndex == DARK_ORB_INDEX_3 ||
				posIndex == DARK_ORB_INDEX_4 || posIndex == DARK_ORB_INDEX_5 || posIndex == DARK_ORB_INDEX_6) )
		{
			canvas.save();
			canvas.clipRect(outlineBounds);
			canvas.translate(outlineBounds.left, outlineBounds.top);

			paint.setAlpha(alpha);

			// The canvas is translated to the outline's corner, so path points are relative to the
			// outline and the orb is centred on them with small offsets.
			orb.draw(canvas, RSLScreenConst.SPLASH_ORB_X_ARRAY[posIndex] - orb.getWidth()/2 - 5, 
					RSLScreenConst.SPLASH_ORB_Y_ARRAY[posIndex] - orb.getHeight()/2 - 2, paint);
			canvas.restore();
		}


		// Bars and loading text appear only once the orb path has ended and the fade is complete;
		// the text shows while value is above zero and below maxValue-1.
		if(posIndex >= RSLScreenConst.SPLASH_ORB_X_ARRAY.length - 1 && fadeCounter >= fadeLength)
		{
			if (value > 0 && value < maxValue-1)
				drawLoadingText(canvas, paint, EasyRsrc.getString(RSLResources.string.splash_window_loading));

			if (value > 0)
			{
				pStrokeWidth = (int)paint.getStrokeWidth();
				paint.setStrokeWidth(1);
				drawLoadingBar(canvas, paint,topLoadingBarBounds,false);	    
				drawLoadingBar(canvas, paint,bottomLoadingBarBounds,true);
				paint.setStrokeWidth(pStrokeWidth);
			}
		}

		// The splash window is in its invalid account state
		if (RSLSplashWindow.state == 5)
			drawLoadingText(canvas, paint, "Invalid User!");

		if (posIndex >= RSLScreenConst.SPLASH_ORB_X_ARRAY.length -1
				&& whiteFlashCounter < 20)
		{
			paint.setColor(Color.WHITE);
			// Maps 20-whiteFlashCounter from 0..20 into 0..255, so the white overlay is opaque at
			// count 0 and thins as the count climbs.
			paint.setAlpha(RSLUtilities.convertRanges(20-whiteFlashCounter, 0, 20, 0, 255));
			RSLPen.fillRoundRect(canvas, paint, outlineBounds, 5, 5);
		}		
	}


	/**
	 * The top bar fills from its left edge according to value; the bottom bar, with isMaxDetail,
	 * reaches the right edge and takes its left edge from maxValue-value-minValue, so with min 0,
	 * max 100 and value 25 that edge is computed from 75. When minValue equals maxValue both bars
	 * are full width.
	 */
	public void drawLoadingBar(Canvas canvas, Paint paint, Rect bounds, boolean isMaxDetail)
	{		
		int left = 0;
		int right = 0;

		if (!isMaxDetail)
		{
			if (minValue != maxValue)
			{
				int value1 = (value - minValue);
				int max = RSLUtilities.convertRanges(value1, minValue, maxValue, 0, bounds.width());

				left = 0; 
				right = max;
			}
			else
			{
				left = 0;
				right = bounds.width();
			}
		}
		else
		{
			right = bounds.width();

			if (minValue != maxValue)
			{
				int value1 = (maxValue - value - minValue);
				int max = RSLUtilities.convertRanges(value1, minValue, maxValue, 0, bounds.width());

				left = max;
			}
			else
				left = 0;
		}


		paint.setColor(barColor);
		paint.setAlpha(alpha);
		RSLPen.fillRect(canvas, paint, bounds.left+left, bounds.top, bounds.left + right, bounds.bottom);
		paint.setColor(borderColor);
		paint.setAlpha(alpha);
		RSLPen.drawRect(canvas, paint, bounds);		
	}

	public void drawLoadingText(Canvas canvas, Paint paint, String text)
	{
		RSLScreenConst.SPLASH_LOADING_FONT.applyFont(paint);
		RSLBounds.drawString(canvas, text, textColor, Color.MAGENTA, topLoadingBarBounds,
				260, 0, -2, paint);
	}


	public void init() 
	{
		// The outline fits the statue and text side by side with 30+20+30 pixels of horizontal and
		// 10+10 of vertical margin.
		outlineBounds = RSLBounds.getAlignmentRect(0,0,
				RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT,
				statue.getWidth()+30 + 20 + text.getWidth()+30, statue.getHeight()+10+10,
				0, 0, 0);

		statueBounds = RSLBounds.getAlignmentRect(outlineBounds, statue.getWidth(), statue.getHeight(),
				1, 30, 0);
		textBounds = RSLBounds.getAlignmentRect(outlineBounds, text.getWidth(), text.getHeight(),
				2, -30, 27);
		shinyTextMaskClip = new Rect(textBounds.left, textBounds.top, RSLScreenConst.SPLASH_ORB_X_ARRAY[0]-5, textBounds.bottom);

		// Bars are one thirtieth of the text height, for example 3 pixels for 90 pixel text.
		int barHeight = textBounds.height() / 30;

		topLoadingBarBounds =RSLBounds.getAlignmentRect(textBounds, textBounds.width(), barHeight,
				260, 0, -5);		
		bottomLoadingBarBounds =RSLBounds.getAlignmentRect(textBounds, textBounds.width(), topLoadingBarBounds.height(), 
				520, 0, 5);

		// The skip call needs shinyTextMaskClip and outlineBounds, so it must stay after they are
		// built.
		if (RSLProperties.isQuickLaunch())
			// Skip the animation.
			skip();
	}

	public void recycle()
	{
		// The four bitmaps are loaded and cleared together, so testing one is enough.
		if (splashOrbBmp != null)
		{
			splashOrbBmp.recycle();
			splashStatueBmp.recycle();
			splashStatueShadowBmp.recycle();
			splashTextBmp.recycle();

			splashOrbBmp = null;
			splashStatueBmp = null;
			splashStatueShadowBmp = null;
			splashTextBmp = null;
		}
	}
	
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/**
	 * Moves every counter to its end state; update still returns true while the black hold lasts,
	 * then false because fadeCounter already equals fadeLength.
	 */
	public void skip()
	{
		posIndex = RSLScreenConst.SPLASH_ORB_X_ARRAY.length - 1;
		shinyTextMaskClip.right = shinyTextMaskClip.left+outlineBounds.width();
		fadeCounter = fadeLength;
		whiteFlashCounter = 20;

		// Puts the shadow on its last frame so it stops driving further steps.
		statueShadow.animationSequenceIndex = statueShadow.animationSequence.length -1;
		statueShadow.animationDelayCounter = 1;
	}

	/**
	 * Advances the splash screen animation.
	 * @return true while the intro is still running.
	 */
	public boolean update()
	{
		if (blackFlashCounter >= 0)
			blackFlashCounter--;
		else
		{
			statue.update();		
			statueShadow.update();
			text.update();

			if (statueShadow.animateThisUpdate())
			{
				if (posIndex < RSLScreenConst.SPLASH_ORB_X_ARRAY.length -1)
					posIndex++;
				else
					whiteFlashCounter++;

				if (posIndex < RSLScreenConst.SPLASH_ORB_X_ARRAY.length-1)
					shinyTextMaskClip.right = RSLScreenConst.SPLASH_ORB_X_ARRAY[posIndex] - 5;
			}
			// True until draw has pushed fadeCounter up to fadeLength.
			return fadeCounter < fadeLength;
		}
		return true;
	}
}
