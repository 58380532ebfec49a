/*
 * A full-screen quick-match window. Showing it asks RSLMatchUp to connect, loads an optional
 * background bitmap and lays out three stat lines; hiding it recycles the bitmap. Counts arrive
 * through setTitleStats and are drawn each frame on top of the background color and bitmap. The
 * back key switches to the window given to setBackTargetWindow, so that window must be set before
 * back is pressed.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.KeyEvent;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLResources;
import com.raltavel.RSL.RSLScreenWindow;

public class RSLQuickMatchWindow extends RSLScreenWindow
	{
	/**
	 * These are the counts drawn by drawStats; they stay zero until setTitleStats is called.
	 */
	private int gamesInProgress, gamesLookingForPlayers, totalGamesPlayed;
	
	private Point gamesInProgressPos = new Point();
	private Point gamesLookingForPlayersPos = new Point();
	private Point totalGamesPlayedPos = new Point();
	private TextPaint statsPaint = new TextPaint();
	private TextPaint waitingForGamePaint = new TextPaint();
	
	private Bitmap backgroundBmp;
	private BaseScreen backTargetWindow;
	
	/**
	 * A color with zero alpha skips the color fill in draw.
	 */
	private int backgroundColor;
	/**
	 * A negative id means no background bitmap is loaded.
	 */
	private int backgroundBitmapId;
	
	public RSLQuickMatchWindow(int backgroundColor, int backgroundBitmapId)
		{
		this.backgroundColor = backgroundColor;
		this.backgroundBitmapId = backgroundBitmapId;
		}
	
	public void setBackTargetWindow(BaseScreen backTargetWindow)
		{
		this.backTargetWindow = backTargetWindow;
		}
	
	@Override
	public void onShow()
		{
		// connect(true) runs on every show, not just the first.
		RSLMatchUp.get().connect(true);
		if (backgroundBitmapId >= 0)
			backgroundBmp = EasyRsrc.getBitmap(backgroundBitmapId);
		
		RSLFont font = new RSLFont(Typeface.SANS_SERIF, 129, 18);
		font.applyFont(statsPaint);
		statsPaint.setColor(Color.WHITE);

		new RSLFont(Typeface.SANS_SERIF, 129, 24).applyFont(waitingForGamePaint);
		waitingForGamePaint.setColor(Color.WHITE);

		// stats lines are stacked upward from the bottom-left corner
		int lineHeight = -font.getAscent() + font.getDescent();
		// Only the bottom line is placed with the bounds helper. The other two stack above it,
		// each one line height plus 2 pixels higher. For example, with a line height of 20 and a
		// bottom y of 460, the lines above sit at 438 and 416.
		totalGamesPlayedPos.x = RSLBounds.getLeftAlignedString(EasyRsrc.getString(RSLResources.string.GAMES_IN_PROGRESS), 0, RSLMainApp.SCREEN_WIDTH, 1, 2, statsPaint);
		totalGamesPlayedPos.y = RSLBounds.getTopAlignedString(EasyRsrc.getString(RSLResources.string.GAMES_IN_PROGRESS), 0, RSLMainApp.SCREEN_HEIGHT, 8, -2, statsPaint);
		
		gamesLookingForPlayersPos.x = totalGamesPlayedPos.x;
		gamesLookingForPlayersPos.y = totalGamesPlayedPos.y - lineHeight - 2;

		gamesInProgressPos.x = gamesLookingForPlayersPos.x;
		gamesInProgressPos.y = gamesLookingForPlayersPos.y - lineHeight - 2;
		}
	
	public void setTitleStats(int gamesInProgress, int gamesLookingForPlayers, int totalGamesPlayed)
		{
		this.gamesInProgress = gamesInProgress;
		this.gamesLookingForPlayers = gamesLookingForPlayers;
		this.totalGamesPlayed = totalGamesPlayed;
		}
	
	@Override
	public void onHide()
		{
		// Recycling frees the bitmap's pixels. Clearing the field makes draw skip it, and the next
		// onShow loads it again.
		if (backgroundBmp != null)
			{
			backgroundBmp.recycle();
			backgroundBmp = null;
			backgroundBmp = null;
			}
		}
	
	@Override
	public boolean update()
		{
		return true;
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
		{
		boolean gameFinished = false;
		// Back is handled here and reported as consumed; any other key goes to the superclass, and
		// its result is returned.
		switch (keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				RSLMainApp.switchToWindow(backTargetWindow);
				gameFinished = true;
				break;
			default:
				gameFinished = super.onKeyDown(keyCode, msg);
				break;
			}
		return gameFinished;
		}
	
	public void drawStats(Canvas canvas)
		{
		RSLPen.drawText(canvas, EasyRsrc.getString(RSLResources.string.GAMES_IN_PROGRESS, "" + gamesInProgress),
				gamesInProgressPos.x, gamesInProgressPos.y, Color.BLACK, statsPaint);
		RSLPen.drawText(canvas, EasyRsrc.getString(RSLResources.string.GAMES_LOOKING_FOR_PLAYERS, "" + gamesLookingForPlayers),
				gamesLookingForPlayersPos.x, gamesLookingForPlayersPos.y, Color.BLACK, statsPaint);
		RSLPen.drawText(canvas, EasyRsrc.getString(RSLResources.string.TOTAL_GAMES_PLAYED, "" + totalGamesPlayed),
				totalGamesPlayedPos.x, totalGamesPlayedPos.y, Color.BLACK, statsPaint);
		}
	
	@Override
	public void draw(Canvas canvas, Paint paint)
		{
		// The color fill goes first, then the bitmap, then the stats, so the text is painted last
		// and sits on top.
		if (Color.alpha(backgroundColor) != 0)
			canvas.drawColor(backgroundColor);
		
		if (backgroundBmp != null)
			RSLBounds.drawBitmap(canvas, backgroundBmp, 0, 0,
					RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT,
					8,
					0, 0, paint);
		
		drawStats(canvas);
		if (!RSLMatchUp.get().isAuthenticated())
			{
			}
		}
	}
