/*
 * Draws one lobby picker row for a match in three columns. The left 60% holds the ellipsized game
 * name and a status string, the next 20% lists player names one per line, and the rest shows users
 * against slots. init must run before any drawing, because it computes the column edges, creates
 * every font drawContent applies and builds the cached name list. Focusing the row shows the
 * match's rules in the lobby window.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.ui.RSLScrollPickerItem;
import com.raltavel.rslCore.RSLStringBuilder;

import java.util.ArrayList;

public class RSLLobbyPickerItem extends RSLScrollPickerItem {

	/**
	 * These are fractions of the item width. With iw 500 the title column ends at x 300 and the
	 * users column at x 400, which leaves 100 pixels for the count.
	 */
	public static final double TITLE_REGION_PERCENTAGE = 0.60;
	public static final double USERS_REGION_PERCENTAGE = 0.20;
		
	public static final int internalPadding = 5;
	
	/**
	 * Reused on every draw to build the count text without creating a new string.
	 */
	private RSLStringBuilder numUsersUserSlotsString = new RSLStringBuilder(16);
	
	int gameNameRegionXEnd, usersRegionXEnd;
	
	RSLFont gameNameFont,  gameStatusFont, userFont, playersFont;
	/**
	 * Holds a marker value until init replaces it with the ellipsized name.
	 */
	String truncatedGameName = "INIT NEVER CALLED";
	
	/**
	 * Holds the names in the same order as match.userCollection. drawContent indexes this list by
	 * position while walking the collection, so updateUserList must be called after the collection
	 * changes.
	 */
	ArrayList<String> userNameArray = new ArrayList<String>();
	
	final RSLMatch match;
	

	public RSLLobbyPickerItem(final RSLMatch match) {
		super();
		this.match = match;
	}

	@Override
	public void drawBackground(Canvas c, int iw, int ih, boolean isFocused, boolean isSelected, Paint p) {
		p.setStrokeWidth(1.0f);
		if( isFocused ) {
			p.setColor(Color.WHITE );
			p.setAlpha(180);
			// draw rounded rect
			RSLPen.fillRoundRect(c, p, 0,0,iw, ih, 5, 5);
			p.setAlpha(255);
		}

		// draw column lines
		p.setColor(Color.BLACK);
		c.drawLine(gameNameRegionXEnd - 1, 0, gameNameRegionXEnd - 1, ih, p);
		c.drawLine(usersRegionXEnd, 0, usersRegionXEnd, ih, p);
		
	}
	@Override
	public void drawContent(Canvas c, int iw, int ih, boolean isFocused, boolean isSelected, Paint p) {

		gameNameFont.applyFont(p);
		RSLBounds.drawString(c, truncatedGameName, (isFocused ? Color.BLACK : Color.WHITE), 0xFFFF00FF, 0, 0, gameNameRegionXEnd, ih, 5, 5, 0, p);
		gameStatusFont.applyFont(p);
		RSLBounds.drawString(c, ((RSLMatchUpMainApp)RSLMainApp.app).getLobbyPickerItemMatchStatusString(match), (isFocused ? Color.BLACK : Color.WHITE), 0xFFFF00FF, 0, 0, gameNameRegionXEnd, ih, 9, 5, -2, p);
		
		// Starts y so the block of names is centered vertically. With ih 100, a font height of 23
		// and 3 names, y = (100 - 69) / 2 = 15.
		int y = (ih - (userFont.getHeight() * userNameArray.size())) / 2;
		int user = 0;
		for( final RSLUser u : match.userCollection) {
			int nameColor = (isFocused ? Color.BLACK : Color.WHITE);
			// friends in blue, muted users in red
			if(u.isFriend )
				nameColor = Color.BLUE;
			else if(u.isMuted )
				nameColor = Color.RED;
			userFont.applyFont(p);
			RSLBounds.drawString(c, userNameArray.get(user), nameColor, 0xFFFF00FF, gameNameRegionXEnd, 0, usersRegionXEnd, ih, 5, 5, y, p);
			y += userFont.getHeight();
			user++;
		}				
		playersFont.applyFont(p);
		// Clearing first keeps only this frame's text in the builder, for example "2/4".
		numUsersUserSlotsString.setLength(0);
		numUsersUserSlotsString.append(match.numUsers()).append("/").append(match.userSlots);
		RSLBounds.drawString(c, numUsersUserSlotsString, (isFocused ? Color.BLACK : Color.WHITE), 0xFFFF00FF, usersRegionXEnd, 0, iw, ih, 0, 5, 0, p);

	}
	@Override
	public void init(int iw, int ih) {
		gameNameRegionXEnd = (int)(iw * TITLE_REGION_PERCENTAGE );
		usersRegionXEnd = gameNameRegionXEnd + (int)(iw * USERS_REGION_PERCENTAGE );
	
		// Font sizes scale with the row height. With ih 70, the name font is 40, the status font
		// 23, the user font 15 and the players font 46.
		gameNameFont = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, 4 * ih / 7 ); 
		gameStatusFont = new RSLFont(Typeface.SANS_SERIF, Typeface.NORMAL, 2 * ih / 6 );
		userFont = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, ih / 4 - 2 );
	
		// Fits the name to the title column width, less padding on both sides.
		truncatedGameName = RSLUtilities.ellipsize(match.gameName, gameNameFont, gameNameRegionXEnd - internalPadding*2);
		
		playersFont = new RSLFont(Typeface.SANS_SERIF, Typeface.NORMAL | 128 /*fake bold*/, 2*ih/3 );
		
		// Must come after the column and font setup, because name widths are measured with
		// userFont against the users column.
		updateUserList();
		
		
	}
	@Override
	public void loseFocus() {} // do nothing

	@Override
	public void takeFocus() {
		// Focusing this row puts the match's rules into the lobby window's rules text box.
		RSLMatchUpMainApp.mLobbyWindow.rulesTextContainer.setText(match.rulesString);
	}
	@Override
	public void update(boolean isFocused) {} // do nothing
	
	
	
	public void updateUserList() {
		userNameArray.clear();
		for( final RSLUser u : match.userCollection ) {
			// user type 2 is a lite user
			userNameArray.add( RSLUtilities.ellipsize(((u.userType == 2 ? "[LITE]" : "") + u.rslName), userFont, usersRegionXEnd - gameNameRegionXEnd - internalPadding*2) );			
		}
	}

}
