/*
 * Draws a horizontal zoom slider at the bottom centre of the screen and turns its touch position
 * into zoomFactor, between MIN_ZOOM and MAX_ZOOM. The zoom factor, marker position and touching
 * flag are static, so they are shared with the rest of the game. handleTouch passes events to the
 * single touch rect, which reports back through onTouchEvent; that sets zoomFactor and
 * GameEngine.adjustScale. setZoomFactor(float) moves the marker from a value set elsewhere and
 * clears that flag. calculateMinZoom resets the lower bound from the terrain width.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLTouchRect;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.RSLDebug;

class ZoomHUD extends HUD implements RSLTouchRect.OnClickListener, RSLTouchRect.OnDownListener, RSLTouchRect.OnTouchEventListener
{

	private static final String ZOOM_BAR_STRING = EasyRsrc.getString(R.string.ZOOM_BAR_STRING);

	/**
	 * Not final: calculateMinZoom overwrites it.
	 */
	public static double MIN_ZOOM = 0.4f;
	public static final double MAX_ZOOM = 1.0;
	public static Rect ZOOM_BOUNDS;
	/**
	 * The visible bar, vertically centred inside the taller ZOOM_BOUNDS touch area.
	 */
	public static Rect zoomBoundsDrawn;
	public static float zoomFactor = 1.0f;
	/**
	 * Marker x relative to ZOOM_BOUNDS.left, kept between 0 and its width.
	 */
	public static int touchX;
	public static boolean isTouching;
	private static final int TOUCHING_NONE = -1;
	private static final int TOUCHING_ZOOM = 0;
	private int touching = TOUCHING_NONE;
	
	private RSLTouchRect zoomTouchRect;
	private RSLTouchRect[] touchRects;
	private Paint zoomHudTextPaint;
	int zoomStringLeft;
	int zoomStringTop;
	
	public ZoomHUD () {
		super(3);
		ZOOM_BOUNDS = RSLUtilities.newXYWH (
				ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING,
				ScreenConst.HUD_EXTERNAL_VERTICAL_PADDING,
				220,
				40);
		zoomBoundsDrawn = RSLUtilities.newXYWH (
				ZOOM_BOUNDS.left,
				ZOOM_BOUNDS.top + (ZOOM_BOUNDS.height()-ScreenConst.ZOOM_HUD_BAR_DRAWN_HEIGHT)/2,
				ZOOM_BOUNDS.width(),
				ScreenConst.ZOOM_HUD_BAR_DRAWN_HEIGHT);
		zoomFactor = 1.0f;
		// Starting at the full width matches the starting zoomFactor of 1.0, which equals
		// MAX_ZOOM.
		touchX = ZOOM_BOUNDS.width();
		isTouching = false;

		// ZOOM_BOUNDS is already inset by the padding, so adding it once more gives equal margins
		// on both sides.
		int w = ZOOM_BOUNDS.right + ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING;
		int h = ZOOM_BOUNDS.bottom + ScreenConst.HUD_EXTERNAL_VERTICAL_PADDING;
		HUD_BOUNDS = RSLUtilities.newXYWH (
				(RSLMainApp.SCREEN_WIDTH - w)/2 + -0,
				RSLMainApp.SCREEN_HEIGHT - h,
				w,
				h);
		RSLDebug.println ("init: " + HUD_BOUNDS + " " + w  + " " + h);
		
		// The only touch rect; its parent is HUD_BOUNDS, so its position moves with the HUD.
		touchRects = new RSLTouchRect[] { zoomTouchRect = new RSLTouchRect (ZOOM_BOUNDS, HUD_BOUNDS) };
		
		// Only the touch-event listener is registered here, so slider changes arrive through
		// onTouchEvent.
		zoomTouchRect.setOnTouchEventListener(this);
		
		zoomHudTextPaint = new TextPaint ();
		zoomHudTextPaint.setColor(Color.WHITE);
		ScreenConst.ZOOM_HUD_TITLE_FONT.applyFont (zoomHudTextPaint);
		int alignment = 0;
		int yOffset = ScreenConst.ZOOM_HUD_TITLE_FONT.getDescent()/2 - 1;
		// The label is fixed, so its position is computed once here.
		zoomStringLeft = RSLBounds.getLeftAlignedString(ZOOM_BAR_STRING, zoomBoundsDrawn.left, zoomBoundsDrawn.right, alignment, 0, zoomHudTextPaint);
		zoomStringTop = RSLBounds.getTopAlignedString(ZOOM_BAR_STRING, zoomBoundsDrawn.top, zoomBoundsDrawn.bottom, alignment, yOffset, zoomHudTextPaint);
	}

	/**
	 * When closed, the HUD sits just below the bottom screen edge.
	 */
	public void align () {
		if (isOpen())
			HUD_BOUNDS.offsetTo (
					(RSLMainApp.SCREEN_WIDTH - HUD_BOUNDS.width())/2,
					RSLMainApp.SCREEN_HEIGHT - HUD_BOUNDS.height());
		else
			HUD_BOUNDS.offsetTo (
					(RSLMainApp.SCREEN_WIDTH - HUD_BOUNDS.width())/2,
					RSLMainApp.SCREEN_HEIGHT);
	}

	public void update ()
	{
		super.update ();
	}
	
	public void applyBackgroundColor () {
		backgroundColor = Color.rgb(75, 75, 75);
	}
	
	@Override
	public void drawBackground (Canvas inCanvas, Paint inPaint) { }
	@Override
	public void drawContent (Canvas inCanvas, Paint inPaint) {
		int x;
		int y;

		int prevStrokeWidth = (int)inPaint.getStrokeWidth();
		inPaint.setStrokeWidth(2);
		inPaint.setAntiAlias(true);
		inPaint.setColor(backgroundColor);
		RSLPen.fillRoundRect (inCanvas, inPaint, zoomBoundsDrawn, 5, 5);
		inPaint.setColor(hudBorder);
		RSLPen.drawRoundRect (inCanvas, inPaint, zoomBoundsDrawn, 5, 5);
		
		RSLPen.drawText (inCanvas, ZOOM_BAR_STRING, zoomStringLeft, zoomStringTop, Color.BLACK, zoomHudTextPaint);

		// marker is drawn taller while the bar is being touched
		x = ZOOM_BOUNDS.left + touchX - 12;
		// y is the marker's bottom edge, and the marker is 24 px wide, centred on touchX.
		y = zoomBoundsDrawn.top + (zoomBoundsDrawn.height() - ScreenConst.ZOOM_HUD_MARKER_HEIGHT_UNTOUCHED)/2 + ScreenConst.ZOOM_HUD_MARKER_HEIGHT_UNTOUCHED;
		int top = 
			(isTouching) ? 
					y - 80
					: y - ScreenConst.ZOOM_HUD_MARKER_HEIGHT_UNTOUCHED;
		int alpha = 155;
		inPaint.setColor (backgroundColor);
		inPaint.setAlpha (alpha);
		RSLPen.fillRoundRect (inCanvas, inPaint, x, top, x+24, y, 5, 5, 0);
		inPaint.setColor (hudBorder);
		inPaint.setAlpha (255);
		RSLPen.drawRoundRect (inCanvas, inPaint, x, top, x+24, y, 5, 5);

		inPaint.setAntiAlias (false);
		inPaint.setStrokeWidth (prevStrokeWidth);
	}

	public boolean handleTouch (MotionEvent event) {
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());
	
		// Touches on the HUD are consumed even when no player exists and the rects are not
		// consulted.
		if (isOpen()) {
			if (GameEngine.currentPlayer != null) {
				int i = 0;
				while (i < touchRects.length) {
					if (touchRects[i].onTouchEvent (event))
						break;
					i++;
				}
			}

			if (isTouchingHUD (x, y)) {
				return true;
			}
		}
			
		return false;
	}

	public void onClick (RSLTouchRect inTouchRect) {
		if (inTouchRect == zoomTouchRect) {
		}
	}

	public void onDown(RSLTouchRect inTouchRect) { }
	
	public void setZoomFactor (MotionEvent inMotionEvent) {
		int x = Math.round (inMotionEvent.getX());
		int y = Math.round (inMotionEvent.getY());

		touchX = x - (HUD_BOUNDS.left + zoomTouchRect.getLeft());
		// Touches past either end clamp, so dragging beyond the right edge still gives touchX
		// equal to the width and the maximum zoom.
		touchX = RSLUtilities.constrain (0, touchX, ZOOM_BOUNDS.width());
		zoomFactor = (float)RSLUtilities.convertRanges (touchX, 0.0, zoomTouchRect.width(), MIN_ZOOM, MAX_ZOOM);
	}
	
	public void setZoomFactor (float inZoomFactor) {
		zoomFactor = inZoomFactor;
		// Inverse of the mapping in setZoomFactor(MotionEvent); it clears the adjustScale flag
		// that onTouchEvent sets while the bar is dragged.
		touchX = (int)RSLUtilities.convertRanges (inZoomFactor, MIN_ZOOM, MAX_ZOOM, 0.0, zoomTouchRect.width());
		GameEngine.adjustScale = false;
	}
	
	public void calculateMinZoom (int inTerrainWidth) {
		// For example, a screen 800 wide and terrain 2000 wide give 0.4, so the minimum zoom fits
		// the terrain width to the screen.
		MIN_ZOOM = (float)RSLMainApp.SCREEN_WIDTH / (float)inTerrainWidth;
		RSLDebug.println("calculated min zoom: " + MIN_ZOOM);
	}

	public void onTouchEvent (RSLTouchRect inTouchRect, RSLTouchRect.TouchAction inType, MotionEvent inMotionEvent) {
		if (inTouchRect == zoomTouchRect) {
			if (inType == RSLTouchRect.TouchAction.DOWN || inType == RSLTouchRect.TouchAction.MOVE) {
				setZoomFactor (inMotionEvent);
				isTouching = true;
				GameEngine.adjustScale = true;
			}
			// Release and cancel still take the final position, then lower the marker; adjustScale
			// is left set.
			if (inType == RSLTouchRect.TouchAction.UP || inType == RSLTouchRect.TouchAction.CANCEL) {
				setZoomFactor (inMotionEvent);
				isTouching = false;
			}
		}
	}
	
}
