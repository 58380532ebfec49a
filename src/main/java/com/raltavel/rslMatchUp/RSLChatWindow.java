/*
 * Chat screen with a scrolling chat list, a user list beside it, and a one-line input row with
 * send and back buttons underneath. Incoming messages go through addChatMessage. When this window
 * is current they are drawn at once; otherwise they wait in queuedChatData, the chat icon
 * animates, and a toast may appear, until postShow flushes the queue. Outgoing text is checked in
 * sendMessage against the silence deadline and the spam counter, then sent over the connection as
 * a game or lobby chat and echoed locally. init builds the pickers only once and is shared by
 * onFirstShow and clearOldUsers, so user-list calls made before the window is shown are either
 * ignored or build the layout first.
 */
package com.raltavel.rslMatchUp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.RSLResources;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.SpriteAnimation;
import com.raltavel.RSL.ui.RSLAdView;
import com.raltavel.RSL.ui.RSLButton;
import com.raltavel.RSL.ui.RSLEditText;
import com.raltavel.RSL.ui.RSLScrollPicker;
import com.raltavel.RSL.ui.RSLTextContainer;
import com.raltavel.RSL.ui.RSLUIBackgroundStyle;
import com.raltavel.RSL.ui.RSLUIScreenWindow;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.StopWatch;
import com.raltavel.rslMatchUp.messages.RSLGameChatMessage;
import com.raltavel.rslMatchUp.messages.RSLLobbyChatMessage;

import java.util.ArrayList;

public class RSLChatWindow extends RSLUIScreenWindow {
    public static final int CHAT_PLAYER_NAME_COLOR = Color.BLACK;

    /**
     * Passed to setMaxElements in init, so the chat list holds at most this many captions.
     */
    private static final int MAX_CHAT_ELEMENTS = 50;
    /**
     * A sixth message within MAX_TIME_FOR_SPAM milliseconds of the start of the current counting
     * window triggers a silence; see checkSpamming.
     */
    private static final int MAX_MESSAGES_PER_TIME = 6;
    private static final int MAX_TIME_FOR_SPAM = 5000;

    /**
     * Share of screen width given to the chat list, with the user column taking the rest; for
     * example, 0.65 of an 800-pixel screen gives a 520-pixel chat list.
     */
    private static final float CHAT_PICKER_WIDTH_PERCENTAGE = 0.65f;

    /**
     * These animations and the bitmaps below are static and shared, and each construction of a
     * chat window reloads them; the icons start paused.
     */
    public static SpriteAnimation chatIconAnimation;
    public static SpriteAnimation thinkIconAnimation;
    public static SpriteAnimation yellIconAnimation;
    public static SpriteAnimation whisperIconAnimation;
    public static SpriteAnimation previousWindowAnimation;

    public static Bitmap friendBmp;
    public static Bitmap muteBmp;
    public static Bitmap connectingBmp;
    public static Bitmap spectatingBmp;
    public static Bitmap playingBmp;

    public static final int NO_SOUND = 0;
    public static final int RECEIVE_CHAT_SOUND = 1;
    public static final int SEND_CHAT_SOUND = 2;

