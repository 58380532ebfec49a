/*
 * Builds and runs the match-up lobby screen: three scroll pickers of matches (public, private,
 * friends) shown one at a time under tab buttons, with column headers, a rules panel, join and
 * create buttons, footer counters and optional ads. onFirstShow must run before the match methods,
 * because it creates every picker, button and text container; until then the count setters only
 * store their values and updateJoinButton does nothing. Match events arrive through addMatch,
 * updateMatch and the two removeMatch overloads, which edit the pickers while holding
 * RSLMainApp.lock and then refresh the join button and the empty-friends notices. A match with
 * friends is listed twice, once under public or private and again under friends, so lookups scan
 * every picker and compare items by match reference or id.
 */
package com.raltavel.rslMatchUp;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.RSLResources;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.ui.RSLAdView;
import com.raltavel.RSL.ui.RSLButton;
import com.raltavel.RSL.ui.RSLScrollPicker;
import com.raltavel.RSL.ui.RSLTextContainer;
import com.raltavel.RSL.ui.RSLUIBackgroundStyle;
import com.raltavel.RSL.ui.RSLUIScreenWindow;
import com.raltavel.rslCore.RSLDebug;

import java.util.Comparator;

public class RSLLobbyWindow extends RSLUIScreenWindow {
    /**
     * Tab indices select both a picker in gamesPickerArray and its button in gamesButtonArray; the
     * loops assume they run from 0 to NUM_GAME_TABS - 1 with no gaps.
     */
    public static final int PUBLIC = 0;
    public static final int PRIVATE = 1;
    public static final int FRIENDS = 2;

    public static final int NUM_GAME_TABS = 3;

    /**
     * Fractions of RSLMainApp.SCREEN_HEIGHT used by onFirstShow. On a 480-pixel-high screen they
     * truncate to 62-pixel tab rows, a 48-pixel header and a 36-pixel footer.
     */
    public static final double TAB_BUTTON_TOTAL_HEIGHT_PERCENTAGE = .13;
    public static final double HEADER_TOTAL_HEIGHT_PERCENTAGE = .1;
    public static final double FOOTER_TOTAL_HEIGHT_PERCENTAGE = .075;

    public static final double TOP_PADDING = 5.0;

