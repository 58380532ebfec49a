/*
 * Shows a one-button menu strip that opens the shared chat window. The constructor lays the button
 * out from Dimens and stores the panel and button rectangles in static fields. draw paints the
 * button and centres ChatWindow.unreadIcon on it. handleTouch passes each touch to the button,
 * whose click callback switches to the chat window and sets the current game window as the one to
 * return to. Deactivating the panel calls restart on the unread icon.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.Drawing;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.TouchButton;
import com.raltavel.rslMatchUp.ChatWindow;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

class ChatPanel extends MenuScreen implements
			TouchButton.ClickListener,
			TouchButton.LongClickListener,
			TouchButton.TouchListener

{
	private static final int NO_INDEX = -1, FIRST_INDEX = 0;
	public static Rect panelBounds;
	
	public static Rect buttonBounds;
	private TouchButton chatButton;
	private TouchButton[] buttons;
	private int selectedIndex = NO_INDEX;
	
	public ChatPanel()
	{
		super(4);
		
		panelBounds = MathUtil.rect(
				Dimens.marginX,
				Dimens.marginY,
				Dimens.iconSize * 2 + 25,
				0);
		
		buttonBounds = Drawing.alignRect(panelBounds,
										  Dimens.iconSize * 2 + 25,
										  Dimens.iconSize * 2 + 25,
										  520, 0, 0);
		
		// The panel's own area starts at the origin and reaches one margin past the button's right
		// and bottom edges, so it covers the button and the margin around it.
		bounds = MathUtil.rect(0,
						0,
						buttonBounds.right + Dimens.marginX,
						buttonBounds.bottom + Dimens.marginY);
		
		chatButton = new TouchButton(buttonBounds, bounds);
		
		buttons = new TouchButton[] { chatButton };
		
		chatButton.setClickListener((TouchButton.ClickListener)this);
	}
	
	@Override
	public void activate()
	{
	}
	
	@Override
	public void deactivate() 
	{ 
		ChatWindow.unreadIcon.restart();
		super.deactivate();
	}
	
	@Override
	public void applyColors()
	{
		backgroundColor = Color.rgb(75, 75, 75);
	}
	
	@Override
	public void draw(Canvas dst, Paint paint)
	{
		// The caller's stroke width is kept and put back after the button is drawn, so later
		// drawing uses the caller's width again.
		int w = (int)paint.getStrokeWidth();
		paint.setStrokeWidth(1.0f);
		
		drawButton(dst, paint, buttonBounds, chatButton.getState());
		
		paint.setStrokeWidth(w);
		
		// Centres the icon in the button by adding half the spare width and height; e.g. a
		// 100-wide button and a 40-wide icon place it 30 pixels in.
		ChatWindow.unreadIcon.draw(dst, 
			buttonBounds.left + ((buttonBounds.width() - 
			ChatWindow.unreadIcon.getWidth()) / 2),
			buttonBounds.top + ((buttonBounds.height() - 
			ChatWindow.unreadIcon.getHeight()) / 2),
			paint);
			
		// Anti-aliasing is switched on here and left on for the caller.
		paint.setAntiAlias(true);
	}
	
	/**
	 * Offers the event to the buttons in order and stops at the first that takes it. The touch
	 * counts as handled only when its point lies inside the panel, whether or not a button used
	 * it. A disabled panel handles nothing.
	 */
	public boolean handleTouch(MotionEvent event)
	{
	    int x = Math.round(event.getX()),
	    	y = Math.round(event.getY());
	    boolean handled = false;
	    
	    if(isEnabled())
	    {
		    for(int i = 0; i < buttons.length; i++)
			{
				if(buttons[i].onTouchEvent(event)) break;
			}
		    
		    if(contains(x, y))
		    	handled = true;
	    }
	    
	    return handled;
	}
	
	@Override
	public void onClick(TouchButton button)
	{
		if(button == chatButton)
		{
			// The return window is recorded before switching, so the chat window knows where to go
			// back to.
			RSLMatchUpMainApp.mChatWindow.setReturnWindow(ArmoredStrike.currentWindow);
			RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mChatWindow);
		}
	}
	
	@Override
	public void onLongClick(TouchButton button)
	{
	}

	@Override
	public void onTouch(TouchButton button, TouchButton.TouchAction action, MotionEvent ev)
	{
	    
	}
}
