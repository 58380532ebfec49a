/*
 * Builds a window with a header, three scrolling lists of achievement rows, a back button, a row
 * of three tab buttons, and an ad strip when the app wants ads. onFirstShow creates every widget
 * once and puts each achievement in the list for its difficulty. selectTab shows one list and
 * hides the others, and getCurrentTabIndex finds the active tab by checking which list is visible.
 * When the window is shown again, postShow reselects that tab and refreshes every row. refreshRow
 * lets other code update the row of a single achievement through rowsByAchievement.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.ui.RSLAdView;
import com.raltavel.RSL.ui.RSLButton;
import com.raltavel.RSL.ui.RSLScrollPicker;
import com.raltavel.RSL.ui.RSLTextContainer;
import com.raltavel.RSL.ui.RSLUIBackgroundStyle;
import com.raltavel.RSL.ui.RSLUIScreenWindow;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUpConst;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

import java.util.HashMap;

/**
 * Lists every achievement in three tabs, one per difficulty (bronze, silver, gold), each row with
 * its description and its status or progress. Opened from the lobby; its back button returns to
 * the window that opened it.
 */
public class AchievementsWindow extends RSLUIScreenWindow
{
	/**
	 * Pixels taken off each list's height, along with the ad, header and button heights.
	 */
	public static final double PADDING=5;
	public static final double FULL_WIDTH_RATIO=1.f;
	public static final double DESCRIPTION_HEIGHT_RATIO=.1;
	/**
	 * Header height as a share of screen height: on an 800-pixel-high screen the header is
	 * (int)(800*0.125)=100 pixels.
	 */
	public static final double TAB_HEIGHT_RATIO=.125f;
	/**
	 * Height of the back and tab buttons: on an 800-pixel screen, (int)(800*0.13)=104 pixels.
	 */
	public static final double BUTTON_HEIGHT_RATIO=.13;

	public static final int TAB_INDEX_0=0;
	public static final int TAB_INDEX_1=1;
	public static final int TAB_INDEX_2=2;
	public static final int TAB_INDEX_3=3;
	
