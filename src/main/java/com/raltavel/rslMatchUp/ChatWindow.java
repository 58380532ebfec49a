/*
 * Runs the chat screen: a scrolling list of chat lines, a user list beside it, an input field with
 * send and back buttons, and an ad banner when ads are wanted outside a match. Incoming messages
 * go through showMessage, which appends them at once when this window is current and otherwise
 * queues them with addMessage, which also plays a sound, shows a toast and animates the unread
 * icon. onShown drains that queue through flushPending. Outgoing text goes through sendMessage,
 * which checks the silence deadline and the flood limit before sending a lobby or match packet and
 * echoing the line locally. The lists are built lazily by buildWidgets, and list access is guarded
 * by RSLMainApp.lock.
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

import com.raltavel.RSL.AnimatedIcon;
import com.raltavel.RSL.AppConstants;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ui.Button;
import com.raltavel.RSL.ui.CarouselView;
import com.raltavel.RSL.ui.HeaderLabel;
import com.raltavel.RSL.ui.PanelStyle;
import com.raltavel.RSL.ui.RSLAdView;
import com.raltavel.RSL.ui.RSLEditText;
import com.raltavel.RSL.ui.ScreenWindow;
import com.raltavel.rslMatchUp.packets.LobbyChatPacket;
import com.raltavel.rslMatchUp.packets.MatchChatPacket;
import com.raltavel.util.Log2;
import com.raltavel.util.Stopwatch;

import java.util.ArrayList;
import java.util.Iterator;

public class ChatWindow extends ScreenWindow {
  /**
   * Type for ordinary chat lines built by sendMessage; announceMatch uses type 4, which addMessage
   * and notifyMessage treat as silent (no sound, icon update or toast).
   */
  public static final int MSG_TYPE_CHAT = 0;

  /**
   * Sound codes for showMessage; any other value, such as the 0 passed when flushing or
   * announcing, plays nothing.
   */
  public static final int SOUND_RECEIVE = 1;

  public static final int SOUND_SEND    = 2;

  /**
   * Static icons are reloaded and restarted by every constructor call, so the last ChatWindow
   * built owns the current instances.
   */
  public static AnimatedIcon unreadIcon;

  public static AnimatedIcon onlineIcon, awayIcon, busyIcon, mutedIcon;

  public static Bitmap       lobbyIcon, muteIcon, silenceIcon, ignoreIcon, blockIcon;

  public static final int    BLACK_COLOR = Color.BLACK;

  /**
   * Only used as the focused index handed to chatList in buildWidgets.
   */
  private static final int   MAX_ENTRIES = 50;

  // chat list width ratio, multiplied by screen
  // width
  private static final float WIDTH_RATIO = 0.65f;

  // how many chat messages allowed before account
  // is silenced
  private static final int   FLOOD_LIMIT = 6;

  // time allowed to check limit (in ms.)
  private static final int   FLOOD_WINDOW_MS  = 5000;

  /**
   * Silence lengths in seconds, indexed by MatchUpSettings.numTimesSilenced; each offence moves
   * one step up, and the last entry repeats once it is reached.
   */
  private static final int[] SILENCE_SECONDS = {15, 60, 300, 7200, 86400};

  /**
   * Messages counted in the current flood window; cleared when the window expires or a test-mode
   * command resets it.
   */
  private int                floodCount;

  CarouselView               chatList;

  CarouselView               userList;

  HeaderLabel                userListHeader;

  Button                     sendButton;

  Button                     backButton, leaveButton, menuButton, helpButton, optionsButton;

  RSLEditText                inputField;

  RSLAdView                  adBanner;

  /**
   * Frame style of chatList; the next two frame the user list header and the user list.
   */
  PanelStyle                 chatBoxStyle     = new PanelStyle(MatchUpStyles.PANEL_BLUE, 150, BLACK_COLOR, 255, 2, 4, 0);

  PanelStyle                 userPanelStyle   = new PanelStyle(MatchUpStyles.DARK_BLUE, 185, BLACK_COLOR, 255, 2, 4, 8);

  PanelStyle                 userRowStyle     = new PanelStyle(MatchUpStyles.PANEL_BLUE, 150, BLACK_COLOR, 255, 2, 4, 2);

  PanelStyle                 headerStyle      = new PanelStyle(Color.WHITE, 150, BLACK_COLOR, 255, 2, 4, 8);

  PanelStyle                 chatTextStyle    = new PanelStyle(MatchUpStyles.PANEL_BLUE, 150, BLACK_COLOR, 255, 2, 4, 8);

  /**
   * Messages that were sent while we weren't visible.
   */
  protected ArrayList< ChatMessage > messages         = new ArrayList<ChatMessage> ();

  /**
   * Times the flood window for checkFlood; once its elapsed time passes FLOOD_WINDOW_MS the count
   * starts over.
   */
  private Stopwatch          floodTracker     = new Stopwatch();

  /**
   * Character typed during a match before this window was shown; onShown appends it to the input
   * field and then clears it.
   */
  String                     pendingText      = "";

  /**
   * Only loads and starts the shared icons; widgets are created later in onInit through
   * buildWidgets.
   */
  public ChatWindow( int screenWidth, int screenHeight ) {
    super(screenWidth, screenHeight, null);

    unreadIcon = new AnimatedIcon(ResourceUtils.loadBitmap(AppConstants.IconIds.UNREAD), 25, 25, 0, 0, 13, null, 1, true);
    unreadIcon.start();

    onlineIcon = new AnimatedIcon(ResourceUtils.loadBitmap(AppConstants.IconIds.ONLINE), 25, 25, 0, 0, 1, null, 1, true);
    onlineIcon.start();

    awayIcon = new AnimatedIcon(ResourceUtils.loadBitmap(AppConstants.IconIds.AWAY), 25, 25, 0, 0, 1, null, 1, true);
    awayIcon.start();

    busyIcon = new AnimatedIcon(ResourceUtils.loadBitmap(AppConstants.IconIds.BUSY), 25, 25, 0, 0, 11, null, 1, true);
    busyIcon.start();
    
    Bitmap mutedIconSheet = ResourceUtils.loadBitmap(AppConstants.IconIds.MUTED);
    // The muted sheet is used whole as a single frame, unlike the other icons, which use 25x25
    // frames.
    mutedIcon = new AnimatedIcon(mutedIconSheet, mutedIconSheet.getWidth(), mutedIconSheet.getHeight(), 0, 0, 1, null, 1, true);
    mutedIcon.start(); 

    lobbyIcon = ResourceUtils.loadBitmap(AppConstants.IconIds.LOBBY);

    muteIcon = ResourceUtils.loadBitmap(AppConstants.IconIds.MUTE);
    silenceIcon = ResourceUtils.loadBitmap(AppConstants.IconIds.SILENCE);
    ignoreIcon = ResourceUtils.loadBitmap(AppConstants.IconIds.IGNORE);
    blockIcon = ResourceUtils.loadBitmap(AppConstants.IconIds.BLOCK);

  }
  
  /**
   * Linear scan of the user rows by exact name under the lock; returns null if the list is not
   * built yet or no row matches.
   */
  public LobbyUserRow findUserItem( String name){
    synchronized ( RSLMainApp.lock ) {
      if( userList == null )
        return null;
      for( int i = 0; i < userList.getItemCount(); i++ ) {
        LobbyUserRow item = (LobbyUserRow) userList.getItem(i);
        if( item.user.name.equals(name) )
          return item;
      }
      return null;
    }    
  }
  
  @Override
  public void onInit() {
    // Must run first, because the buttons and input field below are sized and placed from the
    // bounds of userList and chatList.
    buildWidgets();
    
    addUIObject(chatList);
    addUIObject(userListHeader);
    addUIObject(userList);
    
    backButton = new Button() {
      @Override
      public void onClick() {
        RSLMainApp.switchToWindow(ChatWindow.this.initDrawing());
      }
    };
    backButton.setStyle(MatchUpStyles.BUTTON_STYLE_LIGHT);
    backButton.setPressedStyle(MatchUpStyles.BUTTON_STYLE_DARK);
    backButton.setHeight(RSLEditText.getSingleLineHeight());
    backButton.setIcon(mutedIcon, 1 );
    backButton.attachTo(userList.getBounds(), 522, 0, 0);
    addUIObject(backButton);
        
    sendButton = new Button() {
      @Override
      public void onClick() {
        sendMessage();
      }
    };
    sendButton.setStyle(MatchUpStyles.BUTTON_STYLE_LIGHT);
    sendButton.setPressedStyle(MatchUpStyles.BUTTON_STYLE_DARK);
    // Together the send and back buttons span exactly the width of the user list.
    sendButton.setWidth(userList.getWidth() - backButton.getWidth());
    sendButton.setHeight(RSLEditText.getSingleLineHeight());
    sendButton.setText("Send");
    sendButton.attachTo(userList.getBounds(), 521, 0, 0);
    addUIObject(sendButton);
    

    inputField = new RSLEditText(RSLMainApp.app){
      @Override
      public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Both keys trigger a send, but Enter is consumed and focus is pulled back to the field,
        // so the user can keep typing.
        switch(keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
          sendButton.onClick();
          return super.onKeyUp(keyCode, event);
        case KeyEvent.KEYCODE_ENTER:
          sendButton.onClick();
          super.onKeyUp(keyCode, event);
          inputField.requestFocus();
          return true;
        }
        return super.onKeyUp(keyCode, event);    
      }
    };
    inputField.setSingleLine();
    inputField.setHint("Type message here...");
    inputField.setWidth(chatList.getWidth());
    // Input is capped at 150 characters.
    inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(150) }); 
    inputField.setImeOptions(EditorInfo.IME_ACTION_SEND); 
    inputField.setOnEditorActionListener( new TextView.OnEditorActionListener()  {
      @Override
      public boolean onEditorAction(TextView v, int actionId,
          KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          sendMessage();
        }
        // Returning false leaves the editor's default action handling in place after the send.
        return false;
      }
      
    });
    // The field sits directly below the chat list, in the single line height that buildWidgets
    // subtracts from chatList.
    inputField.setPosition(0, chatList.getBounds().bottom);
    addView(inputField);
    
    // The same condition is used in buildWidgets to shorten chatList, so the banner fits below the
    // send button without overlapping.
    if( RSLMainApp.app.wantsAds() && MatchUpManager.getInstance().getCurrentMatch() == null){
      adBanner = new RSLAdView(RSLMainApp.app);
      adBanner.setWidth(RSLAdView.getAdWidth());
      adBanner.setPosition(RSLMainApp.SCREEN_WIDTH - RSLAdView.getAdWidth(), sendButton.getBounds().bottom);
      addView(adBanner);
    }
  }
  
  @Override
  public void onDraw( Canvas c, Paint p ) {
    super.onDraw(c, p);
  }

  /**
   * Add a message to be displayed on the screen at a later time.
   */
  public void addMessage( ChatMessage message ) {
    messages.add(message);
    // Announcements (type 4) are queued silently; any other type plays the receive sound and
    // restarts the unread icon.
    if( message.type != 4) {
      // The sound plays when RSLMainApp.inApp() is true or when the lobby window is not the
      // current window.
      if( RSLMainApp.inApp() || RSLMainApp.currentWindow != RSLMatchUpMainApp.mLobbyWindow)
        ((RSLMatchUpMainApp) RSLMainApp.app).playReceiveChatSound();
      updateSilenceIcon();
    }
    // The toast is skipped while the lobby window is current.
    if( RSLMainApp.currentWindow != RSLMatchUpMainApp.mLobbyWindow)
      notifyMessage(message);
  }

  /**
   * Drops messages from muted senders. When this window is not current it queues the message;
   * otherwise it appends a ChatRow at once and plays the requested sound.
   */
  public void showMessage( ChatMessage message, int sound ) {
    if( RSLMatchUpMainApp.rslMatchUpSettings.isMuted(message.name) ) {
      Log2.log(message.name + " sent a message but is muted...");
      return;
    }
    synchronized (RSLMainApp.lock) {
      if( RSLMainApp.currentWindow != this ) {
        addMessage(message);
      }
      else {
        // Scroll state must be captured before appending, because the new row can change both
        // values.
        boolean userIsTrackingEnd = chatList.isAwayFromEndY() == false;
        boolean wasScrollable = chatList.isScrollable();

        // Lines wrap to the list's inner width minus its edge inset; friends are flagged so
        // ChatLine can mark them.
        ChatLine line = new ChatLine(message, chatList.getInnerWidth() - chatList.getEdgeInset(),
            RSLMatchUpMainApp.rslMatchUpSettings.isFriend( message.name ) );
        chatList.appendItem(new ChatRow(line), line.getHeight());

        if( sound == SOUND_RECEIVE )
          ((RSLMatchUpMainApp) RSLMainApp.app).playReceiveChatSound();
        else if( sound == SOUND_SEND )
          ((RSLMatchUpMainApp) RSLMainApp.app).playSendChatSound();

        // Follows new text only if the user was already at the end, or if this row made the list
        // scrollable for the first time; a user reading older lines keeps their position.
        if( userIsTrackingEnd || (wasScrollable == false && chatList.isScrollable()) )
          chatList.snapToEndY();
      }
    }
  }

  /**
   * Replaces the user list with the match's players and posts the announcement as a silent type 4
   * line.
   */
  public void announceMatch( MultiplayerMatch match ) {
    clearUserList();
    Iterator<MatchUpUser> i = match.players.iterator();
    while (i.hasNext()) {
      MatchUpUser user = i.next();
      RSLMatchUpMainApp.mChatWindow.addUserToList(user);
    }
    ChatMessage msg = new ChatMessage(4, "", 0, ResourceUtils.getFormattedString(AppConstants.MarketIds.MATCH_ANNOUNCE, match.salt) );
    RSLMatchUpMainApp.mChatWindow.showMessage(msg, 0);
  }
  
  public void addUserToList( MatchUpUser user ) {
    
    synchronized (RSLMainApp.lock) {
      // Rows are 34 pixels high; the user is dropped if buildWidgets has not run yet.
      if( userList != null )
        userList.appendItem(new LobbyUserRow(user), 34);
    }
  }
  
  @Override
  public boolean onKeyUp2( int keyCode, KeyEvent event ) {
    // Both branches hand the key to the base window unchanged.
    switch ( keyCode ) {
      case KeyEvent.KEYCODE_BACK: {
        return super.onKeyUp2(keyCode, event);
      }
      default:

        return super.onKeyUp2(keyCode, event);
    }
  }
  
  /**
   * During a match, a letter or digit opens this window and carries the key as pendingText,
   * returning true so the caller treats it as consumed. Any other key clears pendingText, and
   * outside a match nothing happens.
   */
  public boolean handleTypedKey( KeyEvent event ) {
    if( MatchUpManager.getInstance().isInMatch() ) {
      char uc = (char) event.getUnicodeChar();
      if( Character.isLetter( uc ) || Character.isDigit(uc) ) {
        // go to chat and put the typed text in the inputField
        setParent(RSLMatchUpMainApp.currentWindow);
        RSLMatchUpMainApp.switchToWindow(this);
        pendingText = "" + uc;
        return true;
      }    
      pendingText = "";
    }
    return false;
  }
  
  @Override
  public void onShown() {
    // Queued messages are flushed before the field is filled, then the pending character is
    // appended and the cursor moved to the end. For example, typing "h" in a match leaves the
    // field ending in "h".
    flushPending();
    inputField.requestFocus();
    inputField.setText(inputField.getText() + pendingText);
    pendingText = "";
    inputField.setSelection(inputField.getText().length());
  }  
  
  /**
   * Same scan as findUserItem but returns the row index, or -1 when the list is missing or the
   * name is absent.
   */
  public int indexOfUser(String name) {
    synchronized (RSLMainApp.lock) {
      if( userList != null)
        for( int i = 0; i < userList.getItemCount(); i++) {
          LobbyUserRow item = (LobbyUserRow) userList.getItem(i);
          if( item.user.name.equals(name)){
            return i;
          }
        }
      return -1;
    }    
  }
  
  /**
   * Shows a toast with the sender and text for any type except 4.
   */
  protected void notifyMessage( ChatMessage msg ) {
    if( msg.type != 4) {
      MathUtil.showToast(ResourceUtils.getFormattedString(AppConstants.MarketIds.CHAT_NOTIFY, msg.name, msg.text), false);
    }
  }
  
  @Override
  public boolean onKeyDown( int keycode, KeyEvent event ) {
    if( DeviceConfig.isTestMode() ) {
    }
    return super.onKeyDown(keycode, event);
  }
  
  /**
   * indexOfUser takes the same lock again, which Java monitors allow, so the index cannot go stale
   * before removeItem.
   */
  public void removeUser(String name) {   
    synchronized (RSLMainApp.lock) {
      int index;
      if( (index = indexOfUser(name)) != -1) {
        userList.removeItem(index);
      }
    }
  }

  /**
   * The unread icon restarts from its first frame while messages are waiting and stops when
   * nothing is queued.
   */
  public void updateSilenceIcon() {
    if( messages.isEmpty() == false ) {
      unreadIcon.reset();
      unreadIcon.start();
    }
    else
      unreadIcon.stop();
  }

  /**
   * Displayed rows come first, then queued messages, each as "name - text" on its own line.
   */
  public String buildChatLog () {
    String retval = "";
    for (int i = 0; i < chatList.getItemCount(); i++) {
      ChatLine line = ((ChatRow)chatList.getItem(i)).line;
      retval +=  line.name + " - " +  line.text + "\n";
    }
    
    for (int i = 0; i < messages.size(); i++) {
      ChatMessage msg = messages.get(i);
      retval +=  msg.name + " - " +  msg.text + "\n";
    }
    return retval;
  }
  
  /**
   * Blank or whitespace-only input sends nothing, but the field is cleared in every case.
   */
  public void sendMessage() {
    String text = inputField.getText().toString().trim();
    if( text.equals("") == false ) {        
      // While silenced, test mode accepts "unmute" and "reset" as commands, but the remaining-time
      // toast is still shown for that same input.
      if( isSilenced() ) {
        if( DeviceConfig.isTestMode() == true ) {
          if( text.equals("unmute") ) {
            Log2.log("Unmuting...");
            MatchUpSettings.silencedUntil = 0;
            floodCount = 0;
            floodTracker.stop();
            floodTracker.reset();
            RSLMainApp.settings.save();
          }
          else if( text.equals("reset") ) {
            Log2.log("reset...");
            // Setting -1 makes the next offence step to index 0, the 15-second silence.
            MatchUpSettings.numTimesSilenced = -1;
            MatchUpSettings.silencedUntil = 0;
            floodCount = 0;
            floodTracker.stop();
            floodTracker.reset();
            RSLMainApp.settings.save();
          }
        }

        MathUtil.showToast("Too many chats, you've been silenced for " +
            MathUtil.formatDuration((MatchUpSettings.silencedUntil - System.currentTimeMillis()) / 1000) , false);
      } 
      else if( checkFlood() == false ) {

        // send the message
        MatchUpManager manager = MatchUpManager.getInstance(); 
        // The message is echoed locally with the send sound only after it goes to the match
        // connection when in a match, or to the lobby otherwise.
        ChatMessage msg = new ChatMessage(MSG_TYPE_CHAT, manager.localUser.name, BLACK_COLOR, text);
        if(manager.isInMatch() == true) {
          MatchChatPacket.send(manager.connection, msg);
        }
        else
          LobbyChatPacket.send(manager.connection, msg);
        showMessage(msg, SOUND_SEND);
      }
    }              
    inputField.setText("");
  }

  /**
   * Counts one message and returns true when it is the sixth within the window, which also sets a
   * silence and saves settings; a true result means the message is not sent.
   */
  public boolean checkFlood () {  
    // An expired window restarts the count from zero before this message is added.
    if(  floodTracker.isRunning() && floodTracker.getElapsed() > FLOOD_WINDOW_MS ){
      floodCount = 0;
      floodTracker.stop();
      floodTracker.reset();
    }
    floodCount++;    
    if( floodTracker.isRunning() == false) {
      floodTracker.reset();
    }
    // Example: with numTimesSilenced at 1, the next offence sets it to min(4, 2) = 2, a 300-second
    // silence; at 4 it stays at 4 (86400 s).
    if( floodTracker.getElapsed() < FLOOD_WINDOW_MS && floodCount >= FLOOD_LIMIT ) {
      MatchUpSettings.numTimesSilenced = Math.min(SILENCE_SECONDS.length-1, MatchUpSettings.numTimesSilenced+1);
      // The deadline is wall-clock milliseconds, and isSilenced compares against it, so it is
      // saved and stays in force until it passes.
      MatchUpSettings.silencedUntil = System.currentTimeMillis() + SILENCE_SECONDS[MatchUpSettings.numTimesSilenced] * 1000;
      MathUtil.showToast("Too many chats, you've been silenced for " +
          MathUtil.formatDuration((MatchUpSettings.silencedUntil - System.currentTimeMillis()) / 1000) , false);
      RSLMainApp.settings.save();
      return true;
    }
    return false;
  }
  
  public boolean isSilenced() {
    return System.currentTimeMillis() < MatchUpSettings.silencedUntil;
  }

  /**
   * Re-sends each queued message through showMessage with no sound, then empties the queue and
   * stops the unread icon.
   */
  public void flushPending() {      
    for (int i = 0; i < messages.size(); i++) {
      ChatMessage msg = messages.get(i);
      showMessage(msg, 0);
    }   
    messages.clear();
    updateSilenceIcon();
  }
  
  public void buildWidgets() {
    // userList doubles as the built-once flag; every list is created together on the first call
    // only.
    if( userList == null ){
      chatList = new CarouselView();
      chatList.setFrameStyle(chatBoxStyle);
      chatList.setThumbStyle(MatchUpStyles.PANEL_STYLE_GREY);
      chatList.setTrackStyle(MatchUpStyles.PANEL_STYLE_LIGHT);
      chatList.setOrientation(1);
      chatList.setItemGap(3);
      chatList.setSnapEnabled(false);
      chatList.setWidth((int) (RSLMainApp.SCREEN_WIDTH * WIDTH_RATIO));
      // The height leaves room for the input line and, when ads are shown outside a match, for the
      // banner.
      chatList.setHeight(RSLMainApp.SCREEN_HEIGHT - RSLEditText.getSingleLineHeight() - (RSLMainApp.app.wantsAds() && MatchUpManager.getInstance().getCurrentMatch() == null ? RSLAdView.getAdHeight() : 0));
      chatList.attachTo(null, 5, 0, 0);  
      chatList.setEdgeInset(10);
      chatList.setFocusedIndex(MAX_ENTRIES);
  
      userListHeader = new HeaderLabel();
      userListHeader.setFrameStyle(userPanelStyle);
      userListHeader.setWidth(RSLMainApp.SCREEN_WIDTH - chatList.getWidth());
      userListHeader.setHeight(30);
      userListHeader.attachTo(chatList.getBounds(), 134, 0, 0);
      userListHeader.setText(ResourceUtils.getFormattedString(AppConstants.MarketIds.USER_LIST_TITLE, "User List"));
       
      // Selecting a row shows a notice for the local user's own name; for anyone else it opens
      // UserSettingsDialog with their name and tag.
      userList = new CarouselView(){
        @Override
        public void selectItem( int i, boolean goOut ) {
          super.selectItem(i, goOut);
          LobbyUserRow item = (LobbyUserRow) userList.getCurrentItem();
          if( item.user.name.equals( MatchUpManager.getInstance().getLocalUser().name) == true) {
            OKAlert.show("Your Settings...", "You can only edit the chat preferences for other users, not your own.");
          }
          else {
            Intent intent = new Intent(RSLMainApp.app, UserSettingsDialog.class);
            intent.putExtra("rslName", item.user.name);
            intent.putExtra("accountName", item.user.tag);
            RSLMainApp.app.startActivityOnUIThread(intent);
          }
        }     
      };
      userList.setFrameStyle(userRowStyle);
      userList.setThumbStyle(MatchUpStyles.PANEL_STYLE_GREY);
      userList.setTrackStyle(MatchUpStyles.PANEL_STYLE_LIGHT);
      userList.setOrientation(1);
      userList.setItemGap(5);
      userList.setSnapEnabled(false);
      userList.setWidth(userListHeader.getWidth());
      // The user list fills the height below its header, so header plus list match chatList.
      userList.setHeight(chatList.getHeight() - userListHeader.getHeight());
      userList.attachTo(userListHeader.getBounds(), 521, 0, 0);
      userList.setEdgeInset(10);
    }    
  }

  /**
   * Builds the widgets if needed so the list exists before clearing it.
   */
  public void clearUserList() {
    synchronized (RSLMainApp.lock) {
      buildWidgets();
      userList.clearItems();
    }
  }
  
  /**
   * Empties both the displayed lines and the queue, so the unread icon stops.
   */
  public void clearChat() {
    synchronized (RSLMainApp.lock) {
      chatList.clearItems();
      messages.clear();
      updateSilenceIcon();
    }
  }
  
  public void resetChat() {
    clearUserList();   
    clearChat();
  }

  /**
   * Zero until buildWidgets has run.
   */
  public int getUserCount() {
    return userList == null ? 0 : userList.getItemCount();
  }
  

}
