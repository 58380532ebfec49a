/*
 * A small HUD panel with one chat button. The constructor lays out the static CONNECTION_BOUNDS
 * and CHAT_BOUNDS and sizes HUD_BOUNDS around them. update advances the shared chat icon
 * animation, and drawContent draws the button border and centres the icon inside it. handleTouch
 * passes events to the touch rectangles while the HUD is open, and a click on the chat button
 * switches to the match-up chat window, set to return to the current window.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLTouchRect;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslMatchUp.RSLChatWindow;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

class ChatHUD extends HUD implements RSLTouchRect.OnClickListener, RSLTouchRect.OnDownListener, RSLTouchRect.OnTouchEventListener{

	public static Rect CONNECTION_BOUNDS;
	public static Rect CHAT_BOUNDS;
	
	private static final int TOUCHING_CHAT = 0;
	private static final int TOUCHING_NONE = -1;

	private int touching = TOUCHING_NONE;
	
	private RSLTouchRect chatTouchRect;
	
	private RSLTouchRect[] touchRects;
	
	public ChatHUD() {
		super(4);
		
		// These static rectangles are rewritten by every ChatHUD constructed, and CHAT_BOUNDS is
		// placed relative to CONNECTION_BOUNDS, so the two must be set in this order.
		CONNECTION_BOUNDS = RSLUtilities.newXYWH(ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING, ScreenConst.HUD_EXTERNAL_VERTICAL_PADDING, ScreenConst.HUD_BUTTON_PADDING*2 + 25, 0);
		CHAT_BOUNDS = RSLBounds.getAlignmentRect(CONNECTION_BOUNDS, ScreenConst.HUD_BUTTON_PADDING*2 + 25, ScreenConst.HUD_BUTTON_PADDING*2 + 25, 520, 0, 0);
		
		// The panel extends to the chat button's right and bottom edges plus the outer padding.
		final int width = CHAT_BOUNDS.right + ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING;
		final int height = CHAT_BOUNDS.bottom + ScreenConst.HUD_EXTERNAL_VERTICAL_PADDING;
		
		HUD_BOUNDS = RSLUtilities.newXYWH(0,0, width, height);
		
		touchRects = new RSLTouchRect[]{
				chatTouchRect = new RSLTouchRect(CHAT_BOUNDS, HUD_BOUNDS)
		};
		
		chatTouchRect.setOnClickListener(this);
	}
	
	@Override
	public void align() {
		
	}

	@Override
	public void update(){
		
		RSLChatWindow.chatIconAnimation.update();
		
		super.update();
	}

	@Override
	public void applyBackgroundColor() {
		backgroundColor = Color.rgb(75, 75, 75);
	}

	@Override
	public void drawContent(Canvas inCanvas, Paint inPaint) {
		
		// The stroke width is restored after the 1-pixel border, so the caller's Paint keeps its
		// setting.
		final int prevStrokeWidth = (int) inPaint.getStrokeWidth();
		
		inPaint.setStrokeWidth(1);
		
		drawButtonBorder(inCanvas, inPaint, CHAT_BOUNDS, chatTouchRect.isTouched());
		
		inPaint.setStrokeWidth(prevStrokeWidth);
		
		// Centres the icon: a 45-wide button and a 25-wide icon give a 10-pixel offset.
		RSLChatWindow.chatIconAnimation.draw(inCanvas, CHAT_BOUNDS.left + (CHAT_BOUNDS.width() - RSLChatWindow.chatIconAnimation.getWidth())/2, 
				  CHAT_BOUNDS.top + (CHAT_BOUNDS.height() - RSLChatWindow.chatIconAnimation.getHeight())/2, inPaint);
		inPaint.setAntiAlias(true);
	}	

	public boolean handleTouch(MotionEvent event) {
		
		final int X = Math.round(event.getX());
		final int Y = Math.round(event.getY());
		
		if (isOpen()){
			// Stops at the first touch rectangle that consumes the event.
			for (int i = 0; i < touchRects.length; i++){
				if (touchRects[i].onTouchEvent(event))
					break;
			}
			
			// Claims any touch inside the panel, even when no button took it, so touches on the
			// background don't reach what lies beneath; a closed HUD claims nothing.
			if (isTouchingHUD(X, Y))
				return true;
		}
		
		return false;
	}
	
	@Override
	public void onDown(RSLTouchRect inTouchRect) {
	}

	@Override
	public void onTouchEvent(RSLTouchRect inTouchRect, RSLTouchRect.TouchAction inType, MotionEvent inMotionEvent) {
	}


	@Override
	public void onClick(RSLTouchRect inTouchRect) {
		if (inTouchRect == chatTouchRect){
			// Sets the back target first, so leaving the chat window returns to the current
			// window.
			RSLMatchUpMainApp.mChatWindow.setBackTargetWindow(ArmoredStrike.currentWindow);
			
			RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mChatWindow);
		}
	}

}
