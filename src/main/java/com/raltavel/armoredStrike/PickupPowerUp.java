/*
 * Power-up pickup card: a white region holding the item icon sits above a strip in the owner's
 * color that shows the quantity, for example "x3". The card has a fixed size derived from the
 * weapon icon size. It plays a sound on its first update, then follows the base scroll-and-fade
 * cycle.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLPen;

public class PickupPowerUp extends PickupMessage
{
	/**
	 * Icon height plus 6 pixels of padding above and below.
	 */
	private static int ICON_REGION_HEIGHT = GunType.WEAPON_ICON_HEIGHT + 6 + 6;

	public static int WIDTH  = GunType.WEAPON_ICON_WIDTH + 6 + 6;
	public static int HEIGHT = ICON_REGION_HEIGHT + ScreenConst.PICKUP_POWER_UP_FONT.getHeight();

	public ItemType type;
	private String quantityString;

	PickupPowerUp( GameObject inOwner, int inColorIndex, ItemType inType, int inQuantity )
	{
		super( inOwner, inColorIndex );
		width  = WIDTH;
		height = HEIGHT;

		type = inType;
		quantityString = "x" + inQuantity;
	}

	public int getTimeoutCounterDelay()
	{
		// A short rest time compared with the other messages, so this card fades quickly.
		return 10;
	}

	public boolean update()
	{
		// Checked before super.update, which clears firstUpdate, so the sound plays exactly once.
		if ( firstUpdate )
			SoundManager.playSound( 9, 0 );
		
		return super.update();
	}

	public void drawContent( Canvas inCanvas, Paint inPaint )
	{
		int alpha = inPaint.getAlpha();
		// Stroke width and anti-aliasing are changed for crisp 1-pixel rectangles, then restored
		// before the icon and text are drawn.
		int prevStroke = (int)inPaint.getStrokeWidth();
		inPaint.setStrokeWidth( 1 );
		inPaint.setAntiAlias( false );
		
		inPaint.setColor( color );
		inPaint.setAlpha( alpha );
		// The whole card is filled with the owner color first; the white icon region is then
		// painted over its top part, leaving the colored strip below it.
		RSLPen.fillRect( inCanvas, inPaint, 0, 0, width, height );
		
		inPaint.setColor( Color.WHITE );
		inPaint.setAlpha( alpha );
		RSLPen.fillRect( inCanvas, inPaint, 0, 0, width, ICON_REGION_HEIGHT );

		inPaint.setColor( Color.BLACK );
		inPaint.setAlpha( alpha );
		// Outlines the quantity strip and then the whole card; the far edge is width - 1 so the
		// stroke stays inside the card.
		RSLPen.drawRect( inCanvas, inPaint, 0, ICON_REGION_HEIGHT, width - 1, height - 1 );

		inPaint.setColor( Color.BLACK );
		inPaint.setAlpha( alpha );
		RSLPen.drawRect( inCanvas, inPaint, 0, 0, width - 1, height - 1 );

		inPaint.setAntiAlias( true );
		inPaint.setStrokeWidth( prevStroke );
		
		inPaint.setAlpha( alpha );
		RSLBounds.drawBitmap( inCanvas, type.icon, 0, 0, width, ( ICON_REGION_HEIGHT ), 0, 0, 0, inPaint );
		
		ScreenConst.PICKUP_POWER_UP_FONT.applyFont( inPaint );
		// The quantity text is confined to the strip below the icon region.
		RSLBounds.drawString( inCanvas, quantityString, Color.WHITE, Color.BLACK, 0, ICON_REGION_HEIGHT, width, height, 0, 0, 0, inPaint );
	}
}
