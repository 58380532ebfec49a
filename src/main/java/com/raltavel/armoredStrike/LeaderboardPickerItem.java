/*
 * Shows one leaderboard statistic as a picker item. dataReceivedOnlineRecords parses up to
 * REQUESTED_RANKINGS ranked entries from the server stream and precomputes the text and badge
 * position for every row. dataReceivedYourRecord builds the user's own value and clears
 * wantsProgressCircle, and drawContent then draws one page of MAX_DISPLAY_RANKINGS rows plus that
 * record. The page shown comes from the static displayFromRank, so every leaderboard item on
 * screen pages together; OnlineStatsWindow moves it. Both data methods must have run before rows
 * are drawn, since drawContent dereferences the arrays and yourRecordText without null checks.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLGlobals;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.ui.RSLAdView;
import com.raltavel.RSL.ui.RSLText;

import java.io.DataInputStream;
import java.io.IOException;

public class LeaderboardPickerItem extends OnlineStatsPickerItem {
	/**
	 * Rows on one visible page.
	 */
	public static final int MAX_DISPLAY_RANKINGS = 5;
	/**
	 * Rows parsed and laid out per statistic, so pages start at rows 0, 5, 10, 15 and 20.
	 */
	public static final int REQUESTED_RANKINGS = 25;
	
	public static final int EXPERIENCE = 0;
	public static final int KILLS = 1;
	public static final int DAMAGE_DEALT = 2;
	public static final int DAMAGE_RECEIVED = 3;
	public static final int HIT_PERCENTAGE = 4;
	public static final int DOUBLE_KILLS = 5;
	public static final int TRIPLE_KILLS = 6;
	public static final int ROUNDS_WON = 7;
	public static final int TERRAIN_DESTROYED = 8;
	public static final int SELF_INFLICTED_DAMAGE = 9;
	public static final int SUICIDES = 10;
	public static final int TREES_DESTROYED = 11;
	public static final int DISTANCE_MOVED = 12;
	public static final int PARATROOPERS = 13;
    
	public static final RSLFont rankingFont = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, 22);
	public static final RSLFont nameFont = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, 13);
	public static final RSLFont valueFont = new RSLFont(Typeface.SANS_SERIF, Typeface.ITALIC, 13);
	public static final RSLFont yourRecordFont = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, 13);
    
	public static final int PICKER_ITEM_WIDTH = RSLGlobals.scaleForScreen(175);
	/**
	 * Row height is the tallest of the ranking font, a three-bar badge, and a name line stacked
	 * over a value line. When the app does not want ads, a fifth of the ad height is added as
	 * extra spacing.
	 */
	public static final int LINE_HEIGHT = Math.max(Math.max(rankingFont.getHeight(), MatchUpUserStats.getBarHeight() * 3), nameFont.getHeight() + valueFont.getHeight()) + (RSLMainApp.app.wantsAds() ? 0 : RSLAdView.getAdHeight() / 5);
    
    /**
     * First row drawn by drawContent. It is static, so all leaderboard items share one page
     * position, which the window's arrow buttons keep between 0 and 20 in steps of 5.
     */
    public static int displayFromRank = 0;

    RSLText yourRecordText;
    /**
     * Per-row layout built by dataReceivedOnlineRecords. A null name, value or badge entry marks a
     * row with no record, while rankingTextArray is filled for every row.
     */
    RSLText[] rankingTextArray = new RSLText[REQUESTED_RANKINGS];
    RSLText[] nameTextArray = new RSLText[REQUESTED_RANKINGS];
    RSLText[] valueTextArray = new RSLText[REQUESTED_RANKINGS];
    
    // RANK BADGES TO SHOW WHEN dataReceivedOnlineRecords() IS CALLED
    int[][] dots = new int[REQUESTED_RANKINGS][0];
    int[] userTypeArray = new int[REQUESTED_RANKINGS];
    Point[] badgePosPointArray = new Point[REQUESTED_RANKINGS];
    
	public LeaderboardPickerItem(String inTitle){
		super(inTitle);
	}
    
    public void init(int inWidth, int inHeight) {
		super.init(inWidth, inHeight);
    }
    
    /**
     * Stream layout is an int count, then for each record a discarded UTF string, the UTF name, an
     * int rank score turned into badge dots, and the int statistic value. Only the first
     * REQUESTED_RANKINGS records are read, and slots past the count get empty placeholders.
     */
    public void dataReceivedOnlineRecords(DataInputStream dis, int statistic) throws IOException {
    	String[] n = new String[REQUESTED_RANKINGS];
    	int[] v = new int[REQUESTED_RANKINGS];
    	
        int nScores = dis.readInt();
        
        for(int k = 0 ; k < REQUESTED_RANKINGS ; k++) {
        	if (k >= nScores) {
	        	n[k] = null;
	        	dots[k] = new int[] {0};
				v[k] = 0;
				userTypeArray[k] = 0;
        	}
        	else {
	        	// unused leading field
	        	dis.readUTF();
	            n[k] = dis.readUTF();
            
                int rankScore = dis.readInt();
                userTypeArray[k] = 3;
                // The rank score is converted to a rank and then into the dot pattern drawn in
                // this row's badge.
                dots[k] = MatchUpUserStats.getDots(MatchUpUserStats.getRank(rankScore), userTypeArray[k]);

                v[k] = dis.readInt();
        	}
        }

        int yPos = -1;
        int xPos = contentBounds.left + 3;
        boolean noData = false;
        
        for (int k = 0 ; k < n.length ; k++) {
            // Every MAX_DISPLAY_RANKINGS rows the y position restarts at the top, so each page
            // occupies the same screen area: rows 0, 5, 10, 15 and 20 share one y, rows 1, 6, 11
            // the next, and so on.
            if (k % MAX_DISPLAY_RANKINGS == 0) yPos = contentBounds.top + 5;
            // noData latches. Once a slot has no name, that row and every later row show "No
            // Record", even if a later slot were filled.
            if (n[k] == null) noData = true;

            // For example, k = 2 gives "3)", or "3) No Record " once noData is set.
            String rankingText = (k + 1) + ")";
            if (noData) rankingText += " No Record ";

            rankingTextArray[k] = new RSLText(rankingText, xPos, yPos, width, yPos + LINE_HEIGHT, 1, rankingFont);
            xPos += rankingFont.getWidth(rankingText) + 3;
            
            if (noData) {
            	badgePosPointArray[k] = null;
            } else {
	            // The badge sits just right of the ranking text and is top-aligned in the row box,
	            // using a height of its bar count times the bar height.
	            badgePosPointArray[k] = new Point(RSLBounds.getLeftAligned(xPos, width, MatchUpUserStats.getBadgeWidth(), 1, 0),
	            								  RSLBounds.getTopAligned(yPos, yPos + LINE_HEIGHT, dots[k].length * MatchUpUserStats.getBarHeight(), 0, 0));
	            xPos += MatchUpUserStats.getBadgeWidth() + 3;
            }
            
        	if (noData) {
                nameTextArray[k] = null;
        	} else {
        		// The name is shortened to fit between the current x and 3 pixels inside the right
        		// content edge.
        		String name = RSLUtilities.ellipsize(n[k], nameFont, contentBounds.right - 3 - xPos);
                nameTextArray[k] = new RSLText(name, xPos, yPos, width, yPos + LINE_HEIGHT, 1, 0, nameFont.getAscent(), nameFont);
        	}
        	if (noData) {
                valueTextArray[k] = null;
	        } else {
		        // Hit percentage arrives in tenths, so 987 shows as "98.7%". Other statistics
		        // print the raw integer.
		        String valueString = ((statistic == HIT_PERCENTAGE) ? v[k] / 10f + "%" : v[k] + "");
		        // The value shares the name's x position and row box; the two differ only in font
		        // and in the ascent or descent offset passed.
		        valueTextArray[k] = new RSLText(valueString, xPos, yPos, width, yPos + LINE_HEIGHT, 1, 0, valueFont.getDescent(), valueFont);
	        }

            // Advance one row plus a 5 pixel gap and return x to the left margin for the next row.
            yPos += LINE_HEIGHT + 5;
            xPos = contentBounds.left + 3;
        }
    }

    /**
     * Uses the same tenths rule as the table, so 455 with HIT_PERCENTAGE gives "Your Record:
     * 45.5%". Clearing wantsProgressCircle is what lets drawContent start drawing the rankings.
     */
    public void dataReceivedYourRecord(int v, int statistic) {
        String yourRecordString = "Your Record: " + ((statistic == HIT_PERCENTAGE) ? v / 10f + "%" : v + "");
        yourRecordText = new RSLText(yourRecordString, contentBounds, 8, yourRecordFont);
        
        wantsProgressCircle = false;
    }
    
    public void drawContent(Canvas inCanvas, int inWidth, int inHeight, boolean isSelected, boolean isTouched, Paint inPaint) {
        // Rankings are skipped while the progress circle is wanted; the superclass call below runs
        // in both cases.
        if (!wantsProgressCircle) {
        	// DRAW THE CURRENTLY DISPLAYED RANKINGS
	        for (int k = displayFromRank ; k < displayFromRank + MAX_DISPLAY_RANKINGS ; k++) {
    	        rankingTextArray[k].draw(inCanvas, 0xFFFFFFFF);
	    		if (badgePosPointArray[k] != null) {
	    			MatchUpUserStats.drawBadge(inCanvas, inPaint, badgePosPointArray[k].x, badgePosPointArray[k].y, dots[k], userTypeArray[k], 0);
	    		}
	        	if (nameTextArray[k] != null) nameTextArray[k].draw(inCanvas, 0xFFFFFFFF);
	        	if (valueTextArray[k] != null) valueTextArray[k].draw(inCanvas, 0xFFCCCCCC);
	        }
	        
	        // DRAW THE USER'S OWN RECORD
            yourRecordText.draw(inCanvas, 0xFFFFFFFF);
        }
		
		super.drawContent(inCanvas, inWidth, inHeight, isSelected, isTouched, inPaint);
    }
}
