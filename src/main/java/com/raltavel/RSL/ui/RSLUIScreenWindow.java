/*
 * A screen window that paints a background colour and an optional bitmap, then its own drawn UI
 * objects, and also shows or hides Android Views registered with it, which the system renders
 * itself. show() runs under the app lock: a one-time onFirstShow hook, preShow, the base show,
 * object notifications, re-attaching and revealing Views, loading the background bitmap, then
 * postShow. hide() mirrors this in reverse and recycles the bitmap. Touches go to drawn objects
 * topmost first, and the back key switches to the stored back target window.
 */
package com.raltavel.RSL.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLScreenWindow;
import com.raltavel.rslCore.RSLDebug;

import java.util.ArrayList;

public class RSLUIScreenWindow extends RSLScreenWindow
{	

	/**
	 * Sentinel for backgroundColor that skips the colour fill in draw(); a colour with zero alpha
	 * is skipped there too.
	 */
	public static final int NO_BACKGROUND_COLOR = -9999; 
	
	private int backgroundColor = Color.BLACK;

	private int backgroundAlignment = 8;
	
	private BaseScreen backTargetWindow;
	
	/**
	 * Drawn objects in paint order: later entries draw over earlier ones and are offered touches
	 * first.
	 */
	private ArrayList<RSLUIObject> uiObjectArray = new ArrayList<RSLUIObject>();
	
	/**
	 * The system draws these Views; this class only toggles their visibility and re-adds them to
	 * the root view when detached.
	 */
	private ArrayList<View> androidUIObjectArray = new ArrayList<View>();
	
	/**
	 * Loaded on each show(); a negative id means no background bitmap.
	 */
	private int backgroundBitmapId;
	
	/**
	 * Non-null only between show() and hide(), which recycles it.
	 */
	private Bitmap backgroundBmp;
	
	protected Paint uiPaint;
	
	/**
	 * Cleared after the first show(), so onFirstShow runs once per instance.
	 */
	boolean firstShow = true;
	
	public RSLUIScreenWindow(int inBackgroundColor, int inBackgroundBitmapId, BaseScreen inBackTargetWindow)
	{		
		backgroundColor = inBackgroundColor; 		
		backgroundBitmapId = inBackgroundBitmapId;
		backTargetWindow = inBackTargetWindow;
		uiPaint = new Paint();
		uiPaint.setAntiAlias(true);
	}
	
	public void addUIObject(View inAndroidObj)
	{
		// just add View's to a list.
		// the RSLUIScreenWindow does not keep references to the layout that controls these elements.
		for( int i = 0; i < androidUIObjectArray.size(); ++ i )
		{
			if( androidUIObjectArray.get(i) == inAndroidObj ) {
				RSLDebug.println("ERROR! ------------------ RSLUIScreenWindow - addUIObject: Adding the same View twice! " + inAndroidObj);
				return;
			}
		}
		
		androidUIObjectArray.add(inAndroidObj);
	}
	
	/**
	 * The owner is set before the duplicate check, so a repeated add still leaves this window as
	 * owner while the list keeps one entry.
	 */
	public void addUIObject(RSLUIObject inObject)
	{
		inObject.setOwningWindow(this);
		for( int i = 0; i < uiObjectArray.size(); ++ i )
		{
			if( uiObjectArray.get(i) == inObject ) {
				RSLDebug.println("ERROR! ------------------ RSLUIScreenWindow - addUIObject: Adding the same RSLUIObject twice! " + inObject);
				return;
			}
		}
		
		uiObjectArray.add(inObject);
	}

	
	@Override
	public void draw(Canvas inCanvas, Paint inPaint)
	{
		if( backgroundColor != NO_BACKGROUND_COLOR ) {
			if( Color.alpha(backgroundColor) != 0 )
				inCanvas.drawColor(backgroundColor);
		}
		if( backgroundBmp != null )
			RSLBounds.drawBitmap(inCanvas, backgroundBmp, 0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT, backgroundAlignment, 0, 0, inPaint);
		
		// UI objects draw with the window's own anti-aliased paint, not the caller's.
		for(int i = 0; i < uiObjectArray.size(); ++i)
		{
			RSLUIObject obj = uiObjectArray.get(i);
			if( obj.isVisible() ) {
				obj.draw(inCanvas, uiPaint);
			}
		}

		// draw a black square behind the RSLAdView control.
		for(int i = 0; i < androidUIObjectArray.size(); ++i)
		{
			View obj = androidUIObjectArray.get(i);
			// Fills the ad View's bounds, extended one pixel upward, in black on the canvas under
			// it.
			if( obj instanceof RSLAdView ) {
				inPaint.setColor(Color.BLACK);
				RSLPen.fillRect(inCanvas, inPaint, obj.getLeft(), obj.getTop()-1, obj.getRight(), obj.getBottom());
			}
		}
		
		// The rendering of the Android elements is handled by the system.
	}

