/*
 * Base class for short-lived messages that float above a game object. The constructor starts the
 * message offset below its resting spot, or at the health-bar offsets for a Player. Each update
 * shrinks that offset toward zero, then counts down a timeout. update returns false once the
 * timeout runs out. draw positions the message over the owner, sets an alpha derived from the
 * remaining timeout, and lets subclasses paint through drawContent.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.RSLUtilities;

public class PickupMessage
{
	protected int width, height;
	protected int color, xOffset, yOffset;
	protected int ownerHeight;
	protected GameObject owner;
	protected boolean firstUpdate;
	/**
	 * Updates left once at rest; also drives the fade alpha in draw.
	 */
	private int timeoutCounter;

	PickupMessage( GameObject inOwner, int inColorIndex )
	{
		owner = inOwner;
		color = Globals.INDICATIVE_PALETTE_COLOR[inColorIndex];
		
		xOffset = 0;
		yOffset = inOwner.getHeight();
		ownerHeight = inOwner.getHeight() + 5;
		
		if ( inOwner instanceof Player )
		{
			xOffset = ( (Player)inOwner ).getHealthBarXOffset();
			yOffset = ( (Player)inOwner ).getHealthBarYOffset();
			ownerHeight = ( (Player)inOwner ).getHealthBarYOffset() + 5;
		}

		// Virtual call from the constructor: overrides run before subclass fields are set, so they
		// must return a constant, as every shown override does.
		timeoutCounter = getTimeoutCounterDelay();
		firstUpdate = true;
	}

	/**
	 * Default lifetime; subclasses override it with shorter delays.
	 */
	public int getTimeoutCounterDelay()
	{
		return 9999;
	}

	public boolean update()
	{
		// Scroll up until we're in place, then slowly fade out
		yOffset = yOffset * 2 / 3;

		// Integer division reaches zero in a few steps: starting at 30 gives 20, 13, 8, 5, 3, 2,
		// 1, 0.
		if ( yOffset == 0 )
		{
			timeoutCounter--;
			// With a delay of 50 this returns false on the 51st update after reaching rest, when
			// the counter drops to -1.
			if ( timeoutCounter < 0 )
				return false;
		}

		// Cleared only after subclasses have had a chance to check it before calling super.update.
		if ( firstUpdate )
		{
			firstUpdate = false;
		}
		
		return true;
	}

	public void draw( Canvas inCanvas, Paint inPaint )
	{
		inCanvas.save();
		// Centers the message horizontally over the owner plus xOffset and lifts it ownerHeight
		// plus its own height above the owner. The shrinking yOffset makes it scroll upward.
		inCanvas.translate( owner.xPos - width / 2 + xOffset, owner.yPos - ownerHeight - height + yOffset );

		inPaint.setAlpha( RSLUtilities.convertRanges( timeoutCounter, 0, getTimeoutCounterDelay(), 0, 255 ) );

		drawContent( inCanvas, inPaint );

		// Alpha and canvas state are restored because the Paint and Canvas are shared with later
		// drawing.
		inPaint.setAlpha( 255 );
		inCanvas.restore();
	}

	/**
	 * Subclasses draw here in translated space, from (0, 0) to (width, height).
	 */
	public void drawContent( Canvas inCanvas, Paint inPaint )
	{
	}
}
