package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.Colors;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.ui.BoxStyle;
import com.raltavel.RSL.ui.CarouselView;
import com.raltavel.RSL.ui.RSLAdView;
import com.raltavel.RSL.ui.RSLButton;
import com.raltavel.RSL.ui.ScreenWindow;
import com.raltavel.RSL.ui.TextPanel;
import com.raltavel.rslMatchUp.ChatWindow;
import com.raltavel.util.Log2;

import java.util.HashMap;

public class AchievementsWindow extends ScreenWindow
{
	public static final double PADDING=5;
	public static final double FULL_WIDTH_RATIO=1.f;
	public static final double DESCRIPTION_HEIGHT_RATIO=.1;
	public static final double TAB_HEIGHT_RATIO=.125f;
	public static final double BUTTON_HEIGHT_RATIO=.13;

	public static final int TAB_INDEX_0=0;
	public static final int TAB_INDEX_1=1;
	public static final int TAB_INDEX_2=2;
	public static final int TAB_INDEX_3=3;
	
    public static final TextStyle TITLE_FONT = new TextStyle(Typeface.SANS_SERIF,Typeface.BOLD, 36);
	TextPanel statusPanel,headerPanel;
	RSLButton backButton;
	BoxStyle buttonStyle=new BoxStyle(Color.WHITE,150,Color.BLACK,255,2,4,8),
	buttonFocusStyle=new BoxStyle(Colors.HIGHLIGHT,150,Color.BLACK,255,2,4,8);

	BoxStyle descriptionStyle = new BoxStyle(Colors.HIGHLIGHT, 150,Color.BLACK,255,2,0,0);
	BoxStyle statusStyle = new BoxStyle(Colors.HIGHLIGHT, 150,Color.BLACK,255,2,0,1);
	BoxStyle headerStyle = new BoxStyle(Colors.HEADER, 185,Color.BLACK,255,2,4,2);
	BoxStyle tabStyle = new BoxStyle(Colors.HIGHLIGHT, 150,Color.BLACK,255,2,4,10);
	TextPanel descriptionPanel;
	RSLAdView adView;
	CarouselView[] achievementLists = new CarouselView[3];
	RSLButton tabButtons[] = new RSLButton[3];

	private HashMap<MissionResult,AchievementRow> rowsByAchievement = new HashMap<MissionResult, AchievementRow>();
	
	public AchievementsWindow(int width, int height, BaseScreen parent) {
		super(width, height, parent);
	}


