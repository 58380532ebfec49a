/*
 * Runs the online statistics screen. onFirstShow builds the back button, the up and down paging
 * arrows, a statistics picker, a rank legend picker, and an ad view when ads are wanted. postShow
 * fills both pickers and requests server data, dataReceived routes the response into the
 * leaderboard items, and preHide empties the pickers so the next postShow rebuilds them. The
 * arrows page every leaderboard item at once through LeaderboardPickerItem.displayFromRank, and
 * updateButtons enables each arrow only while that page can still move that way. Picker order
 * matters: the Your Info item sits at index 0, so stream records map onto items from index 1.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLGlobals;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.RSLScreenWindow;
import com.raltavel.RSL.ui.RSLAdView;
import com.raltavel.RSL.ui.RSLButton;
import com.raltavel.RSL.ui.RSLScrollPicker;
import com.raltavel.RSL.ui.RSLUIScreenWindow;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUpConst;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

import java.io.DataInputStream;
import java.io.IOException;

public class OnlineStatsWindow extends RSLUIScreenWindow {
    private static final int PICKER_ITEM_WIDTH = RSLGlobals.scaleForScreen(75);
    /**
     * Picker item 0 is the "Your Info" item, so leaderboard items start at index 1. Item i
     * receives statistic index i - 1, which is compared against the constants in
     * LeaderboardPickerItem.
     */
    public static final int FIRST_ONLINE_RECORD_INDEX = 1;
    RSLScrollPicker rankLegendPicker;
    RSLScrollPicker statisticsPicker;
    RSLButton previousWindowButton, upButton, downButton;
    RSLAdView adView;
    
	public OnlineStatsWindow(int inBGColor, int inBGIndex, RSLScreenWindow inBackTargetWindow){
		super(inBGColor, inBGIndex, inBackTargetWindow);
	}

	
    public void onFirstShow() {
    	previousWindowButton = new RSLButton(){
			public void click(){
				// Returns to the window passed to the constructor.
				RSLMainApp.switchToWindow(OnlineStatsWindow.this.getBackTargetWindow());
			}
		};
		previousWindowButton.setBackgroundStyle(RSLMatchUpConst.DEFAULT_BUTTON_STYLE);
		previousWindowButton.setTouchedBackgroundStyle(RSLMatchUpConst.DEFAULT_TOUCHED_BUTTON_STYLE);
		previousWindowButton.setHeight(RSLAdView.getAdHeight());
		previousWindowButton.setAnimation(RSLMatchUpMainApp.mChatWindow.previousWindowAnimation, 1);
		// When ads are shown, the back button is raised by the ad height so the bottom banner does
		// not cover it.
		previousWindowButton.alignBounds(null, 10,  0, RSLMainApp.app.wantsAds() ? -RSLAdView.getAdHeight() : 0);
		addUIObject(previousWindowButton);
		
		downButton = new RSLButton(){
			public void click(){
				// Moves one page down, capped at 20 (REQUESTED_RANKINGS - MAX_DISPLAY_RANKINGS):
				// from 15 it goes to 20, and a further click stays at 20.
				LeaderboardPickerItem.displayFromRank = Math.min(20, LeaderboardPickerItem.displayFromRank + LeaderboardPickerItem.MAX_DISPLAY_RANKINGS);
				OnlineStatsWindow.this.updateButtons();
			}
		};
		downButton.setBackgroundStyle(RSLMatchUpConst.DEFAULT_BUTTON_STYLE);
		downButton.setTouchedBackgroundStyle(RSLMatchUpConst.DEFAULT_TOUCHED_BUTTON_STYLE);
		downButton.setFont(new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, 40));
		downButton.setWidth(previousWindowButton.getFrameWidth());
		// The down arrow takes half the space above the back button, and the up arrow is sized to
		// the space left above the down arrow, stacking the three in one column.
		downButton.setHeight(previousWindowButton.getFrameBounds().top / 2);
		downButton.setText("\u21E9");
		downButton.alignBounds(previousWindowButton.getFrameBounds(), 261, 0, 0);
		addUIObject(downButton);
		
		upButton = new RSLButton(){
			public void click(){
				// Moves one page up, floored at 0: from 5 it goes to 0, and a further click stays
				// at 0.
				LeaderboardPickerItem.displayFromRank = Math.max(0, LeaderboardPickerItem.displayFromRank - LeaderboardPickerItem.MAX_DISPLAY_RANKINGS);
				OnlineStatsWindow.this.updateButtons();
			}
		};
		upButton.setBackgroundStyle(RSLMatchUpConst.DEFAULT_BUTTON_STYLE);
		upButton.setTouchedBackgroundStyle(RSLMatchUpConst.DEFAULT_TOUCHED_BUTTON_STYLE);
		upButton.setFont(downButton.getFont());
		upButton.setWidth(downButton.getFrameWidth());
		upButton.setHeight(downButton.getFrameBounds().top);
		upButton.setText("\u21E7");
		upButton.alignBounds(downButton.getFrameBounds(), 261, 0, 0);
		addUIObject(upButton);
		
		statisticsPicker = new RSLScrollPicker();
		statisticsPicker.setBackgroundStyle(null);
		statisticsPicker.setScrollBarStyle(RSLMatchUpConst.DEFAULT_PICKER_SCROLL_BAR_STYLE);
		statisticsPicker.setScrollBarBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_SCROLL_BAR_BACKGROUND_STYLE);
		statisticsPicker.setScrollAxis(0);
		statisticsPicker.setInternalPadding(3);
		statisticsPicker.setCenterFocus(false); // DON'T FOCUS PICKER ITEMS IN CENTER
		// The statistics picker fills the width left beside the button column and the legend
		// picker.
		statisticsPicker.setWidth(RSLMainApp.SCREEN_WIDTH - previousWindowButton.getFrameWidth() - RankLegendPickerItem.PICKER_ITEM_WIDTH);
		// Height leaves room for the ad banner when ads are wanted; the legend picker uses the
		// same rule.
		statisticsPicker.setHeight(RSLMainApp.SCREEN_HEIGHT - (RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0));
		statisticsPicker.alignBounds(upButton.getFrameBounds(), 69, 0, 0);
		statisticsPicker.setScrollBarWidth(10);
		addUIObject(statisticsPicker);
		
		rankLegendPicker = new RSLScrollPicker();
		rankLegendPicker.setBackgroundStyle(null);
		rankLegendPicker.setScrollBarStyle(RSLMatchUpConst.DEFAULT_PICKER_SCROLL_BAR_STYLE);
		rankLegendPicker.setScrollBarBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_SCROLL_BAR_BACKGROUND_STYLE);
		rankLegendPicker.setScrollAxis(1);
		rankLegendPicker.setInternalPadding(3);
		rankLegendPicker.setCenterFocus(false); // DON'T FOCUS PICKER ITEMS IN CENTER
		rankLegendPicker.setWidth(RankLegendPickerItem.PICKER_ITEM_WIDTH);
		rankLegendPicker.setHeight(RSLMainApp.SCREEN_HEIGHT - (RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0));
		rankLegendPicker.alignBounds(null, 5, 0, 0);
		rankLegendPicker.setScrollBarWidth(7);
		addUIObject(rankLegendPicker);
		
		if (RSLMainApp.app.wantsAds()) {
			adView = new RSLAdView(RSLMainApp.app);
			adView.setWidth(RSLMainApp.SCREEN_WIDTH);
			// The ad spans the full screen width along the bottom edge.
			adView.setPosition(0, RSLMainApp.SCREEN_HEIGHT - RSLAdView.getAdHeight());
			addUIObject(adView);
		}
    }
    
    public void updateButtons() {
        // Enabled states follow the shared page: up is off on the first page (0), down is off on
        // the last (20), and any other page enables both.
        upButton.setEnabled(LeaderboardPickerItem.displayFromRank != 0);
        downButton.setEnabled(LeaderboardPickerItem.displayFromRank != (LeaderboardPickerItem.REQUESTED_RANKINGS - LeaderboardPickerItem.MAX_DISPLAY_RANKINGS));
    }

	public void requestData(){
    	HighScoresPost.requestHighScores();
	}
	
	/**
	 * Stream layout is an int count, then for each leaderboard item 1..count an unused int
	 * followed by that item's records as parsed by dataReceivedOnlineRecords, then one boolean
	 * saying whether the user has records, then one int per item only when it is true. Reads must
	 * keep this order, because each item consumes its own part of the stream.
	 */
	public void dataReceived(DataInputStream dis) throws IOException {
		// Runs under the app lock and drops the response if another window is now current, since
		// preHide may have cleared the pickers.
		synchronized(RSLMainApp.lock){
			if (ArmoredStrike.currentWindow != this) return;
			
			// FIRST -> READ OUT THE NUMBER OF SCORES DOWNLOADED
			int nScores = dis.readInt();
			
			RSLDebug.println("numScores " + nScores);
			
			// DATA RECEIVED FOR ONLINE RECORDS
			for (int i = FIRST_ONLINE_RECORD_INDEX ; i <= nScores ; i++) {
				// unused leading value
				dis.readInt();
				
				// Items 1..count are fetched by index, so the count is expected to match the
				// leaderboard items added in postShow.
				LeaderboardPickerItem onlineStatsPickerItem = (LeaderboardPickerItem)statisticsPicker.getItem(i);
				// Item i gets statistic i - 1. For example, item 5 gets statistic 4,
				// HIT_PERCENTAGE, which switches its values to the tenths-of-percent format.
				onlineStatsPickerItem.dataReceivedOnlineRecords(dis, i - FIRST_ONLINE_RECORD_INDEX);
			}
			
			// DATA RECEIVED FOR YOUR RECORD
           	boolean yourRecordExists = dis.readBoolean();
           	
			for (int i = FIRST_ONLINE_RECORD_INDEX ; i <= nScores ; i++) {
				// With no record every item gets 0, and this block reads no ints from the stream.
				int yourRecord = 0;
				
				if(yourRecordExists){
					yourRecord = dis.readInt();
				}
				
				LeaderboardPickerItem onlineStatsPickerItem = (LeaderboardPickerItem)statisticsPicker.getItem(i);
				onlineStatsPickerItem.dataReceivedYourRecord(yourRecord, i - FIRST_ONLINE_RECORD_INDEX);
			}
			
			// The arrows are enabled only here, once data has arrived, to match the current shared
			// page.
			updateButtons();
		}
	}

	/////////////
	// CALLBACK
	/////////////
	
	public void postShow(){
		for (int i = 0 ; i < 126 ; i++) {
			// The rank legend gets 126 entries, one per index passed to RankLegendPickerItem.
			rankLegendPicker.addItem(new RankLegendPickerItem(i), RankLegendPickerItem.PICKER_ITEM_HEIGHT);
		}
		
		// YOUR RECORD PICKER ITEM
		statisticsPicker.addItem(new YourInfoPickerItem("Your Info"), YourInfoPickerItem.PICKER_ITEM_WIDTH);
		
		// ADD THE HIGH SCORE PICKER ITEMS
		String[] n = EasyRsrc.getStringArray(R.array.LEADER_BOARD_STRING_ARRAY);
		
		for(int i = 0; i < n.length; i++){
			// One leaderboard item is added per entry of the string resource array, titled with
			// that string.
			statisticsPicker.addItem(new LeaderboardPickerItem(n[i]), LeaderboardPickerItem.PICKER_ITEM_WIDTH);
		}
		
		// REQUEST SERVER DATA...
		requestData();
		
		// ONLINE STAT BUTTONS...
		upButton.setEnabled(false);
		// Both arrows stay disabled until dataReceived calls updateButtons. displayFromRank is not
		// reset here, so a later visit in the same process resumes on the last page viewed.
		downButton.setEnabled(false);
	}
	
	public void preHide(){
		// Clearing lets the next postShow add fresh items without duplicating them.
		rankLegendPicker.clear();
		statisticsPicker.clear();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent msg){
		switch(keyCode){
		// The back key and every other key both end up in the superclass handler.
		case KeyEvent.KEYCODE_BACK:
			break;
		default:
			return super.onKeyDown(keyCode, msg);
		}
		
		return super.onKeyDown(keyCode, msg);	
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent msg){
    	if(RSLProperties.isAdmin()){
		}
		
		return super.onKeyUp(keyCode, msg);	
    }
    
    public void draw(Canvas inCanvas, Paint inPaint){
		super.draw(inCanvas, inPaint);
    }
}