	public BaseScreen getBackTargetWindow()
	{
		return backTargetWindow;
	}

	@Override
	public void hide()
	{		
		this.preHide();
		super.hide();
		
		for(int i = 0; i < uiObjectArray.size(); ++i)
		{
			uiObjectArray.get(i).onHideWindow();
		}
		
		for(int i = 0; i < androidUIObjectArray.size(); ++i)
		{
			// GONE hides the Views and also drops them from layout until show() makes them VISIBLE
			// again.
			androidUIObjectArray.get(i).setVisibility(View.GONE);
		}
		
		if( backgroundBmp != null ) {
			backgroundBmp.recycle();
			backgroundBmp = null;
		}
		this.postHide();
	}
	
	public void onFirstShow()
	{
		
	}
	
	@Override
	public boolean onKeyDown(int inKeyCode, KeyEvent inMsg)
	{		
		switch(inKeyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed even with no target, so it never reaches the base class
				// handler.
				if( backTargetWindow != null ) {
					RSLMainApp.switchToWindow(backTargetWindow);
				}
				return true;
		}
		return super.onKeyDown(inKeyCode, inMsg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent inEvent)
	{
		// Walks from the last added object to the first so the one drawn on top gets the touch;
		// only visible, enabled objects are asked, and the first to return true ends the search.
		for(int i = uiObjectArray.size()-1; i >= 0; --i)
		{
			RSLUIObject obj = uiObjectArray.get(i);
			if( obj.isVisible() && obj.isEnabled() ) {
				if( obj.handleTouch(inEvent) ) {				
					return true;
				}
			}
		}
		
		return super.onTouchEvent(inEvent);
	}

	public void postHide()
	{
		
	}
	
	public void postShow()
	{
		
	}
	
	public void preHide()
	{
		
	}
	
	public void preShow()
	{
		
	}
	
	public void removeUIObject(RSLUIObject inObject)
	{
		// Ownership is cleared even when the object is not in the list.
		inObject.setOwningWindow(null);
		for(int i = 0; i < uiObjectArray.size(); ++i)
		{
			if( uiObjectArray.get(i) == inObject ) {
				uiObjectArray.remove(inObject);
				return;
			}
		}
		RSLDebug.println("ERROR! ------------------ RSLUIScreenWindow - removeUIObject: RSLUIObject not found! " + inObject);
	}
	
	public void setBackTargetWindow(BaseScreen inBackTargetWindow)
	{
		// A window cannot be its own back target; such a call keeps the previous target.
		if( this == inBackTargetWindow ) {
			return;
		}
		backTargetWindow = inBackTargetWindow;
	}
	
	public void setBackgroundAlignement(int inAlignment)
	{
		backgroundAlignment = inAlignment;
	}

	@Override
	public void show()
	{
		// The whole show sequence, including the View changes, runs under the shared app lock.
		synchronized(RSLMainApp.lock) {
			if( firstShow ) {				
				this.onFirstShow();
				firstShow = false;
			}
			this.preShow();
			
			super.show();

			for(int i = 0; i < uiObjectArray.size(); ++i)
			{
				uiObjectArray.get(i).onShowWindow();
			}
			
			for(int i = 0; i < androidUIObjectArray.size(); ++i)
			{
				// A switch to a window with a layout empties the root view; a placed View goes back in.
				if( androidUIObjectArray.get(i).getParent() == null && androidUIObjectArray.get(i).getLayoutParams() != null )
					RSLMainApp.app.rootView.addView(androidUIObjectArray.get(i));
				androidUIObjectArray.get(i).setVisibility(View.VISIBLE);
			}
			
			// The bitmap is decoded afresh on every show, after a collection request, because
			// hide() recycled the previous one.
			if( backgroundBitmapId >= 0 ) {
				System.gc();
				backgroundBmp = EasyRsrc.getBitmap(backgroundBitmapId);				
			}
			
			this.postShow();
		}
	}

	@Override
	public boolean update()
	{
		// Only visible objects are updated; the result is always true.
		for(int i = 0; i < uiObjectArray.size(); ++i)
		{
			RSLUIObject obj = uiObjectArray.get(i);
			if( obj.isVisible() ) {
				obj.update();
			}
		}
		return true;
	}

}
