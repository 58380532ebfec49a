/*
 * Builds a screen with a vertical card list, a horizontal carousel of score panels, a back button
 * with page arrows stacked above it, and an ad strip when ads are on. onInit creates the widgets;
 * onShown fills the carousels with 126 cards, one player info panel and then one ScoreBoard per
 * title, and requests scores; onHide empties the carousels. readScores feeds each ScoreBoard in
 * carousel order under the app lock, then gives each its record line. The page arrows move the
 * shared static ScoreBoard.scrollOffset, so all boards page together.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.DeviceUtil;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.ui.CarouselView;
import com.raltavel.RSL.ui.RSLAdView;
import com.raltavel.RSL.ui.ScreenWindow;
import com.raltavel.RSL.ui.UIButton;
import com.raltavel.rslMatchUp.MatchUpStyles;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.util.Log2;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Screen that shows the score lists.
 */
public class ScoreWindow extends ScreenWindow {
	public static final int TYPE_SCORES = 1;
	private static final int BUTTON_SIZE = DeviceUtil.dpToPx(75);	
	
	CarouselView cardList;
	CarouselView scoreList;
	UIButton backButton;
	UIButton prevPageButton;
	UIButton nextPageButton;
	RSLAdView adView;
	
	public ScoreWindow(int width, int height, BaseScreen screen) {
		super(width, height, screen);
	}	

	@Override
	public void onInit() {
		backButton = new UIButton() {
			@Override
			public void onClick() {
				// Back switches to the window returned by initDrawing.
				RSLMainApp.switchToWindow(ScoreWindow.this.initDrawing());
			}
		};
		backButton.setBackground(MatchUpStyles.BUTTON_STYLE_LIGHT);
		backButton.setPressedBackground(MatchUpStyles.BUTTON_STYLE_DARK);
		backButton.setHeight(RSLAdView.getAdHeight());
		backButton.setIcon(RSLMatchUpMainApp.mChatWindow.mutedIcon, 1);
		// When ads are on, the button is raised by the ad height so it sits above the ad strip.
		backButton.alignTo(
				null, 
				10, 0, 
				(RSLMainApp.app.wantsAds() ? -RSLAdView.getAdHeight() : 0));
		addUIObject(backButton);

		nextPageButton = new UIButton() {
			@Override
			public void onClick() {
				// The offset is capped at MAX_ROWS; for example, offset 48 with 6 rows per page
				// becomes 50, not 54.
				ScoreBoard.scrollOffset = Math.min(ScoreBoard.MAX_ROWS, ScoreBoard.scrollOffset + ScoreBoard.rowsPerPage);
				updatePageButtons();
			}
		};
		nextPageButton.setBackground(MatchUpStyles.BUTTON_STYLE_LIGHT);
		nextPageButton.setPressedBackground(MatchUpStyles.BUTTON_STYLE_DARK);
		nextPageButton.setFont(new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 40));
		nextPageButton.setWidth(backButton.getWidth());
		// The next button is half as tall as the space above the back button.
		nextPageButton.setHeight(backButton.getBounds().top / 2);
		// ⇩ character
		nextPageButton.setText("\u21e9");
		nextPageButton.alignTo(
				backButton.getBounds(), 
				261, 0, 0);
		addUIObject(nextPageButton);
		
		prevPageButton = new UIButton() {
			@Override
			public void onClick() {
				// The offset is floored at 0; for example, offset 3 with 6 rows per page goes to
				// 0.
				ScoreBoard.scrollOffset = Math.max(0, ScoreBoard.scrollOffset - ScoreBoard.rowsPerPage);
				updatePageButtons();
			}
		};
		prevPageButton.setBackground(MatchUpStyles.BUTTON_STYLE_LIGHT);
		prevPageButton.setPressedBackground(MatchUpStyles.BUTTON_STYLE_DARK);
		prevPageButton.setFont(nextPageButton.getFont());
		prevPageButton.setWidth(nextPageButton.getWidth());
		// The previous button fills the height above the next button.
		prevPageButton.setHeight(nextPageButton.getBounds().top);
		// ⇧ character
		prevPageButton.setText("\u21e7");
		
		prevPageButton.alignTo(
				nextPageButton.getBounds(), 
				261, 0, 0);
		addUIObject(prevPageButton);
		
		scoreList = new CarouselView();
		scoreList.setBackground(null);
		scoreList.setItemStyle(MatchUpStyles.PANEL_STYLE_GREY);
		scoreList.setSelectedItemStyle(MatchUpStyles.PANEL_STYLE_LIGHT);
		scoreList.setOrientation(0);
		scoreList.setMargin(3);
		scoreList.setLooping(false);
		// The score carousel gets the width left over after the back button and the card list.
		scoreList.setWidth(RSLMainApp.SCREEN_WIDTH - backButton.getWidth() - CardItem.listWidth);
		scoreList.setHeight(RSLMainApp.SCREEN_HEIGHT - 
				(RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0));
		scoreList.alignTo(prevPageButton.getBounds(), 
				69, 0, 0);
		scoreList.setItemSpacing(10);
		addUIObject(scoreList);
		