    public static final RSLFont TITLE_FONT = new RSLFont(Typeface.SANS_SERIF,Typeface.BOLD, 36);
	RSLTextContainer headerPanel;
	RSLButton backButton;
	RSLUIBackgroundStyle headerStyle = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_HEADER_FOOTER_COLOR, 185,Color.BLACK,255,2,4,2);
	RSLAdView adView;
	/**
	 * One list per difficulty. An achievement's difficulty is used directly as the index, so it
	 * must be 0, 1 or 2.
	 */
	RSLScrollPicker[] achievementLists = new RSLScrollPicker[3];
	/**
	 * tabButtons[i] controls achievementLists[i], so both arrays keep the same order.
	 */
	RSLButton tabButtons[] = new RSLButton[3];

	/**
	 * Maps each achievement to the row built for it in onFirstShow, so refreshRow can reach one
	 * row without scanning all lists.
	 */
	private HashMap<AchievementType,AchievementsPickerItem> rowsByAchievement = new HashMap<AchievementType, AchievementsPickerItem>();
	
	public AchievementsWindow(int inBGColor, int inBGIndex, BaseScreen inBackTargetWindow) {
		super(inBGColor, inBGIndex, inBackTargetWindow);
	}


	@Override
	public void onFirstShow() {
		// All sizes are worked out once, from the screen size, on first show. adHeight is 0
		// without ads, which gives that space to the lists.
		int buttonHeight = (int)(RSLMainApp.SCREEN_HEIGHT * BUTTON_HEIGHT_RATIO);
		int tabHeight = (int)(RSLMainApp.SCREEN_HEIGHT * TAB_HEIGHT_RATIO);
		int adHeight = RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0;

		headerPanel = new RSLTextContainer();
		headerPanel.setBackgroundStyle(headerStyle);
		headerPanel.setWidth((int)(RSLMainApp.SCREEN_WIDTH * FULL_WIDTH_RATIO));
		headerPanel.setHeight(tabHeight);
		headerPanel.alignBounds(null, 5, 0, 0);
		addUIObject(headerPanel);

		for(int i=0;i<achievementLists.length;i++)
		{
			achievementLists[i]=new RSLScrollPicker();
			achievementLists[i].setBackgroundStyle(null);
			achievementLists[i].setScrollBarStyle(RSLMatchUpConst.DEFAULT_PICKER_SCROLL_BAR_STYLE);
			achievementLists[i].setScrollBarBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_SCROLL_BAR_BACKGROUND_STYLE);
			achievementLists[i].setScrollAxis(1);
			achievementLists[i].setInternalPadding(10);
			achievementLists[i].setCenterFocus(false);
			achievementLists[i].setWidth((int)(RSLMainApp.SCREEN_WIDTH * FULL_WIDTH_RATIO));
			// The list fills the height left after the ad, header, buttons and padding:
			// 800-50-100-104-5=541 for an 800-pixel screen with a 50-pixel ad.
			achievementLists[i].setHeight((int)(RSLMainApp.SCREEN_HEIGHT - adHeight - tabHeight - buttonHeight - PADDING));
			// All three lists get the same bounds, placed relative to the header, and only one is
			// visible at a time.
			achievementLists[i].alignBounds(headerPanel.getFrameBounds(), 513, 0, 0);
			achievementLists[i].setScrollBarWidth(10);
			addUIObject(achievementLists[i]);
		}

		// Row width leaves room for the 10-pixel scroll bar and the padding on both sides: a
		// 480-pixel list with padding 10 gives 480-10-20=450. Every list has the same width, so
		// list 0 is measured for all.
		int itemWidth = achievementLists[0].getFrameWidth() - 10 - 2 * achievementLists[0].getInternalPadding();
		// Looks up each enum value in the achievement manager and adds it as a row to the list for
		// its difficulty, sized by the row's own content height.
		for (AchievementEnum achievementType : AchievementEnum.values()) {
			AchievementType val = ArmoredStrike.achievementManager.getAchievement(achievementType);
			AchievementsPickerItem row = new AchievementsPickerItem(val, itemWidth, achievementLists[val.difficulty].getInternalPadding());
			achievementLists[val.difficulty].addItem(row,row.getContentHeight());
			rowsByAchievement.put(val, row);
		}

		backButton=new RSLButton(){
			@Override
			public void click() {
				// Returns to whichever window was passed to the constructor as the back target.
				RSLMainApp.switchToWindow(AchievementsWindow.this.getBackTargetWindow());
			}
		};
		backButton.setBackgroundStyle(RSLMatchUpConst.DEFAULT_BUTTON_STYLE);
		backButton.setTouchedBackgroundStyle(RSLMatchUpConst.DEFAULT_TOUCHED_BUTTON_STYLE);
		backButton.setHeight(buttonHeight);
		// Width equal to height makes the back button square.
		backButton.setWidth(backButton.getFrameHeight());
		backButton.setAnimation(RSLMatchUpMainApp.mChatWindow.previousWindowAnimation,1);
		// The vertical offset of -adHeight lifts the button above the ad strip when ads are on.
		backButton.alignBounds(null, 10, 0, -adHeight);
		addUIObject(backButton);

		// Tabs are placed from last to first, each aligned against the previously placed button,
		// starting from the back button.
		RSLButton previous = backButton;
		for(int i=tabButtons.length-1;i>=0;i--)
		{
			// A final per-iteration copy, so each anonymous button keeps its own tab index.
			final int index=i;
			tabButtons[i]=new RSLButton(){
				@Override
				public void click() {
					selectTab(index);
				}
			};
			tabButtons[i].setBackgroundStyle(RSLMatchUpConst.DEFAULT_BUTTON_STYLE);
			tabButtons[i].setTouchedBackgroundStyle(RSLMatchUpConst.DEFAULT_TOUCHED_BUTTON_STYLE);
			// The three tabs split the width left beside the back button evenly: (480-104)/3=125
			// pixels, with integer division dropping the remainder.
			tabButtons[i].setWidth((achievementLists[0].getFrameWidth()-backButton.getFrameWidth())/3);
			tabButtons[i].setHeight(previous.getFrameHeight());
			tabButtons[i].alignBounds(previous.getFrameBounds(), 69, 0, 0);
			// Labels come from the same difficulty string array as the header text, so that
			// array's order must match the list order.
			tabButtons[i].setText(EasyRsrc.getStringArray(R.array.ACHIEVEMENTS_WINDOW_DIFFICULTY_STRING_ARRAY)[i]);
			tabButtons[i].setTouchedFontColor(Color.WHITE);
			addUIObject(tabButtons[i]);
			previous = tabButtons[i];
		}

		if (RSLMainApp.app.wantsAds()) {
			adView = new RSLAdView(RSLMainApp.app);
			adView.setWidth(RSLMainApp.SCREEN_WIDTH);
			// Pins the ad to the bottom edge of the screen.
			adView.setPosition(0, RSLMainApp.SCREEN_HEIGHT - RSLAdView.getAdHeight());
			addUIObject(adView);
		}

		// Runs selectTab(0), so the first list is visible and the header text is set before the
		// first draw.
		tabButtons[0].click();
	}

	@Override
	public void postShow() {
		// Reselects the tab whose list is still visible, or tab 0 when none is. This also rebuilds
		// the header before the rows refresh.
		tabButtons[Math.max(0, getCurrentTabIndex())].click();
		refreshRows();
	}

	/**
	 * Calls updateAchievement on every row of all three lists. The cast holds because onFirstShow
	 * adds only AchievementsPickerItem rows.
	 */
	public void refreshRows(){
		
		for (int i = 0; i < achievementLists.length; i++)
		{
			for (int i1 = 0; i1 < achievementLists[i].size(); i1++)
			{
				((AchievementsPickerItem)achievementLists[i].getItem(i1)).updateAchievement();
			}
		}
	}
	
	/**
	 * Shows only the list at tabIndex and rebuilds the header from the minimum tier count, that
	 * tab's threshold and its difficulty name. An index outside 0-2 hides every list and leaves
	 * the header unchanged.
	 */
	public void selectTab(int tabIndex)
	{
		for(int i=0;i<achievementLists.length;i++){
			if(tabIndex==i){
				achievementLists[i].show();
				headerPanel.setText(EasyRsrc.getString(R.string.achievements_header, "" + AchievementManager.MIN_TIER_COUNT, ""+AchievementManager.verifyThreshold(i), EasyRsrc.getStringArray(R.array.ACHIEVEMENTS_WINDOW_DIFFICULTY_STRING_ARRAY)[i]));
			}else{
				achievementLists[i].hide();
			}
		}
	}

	/**
	 * Returns the first visible list's index, or -1 after logging an error when none is visible.
	 * Callers clamp the result with Math.max(0, ...).
	 */
	public int getCurrentTabIndex()
	{
		for(int i = 0; i < 3; i++) {
			if(achievementLists[i].isVisible())
				return i;
		}
		RSLDebug.println("ERROR - AchievementsWindow:getCurrentTabIndex() - Should not be here!");
		return -1;
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) 
	{
		// Arrow keys act on the visible list, or on list 0 when none is visible.
		RSLScrollPicker tab = achievementLists[Math.max(0, getCurrentTabIndex())];
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Back is handed straight to the superclass, which handles leaving the window.
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_UP:
			tab.setValue(Math.max(0, tab.getValue()-1));
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			tab.setValue(Math.min(tab.size()-1, tab.getValue()+1));
			break;
		default:
			break;
		}

		// Up and down move the picker selection by one, clamped between 0 and size-1, and the key
		// is still passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(RSLProperties.debugging)
		{
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void draw(Canvas canvas, Paint p) 
	{
		super.draw(canvas, p);
		// Restores full opacity on the Paint, so whatever draws next with it does not inherit the
		// alpha the children left.
		p.setAlpha(255);
	}
	
	/**
	 * Updates only this achievement's row. An achievement with no row, including any call before
	 * onFirstShow, is ignored.
	 */
	public void refreshRow(AchievementType achievement){
		AchievementsPickerItem row = rowsByAchievement.get(achievement);
		if (row!=null) {
			row.updateAchievement();
		}
	}
}
