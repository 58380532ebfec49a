/*
 * Builds and runs the multiplayer lobby screen. It has three carousel lists of matches (no
 * password, password-protected, and those with a flagged player), switched by tab buttons, plus a
 * join/create panel, count labels, chat, leader board and achievements buttons and an optional ad.
 * onInit must run first: it creates every view, and each one is placed against the bounds of views
 * built before it. Callers then feed matches in through addGame, updateGame, removeGame and
 * removeGameById. These change the lists under RSLMainApp.lock and then refresh the join button,
 * the friends labels and the counters. The selected list is not stored; it is derived from
 * whichever list is visible.
 */
package com.raltavel.rslMatchUp;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.AppConstants;
import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.Drawing;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.RSL.ui.RSLAdView;
import com.raltavel.RSL.ui.ActionButton;
import com.raltavel.RSL.ui.ButtonView;
import com.raltavel.RSL.ui.ButtonStyle;
import com.raltavel.RSL.ui.CarouselView;
import com.raltavel.RSL.ui.ScreenWindow;
import com.raltavel.util.Log2;

import java.util.Comparator;

public class GameLobbyWindow extends ScreenWindow {
	public static final int TAB_PUBLIC = 1;
	public static final int TAB_PRIVATE = 2;
	public static final int TAB_FRIENDS = 3;
	
	public static final double BUTTON_HEIGHT_RATIO = 5;
	
	public static final double WIDTH_RATIO = .7;
	public static final double SMALL_RATIO = .1;
	public static final double TINY_RATIO = .075;
	public static final double LARGE_RATIO = .13;
	
	public static final int TAB_NONE = 0;
	