		cardList = new CarouselView();
		cardList.setBackground(null);
		cardList.setItemStyle(MatchUpStyles.PANEL_STYLE_GREY);
		cardList.setSelectedItemStyle(MatchUpStyles.PANEL_STYLE_LIGHT);
		cardList.setOrientation(1);
		cardList.setMargin(3);
		cardList.setLooping(false);
		cardList.setWidth(CardItem.listWidth);
		cardList.setHeight(RSLMainApp.SCREEN_HEIGHT - 
				(RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0));
		cardList.alignTo(null, 
				5, 0, 0);
		cardList.setItemSpacing(7);
		addUIObject(cardList);
		
		if (RSLMainApp.app.wantsAds()) {
			adView = new RSLAdView(RSLMainApp.app);
			adView.setWidth(RSLMainApp.SCREEN_WIDTH);
			adView.setPosition(0, RSLMainApp.SCREEN_HEIGHT - RSLAdView.getAdHeight());
			addView(adView);
		}
	}

	public void updatePageButtons() {
		// With 6 rows per page, offset 42 keeps next enabled because 48 < 50, while offset 48
		// disables it.
		prevPageButton.setEnabled(ScoreBoard.scrollOffset != 0);
		nextPageButton.setEnabled(ScoreBoard.scrollOffset + ScoreBoard.rowsPerPage < ScoreBoard.MAX_ROWS);
	}
	
	public void refreshScores() {
		ScoreClient.requestScores();
		updatePageButtons();
	}

	public void readScores(DataInputStream in) throws IOException {
		// Holding the lock keeps this load from interleaving with other code that locks on the
		// app.
		synchronized (RSLMainApp.lock) {
			// If we've left this screen, stop trying to load the remaining scores.
			if (ArmoredStrike.currentWindow != this) {
				return;
			}

			// Stream layout: a board count, then for each board an unused int and that board's
			// rows, then a record flag and, if the flag is set, one record score per board.
			int numScores = in.readInt();
			Log2.log("numScores " + numScores);
			// Item 0 is the player info panel, so boards start at index 1. The type is j - 1, so
			// the board at index 5 gets type 4 and shows percentages.
			for (int j = 1; j <= numScores; j++) {
				in.readInt(); // unused

				((ScoreBoard)scoreList.getItem(j)).loadScores(
						in,
						j - 1
						);
			}
			
			// One flag covers every board; when it is false, each board's record shows 0 and no
			// record scores are read.
			boolean currentUserHasRecord = in.readBoolean();

			for (int j = 1; j <= numScores; j++) {
				int score = 0;

				if (currentUserHasRecord) {
					score = in.readInt();
				}

				((ScoreBoard)scoreList.getItem(j)).showRecord(
						score,
						j - 1);
			}
			
			updatePageButtons();
		}
	}
	
	@Override
	public void onShown() {
		for (int i = 0; i < 126; i++) {
			cardList.appendItem(new CardItem(i), CardItem.itemWidth);
		}

		// The info panel goes in first, so it is item 0 and the ScoreBoards that readScores casts
		// start at 1.
		scoreList.appendItem(new PlayerInfoPanel("Your Info"), PlayerInfoPanel.INFO_WIDTH);
		
		String[] scoreTitles = ResourceUtils.getStringArray(R.array.score_titles);
		for (int i = 0; i < scoreTitles.length; i++) {
			scoreList.appendItem(new ScoreBoard(scoreTitles[i]), ScoreBoard.ROW_WIDTH);
		}
		
		refreshScores();

		// This runs after refreshScores has updated the arrows, so both stay disabled until
		// readScores enables them.
		prevPageButton.setEnabled(false);
		nextPageButton.setEnabled(false);
	}
	
	@Override
	public void onHide() {
		// Clearing both lists lets the next onShown rebuild them without duplicates.
		cardList.clearItems();
		scoreList.clearItems();
	}	
	
	@Override
	public boolean onKeyUp2(int keyCode, KeyEvent msg) {
		// Back and every other key both go to the parent handler.
		boolean handled = false;
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			handled = super.onKeyUp2(keyCode, msg);
			break;
		default:
			handled = super.onKeyUp2(keyCode, msg);
			break;
		}
		return handled;
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		if(DeviceConfig.isTestMode())
		{
			switch(keyCode)
			{
			}
		}
		return super.onKeyDown(keyCode, msg);
	}
	
	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		super.onDraw(canvas, paint);
	}	
}
