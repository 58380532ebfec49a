/*
 * Shows the local user's own profile from local data rather than server data. init reads the
 * user's MatchUpUserStats, computes a badge scale, and builds the name, rank and experience text.
 * drawContent then draws the enlarged badge centred at the top with the text centred beneath it.
 * init must run before drawContent, which uses the stats and scale without checks, and it turns
 * the progress circle off at once because nothing is awaited.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLGlobals;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ui.RSLTextBuilder;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLUser;

public class YourInfoPickerItem extends OnlineStatsPickerItem {
	
	public static final int PICKER_ITEM_WIDTH = RSLGlobals.scaleForScreen(150);
    
    RSLUser localUser;
    MatchUpUserStats matchUpUserStats;
    private RSLTextBuilder contentTextBuilder = new RSLTextBuilder();	// name, rank and experience text
    
    float badgeScaleFactor;
    
	public YourInfoPickerItem(String inTitle){
		super(inTitle);
	}
	
	public int getContentBackgroundColor() {
		return Color.WHITE;
	}
	
	public int getContentBackgroundAlpha() {
		return 100;
	}
        
    public void init(int inWidth, int inHeight) {
		super.init(inWidth, inHeight);
		
		localUser = RSLMatchUp.get().localUser;
		matchUpUserStats = (MatchUpUserStats) localUser.extendedUserData;

		// Scales the badge to half the item width; for example, width 150 and badge width 30 give
		// 2.5.
		badgeScaleFactor = (width * 0.5f) / matchUpUserStats.getBadgeWidth();

    	// Text wraps at the item width less 6. In the lite version, rank, total experience and
    	// experience needed for the next rank all show "-".
    	contentTextBuilder.setText(
    		width - 6, 	EasyRsrc.getString(R.string.online_stats_yours_string, new String[] {
    			localUser.rslName,
    			(RSLMainApp.app.isLiteVersion() ? "-" : "" + matchUpUserStats.getRank()),
    			(RSLMainApp.app.isLiteVersion() ? "-" : "" + matchUpUserStats.getTotalExp()),
    			(RSLMainApp.app.isLiteVersion() ? "-" : "" + MatchUpUserStats.getExpNeededForRank(matchUpUserStats.getRank() + 1)),
    			"TODO"
    		})
    	);
		
		wantsProgressCircle = false;
    }
    
    public void drawContent(Canvas inCanvas, int inWidth, int inHeight, boolean isSelected, boolean isTouched, Paint inPaint) {
        int yPos = contentBounds.top + 5;
        
        inCanvas.save();
        // Shifts the origin so the scaled badge is centred horizontally at yPos. The badge is then
        // drawn at (0, 0) in scaled coordinates, and restore undoes both changes before the text
        // is drawn.
        inCanvas.translate((width - (int)(matchUpUserStats.getBadgeWidth() * badgeScaleFactor)) / 2, yPos);
        inCanvas.scale(badgeScaleFactor, badgeScaleFactor);
        matchUpUserStats.drawBadge(inCanvas, inPaint, 0, 0);
        inCanvas.restore();
        // The text starts 5 pixels below the scaled badge height.
        yPos += (int)(matchUpUserStats.getBadgeHeight() * badgeScaleFactor) + 5;

        contentTextBuilder.draw(inCanvas, (inWidth - contentTextBuilder.getWidth()) / 2, yPos);
		
		super.drawContent(inCanvas, inWidth, inHeight, isSelected, isTouched, inPaint);
    }
}
