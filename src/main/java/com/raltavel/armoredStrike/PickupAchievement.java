/*
 * Floating "achievement earned" notice shown above a player, built on PickupMessage's
 * scroll-up-then-fade cycle. One constructor announces a medal milestone: it uses a localized
 * title and a description that includes the difficulty name at index inMilestone. The other shows
 * the default title plus the achievement type's title. Both size the box to the wider of the two
 * text lines and the sum of their heights. Both lines are then drawn into that box at the origin
 * PickupMessage has translated to.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLBounds;

public class PickupAchievement extends PickupMessage
{
	private String titleString      = "Achievement!";
	private String descriptionString;
	public AchievementType achievementType;

	PickupAchievement( Player inOwner, int inColorIndex, int inMilestone )
	{
		super( inOwner, inColorIndex );
		titleString = EasyRsrc.getString( R.string.achievement_medal_earned_title );
		// inMilestone indexes the difficulty string array directly, so it must lie within that
		// array's bounds.
		descriptionString = EasyRsrc.getString( R.string.achievement_medal_earned_message, EasyRsrc.getStringArray( R.array.ACHIEVEMENTS_WINDOW_DIFFICULTY_STRING_ARRAY )[inMilestone] );
		width  = Math.max( ScreenConst.PICKUP_ACHIEVEMENT_TITLE_FONT.getWidth( titleString ), ScreenConst.PICKUP_ACHIEVEMENT_NAME_FONT.getWidth( descriptionString ) );
		height = ScreenConst.PICKUP_ACHIEVEMENT_TITLE_FONT.getHeight() + ScreenConst.PICKUP_ACHIEVEMENT_NAME_FONT.getHeight();
	}

	PickupAchievement( Player inOwner, int inColorIndex, AchievementType inAchievementType )
	{
		super( inOwner, inColorIndex );
		achievementType = inAchievementType;
		descriptionString = achievementType.title;
		width  = Math.max( ScreenConst.PICKUP_ACHIEVEMENT_TITLE_FONT.getWidth( titleString ), ScreenConst.PICKUP_ACHIEVEMENT_NAME_FONT.getWidth( descriptionString ) );
		height = ScreenConst.PICKUP_ACHIEVEMENT_TITLE_FONT.getHeight() + ScreenConst.PICKUP_ACHIEVEMENT_NAME_FONT.getHeight();
	}

	/**
	 * Fifty updates at rest before expiry; the base constructor reads this to start the fade
	 * counter.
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
		// The fade alpha set by PickupMessage.draw is read and applied again, so both text lines
		// keep the current fade level.
		int alpha = inPaint.getAlpha();

		inPaint.setAntiAlias( true );
		inPaint.setAlpha( alpha );

		ScreenConst.PICKUP_ACHIEVEMENT_TITLE_FONT.applyFont( inPaint );
		// Title in the owner's palette color, outlined in black; the description follows in white
		// within the same bounds.
		RSLBounds.drawString( inCanvas, titleString, color, Color.BLACK, 0, 0, width, height, 4, 0, 0, inPaint );

		ScreenConst.PICKUP_ACHIEVEMENT_NAME_FONT.applyFont( inPaint );
		RSLBounds.drawString( inCanvas, descriptionString, Color.WHITE, Color.BLACK, 0, 0, width, height, 8, 0, 0, inPaint );
	}
}
