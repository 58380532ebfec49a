/*
 * "Promoted!" notice over a player: the player's new rank badge is centered at the top, with the
 * text in the same box, which is tall enough for both. It fades out after 50 updates at rest
 * through PickupMessage.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.RSLBounds;

public class PickupPromotion extends PickupMessage
{
	private String promotionString = "Promoted!";

	PickupPromotion( Player inOwner, int inColorIndex )
	{
		super( inOwner, inColorIndex );
		width = ScreenConst.PICKUP_PROMOTION_FONT.getWidth( promotionString );
		// The height reserves room for the badge above the text, using the owner's stats object.
		height = ScreenConst.PICKUP_PROMOTION_FONT.getHeight() + inOwner.getMatchUpUserStats().getBadgeHeight();
	}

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
		int alpha = inPaint.getAlpha();

		inPaint.setAntiAlias( true );
		inPaint.setAlpha( alpha );
		
		ScreenConst.PICKUP_PROMOTION_FONT.applyFont( inPaint );
		RSLBounds.drawString( inCanvas, promotionString, color, Color.BLACK, 0, 0, width, height, 8, 0, 0, inPaint );

		// The cast to Player holds because the only constructor takes a Player.
		final MatchUpUserStats matchUpUserStats = ((Player)owner).getMatchUpUserStats();
		if ( matchUpUserStats != null )
		{
			// The badge is centered horizontally in the text-width box at the top edge.
			matchUpUserStats.drawBadge( inCanvas, inPaint, ( width - MatchUpUserStats.getBadgeWidth() ) / 2, 0 );
		}
	}
}
