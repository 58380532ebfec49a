/*
 * Two-button dialog over the battle: the first button shows the current weapon's icon and reopens
 * the weapon panel, and the second shows the confirm label and commits the current unit's action.
 * The constructor builds both button rectangles and the dialog bounds from Balance spacing, then
 * registers the dialog as the click listener. Touches reach the buttons through handleTouch, and a
 * click ends in onButtonClicked. The button rectangles are static, so each new dialog replaces
 * them.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.Drawing;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.TouchButton;

class ConfirmDialog extends MenuScreen implements TouchButton.OnClickListener,TouchButton.OnPressListener,TouchButton.OnDragListener {

	private static final int PRESS_NONE=-1;
	private static final int PRESS_FIRST=0;
	private static final int PRESS_SECOND=1;
	
	public static Rect firstButtonRect;
	public static Rect secondButtonRect;

	private static final String messageText=ResourceUtils.getString(R.string.confirm_label);

	private int pressedIndex=PRESS_NONE;
	
	private TouchButton firstButton;
	private TouchButton secondButton;

	private TouchButton[] buttons;
	
	public ConfirmDialog()
	{
		super(4);

		// The first button is one weapon icon plus padding on each side, the second is sized to
		// the message text, and the bounds reach the farther right edge plus a margin.
		firstButtonRect=MathUtil.makeRect(Balance.marginX,Balance.marginY,GunType.iconWidth+Balance.padding*2,GunType.iconHeight+Balance.padding*2);
		secondButtonRect=Drawing.placeBeside(firstButtonRect,Balance.textStyle.measureText((CharSequence)messageText)+Balance.padding*2,Balance.textStyle.getHeight()+Balance.padding*6,520,0,Balance.marginY);
		bounds=MathUtil.makeRect(0,0,Math.max(firstButtonRect.right,secondButtonRect.right)+Balance.marginX,secondButtonRect.bottom+Balance.marginY);

		buttons=new TouchButton[]{firstButton=new TouchButton(firstButtonRect,bounds),secondButton=new TouchButton(secondButtonRect,bounds)};
		
		firstButton.setOnClickListener((TouchButton.OnClickListener)this);
		secondButton.setOnClickListener((TouchButton.OnClickListener)this);
	}

	@Override
	public void onOpen()
	{
	}

	@Override
	public void onTick()
	{
		super.onTick();		
	}

	@Override
	public void draw(Canvas canvas,Paint paint)
	{
		// Frames are drawn with a one-pixel stroke, then the caller's stroke width is restored so
		// later drawing with the shared Paint is unaffected.
		int strokeWidth=(int)paint.getStrokeWidth();
		paint.setStrokeWidth(1);
		
		drawButtonFrame(canvas,paint,firstButtonRect,firstButton.isPressed());
		drawButtonFrame(canvas,paint,secondButtonRect,secondButton.isPressed());
		
		paint.setStrokeWidth(strokeWidth);
		
		Drawing.drawImage(canvas,GunType.types[BattleState.currentUnit.currentWeapon.typeIndex].icon,firstButtonRect,0,paint);

		paint.setAntiAlias(true);
		TextStyle textStyle=Balance.textStyle;
		int midY=textStyle.getTextSize()/2-1;
		textStyle.applyTo(paint);
		int color=!Preferences.betterPerformance ? 0xff000000 : 0xffff00ff;
		Drawing.drawText(canvas,messageText,-1,color,secondButtonRect,0,0,midY,paint);
	}

	/**
	 * Buttons only see the touch while a current unit exists, and the loop stops at the first
	 * button that takes it; the result is true for any touch inside the dialog bounds, whether or
	 * not a button took it.
	 */
	public boolean handleTouch(MotionEvent event)
	{
		int x=Math.round(event.getX());
		int y=Math.round(event.getY());
		int i;
		
		boolean handled=false;
		if (isOpen())
		{

            if (BattleState.currentUnit != null)
            {
                for (i=0; i < buttons.length; i++)
                    if (buttons[i].handleTouch(event)) break;
            }

            if (contains(x,y)) handled=true;
		}

		return handled;
	}

	@Override
	public void onButtonClicked(TouchButton button){
		// The second button confirms only when closing the weapon panel returns true; otherwise
		// the click does nothing.
		if (button==firstButton)
		{
			Navigator.weaponPanel.open();
			
			Navigator.controlHud.setVisible(true);
			Navigator.mainHud.setVisible(true);
		}
		else if (button==secondButton && Navigator.weaponPanel.close())
		{
			confirmExit();
		}
	}
	
	public void confirmExit()
	{
		BattleState.currentUnit.confirm();

		Navigator.controlHud.setVisible(true);
		Navigator.mainHud.setVisible(true);

		// In a match the turn panel opens after confirming; outside one, only the two HUDs are
		// shown again.
		if (ArmoredStrike.rslMatchUp.isInMatch())
        {
            Navigator.turnPanel.open();
        }
	}

	@Override
	public void onButtonPressed(TouchButton button) {
	}

	@Override
	public void onButtonDragged(TouchButton button,TouchButton.State state,MotionEvent mEvent) {}
}
