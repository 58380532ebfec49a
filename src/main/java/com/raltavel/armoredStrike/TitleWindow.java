/*
 * Draws and drives the animated title screen: a stretched canyon background, drifting aircraft
 * sorted by scale, random ambient sounds and light flashes, and a column of menu buttons that
 * slide in and out. One static set of buttonRects serves two menus, main and online, chosen by the
 * static mainMenu flag and flipped through setMenuMode. Touch release and D-pad center both end in
 * createCursorPath, which acts on selectedIndex. Layout and drawing read bitmap sizes, so they
 * need the bitmaps that onPause loads; onResume recycles them and nulls each field.
 */
package com.raltavel.armoredStrike;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.raltavel.RSL.AppConstants;
import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.PromotionWindow;
import com.raltavel.RSL.QuestionAlert;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLExceptionHandler;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLSettings;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.SpriteAnimation;
import com.raltavel.rslCore.QuickSort;
import com.raltavel.rslCore.RSLCoreUtils;
import com.raltavel.rslCore.RSLDebug;

import java.util.Comparator;
import java.util.Vector;

public class TitleWindow extends BaseScreen
{
	public static final int MAX_CLOUDS = 5;
	public static final int FADE_DURATION = 100;
	public static final int SHAKE_MAX = 400;
	public static final int SHAKE_STEP = 25;

	protected static final int OPTION_PLAY = 0;
	protected static final int OPTION_PREFERENCES = 1;
	protected static final int OPTION_HELP = 2;
	protected static final int OPTION_PROMO = 3;
	protected static final int ITEM_SETUP = 0;
	protected static final int ITEM_LOBBY = 1;
	protected static final int ITEM_TUTORIAL = 2;
	/**
	 * One rect per main-menu label; the online menu reuses them, so onlineLabels can be no longer
	 * than mainLabels or drawButtonLabels indexes past the array.
	 */
	static Rect buttonRects[];
	/**
	 * -1 after a touch that misses every button; D-pad keys clamp it to 0..3 on the main menu and
	 * 0..2 online.
	 */
	static int selectedIndex = 0;

	public static final String[] mainLabels = EasyRsrc.getStringArray(R.array.main_menu);
	public static final String[] onlineLabels = EasyRsrc.getStringArray(R.array.online_menu);
	/**
	 * itemOffsets is each button's vertical draw offset in pixels during a slide, and itemDelays
	 * the frames it waits before moving.
	 */
	protected static int[] itemOffsets = new int[mainLabels.length];
	protected static int[] itemDelays = new int[mainLabels.length];

	public static boolean mainMenu = true;

	Bitmap backgroundBmp;
	Bitmap titleTopBmp;
	Bitmap titleBottomBmp;
	Bitmap menuLeftBmp;
	Bitmap menuRightBmp;
	Bitmap menuButtonBmp;
	Bitmap titleBmp;
	Bitmap liteBmp;
	Bitmap b52Bmp;
	Bitmap b52ShiftsBmp;

	/**
	 * Ratio by which the background was widened to the screen; the frame bitmaps are scaled by the
	 * same factor. It stays 1 when the background is already wide enough.
	 */
	float scale = 1.0f;

	Vector clouds = new Vector();

	CloudComparator cloudSorter = new CloudComparator();
	FlyerComparator flyerSorter = new FlyerComparator();


	/**
	 * Centre and current radius of the light flash; radius 0 means no flash is running.
	 */
	int flashX,flashY,flashRadius;
	int buttonHeight;

