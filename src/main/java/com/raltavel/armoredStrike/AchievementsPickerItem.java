/*
 * A scroll-picker row for one achievement: the left 75% of the width holds the wrapped title and
 * description, and the right part holds a status text or, while wantsProgressCircle is set, a
 * spinning progress circle with a "Requesting..." caption. The constructor wraps both texts to
 * their region widths, init() lays out the right-hand region for the row's final size, update()
 * animates the circle, and updateAchievement() rebuilds the status text from the achievement
 * manager. A divider line is drawn in the gap below the row.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLProgressCircle;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.ui.RSLScrollPickerItem;
import com.raltavel.RSL.ui.RSLTextBuilder;

public class AchievementsPickerItem extends RSLScrollPickerItem 
{

	public static final int PROGRESS_CIRCLE_HEIGHT = 20;
	public static final double DESCRIPTION_REGION_PERCENTAGE = .75;
	
	public static final String REQUESTING_STRING = "Requesting...";
	public static final RSLFont requestingFont = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, 10);
	
	public static final int internalPadding = 5;
	
	private RSLTextBuilder contentTextBuilder = new RSLTextBuilder();
	private RSLTextBuilder statusTextBuilder = new RSLTextBuilder();	
	/**
	 * Status wrap width: for inWidth 400 it is 400 - 300 - 10 = 90 pixels.
	 */
	private int statusTextBuilderWidth;
	
	private int dividerYOffset;
	
	int descriptionRegionXEnd;
	RSLProgressCircle progressCircle;
	boolean wantsProgressCircle = false;
	
	private int requestingStringLeft;
	private int requestingStringTop;

	public AchievementType achievementType;
	
	public AchievementsPickerItem(AchievementType inAchievement, int inWidth, int inItemPadding) 
	{
		achievementType = inAchievement;
		
		String title = achievementType.title;
		String content = achievementType.description;
		
		String contentString = EasyRsrc.getString(R.string.achievements_picker_item_description_string, title, content);
				
		// The description wraps to 75% of the width less padding on both sides: for inWidth 400,
		// 300 - 10 = 290.
		contentTextBuilder.setText((int)(inWidth*DESCRIPTION_REGION_PERCENTAGE) - internalPadding*2, contentString);
		
		statusTextBuilderWidth = inWidth - (int)(inWidth*DESCRIPTION_REGION_PERCENTAGE) - internalPadding*2;
		
		// Must follow the status width computation, since the status text wraps to that width.
		updateAchievement();
			
		// Half the row padding, so the divider sits midway in the gap between rows.
		dividerYOffset = (inItemPadding/2);
	}
	
	@Override
	public void drawBackground(Canvas inCanvas, int inWidth, int inHeight, boolean inSelected, boolean inTouched, Paint intPaint) 
	{
	}

	@Override
	public void drawContent(Canvas inCanvas, int inWidth, int inHeight, boolean inSelected, boolean inTouched, Paint intPaint) 
	{
		// description text
		contentTextBuilder.draw(inCanvas, ((descriptionRegionXEnd-contentTextBuilder.getWidth())/2), (inHeight-contentTextBuilder.getHeight())/2);
				
		// right hand side of the item...
		if( wantsProgressCircle ) {
			progressCircle.draw(inCanvas, intPaint);						     						
			requestingFont.applyFont(intPaint);   	
			RSLPen.drawText(inCanvas, REQUESTING_STRING, requestingStringLeft, requestingStringTop, Color.MAGENTA, intPaint);
		} else {
			statusTextBuilder.draw(inCanvas, descriptionRegionXEnd + (inWidth-descriptionRegionXEnd-statusTextBuilder.getWidth())/2 , (inHeight-statusTextBuilder.getHeight())/2);
		}		
			
		intPaint.setColor(Color.WHITE);
		// The passed-in paint's stroke width is restored after the divider; the int cast drops any
		// fraction.
		int prevStrokeWidth = (int)intPaint.getStrokeWidth();
		intPaint.setStrokeWidth(2);
		// Drawn at inHeight plus the offset, below the row's own area in the padding gap, inset 15
		// pixels from each side.
		inCanvas.drawLine(15, inHeight+dividerYOffset, inWidth-15, inHeight+dividerYOffset, intPaint);		
		intPaint.setStrokeWidth(prevStrokeWidth);
	}

	public int getContentHeight() 
	{
		// Height the row needs: the wrapped description plus padding above and below.
		return contentTextBuilder.getHeight() + internalPadding*2;
	}
	
	@Override
	public void init(int inWidth, int inHeight) 
	{	
		descriptionRegionXEnd = (int)(inWidth*DESCRIPTION_REGION_PERCENTAGE); 
		
		// The circle fills the right-hand region, shifted up by half the caption font height to
		// leave room for the caption below it.
		progressCircle	= new RSLProgressCircle(PROGRESS_CIRCLE_HEIGHT, RSLUtilities.newXYWH(descriptionRegionXEnd, 0, inWidth - descriptionRegionXEnd, inHeight), 0, 0, -requestingFont.getHeight()/2);
		
		Paint paint = new Paint();
    	requestingFont.applyFont(paint);
    	requestingStringLeft = RSLBounds.getLeftAlignedString(REQUESTING_STRING, descriptionRegionXEnd, inWidth, 0, 0, paint);
    	// For inHeight 60 and font height h this gives 20 + 20 + h - h/2: the circle band's top,
    	// past the circle, then about half a font height lower.
    	requestingStringTop = (inHeight-PROGRESS_CIRCLE_HEIGHT)/2 + 0 - requestingFont.getHeight()/2 + PROGRESS_CIRCLE_HEIGHT + requestingFont.getHeight();
	}
	
	@Override
	public void update(boolean inSelected) 
	{
		if( wantsProgressCircle ) {
			progressCircle.update();
		}
	}
	
	public void updateAchievement()
	{
		String statusString;
		// First match wins: lite build, already earned, progress string available (experience plus
		// progress), otherwise experience only.
		if( RSLMainApp.app.isLiteVersion() ) {
			statusString = EasyRsrc.getString(R.string.achievements_picker_item_lite_version_string);
		} else {
			if( ArmoredStrike.achievementManager.hasAchievement(achievementType.type) ) 
			{
				statusString = EasyRsrc.getString(R.string.achievements_picker_item_complete_string);
			} else {				
				
				String progressString = ArmoredStrike.achievementManager.getProgressString(achievementType.type);
				if( progressString != null ) {
					statusString = EasyRsrc.getString(R.string.achievements_picker_item_incomplete_with_progress_string, "" + achievementType.earnExp, progressString);
				} else {
					statusString = EasyRsrc.getString(R.string.achievements_picker_item_incomplete_string, "" + achievementType.earnExp);
				}				
			}
		}
				
		statusTextBuilder.setText(statusTextBuilderWidth, statusString);
	
	}
}