    RSLUIBackgroundStyle CHAT_PICKER_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR, 150,
            Color.BLACK, 255,
            2, 4,
            0);

    RSLUIBackgroundStyle USER_PICKER_HEADER_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_HEADER_FOOTER_COLOR, 185,
            Color.BLACK, 255,
            2, 4,
            8);

    RSLUIBackgroundStyle USER_PICKER_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR, 150,
            Color.BLACK, 255,
            2, 4,
            2);

    RSLUIBackgroundStyle TOP_TABBED_BUTTON_STYLE = new RSLUIBackgroundStyle(Color.WHITE, 150,
            Color.BLACK, 255,
            2, 4,
            8);
    RSLUIBackgroundStyle TOP_TOUCHED_TABBED_BUTTON_STYLE = new RSLUIBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR, 150,
            Color.BLACK, 255,
            2, 4,
            8);

    /**
     * Messages that arrived while another window was showing. It is emptied by
     * addChatMessagesFromQueue and removeAllMessages, and whether it is empty decides the chat
     * icon state.
     */
    protected ArrayList<RSLChatData> queuedChatData = new ArrayList<RSLChatData>();

    RSLScrollPicker chatPicker;
    RSLTextContainer userPickerHeader;
    RSLScrollPicker userPicker;
    RSLEditText chatEditText;
    RSLButton sendMessageButton;
    RSLButton yellButton;
    RSLButton talkButton;
    RSLButton thinkButton;
    RSLButton whisperButton;
    RSLButton previousWindowButton;

    RSLAdView adView;

    /**
     * spamTimer times the current counting window and spamCounter counts sends within it; both
     * restart when the window passes MAX_TIME_FOR_SPAM or when an admin lifts a silence.
     */
    private StopWatch spamTimer = new StopWatch();
    private int spamCounter;
    /**
     * Escalating silence lengths indexed by RSLMatchUpSettings.numTimesSilenced: 15 s, 1 min, 5
     * min, 2 h and 1 day, with the index capped at the last entry.
     */
    private static final int[] SILENCE_DURATION = {15, 60, 300, 3600 * 2, 86400};    // in seconds

    /**
     * Only loads the shared icons; the pickers and controls are built later by init and
     * onFirstShow.
     */
    public RSLChatWindow(int width, int height) {
        super(width, height, null);

        chatIconAnimation = new SpriteAnimation(EasyRsrc.getBitmap(RSLResources.drawable.chat_icon_strip), 25, 25, 0, 0, 13, null, 1, true);
        chatIconAnimation.pause();

        thinkIconAnimation = new SpriteAnimation(EasyRsrc.getBitmap(RSLResources.drawable.think_icon_strip), 25, 25, 0, 0, 1, null, 1, true);
        thinkIconAnimation.pause();

        yellIconAnimation = new SpriteAnimation(EasyRsrc.getBitmap(RSLResources.drawable.yell_icon_strip), 25, 25, 0, 0, 1, null, 1, true);
        yellIconAnimation.pause();

        whisperIconAnimation = new SpriteAnimation(EasyRsrc.getBitmap(RSLResources.drawable.whisper_icon_strip), 25, 25, 0, 0, 11, null, 1, true);
        whisperIconAnimation.pause();

        Bitmap previousWindowBmp = EasyRsrc.getBitmap(RSLResources.drawable.previous_window_icon);
        previousWindowAnimation = new SpriteAnimation(previousWindowBmp, previousWindowBmp.getWidth(), previousWindowBmp.getHeight(), 0, 0, 1, null, 1, true);
        previousWindowAnimation.pause();

        friendBmp = EasyRsrc.getBitmap(RSLResources.drawable.friend_icon);
        muteBmp = EasyRsrc.getBitmap(RSLResources.drawable.mute_icon);
        connectingBmp = EasyRsrc.getBitmap(RSLResources.drawable.connecting_icon);
        spectatingBmp = EasyRsrc.getBitmap(RSLResources.drawable.spectating_icon);
        playingBmp = EasyRsrc.getBitmap(RSLResources.drawable.playing_icon);
    }

    public void addChatMessage(RSLChatData chatData, int playSound) {
        // Muted senders are dropped before anything is queued or drawn, and replaying the queue
        // passes through this check again.
        if (RSLMatchUpMainApp.rslMatchUpSettings.isMuted(chatData.playerName)) {
            RSLDebug.println(chatData.playerName + " sent a message but is muted...");
            return;
        }
        synchronized (RSLMainApp.lock) {
            // While another window is showing, the message waits in the queue and is drawn when
            // postShow flushes it.
            if (RSLMainApp.currentWindow != this) {
                addChatMessageToQueue(chatData);
            } else {
                // Both states are captured before adding: whether the view sat at the bottom, and
                // whether the content already overflowed.
                boolean atBottom = chatPicker.canScrollDown() ? false : true;
                boolean exceedsBounds = chatPicker.contentExceedsBounds();

                // The caption is wrapped to the content width minus the scroll bar so text does
                // not run under it, and friends are flagged for the caption.
                ChatCaption caption = new ChatCaption(chatData, chatPicker.getContentWidth() - chatPicker.getScrollBarWidth(), RSLMatchUpMainApp.rslMatchUpSettings.isFriend(chatData.playerName));
                chatPicker.addItem(new RSLChatPickerItem(caption), caption.getHeight());
                if (playSound == RECEIVE_CHAT_SOUND) ((RSLMatchUpMainApp) RSLMainApp.app).playReceiveChatSound();
                else if (playSound == SEND_CHAT_SOUND) ((RSLMatchUpMainApp) RSLMainApp.app).playSendChatSound();

                // Scrolls down if the reader was already at the bottom, or if this message is the
                // one that first made the list overflow; a reader scrolled up into history is left
                // in place.
                if (atBottom || (!exceedsBounds && chatPicker.contentExceedsBounds())) {
                    chatPicker.scrollToBottom();
                }
            }
        }
    }

    public void addChatMessageToQueue(RSLChatData chatData) {
        queuedChatData.add(chatData);
        // Type 4 is the match-entry notice built in joinMatch, so it is queued without a sound or
        // an icon change.
        if (chatData.messageType != 4) {
            if (RSLMainApp.inApp() ||
                    RSLMainApp.currentWindow != RSLMatchUpMainApp.mLobbyWindow)
                ((RSLMatchUpMainApp) RSLMainApp.app).playReceiveChatSound();
            updateChatIconState();
        }
        // A toast appears whenever the lobby window is not current, although showNotification
        // itself skips type 4.
        if (RSLMainApp.currentWindow != RSLMatchUpMainApp.mLobbyWindow) showNotification(chatData);
    }

    public void addChatMessagesFromQueue() {
        // Each message is replayed with NO_SOUND because the sound already played when it was
        // queued, and the list is cleared only after the loop rather than during it.
        for (int i = 0; i < queuedChatData.size(); ++i) {
            addChatMessage(queuedChatData.get(i), NO_SOUND);
        }
        queuedChatData.clear();
        updateChatIconState();
    }

    public void addUser(RSLUser user) {
        synchronized (RSLMainApp.lock) {
            if (userPicker == null) return; // the user picker only exists once init has run
            // Every user row is given a height of 34.
            userPicker.addItem(new RSLUserPickerItem(user), 34);
        }
    }

    /**
     * Counts this send attempt and returns true when it must be blocked, saving a new silence.
     * Example: six sends within 5 s bring spamCounter to 6; with numTimesSilenced at -1 (after an
     * admin reset) it becomes 0 and the user is silenced for 15 s, and the next offence raises it
     * to 1, giving 60 s.
     */
    public boolean checkSpamming() {
        // Check to see if we are spamming
        if (spamTimer.isRunning() && spamTimer.getElapsedTime() > MAX_TIME_FOR_SPAM) {
            // The previous counting window is older than 5000 ms, so a fresh one starts with the
            // counter at zero.
            spamCounter = 0;
            spamTimer.stop();
            spamTimer.start();
        }

        ++spamCounter;
        // On the very first send the timer has not been started yet, so it starts here.
        if (!spamTimer.isRunning()) spamTimer.start();
        if (spamTimer.getElapsedTime() < MAX_TIME_FOR_SPAM && spamCounter >= MAX_MESSAGES_PER_TIME) {
            // The count is pre-incremented and then clamped, so the index never goes past
            // SILENCE_DURATION.length - 1, which is 4.
            RSLMatchUpSettings.numTimesSilenced = Math.min(SILENCE_DURATION.length - 1, ++RSLMatchUpSettings.numTimesSilenced);
            // The seconds from the table are converted to milliseconds before being added to the
            // current time.
            RSLMatchUpSettings.silencedUntil = System.currentTimeMillis() + (SILENCE_DURATION[RSLMatchUpSettings.numTimesSilenced] * 1000);

            RSLUtilities.addToastMessage("Too many chats, you've been silenced for " + RSLUtilities.formatIntoHHMMSS((RSLMatchUpSettings.silencedUntil - System.currentTimeMillis()) / 1000), false);
            RSLMainApp.settings.saveSettings();
            return true;
        }
        return false;
    }

    public void clearOldUsers() {
        synchronized (RSLMainApp.lock) {
            init(); // makes sure the user picker exists before clearing it
            userPicker.clear();
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        super.draw(canvas, paint);
    }

    /**
     * Builds a plain-text log with the captions already in the chat list first and then the queued
     * messages, one "name - message" line each. It uses chatPicker directly, so init must have
     * run.
     */
    public String getChatLog() {
        String str = "";

        for (int i = 0; i < chatPicker.size(); ++i) {
            ChatCaption caption = ((RSLChatPickerItem) chatPicker.getItem(i)).caption;
            str += caption.playerName + " - " + caption.message + "\n";
        }

        for (int i = 0; i < queuedChatData.size(); ++i) {
            RSLChatData chatData = queuedChatData.get(i);
            str += chatData.playerName + " - " + chatData.message + "\n";
        }

        return str;
    }

    /**
     * Linear search by exact rslName; returns null when nothing matches or when init has not run
     * yet.
     */
    public RSLUserPickerItem getUserPickerItem(String rslName) {
        synchronized (RSLMainApp.lock) {
            if (userPicker == null) {
                return null;
            }
            for (int i = 0; i < userPicker.size(); ++i) {
                RSLUserPickerItem user = (RSLUserPickerItem) userPicker.getItem(i);
                if (user.user.rslName.equals(rslName)) return user;
            }
            return null;
        }
    }

    /**
     * Same search as getUserPickerItem, but returns the position, or -1 when there is no match or
     * no picker yet.
     */
    public int getUserPickerItemIndex(String rslName) {
        synchronized (RSLMainApp.lock) {
            if (userPicker == null) {
                return -1;
            }
            for (int i = 0; i < userPicker.size(); ++i) {
                RSLUserPickerItem user = (RSLUserPickerItem) userPicker.getItem(i);
                if (user.user.rslName.equals(rslName)) return i;
            }
            return -1;
        }
    }

    /**
     * Runs only once, because the user picker is the last control created, so once it exists the
     * whole layout is in place.
     */
    public void init() {
        if (userPicker != null) return;

        // add chat control
        chatPicker = new RSLScrollPicker();
        chatPicker.setBackgroundStyle(CHAT_PICKER_STYLE);
        chatPicker.setScrollBarStyle(RSLMatchUpConst.DEFAULT_PICKER_SCROLL_BAR_STYLE);
        chatPicker.setScrollBarBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_SCROLL_BAR_BACKGROUND_STYLE);
        chatPicker.setScrollAxis(1);
        chatPicker.setInternalPadding(3);
        chatPicker.setCenterFocus(false);
        chatPicker.setWidth((int) (RSLMainApp.SCREEN_WIDTH * CHAT_PICKER_WIDTH_PERCENTAGE));
        // The chat list gets the full screen height minus one edit-text line for the input row,
        // minus the ad height when an ad will show; onFirstShow uses the same
        // ads-and-no-current-match test to decide whether to create the ad view.
        chatPicker.setHeight(RSLMainApp.SCREEN_HEIGHT - RSLEditText.getSingleLineHeight() - ((RSLMainApp.app.wantsAds() && RSLMatchUp.get().getCurrentMatch() == null) ? RSLAdView.getAdHeight() : 0));
        chatPicker.alignBounds(null, 5, 0, 0);
        chatPicker.setScrollBarWidth(10);
        chatPicker.setMaxElements(MAX_CHAT_ELEMENTS);

        userPickerHeader = new RSLTextContainer();
        userPickerHeader.setBackgroundStyle(USER_PICKER_HEADER_STYLE);
        // The header takes whatever width the chat list leaves.
        userPickerHeader.setWidth(RSLMainApp.SCREEN_WIDTH - chatPicker.getFrameWidth());
        userPickerHeader.setHeight(30);
        userPickerHeader.alignBounds(chatPicker.getFrameBounds(), 134, 0, 0);
        userPickerHeader.setText(EasyRsrc.getString(RSLResources.string.chat_window_header_string, "User List"));

        // Add the user picker
        userPicker = new RSLScrollPicker() {
            @Override
            public void click(int index, boolean selected) {
                super.click(index, selected);
                // The selection is read after super.click has updated it.
                RSLUserPickerItem userPickerItem = (RSLUserPickerItem) userPicker.getSelectedItem();
                // The user cannot edit their own entry. Any other user opens UserSettingsDialog,
                // with both names passed as extras, launched through startActivityOnUIThread.
                if (userPickerItem.user.rslName.equals(RSLMatchUp.get().getRSLUser().rslName)) {
                    OKAlert.show("Your Settings...", "You can only edit the chat preferences for other users, not your own.");
                } else {
                    Intent intent = new Intent(RSLMainApp.app, UserSettingsDialog.class);
                    intent.putExtra("rslName", userPickerItem.user.rslName);
                    intent.putExtra("accountName", userPickerItem.user.accountName);
                    RSLMainApp.app.startActivityOnUIThread(intent);
                }
            }
        };
        userPicker.setBackgroundStyle(USER_PICKER_STYLE);
        userPicker.setScrollBarStyle(RSLMatchUpConst.DEFAULT_PICKER_SCROLL_BAR_STYLE);
        userPicker.setScrollBarBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_SCROLL_BAR_BACKGROUND_STYLE);
        userPicker.setScrollAxis(1);
        userPicker.setInternalPadding(5);
        userPicker.setCenterFocus(false);
        userPicker.setWidth(userPickerHeader.getFrameWidth());
        // Together, the header and the user list match the chat list's height.
        userPicker.setHeight(chatPicker.getFrameHeight() - userPickerHeader.getFrameHeight());
        userPicker.alignBounds(userPickerHeader.getFrameBounds(), 521, 0, 0);
        userPicker.setScrollBarWidth(10);
    }


    public boolean isSilenced() {
        // silencedUntil is a wall-clock time in milliseconds, so 0 or any past time means the user
        // is not silenced.
        return System.currentTimeMillis() < RSLMatchUpSettings.silencedUntil;
    }

    /**
     * Rebuilds the user list from the match's users, then posts a type-4 notice with an empty
     * name, which gets no sound, icon change or toast when queued. Both steps go through
     * RSLMatchUpMainApp.mChatWindow rather than this instance.
     */
    public void joinMatch(RSLMatch match) {
        clearOldUsers();
        for (RSLUser user : match.userCollection) {
            RSLMatchUpMainApp.mChatWindow.addUser(user);
        }
        // Enter a match notice
        RSLChatData data = new RSLChatData(4, "", 0, EasyRsrc.getString(RSLResources.string.entering_match_message, match.gameName));
        RSLMatchUpMainApp.mChatWindow.addChatMessage(data, NO_SOUND);

    }

    public int numUsers() {
        return userPicker == null ? 0 : userPicker.size();
    }

    /**
     * Empties the user list and every message, both shown and queued.
     */
    public void onClose() {
        clearOldUsers();
        removeAllMessages();
    }

    /**
     * Holds a character typed in another window that caused the switch here (see
     * shouldSwitchToChat); postShow appends it to the input and then clears it.
     */
    String appendString = "";

    @Override
    public void onFirstShow() {
        // Calls init first, so pickers already created by clearOldUsers are reused rather than
        // rebuilt.
        init();
        addUIObject(chatPicker);
        addUIObject(userPickerHeader);
        addUIObject(userPicker);

        previousWindowButton = new RSLButton() {
            @Override
            public void click() {
                // Returns to the window recorded by setBackTargetWindow, for example the window
                // shouldSwitchToChat switched away from.
                RSLMainApp.switchToWindow(RSLChatWindow.this.getBackTargetWindow());
            }
        };
        previousWindowButton.setBackgroundStyle(RSLMatchUpConst.DEFAULT_BUTTON_STYLE);
        previousWindowButton.setTouchedBackgroundStyle(RSLMatchUpConst.DEFAULT_TOUCHED_BUTTON_STYLE);
        previousWindowButton.setHeight(RSLEditText.getSingleLineHeight());
        previousWindowButton.setAnimation(previousWindowAnimation, 1);
        previousWindowButton.alignBounds(userPicker.getFrameBounds(), 522, 0, 0);
        addUIObject(previousWindowButton);

        sendMessageButton = new RSLButton() {
            @Override
            public void click() {
                sendMessage();
            }
        };
        sendMessageButton.setBackgroundStyle(RSLMatchUpConst.DEFAULT_BUTTON_STYLE);
        sendMessageButton.setTouchedBackgroundStyle(RSLMatchUpConst.DEFAULT_TOUCHED_BUTTON_STYLE);
        // The send and back buttons share the row under the user list, with the send button taking
        // the width the back button leaves.
        sendMessageButton.setWidth(userPicker.getFrameWidth() - previousWindowButton.getFrameWidth());
        sendMessageButton.setHeight(RSLEditText.getSingleLineHeight());
        sendMessageButton.setText("Send");
        sendMessageButton.alignBounds(userPicker.getFrameBounds(), 521, 0, 0);
        addUIObject(sendMessageButton);

        chatEditText = new RSLEditText(RSLMainApp.app) {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                switch (keyCode) {
                    // There is no break here, so DPAD_CENTER sends the message and then falls into
                    // default, returning the superclass result.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        sendMessageButton.click();
                    default:
                        return super.onKeyUp(keyCode, event);
                    case KeyEvent.KEYCODE_ENTER:
                        // send, then keep the focus in the text field
                        sendMessageButton.click();
                        super.onKeyUp(keyCode, event);
                        chatEditText.requestFocus();
                        // Returning true consumes the Enter key.
                        return true;
                }
            }
        };
        chatEditText.setSingleLine();
        chatEditText.setHint("Type message here...");
        chatEditText.setWidth(chatPicker.getFrameWidth());
        // Outgoing messages are capped at 150 characters.
        chatEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        chatEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        chatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                }
                // Returning false leaves the event to the default editor handling even after a
                // send.
                return false;
            }
        });
        // The input row sits directly under the chat list, which init sized to leave room for it.
        chatEditText.setPosition(0, chatPicker.getFrameBounds().bottom);
        addUIObject(chatEditText);

        // Ads appear only outside a match, matching the height init reserved for them.
        if (RSLMainApp.app.wantsAds() && RSLMatchUp.get().getCurrentMatch() == null) {
            adView = new RSLAdView(RSLMainApp.app);
            adView.setWidth(RSLAdView.getAdWidth());
            adView.setPosition(RSLMainApp.SCREEN_WIDTH - RSLAdView.getAdWidth(), sendMessageButton.getFrameBounds().bottom);
            addUIObject(adView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (RSLProperties.isAdmin()) {
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void postShow() {
        // Flushes messages that arrived while the window was hidden, then puts any triggering
        // character at the end of the input with the cursor after it.
        addChatMessagesFromQueue();
        chatEditText.requestFocus();
        chatEditText.setText(chatEditText.getText() + appendString);
        appendString = "";
        chatEditText.setSelection(chatEditText.getText().length());
    }

    public void removeAllMessages() {
        synchronized (RSLMainApp.lock) {
            chatPicker.clear();
            queuedChatData.clear();
            // With the queue empty, this rewinds the chat icon and pauses it.
            updateChatIconState();
        }
    }

    public void removeUser(String rslName) {
        synchronized (RSLMainApp.lock) {
            int index = getUserPickerItemIndex(rslName);
            // A name that is not in the list leaves the list unchanged.
            if (index != -1) userPicker.removeItemAt(index);
        }
    }

    public void sendMessage() {
        // Whitespace-only input counts as empty and is not sent, but the field is still cleared at
        // the end.
        String message = chatEditText.getText().toString().trim();
        if (!message.equals("")) {
            if (isSilenced()) {
                // While silenced, an admin can type "unmute" to lift the silence while keeping the
                // escalation count, or "reset" to also set numTimesSilenced to -1, so the next
                // silence starts again at 15 s.
                if (RSLProperties.isAdmin()) {
                    if (message.equals("unmute")) {
                        RSLDebug.println("Unmuting...");
                        RSLMatchUpSettings.silencedUntil = 0;
                        spamCounter = 0;
                        spamTimer.stop();
                        spamTimer.start();
                        RSLMainApp.settings.saveSettings();
                    } else if (message.equals("reset")) {
                        RSLDebug.println("reset...");
                        RSLMatchUpSettings.numTimesSilenced = -1;
                        RSLMatchUpSettings.silencedUntil = 0;
                        spamCounter = 0;
                        spamTimer.stop();
                        spamTimer.start();
                        RSLMainApp.settings.saveSettings();
                    }
                }
                RSLUtilities.addToastMessage("Too many chats, you've been silenced for " + RSLUtilities.formatIntoHHMMSS((RSLMatchUpSettings.silencedUntil - System.currentTimeMillis()) / 1000), false);
            } else if (!checkSpamming()) {
                RSLMatchUp rslMatchUp = RSLMatchUp.get();
                // Type 0 is an ordinary chat line, sent under the local user's name in
                // CHAT_PLAYER_NAME_COLOR.
                RSLChatData data = new RSLChatData(0, rslMatchUp.localUser.rslName, CHAT_PLAYER_NAME_COLOR, message);

                // Network games use the game chat message and otherwise the lobby chat message,
                // both over the same connection.
                if (rslMatchUp.isNetworkGame()) {
                    RSLGameChatMessage.sendChat(rslMatchUp.connection, data);
                } else {
                    RSLLobbyChatMessage.sendChat(rslMatchUp.connection, data);
                }

                // The sent message is echoed into the local list straight away, with the send
                // sound.
                addChatMessage(data, SEND_CHAT_SOUND);
            }
        }
        chatEditText.setText("");
    }

    /**
     * Decides whether a key pressed in another window should open chat. In a network game, a
     * letter or digit records the current window as the back target, switches here, stashes the
     * character for postShow and returns true to mark the key as used; any other key clears the
     * stash. Outside network games nothing changes.
     */
    public boolean shouldSwitchToChat(KeyEvent keyEvent) {
        if (RSLMatchUp.get().isNetworkGame()) {
            char ch = (char) keyEvent.getUnicodeChar();
            if (Character.isLetter(ch) || Character.isDigit(ch)) {
                setBackTargetWindow(RSLMatchUpMainApp.currentWindow);
                RSLMatchUpMainApp.switchToWindow(this);
                appendString = ch + "";
                return true;
            } else {
                appendString = "";
            }
        }
        return false;
    }

    protected void showNotification(RSLChatData chatData) {
        // Skips type-4 match-entry notices; every other message becomes a toast showing the sender
        // and the text.
        if (chatData.messageType != 4) {
            RSLUtilities.addToastMessage(EasyRsrc.getString(
                    RSLResources.string.imcoming_toast_message, chatData.playerName,
                    chatData.message), false);
        }
    }

    /**
     * The chat icon animates while any message waits in the queue, and rests paused on its first
     * frame when the queue is empty.
     */
    public void updateChatIconState() {
        if (queuedChatData.isEmpty()) {
            chatIconAnimation.setAnimationSequenceIndexFirst();
            chatIconAnimation.pause();
        } else {
            chatIconAnimation.play();
        }
    }
}