	@Override
	public void onInit() {
		int buttonHeight = (int)(RSLMainApp.SCREEN_HEIGHT * BUTTON_HEIGHT_RATIO);
		int descriptionHeight = (int)(RSLMainApp.SCREEN_HEIGHT * DESCRIPTION_HEIGHT_RATIO);
		int tabHeight = (int)(RSLMainApp.SCREEN_HEIGHT * TAB_HEIGHT_RATIO);

		for(int i=0;i<achievementLists.length;i++)
		{
			achievementLists[i]=new CarouselView();
			achievementLists[i].setStyle(tabStyle);
			achievementLists[i].setRowColor(Colors.ROW_PRIMARY);
			achievementLists[i].setAltRowColor(Colors.ROW_SECONDARY);
			achievementLists[i].setOrientation(1);
			achievementLists[i].setLooping(false);
			achievementLists[i].setWidth((int)(RSLMainApp.SCREEN_WIDTH * FULL_WIDTH_RATIO));
			achievementLists[i].setHeight((int)(RSLMainApp.SCREEN_HEIGHT - (RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0) - tabHeight - descriptionHeight - buttonHeight - PADDING));
			achievementLists[i].alignTo(null, 9, 0, -(RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0) - tabHeight);
			achievementLists[i].setRowSpacing(10);
			addView(achievementLists[i]);
		}

		for (AchievementType achievementType : AchievementType.values()) {
			MissionResult val = ArmoredStrike.achievementManager.getAchievement(achievementType);
			AchievementRow row = new AchievementRow(val, achievementLists[val.difficulty].getInnerWidth()-achievementLists[val.difficulty].getPadding(), achievementLists[val.difficulty].getRowHeight());
			achievementLists[val.difficulty].addRow(row,row.getPreferredHeight());
			rowsByAchievement.put(val, row);
		}

		headerPanel = new TextPanel();
		headerPanel.setStyle(headerStyle);
		headerPanel.setWidth(achievementLists[0].getWidth());
		headerPanel.setHeight(tabHeight);
		headerPanel.alignTo(achievementLists[0].getBounds(), 521, 0, 0);
		addUIObject(headerPanel);

		if (RSLMainApp.app.wantsAds()) {
			adView = new RSLAdView(RSLMainApp.app);
			adView.setWidth(achievementLists[0].getWidth());
			adView.setPosition(0, headerPanel.getBounds().bottom);
			addView(adView);
		}

		descriptionPanel = new TextPanel();
		descriptionPanel.setStyle(descriptionStyle);
		descriptionPanel.setWidth((int)((achievementLists[0].getWidth()-achievementLists[0].getPadding()) * .75));
		descriptionPanel.setHeight(descriptionHeight);
		descriptionPanel.alignTo(achievementLists[0].getBounds(), 261, 0, 0);
		descriptionPanel.setText(ResourceUtils.getFormattedString(R.string.panel_title, "Description"));
		addUIObject(descriptionPanel);

		statusPanel = new TextPanel();
		statusPanel.setStyle(statusStyle);
		statusPanel.setWidth(achievementLists[0].getWidth()-descriptionPanel.getBounds().right);
		statusPanel.setHeight(descriptionHeight);
		statusPanel.alignTo(descriptionPanel.getBounds(), 134, 0, 0);
		statusPanel.setText(ResourceUtils.getFormattedString(R.string.panel_title, "Status"));
		addUIObject(statusPanel);

		backButton=new RSLButton(){
			@Override
			public void onClick() {
				RSLMainApp.switchToWindow(AchievementsWindow.this.initDrawing());
			}
		};
		backButton.setStyle(buttonStyle);
		backButton.setFocusStyle(buttonFocusStyle);
		backButton.setHeight((int)(RSLMainApp.SCREEN_HEIGHT * BUTTON_HEIGHT_RATIO));
		backButton.setWidth(backButton.getHeight());
		backButton.setIcon(ChatWindow.mutedIcon,1);
		backButton.alignTo(statusPanel.getBounds(), 262, 0, 0);
		addUIObject(backButton);

		RSLButton previous = backButton;
		for(int i=tabButtons.length-1;i>=0;i--)
		{
			final int index=i;
			tabButtons[i]=new RSLButton(){
				@Override
				public void onClick() {
					selectTab(index);
				}

				@Override
				public boolean isSelected() {
					return super.isSelected() || achievementLists[index].isVisible();
				}

			};
			tabButtons[i].setStyle(buttonStyle);
			tabButtons[i].setFocusStyle(buttonFocusStyle);
			tabButtons[i].setWidth(i>0?(achievementLists[0].getWidth()-backButton.getWidth())/3:previous.getBounds().left);
			tabButtons[i].setHeight(previous.getHeight());
			tabButtons[i].alignTo(previous.getBounds(), 69, 0, 0);
			tabButtons[i].setText(ResourceUtils.getStringArray2(R.array.achievement_tabs)[i]);
			tabButtons[i].setTextColor(Color.WHITE);
			addUIObject(tabButtons[i]);
			previous = tabButtons[i];
		}

		tabButtons[0].onClick();
	}

	@Override
	public void onShown() {
		tabButtons[getCurrentTabIndex2()].onClick();
		refreshRows();
	}

	public void setRowsEnabled(boolean enabled){
		for (int i = 0; i < achievementLists.length; i++)
		{
			for (int i1 = 0; i1 < achievementLists[i].getRowCount(); i1++)
			{
				((AchievementRow)achievementLists[i].getRow(i1)).enabled=enabled;
			}
		}	
	}

	public void refreshRows(){
		
		for (int i = 0; i < achievementLists.length; i++)
		{
			for (int i1 = 0; i1 < achievementLists[i].getRowCount(); i1++)
			{
				((AchievementRow)achievementLists[i].getRow(i1)).refresh();
			}
		}
	}
	
	public void selectTab(int tabIndex)
	{
		for(int i=0;i<achievementLists.length;i++){
			if(tabIndex==i){
				achievementLists[i].show();
				headerPanel.setText(ResourceUtils.getFormattedString(R.string.achievements_header, "25", ""+AchievementManager.verifyThreshold(i), ResourceUtils.getStringArray2(R.array.achievement_tabs)[i]));
			}else{
				achievementLists[i].hide();
			}
		}
	}

	public int getCurrentTabIndex2()
	{
		for(int i = 0; i < 3; i++) {
			if(achievementLists[i].isVisible())
				return i;
		}
		Log2.log("ERROR - AchievementsWindow:getCurrentTabIndex() - Should not be here!");
		return -1;
	}
	
	@Override
	public boolean onKeyUp2(int keyCode,KeyEvent event) 
	{
		CarouselView tab = achievementLists[getCurrentTabIndex2()];
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			return super.onKeyUp2(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_UP:
			tab.scrollToIndex(tab.getCurrentIndex()-1);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			tab.scrollToIndex(tab.getCurrentIndex()+1);
			break;
		default:
			break;
		}

		return super.onKeyUp2(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(DeviceConfig.isTestMode())
		{
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDraw(Canvas canvas, Paint p) 
	{
		super.onDraw(canvas, p);
		p.setAlpha(255);
	}
	
	public void refreshRow(MissionResult achievement){
		AchievementRow row = rowsByAchievement.get(achievement);
		if (row!=null) {
			row.refresh();
		}
	}
}