    /**
     * The pickers take this share of the screen width; the rules column and the join and create
     * buttons fill whatever width is left.
     */
    public static final double PICKER_TOTAL_WIDTH_PERCENTAGE = .7;
    public static final RSLFont TEST_SERVER_FONT = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, 36);

    /**
     * The touched variants are applied while a button is pressed, and NO_FRIENDS_STYLE is used by
     * the two notices that are laid over the picker area.
     */
    RSLUIBackgroundStyle
            RULES_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR, 150, Color.BLACK, 255, 2, 4, 2),
            NO_FRIENDS_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR, 0, Color.BLACK, 0, 2, 4, 2),
            TOP_TABBED_BUTTON_STYLE = new RSLUIBackgroundStyle(Color.WHITE, 150, Color.BLACK, 255, 2, 4, 8),
            TOP_TOUCHED_TABBED_BUTTON_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR, 150, Color.BLACK, 255, 2, 4, 8),
            BOTTOM_TABBED_BUTTON_STYLE = new RSLUIBackgroundStyle(Color.WHITE, 150, Color.BLACK, 255, 2, 4, 2),
            BOTTOM_TOUCHED_TABBED_BUTTON_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR, 150, Color.BLACK, 255, 2, 4, 2),
            GAME_NAME_HEADER_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR, 150, Color.BLACK, 255, 2, 0, 0),
            USERS_HEADER_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR, 150, Color.BLACK, 255, 2, 0, 1),
            PLAYERS_HEADER_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR, 150, Color.BLACK, 255, 2, 0, 1),
            RULES_HEADER_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_HEADER_FOOTER_COLOR, 185, Color.BLACK, 255, 2, 4, 8),
            TOTAL_GAMES_FOOTER_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_HEADER_FOOTER_COLOR, 185, Color.BLACK, 255, 2, 4, 6),
            TOTAL_PLAYERS_FOOTER_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_HEADER_FOOTER_COLOR, 185, Color.BLACK, 255, 2, 4, 3),
            PICKER_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR, 150, Color.BLACK, 255, 2, 4,
            10);

    /**
     * Entries stay null until onFirstShow creates them, which is why clearOldMatches and
     * updateJoinButton test for null first.
     */
    RSLScrollPicker[] gamesPickerArray = new RSLScrollPicker[NUM_GAME_TABS];

    RSLButton[] gamesButtonArray = new RSLButton[NUM_GAME_TABS];
    RSLButton joinGameButton, createGameButton, statisticsButton, achievementsButton, chatButton;

    RSLTextContainer totalGamesFooterTextContainer, totalPlayersFooterTextContainer,
            rulesTextContainer, rulesHeaderTextContainer, gameNameHeaderTextContainer,
            usersHeaderTextContainer, playersHeaderTextContainer, noFriendsSavedTextContainer,
            noFriendsInGameTextContainer;

    /**
     * The counts are kept apart from the footer text, so values set before the footers exist can
     * still be shown once onFirstShow builds them.
     */
    private int totalGamesActive = 0;
    private int playersOnline = 0;

    RSLAdView adView;

    public RSLLobbyWindow(int width, int height, BaseScreen parent){
        super(width, height, parent);
    }

    /**
     * Lists a new match in the public or private picker according to its password, and also in the
     * friends picker when it contains friends.
     */
    public void addMatch(RSLMatch match) {
        incrementTotalGamesActive();

        synchronized (RSLMainApp.lock) {
            // Captured before adding, so the code can tell whether the picker that gets the match
            // is the one on screen.
            RSLScrollPicker sp = getVisibleGamePicker(); // Current view

            RSLScrollPicker gameTypePicker;

            // A non-empty password routes the match to the private tab; an empty password routes
            // it to the public tab.
            if (match.password.length() > 0)
                gameTypePicker = gamesPickerArray[PRIVATE];
            else
                gameTypePicker = gamesPickerArray[PUBLIC];

            // Each picker gets its own RSLLobbyPickerItem wrapping the same match, always with the
            // argument 40.
            gameTypePicker.addItem(new RSLLobbyPickerItem(match), 40);

            // Only the picker on screen is refocused here; a hidden picker is refocused when its
            // tab button is clicked.
            if (sp == gameTypePicker)
                // Make new item 'tap-able'
                gameTypePicker.setValueForceTakeFocus(gameTypePicker.getValue());

            // The friends picker gets a second, separate item for the same match, so later updates
            // and removals must find both items.
            if (match.containsFriends()) {
                gameTypePicker = gamesPickerArray[FRIENDS];
                gameTypePicker.addItem(new RSLLobbyPickerItem(match), 40);

                if (sp == gameTypePicker)
                    gameTypePicker.setValueForceTakeFocus(gameTypePicker.getValue());

                // A friend match arriving can make the "no friends in game" notice obsolete.
                updateNoFriendsInGameBlurb();
            }

            // Join can become enabled now that the visible picker may have gone from empty to one
            // entry.
            updateJoinButton();
        }
    }

    /**
     * Empties every picker that has been built and resets the games counter, which also rewrites
     * the games footer.
     */
    public void clearOldMatches() {
        synchronized (RSLMainApp.lock) {
            for (int i = 0; i < NUM_GAME_TABS; i++)
                if (gamesPickerArray[i] != null)
                    gamesPickerArray[i].clear();

            setTotalGamesActive(0);
            updateJoinButton();
        }
    }

    /**
     * The total is the chat window's user count plus the users of every match in the public and
     * private pickers. The friends picker is skipped because its items wrap matches already held
     * in one of those two, so counting it would add those users twice. For example, 3 chat users
     * plus public matches of 2 and 4 users give 9.
     */
    public void computePlayersOnline() {
        int playersInGames = RSLMatchUpMainApp.mChatWindow.numUsers();
        RSLMatch retrievedMatch;

        RSLScrollPicker gamePicker = gamesPickerArray[PUBLIC];
        for (int i = 0; i < gamePicker.size(); i++) {
            retrievedMatch = ((RSLLobbyPickerItem) gamePicker.getItem(i)).match;
            playersInGames += retrievedMatch.numUsers();
        }

        gamePicker = gamesPickerArray[PRIVATE];
        for (int i = 0; i < gamePicker.size(); i++) {
            retrievedMatch = ((RSLLobbyPickerItem) gamePicker.getItem(i)).match;
            playersInGames += retrievedMatch.numUsers();
        }

        setPlayersOnline(playersInGames);
    }

    public void decrementTotalGamesActive() {
        setTotalGamesActive(totalGamesActive - 1);
    }

    @Override
    public void draw(Canvas c, Paint p) {
        // The normal window is drawn first, so the label below lands on top of it.
        super.draw(c, p);

        // Off the production server, a translucent label is drawn over the first picker's frame;
        // alpha is set back to 255 afterwards so later drawing with the same Paint is not left
        // translucent.
        if (!RSLProperties.isProductionServer()) {
            p.setAlpha(100);
            TEST_SERVER_FONT.applyFont(p);
            RSLBounds.drawString(c, "BETA SERVER", Color.RED, Color.MAGENTA, gamesPickerArray[0].getFrameBounds(), 0, 0, 0, p);
            p.setAlpha(255);
        }
    }

    /**
     * Create is re-enabled unconditionally, but join follows updateJoinButton, so it stays off
     * while a waiting dialog is up or the visible picker is empty.
     */
    public void enableButtons() {
        createGameButton.setEnabled(true);
        updateJoinButton();
    }

    /**
     * Returns the first visible picker in tab order; a tab click shows one picker and hides the
     * others.
     */
    public RSLScrollPicker getVisibleGamePicker() {
        for (int i = 0; i < NUM_GAME_TABS; i++) {
            if (gamesPickerArray[i].isVisible())
                return gamesPickerArray[i];
        }

        return gamesPickerArray[0]; // Shouldn't happen...
    }

    public void incrementTotalGamesActive() {
        setTotalGamesActive(totalGamesActive + 1);
    }

    /**
     * Re-sorts all three pickers with itemComparator; the pickers must already exist, so this
     * needs onFirstShow to have run.
     */
    public void matchesAdded() {
        for (RSLScrollPicker scrollPicker : gamesPickerArray)
            scrollPicker.sort(itemComparator);
    }

    /**
     * clearOldMatches already zeroes the games counter; the players counter is reset here as well
     * so both footers start from 0 next time.
     */
    public void onClose() {
        clearOldMatches();
        setTotalGamesActive(0);
        setPlayersOnline(0);
    }

    /**
     * Builds the whole layout once. The pickers come first because nearly every other element is
     * sized or aligned from gamesPickerArray[0]; then the footers, rules panel, buttons, headers,
     * tabs, notices and ads follow, each aligned to something built before it.
     */
    @Override
    public void onFirstShow() {
        int tabButtonHeight = (int) (RSLMainApp.SCREEN_HEIGHT * TAB_BUTTON_TOTAL_HEIGHT_PERCENTAGE);
        int headerHeight = (int) (RSLMainApp.SCREEN_HEIGHT * HEADER_TOTAL_HEIGHT_PERCENTAGE);
        int footerHeight = (int) (RSLMainApp.SCREEN_HEIGHT * FOOTER_TOTAL_HEIGHT_PERCENTAGE);

        // All three pickers get identical size and alignment, so they occupy the same place and
        // only their visibility tells them apart.
        for (int i = 0; i < NUM_GAME_TABS; i++) {
            gamesPickerArray[i] = new RSLScrollPicker();

            gamesPickerArray[i].setBackgroundStyle(PICKER_STYLE);

            gamesPickerArray[i].setScrollBarStyle(RSLMatchUpConst.DEFAULT_PICKER_SCROLL_BAR_STYLE);
            gamesPickerArray[i].setScrollBarBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_SCROLL_BAR_BACKGROUND_STYLE);

            gamesPickerArray[i].setScrollAxis(1);
            gamesPickerArray[i].setCenterFocus(false);
            gamesPickerArray[i].setWidth((int) (RSLMainApp.SCREEN_WIDTH * PICKER_TOTAL_WIDTH_PERCENTAGE));

            // Add ADHeight for ads possible
            gamesPickerArray[i].setHeight((int) (RSLMainApp.SCREEN_HEIGHT - (RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0) - footerHeight - headerHeight - tabButtonHeight - tabButtonHeight - TOP_PADDING));
            // The vertical offset combines the same ad, footer and tab-row heights that were
            // subtracted from the height.
            gamesPickerArray[i].alignBounds(null, 9, 0, -(RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0) - footerHeight - tabButtonHeight);

            gamesPickerArray[i].setScrollBarWidth(10);

            addUIObject(gamesPickerArray[i]);
        }

        totalGamesFooterTextContainer = new RSLTextContainer();
        totalGamesFooterTextContainer.setBackgroundStyle(TOTAL_GAMES_FOOTER_STYLE);
        // The footers split the picker width: games gets half and players gets the rest, so an odd
        // width gives the extra pixel to players (561 becomes 280 and 281).
        totalGamesFooterTextContainer.setWidth(gamesPickerArray[0].getFrameWidth() / 2);
        totalGamesFooterTextContainer.setHeight(footerHeight);
        totalGamesFooterTextContainer.alignBounds(gamesPickerArray[0].getFrameBounds(), 521, 0, 0);

        // Replays a count stored before this footer existed, now that setText has a container to
        // write to.
        setTotalGamesActive(totalGamesActive);

        addUIObject(totalGamesFooterTextContainer);

        totalPlayersFooterTextContainer = new RSLTextContainer();
        totalPlayersFooterTextContainer.setBackgroundStyle(TOTAL_PLAYERS_FOOTER_STYLE);
        totalPlayersFooterTextContainer.setWidth(gamesPickerArray[0].getFrameWidth() - totalGamesFooterTextContainer.getFrameWidth());
        totalPlayersFooterTextContainer.setHeight(totalGamesFooterTextContainer.getFrameHeight());
        totalPlayersFooterTextContainer.alignBounds(gamesPickerArray[0].getFrameBounds(), 522, 0, 0);

        // Same replay for the players footer, which only now exists.
        setPlayersOnline(playersOnline);

        addUIObject(totalPlayersFooterTextContainer);

        rulesTextContainer = new RSLTextContainer();
        rulesTextContainer.setBackgroundStyle(RULES_STYLE);
        // The rules column takes the horizontal space the picker leaves; its height is worked out
        // from the picker's top edge and two tab-row heights.
        rulesTextContainer.setWidth(RSLMainApp.SCREEN_WIDTH - gamesPickerArray[0].getFrameWidth());
        rulesTextContainer.setHeight(RSLMainApp.SCREEN_HEIGHT - (gamesPickerArray[0].getFrameBounds().top - tabButtonHeight) - (tabButtonHeight * 2));
        rulesTextContainer.alignBounds(gamesPickerArray[0].getFrameBounds(), 134, 0, -tabButtonHeight);
        addUIObject(rulesTextContainer);

        joinGameButton = new RSLButton() {
            @Override
            public void click() {
                RSLScrollPicker gps = getVisibleGamePicker();

                // Nothing happens on an empty tab or while the player already has a current match.
                if (!gps.isEmpty() && RSLMatchUp.get().getCurrentMatch() == null) {
                    // Both buttons are disabled before acting, so a second tap cannot start
                    // another join or create. Only the full-version branch turns them back on
                    // here, through enableButtons; the other branches leave them disabled.
                    createGameButton.setEnabled(false);
                    joinGameButton.setEnabled(false);

                    RSLLobbyPickerItem mItem = (RSLLobbyPickerItem) gps.getSelectedItem();

                    // Lite-version players cannot join a match flagged as full-version only; they
                    // get an alert and the buttons are restored.
                    if (mItem.match.fullVersionOnly && RSLMainApp.app.isLiteVersion()) {
                        OKAlert.show("Full Version Required...", "This game is restricted to players with the full version of this game.");
                        enableButtons();
                    } else if (mItem.match.password.length() > 0) {
                        Intent i = new Intent(RSLMainApp.app, PrivateGamePasswordDialog.class);

                    /*
                     * We need to pass an identifier instead of the RSLMatch object so we put it in a weak hash map and
                     * use the hash code to identify the cached object
                     */
                        RSLMainApp.weakHashMap.put(mItem.match.hashCode(), mItem.match);

                        // The dialog receives only the hash code, under the extra named "match";
                        // the same hash code is the key used for the weakHashMap entry just above.
                        i.putExtra("match", mItem.match.hashCode());

                        RSLMainApp.app.startActivityOnUIThread(i);
                    } else {
                        // A public match is joined directly, with no dialog.
                        RSLMatchUp.get().joinGame(mItem.match);
                    }
                }
            }
        };

        joinGameButton.setBackgroundStyle(RSLMatchUpConst.DEFAULT_BUTTON_STYLE);
        joinGameButton.setTouchedBackgroundStyle(RSLMatchUpConst.DEFAULT_TOUCHED_BUTTON_STYLE);
        joinGameButton.setWidth(rulesTextContainer.getFrameWidth());
        joinGameButton.setHeight(tabButtonHeight);
        joinGameButton.alignBounds(rulesTextContainer.getFrameBounds(), 521, 0, 0);
        joinGameButton.setText("Join Game");
        addUIObject(joinGameButton);


        createGameButton = new RSLButton() {
            @Override
            public void click() {
                // Creating is refused while the player already has a current match; otherwise both
                // buttons stay disabled while the create dialog is shown.
                if (RSLMatchUp.get().getCurrentMatch() == null) {
                    joinGameButton.setEnabled(false);
                    createGameButton.setEnabled(false);

                    ((RSLMatchUpMainApp) RSLMainApp.app).showCreateGameDialog();
                }
            }
        };

        createGameButton.setBackgroundStyle(RSLMatchUpConst.DEFAULT_BUTTON_STYLE);
        createGameButton.setTouchedBackgroundStyle(RSLMatchUpConst.DEFAULT_TOUCHED_BUTTON_STYLE);

        createGameButton.setWidth(rulesTextContainer.getFrameWidth());
        createGameButton.setHeight(tabButtonHeight);
        createGameButton.alignBounds(joinGameButton.getFrameBounds(), 521, 0, 0);
        createGameButton.setText("Create Game");
        addUIObject(createGameButton);

        rulesHeaderTextContainer = new RSLTextContainer();
        rulesHeaderTextContainer.setBackgroundStyle(RULES_HEADER_STYLE);
        rulesHeaderTextContainer.setWidth(RSLMainApp.SCREEN_WIDTH - gamesPickerArray[0].getFrameWidth());
        rulesHeaderTextContainer.setHeight(headerHeight);
        rulesHeaderTextContainer.alignBounds(rulesTextContainer.getFrameBounds(), 261, 0, 0);
        rulesHeaderTextContainer.setText(EasyRsrc.getString(RSLResources.string.lobby_window_header_string, "Rules"));

        addUIObject(rulesHeaderTextContainer);

        gameNameHeaderTextContainer = new RSLTextContainer();
        gameNameHeaderTextContainer.setBackgroundStyle(GAME_NAME_HEADER_STYLE);
        // The column headers split the picker width minus its scroll bar: game name gets 60% and
        // users 20%. With 560 minus 10, that is 330 and 110. Players takes whatever remains up to
        // the users header's right edge.
        gameNameHeaderTextContainer.setWidth((int) ((gamesPickerArray[0].getFrameWidth() - gamesPickerArray[0].getScrollBarWidth()) * .6));
        gameNameHeaderTextContainer.setHeight(headerHeight);
        gameNameHeaderTextContainer.alignBounds(gamesPickerArray[0].getFrameBounds(), 261, 0, 0);
        gameNameHeaderTextContainer.setText(EasyRsrc.getString(RSLResources.string.lobby_window_header_string, "Game Name"));

        addUIObject(gameNameHeaderTextContainer);

        usersHeaderTextContainer = new RSLTextContainer();
        usersHeaderTextContainer.setBackgroundStyle(USERS_HEADER_STYLE);
        usersHeaderTextContainer.setWidth((int) ((gamesPickerArray[0].getFrameWidth() - gamesPickerArray[0].getScrollBarWidth()) * .2));
        usersHeaderTextContainer.setHeight(headerHeight);
        usersHeaderTextContainer.alignBounds(gameNameHeaderTextContainer.getFrameBounds(), 134, 0, 0);
        usersHeaderTextContainer.setText(EasyRsrc.getString(RSLResources.string.lobby_window_header_string, "Users"));

        addUIObject(usersHeaderTextContainer);

        playersHeaderTextContainer = new RSLTextContainer();
        playersHeaderTextContainer.setBackgroundStyle(PLAYERS_HEADER_STYLE);
        playersHeaderTextContainer.setWidth(gamesPickerArray[0].getFrameWidth() - usersHeaderTextContainer.getFrameBounds().right);
        playersHeaderTextContainer.setHeight(headerHeight);
        playersHeaderTextContainer.alignBounds(usersHeaderTextContainer.getFrameBounds(), 134, 0, 0);
        playersHeaderTextContainer.setText(EasyRsrc.getString(RSLResources.string.lobby_window_header_string, "Players"));

        addUIObject(playersHeaderTextContainer);


        //The chat button
        chatButton = new RSLButton() {
          @Override
          public void click() {
              // The current window is passed as the chat window's back target before the switch.
              RSLMatchUpMainApp.mChatWindow.setBackTargetWindow(RSLMatchUpMainApp.currentWindow);
              RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mChatWindow);
          }
        };

        chatButton.setBackgroundStyle(TOP_TABBED_BUTTON_STYLE);
        chatButton.setTouchedBackgroundStyle(TOP_TOUCHED_TABBED_BUTTON_STYLE);
        chatButton.setAnimation(RSLChatWindow.chatIconAnimation, 0);

        // The chat button sits at the end of the tab row; the tab widths below are computed from
        // its width and left edge.
        chatButton.alignBounds(playersHeaderTextContainer.getFrameBounds(), 262, 0, 0);
        addUIObject(chatButton);


        for (int i = 0; i < NUM_GAME_TABS; i++) {
            // Copied to a final local so each anonymous button captures its own tab index rather
            // than the loop variable.
            final int myIndex = i;

            gamesButtonArray[i] = new RSLButton() {
                @Override
                public void click() {
                    // Held under RSLMainApp.lock because the match methods edit these same pickers
                    // while holding it.
                    synchronized (RSLMainApp.lock) {
                        for (int k = 0; k < NUM_GAME_TABS; k++) {
                            if (myIndex == k)
                                gamesPickerArray[k].show();
                            else
                                gamesPickerArray[k].hide();
                        }

                        // Both notices depend on which picker is visible, so they are re-evaluated
                        // after the visibility swap.
                        updateNoFriendsInGameBlurb();
                        updateNoFriendsSavedBlurb();

                        // An empty tab clears the rules text; otherwise the current selection is
                        // re-applied on the newly visible picker.
                        if (gamesPickerArray[myIndex].isEmpty())
                            rulesTextContainer.setText("");
                        else
                            gamesPickerArray[myIndex].setValueForceTakeFocus(gamesPickerArray[myIndex].getValue());

                        gamesPickerArray[myIndex].sort(itemComparator);

                        updateJoinButton();
                    }
                }

                @Override
                public boolean isDown() {
                    // The tab of the visible picker stays drawn as pressed even when it is not
                    // being touched.
                    return super.isDown() || gamesPickerArray[myIndex].isVisible();
                }
            };

            gamesButtonArray[i].setBackgroundStyle(TOP_TABBED_BUTTON_STYLE);
            gamesButtonArray[i].setTouchedBackgroundStyle(TOP_TOUCHED_TABBED_BUTTON_STYLE);

            // Tabs share the width left of the chat button. Integer division can leave spare
            // pixels, so the last tab is widened to reach the chat button's left edge: 560 minus a
            // 90-wide chat button leaves 470, giving 156 per tab and 2 pixels for the last tab to
            // absorb.
            gamesButtonArray[i].setWidth((gamesPickerArray[0].getFrameWidth() - chatButton.getFrameWidth()) / NUM_GAME_TABS);

            gamesButtonArray[i].setHeight((int) (RSLMainApp.SCREEN_HEIGHT * TAB_BUTTON_TOTAL_HEIGHT_PERCENTAGE));

            if (i == 0) {
                gamesButtonArray[i].alignBounds(gameNameHeaderTextContainer.getFrameBounds(), 261, 0, 0);
            } else if (i == NUM_GAME_TABS - 1) {
                gamesButtonArray[i].setWidth(chatButton.getFrameBounds().left - gamesButtonArray[i - 1].getFrameBounds().right);
                gamesButtonArray[i].alignBounds(gamesButtonArray[i - 1].getFrameBounds(), 134, 0, 0);
            } else {
                gamesButtonArray[i].alignBounds(gamesButtonArray[i - 1].getFrameBounds(), 134, 0, 0);
            }

            gamesButtonArray[i].setTouchedFontColor(Color.WHITE);

            // Labels are chosen by index; an index outside the three constants gets no text, and
            // the error is only logged.
            if (i == PUBLIC)
                gamesButtonArray[i].setText("Public");
            else if (i == PRIVATE)
                gamesButtonArray[i].setText("Private");
            else if (i == FRIENDS)
                gamesButtonArray[i].setText("Friends");
            else
                RSLDebug.println("ERROR: onFirstShow(): UNNAMED GAME BUTTON TITLE!!");

            addUIObject(gamesButtonArray[i]);
        }

        // Both notices have the same size and position over the picker area and start hidden; the
        // update methods decide which one, if any, is shown.
        noFriendsSavedTextContainer = new RSLTextContainer();
        noFriendsSavedTextContainer.setBackgroundStyle(NO_FRIENDS_STYLE);
        noFriendsSavedTextContainer.setWidth((int) (gamesPickerArray[0].getFrameWidth() * 0.8f));
        noFriendsSavedTextContainer.setHeight(gamesPickerArray[0].getFrameHeight());
        noFriendsSavedTextContainer.alignBounds(gamesPickerArray[0].getFrameBounds(), 0, 0, 0);
        noFriendsSavedTextContainer.setText(EasyRsrc.getString(RSLResources.string.lobby_window_no_friends_saved_string));
        noFriendsSavedTextContainer.hide();
        addUIObject(noFriendsSavedTextContainer);

        noFriendsInGameTextContainer = new RSLTextContainer();
        noFriendsInGameTextContainer.setBackgroundStyle(NO_FRIENDS_STYLE);
        noFriendsInGameTextContainer.setWidth(noFriendsSavedTextContainer.getFrameWidth());
        noFriendsInGameTextContainer.setHeight(noFriendsSavedTextContainer.getFrameHeight());
        noFriendsInGameTextContainer.alignBounds(gamesPickerArray[0].getFrameBounds(), 0, 0, 0);
        noFriendsInGameTextContainer.setText(EasyRsrc.getString(RSLResources.string.lobby_window_no_friends_in_game_string));
        noFriendsInGameTextContainer.hide();

        addUIObject(noFriendsInGameTextContainer);

        statisticsButton = new RSLButton() {
            @Override
            public void click() {
                if (RSLMatchUp.get().isAuthenticated()) {
                    RSLMatchUpMainApp.mOnlineStatsWindow.setBackTargetWindow(RSLMatchUpMainApp.currentWindow);
                    RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mOnlineStatsWindow);
                }
            }
        };

        statisticsButton.setBackgroundStyle(BOTTOM_TABBED_BUTTON_STYLE);
        statisticsButton.setTouchedBackgroundStyle(BOTTOM_TOUCHED_TABBED_BUTTON_STYLE);

        // Without ads, the button is 30 pixels narrower than the footer it is aligned to.
        statisticsButton.setWidth(totalGamesFooterTextContainer.getFrameWidth() + (RSLMainApp.app.wantsAds() ? 0 : -30));
        statisticsButton.setHeight(gamesButtonArray[0].getFrameHeight());
        statisticsButton.alignBounds(totalGamesFooterTextContainer.getFrameBounds(), 522, 0, 0);
        statisticsButton.setText("Leader Board");
        statisticsButton.setTouchedFontColor(Color.WHITE);
        addUIObject(statisticsButton);

        achievementsButton = new RSLButton() {
            @Override
            public void click() {
                if (RSLMatchUp.get().isAuthenticated()) {
                    RSLMatchUpMainApp.mAchievementsWindow.setBackTargetWindow(RSLMatchUpMainApp.currentWindow);
                    RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mAchievementsWindow);
                }
            }
        };

        achievementsButton.setBackgroundStyle(BOTTOM_TABBED_BUTTON_STYLE);
        achievementsButton.setTouchedBackgroundStyle(BOTTOM_TOUCHED_TABBED_BUTTON_STYLE);

        achievementsButton.setWidth(statisticsButton.getFrameWidth());
        achievementsButton.setHeight(gamesButtonArray[0].getFrameHeight());
        achievementsButton.alignBounds(totalPlayersFooterTextContainer.getFrameBounds(), 521, 0, 0);
        achievementsButton.setText("Achievements");
        achievementsButton.setTouchedFontColor(Color.WHITE);
        addUIObject(achievementsButton);

        // With ads, the ad view is placed left of the create button's left edge, at the bottom of
        // the statistics button.
        if(RSLMainApp.app.wantsAds()) {
            adView = new RSLAdView(RSLMainApp.app);
            adView.setWidth(RSLAdView.getAdWidth());
            adView.setPosition(createGameButton.getFrameBounds().left - RSLAdView.getAdWidth(), statisticsButton.getFrameBounds().bottom);
            addUIObject(adView);
        }

        // Both action buttons start disabled; the tab click below may enable join again through
        // updateJoinButton if the public picker already has entries.
        createGameButton.setEnabled(false);
        joinGameButton.setEnabled(false);

        // This must run last, because the tab click touches rulesTextContainer, both notice
        // containers and joinGameButton, all of which are created above.
        gamesButtonArray[PUBLIC].click(); // Force public picker to display
    }

    /**
     * D-pad up and down move the visible picker's selection by one, center acts like tapping Join,
     * and back closes RSLMatchUp before the normal handling. Every path returns the superclass
     * result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        RSLScrollPicker gps = getVisibleGamePicker();
        int value;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                value = gps.getValue();
                gps.setValue(value - 1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                value = gps.getValue();
                gps.setValue(value + 1);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                joinGameButton.click();
                break;
            case KeyEvent.KEYCODE_BACK:
                RSLMatchUp.get().close();
                return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // For admins, the A key is consumed and does nothing else.
        if (RSLProperties.isAdmin()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_A:
                    return true;
            }
        }

        // Otherwise the chat window decides whether this key should switch to chat; if it does,
        // the key is consumed.
        if(RSLMatchUpMainApp.mChatWindow.shouldSwitchToChat(event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void postShow() {
        // Without authentication, a connecting dialog is shown while the connection starts;
        // updateJoinButton then keeps join disabled while that dialog is visible.
        if (!RSLMatchUp.get().isAuthenticated()) {
            WaitingDialog.showConnectingDialog();

            RSLMatchUp.get().connect(false);
        }

        updateJoinButton();

        RSLMatchUpMainApp.startWakeLock();

        // Both notices are refreshed because the friend list may have changed while another window
        // was showing.
        updateNoFriendsInGameBlurb();
        updateNoFriendsSavedBlurb();
    }

    /**
     * Removes the match whose matchId equals matchIdentifier from every picker, covering both its
     * public or private item and any friends item.
     */
    public void removeMatch(long matchIdentifier) {
        decrementTotalGamesActive();

        synchronized (RSLMainApp.lock) {
            for (int i = 0; i < NUM_GAME_TABS; i++) {
                RSLLobbyPickerItem mItem;
                int size = gamesPickerArray[i].size();

                for (int j = 0; j < size; j++) {
                    mItem = (RSLLobbyPickerItem) gamesPickerArray[i].getItem(j);

                    if (mItem.match.matchId == matchIdentifier) {
                        gamesPickerArray[i].removeItemAt(j);
                        // The break stops after the first hit in each picker, which also keeps the
                        // loop from reading past the size captured before the removal.
                        break;
                    }
                }
            }

            updateJoinButton();
            updateNoFriendsInGameBlurb();
        }
    }

    /**
     * Same as the id-based overload, but items are matched by reference to the RSLMatch object.
     */
    public void removeMatch(RSLMatch m) {
        decrementTotalGamesActive();

        synchronized (RSLMainApp.lock) {
            for (int i = 0; i < NUM_GAME_TABS; i++) {
                RSLLobbyPickerItem mItem;
                int size = gamesPickerArray[i].size();

                for (int j = 0; j < size; j++) {
                    mItem = (RSLLobbyPickerItem) gamesPickerArray[i].getItem(j);

                    if (mItem.match == m) {
                        gamesPickerArray[i].removeItemAt(j);
                        break;
                    }
                }
            }

            updateJoinButton();
            updateNoFriendsInGameBlurb();
        }
    }

    /**
     * The count is always stored; the footer is rewritten only after onFirstShow has built it, and
     * a NullPointerException raised inside is logged rather than thrown.
     */
    public void setPlayersOnline(int playersOnline){
        try {
            this.playersOnline = playersOnline;

            if(totalPlayersFooterTextContainer != null)
                totalPlayersFooterTextContainer.setText(EasyRsrc.getString(RSLResources.string.lobby_window_total_players_footer_string, this.playersOnline + ""));
        }catch(NullPointerException e){
            RSLDebug.println("Not sure why we got this exception");
            RSLDebug.printStackTrace(e);
        }
    }

    /**
     * Stores the count whether or not the footer exists; a NullPointerException raised inside is
     * logged rather than thrown.
     */
    public void setTotalGamesActive(int count){
        try {
            this.totalGamesActive = count;

            if(totalGamesFooterTextContainer != null)
                totalGamesFooterTextContainer.setText(EasyRsrc.getString(RSLResources.string.lobby_window_total_games_footer_string, this.totalGamesActive + ""));
        }catch(NullPointerException e){
            RSLDebug.println("Not sure why we got this exception");
            RSLDebug.printStackTrace(e);
        }
    }

    public void updateJoinButton() {
        // If a waiting dialog is visible, join is disabled; otherwise it is enabled exactly when
        // the visible picker has at least one entry.
        if (gamesPickerArray[0] != null) { // We've been instantiated
            // Don't allow to join if we're in a waiting dialog
            if(WaitingDialog.isVisible())
                joinGameButton.setEnabled(false);
            else {
                RSLScrollPicker gps = getVisibleGamePicker(); // Whatever the current one is
                joinGameButton.setEnabled(!gps.isEmpty());
            }
        }
    }

    /**
     * Refreshes how a changed match appears: it re-applies the selection on the visible picker,
     * keeps the friends picker in line with the match, updates user lists, and then recounts
     * players.
     */
    public void updateMatch(RSLMatch m) {
        synchronized (RSLMainApp.lock) {
            RSLScrollPicker gps = getVisibleGamePicker();

            // Only the picker that is on screen and holds this kind of match is refocused; a
            // hidden picker is refocused when its tab is clicked.
            if (m.isPublic()) {
                if (gps == gamesPickerArray[PUBLIC])
                    gamesPickerArray[PUBLIC].setValueForceTakeFocus(gamesPickerArray[PUBLIC].getValue());
            } else {
                if (gps == gamesPickerArray[PRIVATE])
                    gamesPickerArray[PRIVATE].setValueForceTakeFocus(gamesPickerArray[PRIVATE].getValue());
            }

            RSLLobbyPickerItem mItem;

            // Brings the friends picker in line with m.containsFriends(). An existing item is
            // dropped when the match no longer has friends, and a missing one is added when it
            // gains them; listed records whether an item was found either way.
            int size = gamesPickerArray[FRIENDS].size();
            boolean listed = false;

            for (int i = 0; i < size; i++) {
                mItem = (RSLLobbyPickerItem) gamesPickerArray[FRIENDS].getItem(i);

                if (mItem.match == m) {
                    if(!m.containsFriends()) {
                        gamesPickerArray[FRIENDS].removeItemAt(i); // This should work as there should only be one

                        updateJoinButton();
                        updateNoFriendsInGameBlurb();
                    }

                    listed = true;
                    break;
                }
            }

            // A match that gains friends gets a new friends item, just as addMatch would add one.
            if(!listed && m.containsFriends()) {
                gamesPickerArray[FRIENDS].addItem(new RSLLobbyPickerItem(m), 40);

                updateJoinButton();
                updateNoFriendsInGameBlurb();
            }

            // Refresh the user list of every item that shows this match
            for (int i = 0; i < NUM_GAME_TABS; i++) {
                size = gamesPickerArray[i].size();

                for (int j = 0; j < size; j++) {
                    mItem = (RSLLobbyPickerItem) gamesPickerArray[i].getItem(j);

                    if (mItem.match == m) {
                        mItem.updateUserList();
                    }
                }
            }
        }

        //Check for new players
        computePlayersOnline();
    }

    /**
     * Shown only on the friends tab when friends are saved but none of them is in a listed match.
     * The saved-friends notice covers an empty friend list, so at most one of the two notices is
     * ever shown.
     */
    public void updateNoFriendsInGameBlurb() {
        if (getVisibleGamePicker() == gamesPickerArray[FRIENDS] && !RSLMatchUpSettings.friendList.isEmpty()
                && gamesPickerArray[FRIENDS].size() == 0) {
            noFriendsInGameTextContainer.show();
        } else
            noFriendsInGameTextContainer.hide();
    }

    /**
     * Shown only on the friends tab while the saved friend list is empty.
     */
    public void updateNoFriendsSavedBlurb() {
        if (getVisibleGamePicker() == gamesPickerArray[FRIENDS] && RSLMatchUpSettings.friendList.isEmpty()) {
            noFriendsSavedTextContainer.show();
        } else
            noFriendsSavedTextContainer.hide();
    }

    /**
     * Refreshes every item that wraps m, which can be one item in public or private and another in
     * friends; items are matched by reference.
     */
    public void updateUserList(RSLMatch m) {
        int size;
        RSLLobbyPickerItem mItem;

        for (int i = 0; i < NUM_GAME_TABS; i++) {
            size = gamesPickerArray[i].size();

            for (int j = 0; j < size; j++) {
                mItem = (RSLLobbyPickerItem) gamesPickerArray[i].getItem(j);

                if (mItem.match == m) {
                    mItem.updateUserList();
                }
            }
        }
    }

    // Full games sort last; the rest by user count, then display round, then hash code.
    public static Comparator itemComparator = new Comparator() {
        // A match whose user count equals maxPlayers is full. With maxPlayers 4, counts 4 and 2
        // return 1, so the full match sorts after the other. Two counts below the maximum are
        // compared with the arguments passed as (u2, u1), the reverse of the order used for the
        // hash-code tie-break.
        private int compareUserCount(int u1, int u2) {
            if(u1 == u2)
                return 0;

            if(u1 == RSLMatchUpMainApp.rslMatchUpSettings.maxPlayers())
                return 1;

            if(u2 == RSLMatchUpMainApp.rslMatchUpSettings.maxPlayers())
                return -1;

            return RSLUtilities.compare(u2, u1);
        }

        @Override
        public int compare(Object object1, Object object2) {
            RSLMatch m1 = ((RSLLobbyPickerItem) object1).match;
            RSLMatch m2 = ((RSLLobbyPickerItem) object2).match;

            int ret = compareUserCount(m1.numUsers(), m2.numUsers());

            if (ret == 0) {
                ret = RSLUtilities.compare(m2.displayRound, m1.displayRound);

                if (ret == 0)
                    ret = RSLUtilities.compare(m1.hashCode(), m2.hashCode());
            }

            return ret;
        }
    };
}