	@Override
	public void onPause()
	{
		// start the menu theme unless it is already playing
	    if(!RSLMainApp.themeManager.isPlaying(1))
	    {
	        RSLMainApp.themeManager.play(1, true, 100);
	    }

	    System.gc();
		backgroundBmp = EasyRsrc.getBitmap(R.drawable.bg_canyons);
		// Only a background narrower than the screen is stretched, to full width and height; scale
		// keeps the width ratio, e.g. a 480 px background on an 800 px screen gives 1.6667.
		if (backgroundBmp.getWidth() < RSLMainApp.SCREEN_WIDTH)
		{
			scale = ((float)RSLMainApp.SCREEN_WIDTH / (float)backgroundBmp.getWidth());
			RSLDebug.println("Scale Factor" + scale);
			RSLDebug.println("backgroundBmp " + backgroundBmp + " " + RSLMainApp.SCREEN_WIDTH + " " + RSLMainApp.SCREEN_HEIGHT);
			Bitmap scaledBmp = Bitmap.createScaledBitmap(backgroundBmp, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT, false);
			// The unscaled original is freed once the copy exists.
			backgroundBmp.recycle();
			backgroundBmp = scaledBmp;
		}
		titleTopBmp = EasyRsrc.getBitmapScaled(R.drawable.title_top, scale);
		titleBottomBmp = EasyRsrc.getBitmapScaled(R.drawable.title_bottom, scale);
		menuLeftBmp = EasyRsrc.getBitmapScaled(R.drawable.title_menu_left, scale);
		menuRightBmp = EasyRsrc.getBitmapScaled(R.drawable.title_menu_right, scale);
		menuButtonBmp = EasyRsrc.getBitmapScaled(R.drawable.title_menu_button, scale);
		// Must be set before touchUp and setMenuMode, which lay out buttons from it.
		buttonHeight = menuButtonBmp.getHeight();
		titleBmp = EasyRsrc.getBitmap(R.drawable.title);
		liteBmp = EasyRsrc.getBitmap(R.drawable.lite);
		b52Bmp = EasyRsrc.getBitmap(R.drawable.b52);
		b52ShiftsBmp = EasyRsrc.getBitmap(R.drawable.b52_shifts);

		// Rebuild the rects for the new bitmap sizes, then place them and start the slide-in.
		touchUp();
		setMenuMode(true);


		// A slot gets a cloud only when getRand(0, 1) returns 0, so the screen starts with zero to
		// MAX_CLOUDS clouds at random x positions.
		for(int i = 0; i < MAX_CLOUDS; i++)
		{
			if(RSLCoreUtils.getRand(0, 1) == 0)
			{
				Cloud c = new Cloud(false);
				clouds.addElement(c);
			}
		}

		AchievementManager.postNextFacebookStory();
	}

	@Override
	public void onResume()
	{
		// The null checks let this run when nothing is loaded; every field ends null either way.
		RSLDebug.println("Hiding TitleWindow");
		if(backgroundBmp != null)
		{
			backgroundBmp.recycle();
		}
		backgroundBmp = null;

		if(titleTopBmp != null)
		{
			titleTopBmp.recycle();
		}
		titleTopBmp = null;

		if(titleBottomBmp != null)
		{
			titleBottomBmp.recycle();
		}
		titleBottomBmp = null;

		if(menuLeftBmp != null)
		{
			menuLeftBmp.recycle();
		}
		menuLeftBmp = null;

		if(menuRightBmp != null)
		{
			menuRightBmp.recycle();
		}
		menuRightBmp = null;

		if(menuButtonBmp != null)
		{
			menuButtonBmp.recycle();
		}
		menuButtonBmp = null;

		if(titleBmp != null)
		{
			titleBmp.recycle();
		}
		titleBmp = null;

		if(liteBmp != null)
		{
			liteBmp.recycle();
		}
		liteBmp = null;

		if(b52Bmp != null)
		{
			b52Bmp.recycle();
		}
		b52Bmp = null;

		if(b52ShiftsBmp != null)
		{
			b52ShiftsBmp.recycle();
		}
		b52ShiftsBmp = null;

		clouds.removeAllElements();
	}

	public void touchUp()
	{
		buttonRects = new Rect[mainLabels.length];
		// Buttons stack up from the bottom frame, each taking its height plus a 6 px gap: on a 480
		// px screen with a 60 px bottom frame and four 50 px buttons, 480 - 60 - 4 * 56 = 196,
		// giving tops 196, 252, 308 and 364.
		int top = RSLMainApp.SCREEN_HEIGHT - titleBottomBmp.getHeight() - buttonRects.length * (buttonHeight + 6);
		for(int i = 0; i < buttonRects.length; i++)
		{
			int left = (RSLMainApp.SCREEN_WIDTH - menuButtonBmp.getWidth()) / 2 + 0;
			buttonRects[i] = RSLUtilities.newXYWH(left, top, menuButtonBmp.getWidth(), menuButtonBmp.getHeight());
			top += menuButtonBmp.getHeight() + 6;
		}
	}

