/*
 * Draws one match as a row in the lobby's carousel, split into three columns: the match title and
 * status on the left, the player names in the middle, and a "players/gameType" count on the right.
 * onResize must run before drawing, because it computes the column splits and fonts and wraps the
 * text; until then the title is a placeholder and the fonts are null. Selecting the row pushes the
 * match's game state into the lobby window's join panel.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.raltavel.RSL.Drawing;
import com.raltavel.RSL.DebugDraw;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.ui.CarouselItem;
import com.raltavel.util.TextBuilder;

import java.util.ArrayList;
import java.util.Iterator;

public class LobbyPickerItem
extends CarouselItem {
	final MultiplayerMatch match;
	
	TextStyle nameFont, statusFont, detailFont, iconFont;
	
	private TextBuilder statsBuilder = new TextBuilder( 16 );
	
	String title = "INIT NEVER CALLED";
	ArrayList<String> lines = new ArrayList<String>();
	/**
	 * Example: width 400 gives leftSplit 240 and rightSplit 240 + 80 = 320.
	 */
	int leftSplit, rightSplit; // how much of the width can the user and status text consume
	
	public LobbyPickerItem( MultiplayerMatch m ) {
		this.match = m;
	}
	
	public static final double LEFT_RATIO = 0.6;
	public static final double MIDDLE_GAP_RATIO = 0.2;
	
	@Override
	public void onResize(int width, int height) {
		leftSplit = (int) (LEFT_RATIO * width);
		rightSplit = leftSplit + (int)(width * MIDDLE_GAP_RATIO);
		 
		// Font sizes follow the row height; at height 70 they are 40, 23, 15 and 46 for name,
		// status, detail and icon.
		nameFont = new TextStyle( Typeface.SANS_SERIF, Typeface.BOLD, height * 4 / 7 );
		statusFont = new TextStyle( Typeface.SANS_SERIF, Typeface.NORMAL, height * 2 / 6 );
		detailFont = new TextStyle( Typeface.SANS_SERIF, Typeface.BOLD, height / 4 - 2);
		
		// The title wraps to the left column less 10 pixels of margin.
		title = MathUtil.wrapText( match.salt, nameFont, leftSplit - 10 );
	
		iconFont = new TextStyle( Typeface.SANS_SERIF, 128, height * 2 / 3 );
		
		buildLines();
	}
	
	public static final int CORNER_RADIUS = 5;

	@Override
	public void drawFrame(Canvas c, int width, int height, boolean selected,
			boolean focused, Paint p) {
		p.setStrokeWidth( 1 );
		// A selected row gets a translucent white rounded backing; the two column dividers are
		// drawn either way.
		if( selected ) {
			p.setColor( Color.WHITE );
			p.setAlpha( 180 );
			DebugDraw.drawRoundedRect( c, p, 0, 0, width, height, CORNER_RADIUS, CORNER_RADIUS );
			p.setAlpha( 255 );
		}
		
		p.setColor( Color.BLACK );
		c.drawLine( leftSplit - 1, 0, leftSplit - 1, height, p );
		c.drawLine( rightSplit, 0, rightSplit, height, p );
	}

	@Override
	public void drawLabel(Canvas c, int width, int height, boolean selected,
			boolean focused, Paint p) {
		
		nameFont.apply(p);
		
		Drawing.drawText( c, title, selected ? Color.BLACK : Color.WHITE, Color.MAGENTA,
			0, 0, leftSplit, height, 
			5, 5, 0, p );
		
		statusFont.apply(p);
		Drawing.drawText( c, ((RSLMatchUpMainApp) RSLMainApp.app).getLobbyPickerItemMatchStatusString( match ), 
				selected ? Color.BLACK : Color.WHITE, Color.MAGENTA,
				0, 0, leftSplit, height,
				9, 5, -2, p );
			
		
		// user list, vertically centered as a block
		int lineTop = (height - (detailFont.getLineHeight() * lines.size() ) ) / 2;
		// Lines are indexed in step with match.players, so they match one-to-one only while
		// players is unchanged since buildLines last ran.
		Iterator<MatchUpUser> i = match.players.iterator();
		int ind = 0;
		while( i.hasNext() ) {
			MatchUpUser u = i.next();
			int color = selected ? Color.BLACK : Color.WHITE;
			
			// Friend colouring takes priority over muted colouring; other players follow the
			// selection colour.
			if( u.isFriend ) {
				color = Color.BLUE;
			}
			else {
				if( u.isMuted ) {
					color = Color.RED;
				}
			}
			
			detailFont.apply(p);
			Drawing.drawText( c, lines.get( ind++ ), 
					color, Color.MAGENTA,
					leftSplit, 0, rightSplit, height,
					5, 5, lineTop, p );
			
			
			lineTop += detailFont.getLineHeight();
			
		}
		
		iconFont.apply(p);
		// The builder is reused across draws and cleared here before each count is written.
		statsBuilder.setLength( 0 );
		statsBuilder.append( match.getUserCount() ).append( "/" ).append( match.gameType );
		Drawing.drawText( c, statsBuilder, selected ? Color.BLACK : Color.WHITE, Color.MAGENTA,
			rightSplit, 0, width, height,
			0, 5, 0, p );
	}

	@Override
	public void setFocused(boolean focused) {
		
	}

	@Override
	public void onDeselected() {
		
	}

	@Override
	public void onSelected() {
		RSLMatchUpMainApp.mLobbyWindow.joinPanel.setState(match.gameState);
		
	}

	public void buildLines() {
		lines.clear();
		Iterator<MatchUpUser> i = match.players.iterator();
		while( i.hasNext() ) {
			MatchUpUser u = i.next();
			// Rank 2 users get a "[LITE]" prefix; each name wraps to the middle column less 10
			// pixels.
			boolean lowRank = u.rank==2;
			String name = u.name;			
			lines.add( MathUtil.wrapText( 
				(lowRank ? "[LITE]" : "" ) + name, detailFont, rightSplit - leftSplit - 10 ) );
		}
	}
}
