/*
 * Splash screen that draws an intro sequence on black. It then runs the subclass's launch() on a
 * background thread while the intro shows progress from 0 to launchSteps, and finally moves to
 * targetWindow. The static state goes from NONE to INTRO on the first draw, to LAUNCH_THREAD when
 * the intro ends or on a touch, and to LOADED in switchToApp. The constructor sets the game timer
 * to 30 and switchToApp restores the earlier rate. targetWindow must be set before launch()
 * returns, because switchToApp dereferences it.
 */
package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.raltavel.rslCore.RSLThread;

public abstract class RSLSplashWindow extends RSLScreenWindow {
	public static IntroSequence introSequence;

	public static int launchSteps;
	
	public static boolean firstRun = true;

	protected static int WHITE_FLASH_LENGTH;
	
	protected static final int NONE = -1;
	protected static final int INTRO = 0;
	protected static final int LAUNCH_THREAD = 1;
	protected static final int LOADED = 4;
	protected static final int LOCKED = 5;
	
	protected static int state = NONE;
	
	protected int fadeInThemeId = -1;
	
	private int oldGameTimerRate;
	
	protected BaseScreen targetWindow;

	public RSLSplashWindow(int launchSteps) {
		this(launchSteps, -1, -1);
	}
	
	public RSLSplashWindow(int launchSteps, int id) {
		this(launchSteps, -1, id);
	}

	/**
	 * A fadeInThemeId below 0 means no theme fade. Each construction replaces the static
	 * introSequence and launchSteps.
	 */
	public RSLSplashWindow(int launchSteps, int fadeInThemeId, int id) {
		super(id);
		
		RSLSplashWindow.launchSteps = launchSteps;
		this.fadeInThemeId = fadeInThemeId;
		
		introSequence = new RSLIntroSequence();
		oldGameTimerRate = RSLMainApp.getGameTimerRate();
		RSLMainApp.updateGameTimerRate(30);
		System.gc();
	}

	/**
	 * Runs only on the first splash exit in the process; each dialog shows only if settings.init
	 * or the app flags call for it.
	 */
	public void aboutToShowTarget() {
		if (RSLSplashWindow.firstRun) {
			RSLMainApp.settings.showRequestReview();
			if (RSLMainApp.app.wantsShowLiteVersionOnLaunch() && RSLMainApp.app.isLiteVersion()) {
				RSLMainApp.app.showLiteDialog();
			}
			RSLMainApp.settings.showAnnouncement();
			RSLSplashWindow.firstRun = false;
		}
	}
	
	public void advanceToLaunching() {
		// Only from INTRO, so repeated touches start a single launch thread.
		if (introSequence != null && state == INTRO) {
			introSequence.skip();
			switchToLaunching();
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// The first frame moves the state from NONE into INTRO.
		if (state == RSLSplashWindow.NONE) {
			switchToIntro();
		}
		paint.setColor(Color.BLACK);
		RSLPen.fillRect(canvas, paint, 0, 0, getWidth(), getHeight());
		
		// A false update ends the intro and starts launching, but only once, since the state then
		// leaves INTRO.
		if (!introSequence.update() && state == RSLSplashWindow.INTRO) {
			switchToLaunching();
		}
		
		introSequence.setAlpha(255);
		
		introSequence.draw(canvas, paint);
	}
	
	public BaseScreen getTargetWindow() {
		return targetWindow;
	}
	
	protected void handleThemeOnActivate() {
	}

	protected void handleThemeOnDeactivate() {
	}
	
	public abstract void launch();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handledByChild = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			RSLMainApp.app.kill();
			handledByChild = true;
			break;
		default:
			handledByChild = super.onKeyDown(keyCode, event);
		}
		return handledByChild;
	}

	@Override
	public void onShow() {
		// Initialising waits until the screen width is known; onWindowResize initialises again on
		// size changes.
		if (RSLMainApp.SCREEN_WIDTH > 0)
			introSequence.init();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		advanceToLaunching();
		return true;
	}

	@Override
	public void onTransitionOutComplete() {
		aboutToShowTarget();
		introSequence.recycle();
	}

	@Override
	public void onWindowResize(int w, int h) {
		introSequence.init();
	}

	public void setTargetWindow(BaseScreen targetWindow) {
		this.targetWindow = targetWindow;
	}
	
	protected void switchToApp() {
		state = LOADED;
		// Starts the theme fade only when it is not already expected to be playing.
		if (fadeInThemeId >= 0 && ! RSLMainApp.themeManager.expectedToBePlaying(fadeInThemeId)) {
			RSLMainApp.themeManager.fadeIn(fadeInThemeId, 15, 75);
		}
		
		RSLMainApp.updateGameTimerRate(oldGameTimerRate);
		// A busy target is switched to at once; otherwise it fades over 15, or 0 for quick launch.
		if (targetWindow.isBusy()) {
			RSLMainApp.switchToWindow(targetWindow);
		} else {
			RSLMainApp.fadeToWindow(targetWindow, RSLProperties.isQuickLaunch() ? 0 : 15);
		}
	}

	public void switchToFadeSplashOut() {
		switchToApp();
	}

	public void switchToIntro() {
		state = INTRO;
	}
	
	public void switchToLaunching() {
		state = LAUNCH_THREAD;
		
		LaunchThread launchThread = new LaunchThread();
		launchThread.start();
		
		// Resets the progress range to 0..launchSteps for the launch steps.
		introSequence.setValue(0);
		introSequence.setMinValue(0);
		introSequence.setMaxValue(launchSteps);
	}

	/**
	 * Runs launch() off the draw thread, then fades out to the target window.
	 */
	class LaunchThread extends RSLThread {
		@Override
		public void run() {
			launch();
			switchToFadeSplashOut();
		}
	}
}
