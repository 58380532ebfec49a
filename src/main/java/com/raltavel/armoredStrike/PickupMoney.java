/*
 * Floating "$amount" label over the object that collected money, for example "$250" for an amount
 * of 250. It uses the base class's scroll and fade cycle, with a box sized to the text in the
 * money font.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.RSLBounds;

public class PickupMoney extends PickupMessage
{
	private String amountString;

	PickupMoney( GameObject inOwner, int inColorIndex, int inAmount )
	{
		super( inOwner, inColorIndex );
		amountString = "$" + inAmount;

		width = ScreenConst.PICKUP_MONEY_FONT.getWidth( amountString );
		height = ScreenConst.PICKUP_MONEY_FONT.getHeight();
	}

	/**
	 * Counted at rest before the message expires.
	 */
	public int getTimeoutCounterDelay()
	{
		return 50;
	}

	public boolean update()
	{
		return super.update();
	}

	public void drawContent( Canvas inCanvas, Paint inPaint )
	{
		// The fade alpha from PickupMessage.draw is reapplied so the amount text fades out with
		// the message.
		int alpha = inPaint.getAlpha();

		inPaint.setAntiAlias( true );
		inPaint.setAlpha( alpha );
		
		ScreenConst.PICKUP_MONEY_FONT.applyFont( inPaint );
		RSLBounds.drawString( inCanvas, amountString, color, Color.BLACK, 0, 0, width, height, 0, 0, 0, inPaint );
	}
}