	@Override
	public boolean onKeyUp2(int keyCode, KeyEvent keyEvent)
	{
		switch (keyCode) {
		// Back asks to quit on the main menu; in the online menu it slides the buttons out, but
		// only when no slide is running. The key is always consumed.
		case KeyEvent.KEYCODE_BACK:
			if(mainMenu)
			{
				RSLMainApp.confirmKill();
			}
			else if(!isAnimating())
			{
				slideButtonsOut();
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			selectedIndex = Math.max(0, selectedIndex - 1);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if(mainMenu)
			{
				// 3 and 2 are the highest OPTION_ and ITEM_ values.
				selectedIndex = Math.min(3, selectedIndex + 1);
			}
			else
			{
				selectedIndex = Math.min(2, selectedIndex + 1);
			}
			break;
		default:
			break;
		}

		return super.onKeyUp2(keyCode, keyEvent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		switch (keyCode) {
		// D-pad center activates the selected item on key down, while arrows move the selection on
		// key up.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			createCursorPath();
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int x = Math.round(event.getX()), y = Math.round(event.getY());
		int action = event.getAction();
		// Only a release selects, so a press that is dragged away from a button acts where the
		// finger lifts.
		if(action == MotionEvent.ACTION_UP)
		{
			handleTouch(x, y, action);
		}
		return super.onTouchEvent(event);
	}

	public void handleTouch(int x, int y, int action)
	{
		// Reset first so a release outside every button selects and triggers nothing.
		selectedIndex = -1;
		for(int i = 0; i < buttonRects.length; i++)
		{
			if(buttonRects[i].contains(x, y))
			{
				selectedIndex = i;
				break;
			}
		}
		if(selectedIndex >= 0 && action == MotionEvent.ACTION_UP)
		{
			createCursorPath();
		}
	}

	public void createCursorPath()
	{
		// selectedIndex is read as an OPTION_ value on the main menu and as an ITEM_ value online;
		// -1 matches no case. Play starts no game itself but slides the buttons out, and canGoBack
		// later flips to the online menu.
		if(mainMenu)
		{
			switch(selectedIndex)
			{
			case OPTION_PLAY:
				slideButtonsOut();
				break;
			case OPTION_PREFERENCES:
				Intent settingsActivity = new Intent(RSLMainApp.app, Preferences.class);
				RSLMainApp.app.startActivityOnUIThread(settingsActivity);
				break;
			case OPTION_HELP:
				Intent helpdialog = new Intent(RSLMainApp.app, HelpDialog.class);
				RSLMainApp.app.startActivityOnUIThread(helpdialog);
				break;
			case OPTION_PROMO:
				Intent promoDialog = new Intent(RSLMainApp.app, PromotionWindow.class);
				RSLMainApp.app.startActivityOnUIThread(promoDialog);
			break;
			}
		}
		else
		{
			switch(selectedIndex)
			{
			case ITEM_SETUP:
				// true means the tutorial question was shown instead, so the window switch is
				// skipped.
				if(!showSetupPrompt(false))
				{
					ArmoredStrike.switchToWindow(ArmoredStrike.mPlayerSetupWindow);
				}
				break;
			case ITEM_LOBBY:
				if(!showSetupPrompt(true))
				{
					ArmoredStrike.mLobbyWindow.setBackTargetWindow(this);
					ArmoredStrike.switchToWindow(ArmoredStrike.mLobbyWindow);
				}
				break;
			case ITEM_TUTORIAL:
				clickTutorial();
				break;
			}
		}
	}

	public boolean showSetupPrompt(boolean goingOnline)
	{
		boolean prompted = false;
		// Only the first setup or lobby visit while wantsTutorial is set asks; the flag is cleared
		// and saved at once so the question is not repeated.
		if(RSLSettings.wantsTutorial)
		{
			QuestionAlert.ask(new GameAnswer(GameAnswer.WATCH_TUTORIAL, goingOnline), EasyRsrc.getString(AppConstants.MarketIds.questionTitle), EasyRsrc.getString(AppConstants.MarketIds.questionText));
			RSLSettings.wantsTutorial = false;
			RSLMainApp.settings.saveSettings();
			prompted = true;
		}
		return prompted;
	}

	public void clickTutorial()
	{
		// Clears the same flag so a later setup or lobby visit won't ask about the tutorial.
		if(RSLSettings.wantsTutorial)
		{
			RSLSettings.wantsTutorial = false;
			RSLMainApp.settings.saveSettings();
		}
		RSLExceptionHandler.warning("New Tutorial");
		GameEngine.tutorial = new Tutorial();
		ArmoredStrike.mLoadingWindow.setGameLoaderType(GameLoaderType.newGame);
		ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
	}

	/**
	 * A sprite hanging from a line drawn down from the top edge: it starts at the top (offsetY =
	 * -posY), eases down to posY, holds for 25 to 75 updates, then moves up 2 px per update while
	 * animating until it is off screen.
	 */
	class Flyer
	{
		public static final int STATE_RISING = 0;
		public static final int STATE_HOLDING = 1;
		public static final int STATE_SINKING = 2;
		public static final int STATE_SUNK = 2;
		public static final int MAX_LIFETIME = 5 * 1000;


		int state = STATE_RISING;
		int stateTimer;

		/**
		 * Random size factor from 0.25 to 1; invScale maps screen x back into the scaled canvas.
		 */
		float scale = (float)RSLCoreUtils.getRandDouble(0.25, 1);
		float invScale = 1.0f / scale;
		SpriteAnimation sprite = new SpriteAnimation(Globals.fbTitleButtons[0], RSLUtilities.bmpToRect(Globals.fbTitleButtons[0]), 1, 7, true);
		int spriteWidth = (int)(sprite.getWidth() * scale);
		int spriteHeight = (int)(sprite.getHeight() * scale);

		int posX = RSLCoreUtils.getRand(0, RSLMainApp.SCREEN_WIDTH - spriteWidth);
		int posY = RSLCoreUtils.getRand(RSLMainApp.SCREEN_HEIGHT / 2, RSLMainApp.SCREEN_HEIGHT - spriteHeight);
		int offsetY = -posY;

		public Flyer()
		{
		}

		public boolean update()
		{
			boolean keep = true;
			if(state == STATE_RISING)
			{
				//rising
				offsetY = offsetY * 5 / 6;
				// Truncating division always brings offsetY to 0: -300, -250, -208, -173 and so
				// on, and -1 * 5 / 6 is 0.
				if(offsetY == 0)
				{
					state = STATE_HOLDING;
					stateTimer = RSLCoreUtils.getRand(25, 75);
				}
			}
			else if(state == STATE_HOLDING)
			{
				//holding
				stateTimer--;
				if(stateTimer <= 0)
				{
					state = STATE_SINKING;
				}
			}
			else if(state == STATE_SINKING)
			{
				//sinking
				sprite.update();
				posY -= 2;
				// false once the sprite's bottom edge is above the screen top.
				keep = posY + spriteHeight >= 0;
			}
			return keep;
		}

		public void draw(Canvas canvas, Paint paint)
		{
			canvas.save();
			// x is multiplied by invScale so that after canvas.scale it lands at posX on screen;
			// the rope is a white line between two half-transparent black ones 1 px to each side.
			canvas.scale(scale, scale);
			sprite.draw(canvas, (int)(posX * invScale), posY + offsetY, paint);
			paint.setColor(Color.BLACK);
			paint.setAlpha(128);
			canvas.drawLine((posX + spriteWidth / 2 - 1) * invScale, 0, (posX + spriteWidth / 2 - 1) * invScale, posY + offsetY, paint);
			canvas.drawLine((posX + spriteWidth / 2 + 1) * invScale, 0, (posX + spriteWidth / 2 + 1) * invScale, posY + offsetY, paint);
			paint.setColor(Color.WHITE);
			paint.setAlpha(255);
			canvas.drawLine((posX + spriteWidth / 2) * invScale, 0, (posX + spriteWidth / 2) * invScale, posY + offsetY, paint);
			canvas.restore();
		}
	}

	class FlyerComparator implements Comparator
	{
		@Override
		public int compare(Object a, Object b)
		{
			return RSLCoreUtils.compare(((Flyer)a).scale, ((Flyer)b).scale);
		}
	}

	/**
	 * Moves a pair of b52 bitmaps across the screen in fixed-point thousandths of a pixel, at a
	 * speed that grows with its random scale.
	 */
	class Cloud
	{
		public static final int MAX_LIFETIME = 5 * 1000;

		float scale = (float)RSLCoreUtils.getRandDouble(0.1f, 1);
		float invScale = 1.0f / scale;
		/**
		 * Reads the bitmap through ArmoredStrike.mTitleWindow, so that window's bitmaps must be
		 * loaded before any cloud is made.
		 */
		int spriteWidth = (int)(ArmoredStrike.mTitleWindow.b52Bmp.getWidth() * scale);
		int spriteHeight = (int)(ArmoredStrike.mTitleWindow.b52Bmp.getHeight() * scale);
		int posX;
		int posY;
		int fixedX;
		int fixedY;
		int velocityX;
		int velocityY;
		int imageIndex;

		public Cloud(boolean leftEdge)
		{
			// start just off the left edge, or anywhere across the screen
			if(leftEdge)
			{
				posX = 0 - spriteWidth;
			}
			else
			{
				posX = RSLCoreUtils.getRand(0 - spriteWidth, RSLMainApp.SCREEN_WIDTH);
			}
			// Between the bottom of the top frame and two thirds down the screen.
			posY = RSLCoreUtils.getRand(titleTopBmp.getHeight(), (RSLMainApp.SCREEN_HEIGHT * 2) / 3);

			fixedX = posX * 1000;
			fixedY = posY * 1000;
			// At scale 0.5 this is 2500 plus up to ±1000, i.e. 1.5 to 3.5 px per update; at scale
			// 0.1 it can be negative, moving the cloud left.
			velocityX = (int)((float)MAX_LIFETIME * scale) + RSLCoreUtils.getRand(-1000, 1000);
			velocityY = 0;
			imageIndex = RSLCoreUtils.getRand(0, Globals.COLOR_PALETTE_MATRIX.length - 1);
		}

		public boolean update()
		{
			fixedX += velocityX;
			fixedY += velocityY;

			posX = fixedX / 1000;
			posY = fixedY / 1000;
			// A cloud is dropped once its left edge passes the right screen edge, or its right
			// edge passes the left screen edge.
			return posX <= RSLMainApp.SCREEN_WIDTH && posX + spriteWidth > 0;
		}

		public void draw(Canvas canvas, Paint paint)
		{
			canvas.save();
			canvas.scale(scale, scale);
			// x is multiplied by invScale to land at posX after canvas.scale; the second bitmap is
			// drawn over the first at the same spot.
			canvas.drawBitmap(ArmoredStrike.mTitleWindow.b52Bmp, posX * invScale, posY, paint);
			canvas.drawBitmap(ArmoredStrike.mTitleWindow.b52ShiftsBmp, posX * invScale, posY, paint);
			canvas.restore();
		}
	}

	class CloudComparator implements Comparator
	{
		@Override
		public int compare(Object a, Object b)
		{
			//lower values are considered lesser
			return RSLCoreUtils.compare(((Cloud)a).scale, ((Cloud)b).scale);
		}
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint)
	{
		// Draw order is background, clouds, flash, dimming layer, menu, then the frames and title
		// on top, so the frames hide buttons as they slide.
		RSLBounds.drawBitmap(canvas, backgroundBmp, 0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT, 8, 0, 0, paint);

		// At most one new cloud per frame, entering at the left edge, and only when getRand(0, 50)
		// returns 0.
		if(clouds.size() < MAX_CLOUDS)
		{
			if(RSLCoreUtils.getRand(0, 50) == 0)
			{
				Cloud c = new Cloud(true);
				clouds.addElement(c);
			}
		}
		// Smaller clouds sort first, so larger ones are drawn over them.
		QuickSort.sort(clouds, cloudSorter);
		for(int i = 0; i < clouds.size(); i++)
		{
			Cloud c = (Cloud)clouds.elementAt(i);
			if(c.update())
			{
				c.draw(canvas, paint);
			}
			else
			{
				// Removal shifts later clouds down one slot, so i steps back to visit the one now
				// at i.
				clouds.remove(i);
				i--;
			}
		}

		if(RSLCoreUtils.getRand(0, 70) == 0)
		{
			switch(RSLCoreUtils.getRand(0, 4))
			{
			case 0:
				SoundManager.playSound(29, 0, 10, 1.0f);
				break;
			case 1:
				SoundManager.playSound(29, 0, 10, 1.5f);
				break;
			case 2:
				SoundManager.playSound(29, 0, 10, 2.0f);
				break;
			case 3:
				SoundManager.playSound(30, 0, 10);
				break;
			case 4:
				SoundManager.playSound(31, 0, RSLCoreUtils.getRand(80, 100));
				break;
			}
		}
		// A new flash starts only after the previous one has shrunk to 0, centred on a random
		// point of the bottom edge; its radius is mapped from 100..400 to 20..80 for the sound
		// call.
		if(flashRadius == 0 && RSLCoreUtils.getRand(0, 50) == 0)
		{
			flashX = RSLCoreUtils.getRand(0, RSLMainApp.SCREEN_WIDTH);
			flashY = RSLMainApp.SCREEN_HEIGHT;
			flashRadius = RSLCoreUtils.getRand(50, 200);
			SoundManager.playSound(3, 0, RSLCoreUtils.convertRanges(flashRadius, 100, 400, 20, 80));
		}
		if(flashRadius > 0)
		{
			paint.setColor(Color.WHITE);
			paint.setAlpha(100);
			// Rings are drawn SHAKE_STEP apart and the radius shrinks by SHAKE_STEP per frame:
			// radius 150 draws 150, 125, 100, 75, 50 and 25 now, five rings next frame, and so
			// lasts six frames.
			for(int i = 0; i < flashRadius / SHAKE_STEP; i++)
			{
				int radius = flashRadius - i * SHAKE_STEP;
				RSLPen.drawOval(canvas, paint, flashX - radius, flashY - radius, flashX + radius, flashY + radius);
			}
			flashRadius = Math.max(0, flashRadius - SHAKE_STEP);
			paint.setAlpha(255);
		}
		// The 150-alpha black layer is skipped when betterPerformance is set.
		if(!Preferences.betterPerformance)
		{
			paint.setColor(Color.BLACK);
			paint.setAlpha(150);
			RSLPen.fillRect(canvas, paint, 0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT);
			paint.setAlpha(255);
		}
		// The side frames span the first button's column from the top frame down to the bottom
		// frame, nudged 6 px out to each side.
		RSLBounds.drawBitmap(canvas, menuLeftBmp, buttonRects[0].left, titleTopBmp.getHeight(), buttonRects[0].right, RSLMainApp.SCREEN_HEIGHT - titleBottomBmp.getHeight(),
				9, 6, 0, paint);
		RSLBounds.drawBitmap(canvas, menuRightBmp, buttonRects[0].left, titleTopBmp.getHeight(), buttonRects[0].right, RSLMainApp.SCREEN_HEIGHT - titleBottomBmp.getHeight(),
				10, -6, 0, paint);
		drawButtonLabels(canvas, paint);



		RSLBounds.drawBitmap(canvas, titleTopBmp, 0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT, 4, 0, 0, paint);
		RSLBounds.drawBitmap(canvas, titleBottomBmp, 0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT, 8, 0, 0, paint);
		RSLBounds.drawBitmap(canvas, titleBmp, 0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT, 4, 0, 13, paint);
		//logo for lite version
		if(RSLMainApp.app.isLiteVersion())
		{
			RSLBounds.drawBitmap(canvas, liteBmp, 0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT, 5, 2, 2, paint);
			RSLBounds.drawBitmap(canvas, liteBmp, 0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT, 6, -2, 2, paint);
		}
	}
	@Override
	public boolean canGoBack()
	{
		// Steps the button slide by one frame each call and always returns true. Each button waits
		// out its delay, then moves its offset 25 px toward 0; when the first button has settled
		// with its bottom at or below the screen edge, the menu flips, which restarts the
		// slide-in.
		for(int i = 0; i < itemDelays.length; i++)
		{
			if(i == 0 && itemOffsets[i] == 0 && buttonRects[i].bottom >= RSLMainApp.SCREEN_HEIGHT)
			{
				setMenuMode(!mainMenu);
			}
			else
			{
				itemDelays[i]--;
				if(itemDelays[i] < 0)
				{
					if(itemOffsets[i] > 0)
					{
						itemOffsets[i] = Math.max(0, itemOffsets[i] - SHAKE_STEP);
					}
					if(itemOffsets[i] < 0)
					{
						itemOffsets[i] = Math.min(0, itemOffsets[i] + SHAKE_STEP);
					}
				}
			}
		}
		return true;
	}

	public int getButtonsTop()
	{
		// Same formula as touchUp and setMenuMode, so all three agree on where the column starts.
		return RSLMainApp.SCREEN_HEIGHT - titleBottomBmp.getHeight() - buttonRects.length * (buttonHeight + 6);
	}

	public boolean isAnimating()
	{
		boolean animating = false;
		for(int i = 0; i < itemOffsets.length; i++)
		{
			if(itemOffsets[i] != 0)
			{
				animating = true;
				break;
			}
		}
		return animating;
	}

	public void slideButtonsOut()
	{
		for(int i = 0; i < buttonRects.length; i++)
		{
			// The rect moves down by buttonsTop while the offset cancels it, so the button first
			// draws where it was and then slides down as the offset decays. Delays run last to
			// first: with four buttons 12, 9, 6, 3, so the bottom button leaves first.
			buttonRects[i].top += getButtonsTop();
			buttonRects[i].bottom = buttonRects[i].top + buttonHeight;
			itemOffsets[i] = -getButtonsTop();
			itemDelays[i] = (buttonRects.length - i) * 3;
		}
		SoundManager.playSound(33);
	}

	public void setMenuMode(boolean enabled)
	{
		//set rects to where they will be
		int top = RSLMainApp.SCREEN_HEIGHT - titleBottomBmp.getHeight() - buttonRects.length * (buttonHeight + 6);
		for(int i = 0; i < buttonRects.length; i++)
		{
			// Resetting top here undoes the shift left by slideButtonsOut.
			buttonRects[i].top = top;
			top += buttonHeight + 6;
			buttonRects[i].bottom = buttonRects[i].top + menuButtonBmp.getHeight();
			// A positive offset draws each button that far below its rect, and it rises into
			// place; delays 0, 3, 6 and so on move the top button first.
			itemOffsets[i] = getButtonsTop();
			itemDelays[i] = i * 3;
		}
		mainMenu = enabled;
		// Only the main menu resets the selection; the online menu keeps selectedIndex.
		if(mainMenu)
		{
			selectedIndex = 0;
		}
		SoundManager.playSound(32);
	}

	public void drawButtonLabels(Canvas canvas, Paint paint)
	{
		String[] labels;
		if(mainMenu)
		{
			labels = mainLabels;
		}
		else
		{
			labels = onlineLabels;
		}
		for(int i = 0; i < labels.length; i++)
		{
			// Bitmap and label are drawn at the rect shifted by itemOffsets, while hit testing in
			// handleTouch uses the unshifted rects.
			canvas.drawBitmap(menuButtonBmp, buttonRects[i].left, buttonRects[i].top + itemOffsets[i], paint);
			ScreenConst.MENU_FONT.applyFont(paint);
			RSLBounds.drawString(canvas, labels[i], selectedIndex == i ? Color.WHITE : Color.rgb(100, 100, 100), Color.BLACK, new Rect(buttonRects[i].left, buttonRects[i].top + itemOffsets[i], buttonRects[i].right, buttonRects[i].bottom + itemOffsets[i]), 0, 0, 0, paint);
		}
	}
}
