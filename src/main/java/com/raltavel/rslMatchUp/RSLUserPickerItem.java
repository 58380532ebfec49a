/*
 * Draws one row of a scrollable user list: optional friend and mute bitmaps, an icon drawn by the
 * app for the user, the user name clipped to the space left, and a right-aligned bitmap for a
 * nonzero game state. The setters only store a flag and mark the row dirty. update then calls
 * statusChanged, which picks the font and colour and rebuilds the clipped name from the size
 * stored by init. drawContent also calls statusChanged when no font exists yet, so a row drawn
 * before its first update still has a font and name.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.ui.RSLScrollPickerItem;

public class RSLUserPickerItem extends RSLScrollPickerItem{
	public static final int HORIZONTAL_PADDING = 5;
	
	RSLUser user;
	RSLFont userNameFont;
	int userNameColor;
	
	/**
	 * Text shown until statusChanged first computes the clipped name.
	 */
	String truncatedUserName = "INIT NEVER CALLED";

	public static final int NONE = 0;
	public static final int CONNECTING = 1;
	public static final int SPECTATING = 2;
	public static final int PLAYING = 3;
	
	private boolean isFriend = false;
	private boolean isMuted = false;
	/**
	 * Holds NONE, CONNECTING, SPECTATING or PLAYING; any other nonzero value still gets an icon,
	 * the playing bitmap.
	 */
	private int gameState;
	/**
	 * Dirty flag set by every setter and cleared by statusChanged; it starts true so the first
	 * update builds the name.
	 */
	private boolean updateContent = true;
	/**
	 * Row size stored by init; statusChanged uses height for the font size and width for the name
	 * budget, so init must run before it.
	 */
	int width, height;
	public static final int ITEM_HEIGHT = 34;
	public RSLUserPickerItem(RSLUser user){
		this.user = user;
	}
	@Override
	public void drawBackground(Canvas g, int width, int height, boolean isFocused, boolean isSelected, Paint p) {
		
	}

	@Override
	public void drawContent(Canvas g, int width, int height, boolean isFocused, boolean isSelected, Paint p) {
		if (userNameFont == null)
			statusChanged();
		
		userNameFont.applyFont(p);
		
		// Running x offset that advances by each drawn bitmap's width plus HORIZONTAL_PADDING, the
		// same amounts statusChanged subtracts, so the clipped name fits after them.
		int left = 5;
		if (isFriend){
			RSLBounds.drawBitmap(g, RSLChatWindow.friendBmp, 0, 0, width, height, 1, left, 0, p);
			left += RSLChatWindow.friendBmp.getWidth() + HORIZONTAL_PADDING;
		}
		if (isMuted){
			RSLBounds.drawBitmap(g, RSLChatWindow.muteBmp, 0, 0, width, height, 1, left, 0, p);
			left += RSLChatWindow.muteBmp.getWidth() + HORIZONTAL_PADDING;
		}
		
		((RSLMatchUpMainApp) RSLMainApp.app).drawRankIcon(g, p, left, 0, left + ((RSLMatchUpMainApp) RSLMainApp.app).getRankIconWidth(), height, user);
		left += ((RSLMatchUpMainApp) RSLMainApp.app).getRankIconWidth() + HORIZONTAL_PADDING;
		
		RSLBounds.drawString(g, this.truncatedUserName, userNameColor, Color.MAGENTA, 0, 0, width, height, 1, left, 0, p);
		
		if (gameState != NONE){
			Bitmap icon;
			switch(gameState){
			case PLAYING: icon = RSLChatWindow.playingBmp; break;
			case CONNECTING: icon = RSLChatWindow.connectingBmp; break;
			case SPECTATING: icon = RSLChatWindow.spectatingBmp; break;
			default: icon = RSLChatWindow.playingBmp; break;
			}
			// state icon is right-aligned
			RSLBounds.drawBitmap(g, icon, 0, 0, width, height, 2, -HORIZONTAL_PADDING, 0, p);
		}
	}

	@Override
	public void init(int width, int height) {
		this.width = width;
		this.height = height;
		isFriend = RSLMatchUpMainApp.rslMatchUpSettings.isFriend(user.rslName);
		isMuted = RSLMatchUpMainApp.rslMatchUpSettings.isMuted(user.rslName);
		// Going through the setters marks the row dirty, so the next update rebuilds the font and
		// name from the new flags.
		this.setFriend(isFriend);
		this.setMuted(isMuted);
		this.setGameState(NONE);
	}

	@Override
	public void loseFocus() {

	}

	public void setFriend(boolean friend){
		isFriend = friend;
		updateContent = true;
	}
	
	public void setGameState(int state){
		gameState = state;
		updateContent = true;
	}
	
	public void setMuted(boolean muted){
		isMuted = muted;
		updateContent = true;
	}
	
	public void statusChanged() {
		if (isFriend){
			// Font size is two thirds of the row height with integer division: a 34-pixel row
			// gives 34 * 4 / 6 = 22.
			userNameFont = new RSLFont(Typeface.SANS_SERIF, 129, height * 4 / 6);
			userNameColor = Color.WHITE;
		}else if (isMuted){
			userNameFont = new RSLFont(Typeface.SANS_SERIF, 130, height * 4 / 6);
			userNameColor = Color.LTGRAY;
		}else{
			userNameFont = new RSLFont(Typeface.SANS_SERIF, 128, height * 4 / 6);
			// Only on the plain branch, neither friend nor muted, is the local user's own name
			// drawn in grey.
			if (RSLMatchUp.get().localUser.rslName.equals(user.rslName)){
				userNameColor = Color.LTGRAY;
			}else{
				userNameColor = Color.WHITE;
			}
		}
		// Name budget is the row width minus padding on both sides and minus every shown icon with
		// its padding; with width 300, only the friend flag, a 16-pixel friend bitmap and a
		// 20-pixel rank icon: 300 - 10 - 21 - 25 = 244.
		int width = this.width - 2 * HORIZONTAL_PADDING;
		if (isFriend)
			width -= RSLChatWindow.friendBmp.getWidth() + HORIZONTAL_PADDING;
		if (isMuted)
			width -= RSLChatWindow.muteBmp.getWidth() + HORIZONTAL_PADDING;
		width -= ((RSLMatchUpMainApp) RSLMainApp.app).getRankIconWidth() + HORIZONTAL_PADDING;
		// Reserves the spectating bitmap's width for whichever state icon is shown.
		if (gameState != NONE)
			width -= RSLChatWindow.spectatingBmp.getWidth() + HORIZONTAL_PADDING;
		
		this.truncatedUserName = RSLUtilities.ellipsize(user.rslName, userNameFont, width);
		
		updateContent = false;
	}
	@Override
	public void takeFocus() {
		
	}

	@Override
	public void update(boolean isFocused) {
		// check for changes in friend status, etc;
		if (updateContent)
			statusChanged();
	}

}