	public static final TextStyle titleFont = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 36);
	
	/**
	 * Orders lobby items so that matches whose user count equals the configured player count sort
	 * after all others. Other counts are compared with swapped arguments, which reverses
	 * MathUtil.compare's order. Ties fall to maxPlayers, also swapped, and then to hashCode.
	 * Example with a player count of 4: A has 4 users and B has 2, so compareUserCount returns 1
	 * and A sorts after B.
	 */
	public static Comparator gameComparator = new Comparator() {
		
		private int compareUserCount(int countA, int countB) {
			int result;
			
			if (countA == countB) {
				result = 0;
			} else if (countA == RSLMatchUpMainApp.rslMatchUpSettings.getPlayerCount()) {
				result = 1;
			} else if (countB == RSLMatchUpMainApp.rslMatchUpSettings.getPlayerCount()) {
				result = -1;
			} else {
				result = MathUtil.compare(countB,countA);
			}
			
			return result;
		}
		
		@Override
		public int compare(Object a, Object b) {
			MultiplayerMatch mA = ((LobbyPickerItem)a).match;
			MultiplayerMatch mB = ((LobbyPickerItem)b).match;
			
			int result = compareUserCount(mA.getUserCount(), mB.getUserCount());
			if (result == 0) {
				result = MathUtil.compare(mB.maxPlayers, mA.maxPlayers);
				if (result == 0) {
					result = MathUtil.compare(mA.hashCode(), mB.hashCode());
				}
			}
			
			return result;
		}
	};

	ActionButton createGameButton;
	ActionButton joinGameButton;
	ActionButton leaderBoardButton;
	ActionButton achievementsButton;
	RSLAdView adView;
	ActionButton chatButton;

	ButtonView joinPanel;
	ButtonView gameNameHeader;
	ButtonView usersHeader;
	ButtonView playersHeader;
	ButtonView rulesButton;
	ButtonView publicCountLabel;
	ButtonView privateCountLabel;
	ButtonView friendsHintLabel;
	ButtonView friendsEmptyLabel;
	
	ButtonStyle joinPanelStyle = new ButtonStyle(Theme.PANEL_BLUE, 150, Color.BLACK, 255, 2, 4, 2);
	ButtonStyle bottomLabelStyle = new ButtonStyle(Theme.PANEL_BLUE, 0, Color.BLACK, 0, 2, 4, 2);
	ButtonStyle chatButtonStyle = new ButtonStyle(Color.WHITE, 150, Color.BLACK, 255, 2, 4, 8);
	ButtonStyle tabButtonStyle = new ButtonStyle(Theme.PANEL_BLUE, 150, Color.BLACK, 255, 2, 4, 8);
	ButtonStyle leaderBoardStyle = new ButtonStyle(Color.WHITE, 150, Color.BLACK, 255, 2, 4, 2);
	ButtonStyle achievementsStyle = new ButtonStyle(Theme.PANEL_BLUE, 150, Color.BLACK, 255, 2, 4, 2);
	ButtonStyle gameNameHeaderStyle = new ButtonStyle(Theme.PANEL_BLUE, 150, Color.BLACK, 255, 2, 0, 0);
	ButtonStyle usersHeaderStyle = new ButtonStyle(Theme.PANEL_BLUE, 150, Color.BLACK, 255, 2, 0, 1);
	ButtonStyle playersHeaderStyle = new ButtonStyle(Theme.PANEL_BLUE, 150, Color.BLACK, 255, 2, 0, 1);
	ButtonStyle rulesButtonStyle = new ButtonStyle(Theme.DARK_BLUE, 185, Color.BLACK, 255, 2, 4, 8);
	ButtonStyle publicCountStyle = new ButtonStyle(Theme.DARK_BLUE, 185, Color.BLACK, 255, 2, 4, 6);
	ButtonStyle privateCountStyle = new ButtonStyle(Theme.DARK_BLUE, 185, Color.BLACK, 255, 2, 4, 3);
	ButtonStyle tabStyle = new ButtonStyle(Theme.PANEL_BLUE, 150, Color.BLACK, 255, 2, 4, 10);
	
	/**
	 * Index 0 holds matches without a password, 1 those with a password hash, and 2 matches that
	 * report a flagged player; tabButtons uses the same indexes. A match can sit in list 0 or 1
	 * and in list 2 at the same time.
	 */
	CarouselView gameLists[] = new CarouselView[3];
	ActionButton tabButtons[] = new ActionButton[3];
	/**
	 * Running totals shown by the two count labels; they are kept even before the labels exist,
	 * and onInit pushes them onto the labels once built.
	 */
	private int gameCount = 0;
	private int playerCount = 0;
	
	public GameLobbyWindow(int w, int h, BaseScreen parent)
	{
		super(w,h, parent);
	}

	@Override
	public void onInit()
	{
        // All sizes derive from screen height; for example, at 800 pixels tabsHeight is 104,
        // ratioHeight 80 and carouselHeight 60.
        final int tabsHeight = (int)(RSLMainApp.SCREEN_HEIGHT*LARGE_RATIO); 
        final int ratioHeight = (int)(RSLMainApp.SCREEN_HEIGHT*SMALL_RATIO);
        final int carouselHeight = (int)(RSLMainApp.SCREEN_HEIGHT*TINY_RATIO);
		
        for (int c = 0; c < 3; c++) {
        	gameLists[c] = new CarouselView();
        	gameLists[c].setStyle(tabStyle);
        	gameLists[c].setItemStyle(Theme.PANEL_STYLE_GREY);
        	gameLists[c].setSelectedItemStyle(Theme.PANEL_STYLE_LIGHT);
        	gameLists[c].setBorderWidth(1);
        	gameLists[c].setWrapAround(false);
        	gameLists[c].setBoxWidth((int)(RSLMainApp.SCREEN_WIDTH * WIDTH_RATIO));
        	// List height is what remains after the ad, the carouselHeight row used by the count
        	// labels, the ratioHeight header row and two tabsHeight rows, minus
        	// BUTTON_HEIGHT_RATIO taken as pixels. At 800 pixels without ads that is 800 - 60 - 80
        	// - 104 - 104 - 5 = 447.
        	gameLists[c].setBoxHeight((int)(RSLMainApp.SCREEN_HEIGHT 
        			- (RSLMainApp.app.wantsAds()?RSLAdView.getAdHeight():0) // ad banner
        			- carouselHeight // carousel
        			- ratioHeight - tabsHeight // tabs
        			- tabsHeight 
        			- BUTTON_HEIGHT_RATIO));
        	// The negative vertical offset lifts the list above the ad, the count row and one
        	// tabsHeight row.
        	gameLists[c].alignTo(null, 9, 0, -(RSLMainApp.app.wantsAds()?RSLAdView.getAdHeight():0) - carouselHeight - tabsHeight);
        	gameLists[c].setPadding(10);
        	
        	addUIObject(gameLists[c]);
        }
        
        
        //Label for public game count
        publicCountLabel = new ButtonView();
        publicCountLabel.setStyle(publicCountStyle);
        publicCountLabel.setBoxWidth(gameLists[0].getBoxWidth()/2);
        publicCountLabel.setBoxHeight(carouselHeight);
        publicCountLabel.alignTo(gameLists[0].getBounds(), 521, 0, 0);
        // Called once the label exists so that a count set before onInit now appears on it.
        setGameCount(this.gameCount);
        addUIObject(publicCountLabel);

        //Label for private game count
        privateCountLabel = new ButtonView();
        privateCountLabel.setStyle(privateCountStyle);
        // The private label takes the rest of the list width, so an odd width loses no pixel to
        // the halving above.
        privateCountLabel.setBoxWidth(gameLists[0].getBoxWidth()-publicCountLabel.getBoxWidth());
        privateCountLabel.setBoxHeight(publicCountLabel.getBoxHeight());
        privateCountLabel.alignTo(gameLists[0].getBounds(), 522, 0, 0);
        setPlayerCount(this.playerCount);
        addUIObject(privateCountLabel);

        
        //Panel for game details and join button.
        joinPanel = new ButtonView();
        joinPanel.setStyle(joinPanelStyle);
        joinPanel.setBoxWidth(RSLMainApp.SCREEN_WIDTH - gameLists[0].getBoxWidth());
        // Height runs from one tabsHeight above the list's top to two tabsHeight rows short of the
        // screen bottom, which is the space taken by the join and create buttons, each tabsHeight
        // tall.
        joinPanel.setBoxHeight(RSLMainApp.SCREEN_HEIGHT-(gameLists[0].getBounds().top - tabsHeight) - tabsHeight*2);
        joinPanel.alignTo(gameLists[0].getBounds(), 134, 0, -tabsHeight);
        addUIObject(joinPanel);
        //Join game button
        joinGameButton = new ActionButton() {
        	@Override
        	public void onActivate() {
        		// Selection comes from visibility, so this acts on whichever tab is shown.
        		CarouselView selectedList = getSelectedList();
        		
				// An empty list or an already current match makes the press do nothing, leaving
				// both buttons as they were.
				if (selectedList.isEmpty() || MatchUpManager.getInstance().getCurrentMatch() != null) {
					return;
				}
				
				// Both buttons are disabled before the join starts so that a second press cannot
				// start another; only the lite-version branch re-enables them here.
				GameLobbyWindow.this.createGameButton.setEnabled(false);
				GameLobbyWindow.this.joinGameButton.setEnabled(false);
				LobbyPickerItem lpi = (LobbyPickerItem) selectedList.getSelectedItem();
				
				if (lpi.match.isRanked && RSLMainApp.app.isLiteVersion()) {
					OKAlert.show("Full Version Required...", "This game is restricted to players with the full version of this game.");
					// enableCreateButton also re-evaluates the join button, so both come back.
					enableCreateButton();
					return;
				}
				
				// A non-empty password hash routes the player to the password dialog instead of
				// joining directly.
				if (lpi.match.passwordHash.length() > 0) {
					Intent i = new Intent(RSLMainApp.app, PrivateGamePasswordDialog.class);
					// The intent carries only the int key as an extra; the match object itself is
					// parked in RSLMainApp.weakHashMap under that hashCode.
					RSLMainApp.weakHashMap.put(lpi.match.hashCode(), lpi.match);
					i.putExtra("match", lpi.match.hashCode());
					RSLMainApp.app.startActivityOnUIThread(i);
				} else {
					MatchUpManager.getInstance().joinMatch(lpi.match);
				}
        	}
        };
        
        joinGameButton.setStyle(Theme.BUTTON_STYLE);
        joinGameButton.setPressedStyle(Theme.BUTTON_PRESSED_STYLE);
        joinGameButton.setBoxWidth(joinPanel.getBoxWidth());
        joinGameButton.setBoxHeight(tabsHeight);
        joinGameButton.alignTo(joinPanel.getBounds(), 521, 0, 0);
        joinGameButton.setText("Join Game");
        addUIObject(joinGameButton);
        
        //Create game button
        createGameButton = new ActionButton() {
        	@Override
        	public void onActivate() {
        		// Same guard as joining: no new game while one is current. Both buttons stay
        		// disabled after the dialog opens; enableCreateButton is what turns them back on.
        		if (MatchUpManager.getInstance().getCurrentMatch() != null) {
        			return;
        		}
        		
        		GameLobbyWindow.this.joinGameButton.setEnabled(false);
        		GameLobbyWindow.this.createGameButton.setEnabled(false);
        		((RSLMatchUpMainApp)RSLMainApp.app).showCreateGameDialog();
        	}
        };
        createGameButton.setStyle(Theme.BUTTON_STYLE);
        createGameButton.setPressedStyle(Theme.BUTTON_PRESSED_STYLE);

        createGameButton.setBoxWidth(joinPanel.getBoxWidth());
        createGameButton.setBoxHeight(tabsHeight);
        createGameButton.alignTo(joinGameButton.getBounds(), 521, 0, 0);
        createGameButton.setText("Create Game");
        addUIObject(createGameButton);
        
        //Rules Button
        rulesButton = new ButtonView();
        rulesButton.setStyle(rulesButtonStyle);
        rulesButton.setBoxWidth(RSLMainApp.SCREEN_WIDTH - gameLists[0].getBoxWidth());
        rulesButton.setBoxHeight(ratioHeight);
        rulesButton.alignTo(joinPanel.getBounds(), 261, 0, 0);
        rulesButton.setText(ResourceUtils.getString(AppConstants.MarketIds.LABEL_ID, "Rules"));
        addUIObject(rulesButton);
        
        //Game header
        gameNameHeader = new ButtonView();
        gameNameHeader.setStyle(gameNameHeaderStyle);
        // Headers split the list width minus its scroll bar 60/20, and the players header takes
        // whatever remains up to the list width.
        gameNameHeader.setBoxWidth((int)(0.6 * (gameLists[0].getBoxWidth()-gameLists[0].getScrollBarWidth())));
        gameNameHeader.setBoxHeight(ratioHeight);
        gameNameHeader.alignTo(gameLists[0].getBounds(), 261, 0, 0);
        gameNameHeader.setText(ResourceUtils.getString(AppConstants.MarketIds.LABEL_ID, "Game Name"));
        addUIObject(gameNameHeader);
        
        //Users header
        usersHeader = new ButtonView();
        usersHeader.setStyle(usersHeaderStyle);
        usersHeader.setBoxWidth((int)(0.2 * (gameLists[0].getBoxWidth()-gameLists[0].getScrollBarWidth())));
        usersHeader.setBoxHeight(ratioHeight);
        usersHeader.alignTo(gameNameHeader.getBounds(), 134, 0, 0);
        usersHeader.setText(ResourceUtils.getString(AppConstants.MarketIds.LABEL_ID, "Users"));
        addUIObject(usersHeader);
        
        //Players header
        playersHeader = new ButtonView();
        playersHeader.setStyle(playersHeaderStyle);
        // Width uses usersHeader's right edge, so usersHeader must already be aligned when this
        // runs.
        playersHeader.setBoxWidth(gameLists[0].getBoxWidth()- usersHeader.getBounds().right);
        playersHeader.setBoxHeight(ratioHeight);
        playersHeader.alignTo(usersHeader.getBounds(), 134, 0, 0);
        playersHeader.setText(ResourceUtils.getString(AppConstants.MarketIds.LABEL_ID, "Players"));
        addUIObject(playersHeader);
        
        chatButton = new ActionButton() {
        	@Override
        	public void onActivate() {
        		RSLMatchUpMainApp.mChatWindow.setPreviousWindow(RSLMatchUpMainApp.currentWindow);
        		RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mChatWindow);
        	}
        };
        chatButton.setStyle(chatButtonStyle);
        chatButton.setPressedStyle(tabButtonStyle);
        chatButton.setBoxHeight((int)(RSLMainApp.SCREEN_HEIGHT * LARGE_RATIO));
        
        // Square button: the width copies the height just set.
        chatButton.setBoxWidth(chatButton.getBoxHeight());
        chatButton.setIcon(ChatWindow.unreadIcon, 1);
        chatButton.alignTo(playersHeader.getBounds(), 262, 0, 0);
        addUIObject(chatButton);
        
        for (int i = 0; i < 3; i++) {
        	final int tabIndex = i;
        	tabButtons[i] = new ActionButton() {
                @Override
                public void onActivate() {
                	// Holds RSLMainApp.lock, the same lock the list mutations take, so the lists
                	// cannot change while tabs switch and sort.
                	synchronized (RSLMainApp.lock) {
	                	// Shows exactly this tab's list. getSelectedList and the label updates
	                	// below depend on that visibility, so they must run after it.
	                	for (int i = 0; i < 3; i++) {
	                		if (tabIndex == i) {
	                			gameLists[i].show();
	                		} else {
	                			gameLists[i].hide();
	                		}
	                	}
	                	updateFriendsHintVisibility();
	                	updateFriendsEmptyVisibility();
	                	
	                	// An empty list clears the join panel text; otherwise the current index is
	                	// re-applied to the list now shown.
	                	if (gameLists[tabIndex].isEmpty()) {
	                		joinPanel.setText("");
	                	} else {
	                		gameLists[tabIndex].setCurrentIndex(gameLists[tabIndex].getCurrentIndex());
	                	}
	                	gameLists[tabIndex].sortItems(GameLobbyWindow.gameComparator);
	                	updateJoinButton();
                	}
                }
                
                @Override
                public boolean canActivate() {
                	// Returns true whenever this tab's list is visible, whatever super.canActivate
                	// says, so pressing the current tab still re-sorts and refreshes it.
                	return super.canActivate() || gameLists[tabIndex].isVisible();
                }
            };
        	
        	tabButtons[i].setStyle(chatButtonStyle);
        	tabButtons[i].setPressedStyle(tabButtonStyle);
        	// Three tabs share the list width left of the chat button. The last one is widened up
        	// to the chat button's left edge so integer division leaves no gap.
        	tabButtons[i].setBoxWidth((gameLists[0].getBoxWidth() - this.chatButton.getBoxWidth())/3);
        	tabButtons[i].setBoxHeight((int)(RSLMainApp.SCREEN_HEIGHT * LARGE_RATIO));
        	if (i == 0) {
        		tabButtons[i].alignTo(gameNameHeader.getBounds(), 261, 0, 0);
        	} else if (i == tabButtons.length - 1) {
        		//Last one fills the space up to the chat button.
            	tabButtons[i].setBoxWidth(chatButton.getBounds().left - tabButtons[i-1].getBounds().right);
        		tabButtons[i].alignTo(tabButtons[i-1].getBounds(), 134, 0, 0);
        		
        	} else {
        		tabButtons[i].alignTo(tabButtons[i-1].getBounds(), 134, 0, 0);
        	}
        	
        	tabButtons[i].setTextColor(Color.WHITE);
        	
        	if (i == 0) {
        		tabButtons[i].setText("Public");
        	}else if (i == 1) {
        		tabButtons[i].setText("Private");
        	} else if (i == 2) {
        		tabButtons[i].setText("Friends");
        	} else {
        		Log2.log("ERROR: onFirstShow(): UNNAMED GAME BUTTON TITLE!!");
        	}
        	this.addUIObject(tabButtons[i]);
        }
        
        friendsEmptyLabel = new ButtonView();
        friendsEmptyLabel.setStyle(bottomLabelStyle);
        // Both friends labels cover 80% of the list width and its full height at the same spot. At
        // most one shows at a time, because their conditions need the friend list non-empty and
        // empty respectively.
        friendsEmptyLabel.setBoxWidth((int)(0.8f * gameLists[0].getBoxWidth()));
        friendsEmptyLabel.setBoxHeight(gameLists[0].getBoxHeight());
        friendsEmptyLabel.alignTo(gameLists[0].getBounds(), 0, 0, 0);
        friendsEmptyLabel.setText(ResourceUtils.getString(AppConstants.MarketIds.FRIENDS_EMPTY_ID));
        friendsEmptyLabel.hide();
        addUIObject(friendsEmptyLabel);
        
        friendsHintLabel = new ButtonView();
        friendsHintLabel.setStyle(bottomLabelStyle);
        friendsHintLabel.setBoxWidth(friendsEmptyLabel.getBoxWidth());
        friendsHintLabel.setBoxHeight(friendsEmptyLabel.getBoxHeight());
        friendsHintLabel.alignTo(gameLists[0].getBounds(), 0, 0, 0);
        friendsHintLabel.setText(ResourceUtils.getString(AppConstants.MarketIds.FRIENDS_HINT_ID));
        friendsHintLabel.hide();
        addUIObject(friendsHintLabel);

        leaderBoardButton = new ActionButton() {
        	@Override
        	public void onActivate() {
        		// Without authentication a toast is shown instead; Android toasts must be created
        		// on the UI thread, hence runOnUiThread.
        		if (MatchUpManager.getInstance().isAuthenticated()) {
	        		RSLMatchUpMainApp.mOnlineStatsWindow.setPreviousWindow(RSLMatchUpMainApp.currentWindow);
	        		RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mOnlineStatsWindow);
        		} else {
        			RSLMatchUpMainApp.matchUpApp.runOnUiThread(new Runnable() {
        				public void run() {
        					Toast.makeText(RSLMatchUpMainApp.matchUpApp, "We are hard at work restoring Leader Board and Achievements!", Toast.LENGTH_LONG).show();
        				}
        			});
        		}
        	}
        };
        leaderBoardButton.setStyle(leaderBoardStyle);
        leaderBoardButton.setPressedStyle(achievementsStyle);
        // Same width as the public count label, or 30 pixels narrower when ads are off.
        leaderBoardButton.setBoxWidth(publicCountLabel.getBoxWidth() + (RSLMainApp.app.wantsAds()?0:-30));
        leaderBoardButton.setBoxHeight(tabButtons[0].getBoxHeight());
        leaderBoardButton.alignTo(publicCountLabel.getBounds(), 522, 0, 0);
        leaderBoardButton.setText("Leader Board");
        leaderBoardButton.setTextColor(Color.WHITE);
        addUIObject(leaderBoardButton);

        achievementsButton = new ActionButton() {
        	@Override
        	public void onActivate() {
        		if (MatchUpManager.getInstance().isAuthenticated()) {
        			RSLMatchUpMainApp.mAchievementsWindow.setPreviousWindow(RSLMatchUpMainApp.currentWindow);
        			RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mAchievementsWindow);
        		} else {
        			RSLMatchUpMainApp.matchUpApp.runOnUiThread(new Runnable() {
        				public void run() {
        					Toast.makeText(RSLMatchUpMainApp.matchUpApp, "We are hard at work restoring Leader Board and Achievements!", Toast.LENGTH_LONG).show();
        				}
        			});
        		}
        	}
        };
        achievementsButton.setStyle(leaderBoardStyle);
        achievementsButton.setPressedStyle(achievementsStyle);
        achievementsButton.setBoxWidth(leaderBoardButton.getBoxWidth());
        achievementsButton.setBoxHeight(tabButtons[0].getBoxHeight());
        achievementsButton.alignTo(privateCountLabel.getBounds(), 521, 0, 0);
        achievementsButton.setText("Achievements");
        achievementsButton.setTextColor(Color.WHITE);
        addUIObject(achievementsButton);
        
        if (RSLMainApp.app.wantsAds()) {
	        adView = new RSLAdView(RSLMainApp.app);
	        adView.setWidth(RSLAdView.getAdWidth());
	        // Placed from the create button's left edge minus the ad width, at the leader board's
	        // bottom edge.
	        adView.setPosition(createGameButton.getBounds().left-RSLAdView.getAdWidth(),leaderBoardButton.getBounds().bottom);
			addUIObject(adView);
        }
        
        // Both buttons start disabled. tabButtons[0].onActivate then shows the public tab and
        // re-enables Join only if that list has items, while Create waits for enableCreateButton.
        createGameButton.setEnabled(false);
        joinGameButton.setEnabled(false);
        
        tabButtons[0].onActivate();
	}
	
	public void removeGameById(long gameId) {
		// The counter drops once per call, before the search and whether or not any item matches.
		this.decrementGameCount();

		synchronized(RSLMainApp.lock) {
			for (int i = 0; i < 3; i++) {
				// Breaking right after removeItem keeps the index loop off the shifted items, so
				// each list loses at most its first item with that id. All three lists are
				// searched because a match can be in two of them.
				for (int j = 0; j < gameLists[i].getItemCount(); j++) {
					if (((LobbyPickerItem)gameLists[i].getItem(j)).match.matchId == gameId) {
						gameLists[i].removeItem(j);
						break;
					}
				}
			}
			
			updateJoinButton();
			updateFriendsHintVisibility();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		super.onDraw(canvas, paint);
		// Non-release builds overlay a translucent label on the public list; alpha is restored so
		// later drawing with this Paint is not left translucent.
		if (!DeviceConfig.isReleaseBuild()) {
			paint.setAlpha(100);
			titleFont.applyTo(paint);
			
			Drawing.drawText(canvas, "BETA SERVER", Color.RED, Color.MAGENTA, gameLists[0].getBounds(),
					0, 0, 0, paint);
			paint.setAlpha(255);
		}
	}

	public void addGame(MultiplayerMatch match) {
		// The counter rises once per added match, before the lock, even when the match also goes
		// onto list 2.
		this.incrementGameCount();

		synchronized(RSLMainApp.lock) {
			CarouselView target;
			
			// Read before adding so the selection is re-applied only on the list the user is
			// looking at.
			CarouselView selectedList = getSelectedList();
			
			// Password-protected matches go to list 1, the rest to list 0.
			if (match.passwordHash.length() > 0) {
				target = gameLists[1];
			} else {
				target = gameLists[0];
			}
			
			target.addItem(new LobbyPickerItem(match), 40);
			if (selectedList == target) {
				target.setCurrentIndex(target.getCurrentIndex());
			}
			
			// A flagged match gets a second, separate item on list 2, and the friends hint may
			// need to hide.
			if (match.hasFlaggedPlayer()) {
				CarouselView flatTarget = gameLists[2];
				flatTarget.addItem(new LobbyPickerItem(match), 40);
				if (selectedList == flatTarget) {
					flatTarget.setCurrentIndex(flatTarget.getCurrentIndex());
				}
				updateFriendsHintVisibility();
			}
			
			updateJoinButton();
		}
	}
	
	@Override
	public boolean onKeyUp2(int keyCode, KeyEvent event) {
		CarouselView selectedList = getSelectedList();
		// Back disconnects; D-pad up and down move the shown list by one; centre presses Join as
		// if tapped. Every key, handled or not, is then passed to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MatchUpManager.getInstance().disconnect();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			selectedList.scrollToIndex(selectedList.getCurrentIndex() + 1);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			selectedList.scrollToIndex(selectedList.getCurrentIndex() - 1);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			joinGameButton.onActivate();
		}
		
		return super.onKeyUp2(keyCode, event);
	}

	@Override
	public void onShown() {
		// Join stays disabled by updateJoinButton for as long as WaitingDialog reports visible.
		if (!MatchUpManager.getInstance().isAuthenticated()) {
        	WaitingDialog.showConnectingDialog();
        	MatchUpManager.getInstance().onAccountResolved(false);
        }
        
        updateJoinButton();
        
        RSLMatchUpMainApp.startWakeLock();
        
        updateFriendsHintVisibility();
        updateFriendsEmptyVisibility();
	}
	
	/**
	 * The count is stored even when the label does not exist yet. The label text comes from the
	 * GAME_COUNT_ID resource string, given the count as a string.
	 */
	public void setGameCount(int count) {
		try {
			gameCount = count;
			if (publicCountLabel != null) {
				publicCountLabel.setText(ResourceUtils.getString(AppConstants.MarketIds.GAME_COUNT_ID,""+gameCount));
			}
		} catch (NullPointerException e) {
			Log2.log("Not sure why we got this exception");
			Log2.log(e);
		}
	}

	public void removeGame(MultiplayerMatch match) {
		this.decrementGameCount();

		synchronized (RSLMainApp.lock) {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < gameLists[i].getItemCount(); j++) {
					// Matched by object identity, unlike removeGameById, which compares matchId.
					if (((LobbyPickerItem)gameLists[i].getItem(j)).match == match) {
						gameLists[i].removeItem(j);
						break;
					}
				}	
			}
			
			updateJoinButton();
			updateFriendsHintVisibility();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In test mode the A key opens the broadcast dialog and is consumed.
		if (DeviceConfig.isTestMode()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_A:
				RSLMatchUpMainApp.matchUpApp.openBroadcastMessageDialog();
				return true;
			}
		}
		
		// The chat window sees the key first; only keys it does not handle reach the superclass.
		if (!RSLMatchUpMainApp.mChatWindow.handleKeyEvent(event)) {
		    return super.onKeyDown(keyCode, event);
		} else {
		    return true;
		}
	}

	/**
	 * Same pattern as setGameCount, using the PLAYER_COUNT_ID string on the private count label.
	 */
	public void setPlayerCount(int count) {
		try {
			playerCount = count;
			if (privateCountLabel != null) {
				privateCountLabel.setText(ResourceUtils.getString(AppConstants.MarketIds.PLAYER_COUNT_ID, "" + playerCount));
			}
		} catch (NullPointerException e) {
			Log2.log("Not sure why we got this exception");
			Log2.log(e);
		}
	}

	public void updateGame(MultiplayerMatch match) {
		synchronized (RSLMainApp.lock) {
			
			CarouselView selectedList = getSelectedList();
		
			// Re-applies the selection on the public list when the match can be joined and that
			// list is shown; otherwise it does so on the private list when that one is shown.
			if (match.canJoin()) {
				if (selectedList == gameLists[0]) {
					gameLists[0].setCurrentIndex(gameLists[0].getCurrentIndex());
				}
			} else {
				if (selectedList == gameLists[1]) {
					gameLists[1].setCurrentIndex(gameLists[1].getCurrentIndex());
				}
			}

			//Flat list update
			CarouselView l = gameLists[2];
			boolean found = false;
			// Keeps list 2 in step with hasFlaggedPlayer. An existing item is dropped once the
			// flag clears, and a new item is added when the flag appears on a match not yet there.
			for (int i = 0; i < l.getItemCount(); i++) {
				if (((LobbyPickerItem)l.getItem(i)).match == match) {
					if (!match.hasFlaggedPlayer()) {
						l.removeItem(i);
						updateJoinButton();
						updateFriendsHintVisibility();
					}
					found = true;
					break;
    			}
			}
			if (!found && match.hasFlaggedPlayer()) {
				CarouselView flatTarget;
				flatTarget = gameLists[2];
				flatTarget.addItem(new LobbyPickerItem(match), 40);
				updateJoinButton();
				updateFriendsHintVisibility();
			}
			
			//Generic Update... for all lists.
			for (int listPos = 0; listPos < 3; listPos++) {
				CarouselView list = gameLists[listPos];
				for (int i = 0; i < list.getItemCount(); i++) {
					LobbyPickerItem item = ((LobbyPickerItem)list.getItem(i));
					if (item.match == match) {
						item.refresh();
					}
		    	}
			}
		}
		// Runs outside the lock and recounts users from the chat window and the lists.
		updatePlayerCount();
	}
	
	/**
	 * Same refresh as the end of updateGame, but without the lock, list membership changes or
	 * recount.
	 */
	public void refreshGame(MultiplayerMatch match) {
		//Generic Update... for all lists.
		for (int listPos = 0; listPos < 3; listPos++) {
			CarouselView list = gameLists[listPos];
			for (int i = 0; i < list.getItemCount(); i++) {
				LobbyPickerItem item = ((LobbyPickerItem)list.getItem(i));
				if (item.match == match) {
					item.refresh();
				}
	    	}
		}
	}

	public void updateFriendsHintVisibility() {
		// The hint shows only on the Friends tab when friends exist but list 2 holds no match.
		if (getSelectedList() == gameLists[2] && !MatchUpSettings.friendList.isEmpty() && gameLists[2].getItemCount() == 0) {
			friendsHintLabel.show();
		} else {
			friendsHintLabel.hide();
		}
	}
	
	public void updateFriendsEmptyVisibility() {
		if (getSelectedList() == gameLists[2] && MatchUpSettings.friendList.isEmpty()) {
			friendsEmptyLabel.show();
		} else {
			friendsEmptyLabel.hide();
		}
	}

	/**
	 * Returns the first visible list, or the public list when none is visible, so after onInit
	 * callers never get null.
	 */
	public CarouselView getSelectedList() {
		for (int c = 0; c < 3; c++) {
			if (this.gameLists[c].isVisible()) {
				return this.gameLists[c];
			}
		}
		
		return this.gameLists[0];
	}
	
	public void updateJoinButton() {
		// Array slots are null until onInit fills them, so calls made before it do nothing.
		if (this.gameLists[0] != null) {
			if (WaitingDialog.isVisible()) {
				joinGameButton.setEnabled(false);
			} else {
				CarouselView selectedList = getSelectedList();
				// Join is enabled exactly when the shown list has items and no waiting dialog is
				// up.
				joinGameButton.setEnabled(!selectedList.isEmpty());
			}
		}
	}
	
	public void clearLists() {
		// Clears every list and the game counter, but leaves playerCount; reset zeroes that too.
		synchronized (RSLMainApp.lock) {
			for (int i = 0; i < 3; i++) {
				if (gameLists[i] != null) {
					gameLists[i].clear();
				}
			}
			
			setGameCount(0);
			updateJoinButton();
		}
	}
	
	/**
	 * Applies gameComparator to all three lists, hidden ones included.
	 */
	public void sortLists() {
		for (CarouselView list: gameLists) {
			list.sortItems(gameComparator);
		}
	}
	

	public void incrementGameCount() {
		setGameCount(gameCount + 1);
	}
	
	public void decrementGameCount() {
		// No lower bound is applied, so the label shows whatever the subtraction yields.
		setGameCount(gameCount - 1);
	}

	public void enableCreateButton() {
		this.createGameButton.setEnabled(true);
		this.updateJoinButton();
	}
	
	public void updatePlayerCount() {
		int count = 0;
		// The total is chat users plus users in lists 0 and 1. List 2 is skipped because every
		// match addGame places there also sits in list 0 or 1. Example: 5 in chat, public matches
		// with 2 and 3 users and one private match with 1 user give 11.
		count += RSLMatchUpMainApp.mChatWindow.getUserCount();
		for (int i = 0; i < gameLists[0].getItemCount(); i++) {
			MultiplayerMatch m = ((LobbyPickerItem)gameLists[0].getItem(i)).match;
			count += m.getUserCount();
		}
		
		for (int i = 0; i < gameLists[1].getItemCount(); i++) {
			MultiplayerMatch m = ((LobbyPickerItem)gameLists[1].getItem(i)).match;
			count += m.getUserCount();
		}
		
		setPlayerCount(count);
	}

	public void reset() {
		// reset differs from clearLists by also zeroing playerCount.
		this.clearLists();
		this.setGameCount(0);
		this.setPlayerCount(0);
	}
}
