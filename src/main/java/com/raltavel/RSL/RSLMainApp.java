/*
 * Serves as the base activity of a game. It owns the static state that screens reach through
 * RSLMainApp.app, builds the root view around a drawing surface, and routes keys, trackball,
 * sensor readings, menus and activity results to the current BaseScreen. Window changes go through
 * switchToWindow or a TransitionManager started by fadeToWindow. Both update currentWindow under
 * the shared lock and post the view rebuild in onSwitchToWindow to the UI thread through
 * WindowSwitchTask. onCreate must run before init, because it sets app and the sensor handles that
 * init and the static helpers use. Key and trackball input is swallowed while a transition is
 * pending, the draw thread is down or the window is not active.
 */
package com.raltavel.RSL;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.raltavel.armoredStrike.QuitGameDialog;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLLogger;
import com.raltavel.rslCore.RSLPrinter;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Main activity of the game. Handles the menus, sensors, key input
 * and switching between windows.
 */

public abstract class RSLMainApp extends Activity implements SensorEventListener {

	/**
	 * Set in onCreate; every static helper below reaches the activity through it, so they all need
	 * onCreate to have run.
	 */
	public static RSLMainApp app = null;
	/**
	 * Filled in onCreate from the default sensors and stays null on a device without that sensor,
	 * which the register and unregister methods check.
	 */
	public static Sensor accelerometer = null;
	public static Sensor orientationSensor = null;
	/**
	 * getNextRequestCode pre-increments this, so from the start value 1 the first code handed out
	 * is 2, clear of END_APP_REQUEST (0) and ACCOUNT_REQUEST (1).
	 */
	public static int nextRequestCode = 1;
	public static GL10 gl10;
	public static int glDrawMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	/**
	 * Held while currentWindow is written and while input, sensor data and menus are dispatched to
	 * it, so a switch cannot land midway through a dispatch; onSwitchToWindow also notifies on it
	 * when a switch finishes.
	 */
	public static final Object lock = new Object();
	/**
	 * True between onStart and onStop.
	 */
	protected static boolean inApp = false;

    public static HashMap<Integer, Object> weakHashMap = new HashMap<Integer, Object>();
	private SurfaceHolder surfaceHolder;

	protected static int gameTimerRate;
	public RSLSurfaceView surfaceView;
	public ViewGroup rootView;

	/**
	 * Updated only by the onDrawThreadResumed and onDrawThreadStopped callbacks.
	 */
	protected boolean drawThreadRunning;
	/**
	 * The view inflated from the current window's layoutId; onSwitchToWindow removes it before
	 * adding the next window's view.
	 */
	private View windowLayout;

    public static BaseScreen[] windowArray;

	/**
	 * Volatile so readers outside the lock see the newest window; it is written under lock in
	 * switchToWindow and transitionComplete.
	 */
	public static volatile BaseScreen currentWindow;
	/**
	 * Non-null from fadeToWindow until transitionComplete; while it is set, isTransitioning is
	 * true and key and trackball input is swallowed.
	 */
	protected static TransitionManager transitionMgr;

	public static RSLSplashWindow mSplashWindow;
	public static LicensingWindow mLicensingWindow;

	public final static String TAG = "REQUIEM";
	public static String APP_PACKAGE;
	public static int APP_VERSION_CODE;
	public static String APP_VERSION;
	public static String APP_FILE_PATH;

	/**
	 * Copied in init from the surface view's size at that moment; the half values use integer
	 * division, so a width of 801 gives 400.
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static int SCREEN_HALF_WIDTH;
	public static int SCREEN_HALF_HEIGHT;

	public static LicenseHandler licenseHandler;
	public static ConnectivityReceiver connectivityReceiver;


    // Activity request codes
    public static final int ACCOUNT_REQUEST = 1;
    /**
     * Request code of the quit dialog; onActivityResult kills the process when that dialog returns
     * RESULT_OK.
     */
    public static final int END_APP_REQUEST = 0;
    // User types
    public static final int ADMIN = 0;
    /**
     * Of these user types, getUserType here only ever returns LITE or FULL.
     */
    public static final int  BETA = 1;
    public static final int LITE = 2;
    public static final int FULL = 3;

	public static RSLSoundManager soundManager;
    public static RSLThemeManager themeManager;
	public static RSLSettings settings;
    public static RSLFacebook facebook;
    public static boolean hasAccountManager;

	static {
        // Sends all RSLDebug output to the platform log under TAG. This runs once when the class
        // loads, before any instance exists.
        RSLDebug.init(new RSLPrinter() {
            @Override
            public void print(Object o) {
                Log.d(TAG, o.toString());
            }

            @Override
            public void print(String s) {
                Log.d(TAG, s);
            }

            @Override
            public void println(Object o) {
                Log.d(TAG, o.toString());
            }

            @Override
            public void println(String s) {
                Log.d(TAG, s);
            }
        }, new RSLLogger(100 * 1024), false, true);
        // Any Throwable from the check, including a class loading error, marks the helper as
        // unavailable; init then takes the other account lookup path.
        try{
            AccountHelper.check();
            hasAccountManager = true;
        }catch (Throwable t){
            hasAccountManager = false;
        }

	}

	public RSLMainApp() {
		RSLDebug.println("***RSLMainApp()");
	}

	/**
	 * The dialog's result comes back to onActivityResult under END_APP_REQUEST; if the dialog
	 * activity is missing, the error is only logged.
	 */
	public static void confirmKill() {
			try {
				app.startActivityForResult(new Intent(app, QuitGameDialog.class), RSLMainApp.END_APP_REQUEST);

			} catch (ActivityNotFoundException e) {
				RSLDebug.printStackTrace(e);
			}
	}

	/**
	 * Ignored while the licensing window is current. Otherwise it only creates the
	 * TransitionManager, and currentWindow keeps its value until transitionComplete moves it to
	 * toWindow.
	 */
	public static void fadeToWindow(BaseScreen toWindow, int delay) {
		if (RSLMainApp.currentWindow instanceof LicensingWindow) {
		} else {
			RSLDebug.println("fadeToWindow");
			transitionMgr = new TransitionManager(currentWindow, toWindow, TransitionManager.FADE, delay);
		}
	}

	public static int getGameTimerRate() {
		return RSLMainApp.gameTimerRate;
	}

	public static int getNextRequestCode() {
		return ++nextRequestCode;
	}

	public static boolean inApp() {
		return inApp;
	}

	/**
	 * Delegates to the surface view, so it needs surfaceView to be set, which holds between init
	 * and onDestroy.
	 */
	public static boolean isCurrentThreadDrawThread() {
		return app.surfaceView.isCurrentThreadDrawThread();
	}

	/**
	 * True when the current window reports busy; onSwitchToWindow treats busy windows as GLWindow
	 * and shows their GL surface.
	 */
	public static boolean isOpenGL() {
		return currentWindow != null && currentWindow.isBusy();
	}

	public static boolean isTransitioning() {
		return transitionMgr != null;
	}

	public static void recycle() {
	}

	public static void runOnDrawThread(Runnable run) {
		app.surfaceView.runOnDrawThread(run);
	}

	public static void setGLDrawMode(int mode) {
		// Accepts the two GLSurfaceView render modes and the literal 2; any other value is logged
		// and the previous mode is kept.
		if (mode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || mode == GLSurfaceView.RENDERMODE_WHEN_DIRTY || mode == 2) {
			glDrawMode = mode;
		} else {
			RSLDebug.println("Invalid GL draw mode requested");
		}
	}

	/**
	 * Ignored while the licensing window is current, just like fadeToWindow.
	 */
	public static void switchToWindow(BaseScreen window) {
		if (currentWindow instanceof LicensingWindow) {
		} else {
			RSLDebug.println("switchToWindow " + Thread.currentThread());
			BaseScreen previousWindow;
			// The swap happens under the lock, so a dispatch that holds the lock finishes against
			// the old window first.
			synchronized(lock) {
				previousWindow = currentWindow;
				currentWindow = window;
			}

			// Posting through the draw thread before the UI thread makes the view rebuild run only
			// after the draw thread reaches this task in its queue.
			runOnDrawThread(new Runnable() {
				@Override
                public void run() {
					app.runOnUiThread(new WindowSwitchTask(previousWindow, window));
				}
			});
		}
	}

	public static void updateGameTimerRate(int updateRate) {
		RSLMainApp.gameTimerRate = updateRate;
	}
	
	/**
	 * The subject joins package, version code and OS release, e.g. "pkg v12, OS v4.0 Bug Report".
	 */
	public void createBugReport() {
        RSLDebug.println("Creating Bug Report From RSLMainApp...");
        Intent i = new Intent(app, ReportBugDialog.class);
        i.putExtra("broadcast", false);
        i.putExtra("subject", RSLMainApp.APP_PACKAGE + " v"+ RSLMainApp.APP_VERSION_CODE + ", OS v" + Build.VERSION.RELEASE + " Bug Report");
        app.startActivity(i);
	}

	public abstract String getAnnouncementString();

	public abstract String getAnnouncementTitle();

	/**
	 * Picks the resource by the configured market type; for any other type it logs, dumps the
	 * stack and returns null, so callers must handle null.
	 */
	public String getFullVersionMarketLink() {
        String url = null;
		if(app.isGoogleMarketVersion())
			url = ResourceUtils.getString(ResIds.MarketIds.FULL_GOOGLE);
		else if(app.isAmazonMarketVersion())
			url = ResourceUtils.getString(ResIds.MarketIds.FULL_AMAZON);
		else{
			RSLDebug.println("ERROR RSLMainApp.getFullVersionMarketLink(): MARKET VERSION NOT SET!!!");
            RSLDebug.dumpStack();
		}
        return url;
	}

	public GL10 getGL10() {
		return gl10;
	}

	public String getLiteVersionMarketLink() {
        String url = null;
		if(app.isGoogleMarketVersion())
			url = ResourceUtils.getString(ResIds.MarketIds.LITE_GOOGLE);
		else if(app.isAmazonMarketVersion())
			url = ResourceUtils.getString(ResIds.MarketIds.LITE_AMAZON);
		else{
			RSLDebug.println("ERROR RSLMainApp.getLiteVersionMarketLink(): MARKET VERSION NOT SET!!!");
            RSLDebug.dumpStack();
		}
        return url;
	}

	/**
	 * promoIdx indexes the market's promotion string array, and an index outside that array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getPromotionalLiteVersionMarketLink(int promoIdx) {
        String url = null;

		if(app.isGoogleMarketVersion())
			url = ResourceUtils.getStringArray(ResIds.PromotionIds.GOOGLE_LITE)[promoIdx];
		else if(app.isAmazonMarketVersion())
			url = ResourceUtils.getStringArray(ResIds.PromotionIds.AMAZON_LITE)[promoIdx];
		else{
			RSLDebug.println("ERROR RSLMainApp.getFullVersionMarketLink(): MARKET VERSION NOT SET!!!");
            RSLDebug.dumpStack();
		}
        return url;
	}

	/**
	 * Because isLiteVersion returns false here, this yields FULL unless a subclass overrides
	 * isLiteVersion.
	 */
	public int getUserType() {
		return isLiteVersion() ? LITE : FULL;
	}

	@Override
	public void finish() {
		super.finish();
	}

	protected void init(SurfaceView surfaceView, RSLSettings settings, RSLSoundManager soundManager,
                        RSLThemeManager themeManager, int gameTimerRate, boolean isHighEnd) {

		// Uses app, so onCreate must already have set it. If the package lookup throws
		// NameNotFoundException, the APP_ fields keep their defaults and ErrorLog is not opened.
		PackageManager pm = app.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(app.getPackageName(), 0);

			APP_VERSION_CODE = pi.versionCode;
			APP_VERSION = pi.versionName;
			APP_PACKAGE = pi.packageName;
			APP_FILE_PATH = app.getFilesDir().getAbsolutePath();

			RSLDebug.println("RSLMainApp.APP_VERSION_CODE " + RSLMainApp.APP_VERSION_CODE);
			RSLDebug.println("RSLMainApp.APP_PACKAGE " + RSLMainApp.APP_PACKAGE);
			RSLDebug.println("RSLMainApp.FILES_PATH " + RSLMainApp.APP_FILE_PATH);
            ErrorLog.open();

		} catch (PackageManager.NameNotFoundException e) {
			RSLDebug.printStackTrace(e);
			e.printStackTrace();
		}
		
		// Set up the layout
		rootView = new RSLFrameLayout(app);
		// The cast requires the view passed in to be an RSLSurfaceView; that view is also
		// registered as the holder callback, so it hears the surface lifecycle events.
		this.surfaceView = (RSLSurfaceView) surfaceView;
		rootView.addView(surfaceView);
		setContentView(rootView);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this.surfaceView);

        this.surfaceView.setFocusable(true);
		RSLMainApp.settings = settings;
        // The settings object is initialised as soon as it is stored, before the draw thread
        // starts.
        RSLMainApp.settings.init();
        RSLMainApp.soundManager = soundManager;
        RSLMainApp.themeManager = themeManager;
		RSLMainApp.gameTimerRate = gameTimerRate;

        // Read once here from the view's current size.
        SCREEN_WIDTH =  surfaceView.getWidth();
        SCREEN_HEIGHT = surfaceView.getHeight();
        SCREEN_HALF_WIDTH = SCREEN_WIDTH / 2;
        SCREEN_HALF_HEIGHT = SCREEN_HEIGHT / 2;
		// The draw thread starts only after the settings, managers and timer rate are stored, so
		// it sees them.
		this.surfaceView.start();
		
		RSLDebug.println("--------- Memory: " + Runtime.getRuntime().freeMemory() + 
				" of " + Runtime.getRuntime().totalMemory());


        // Uses the flag set in the static block; the account name becomes the user id used in
        // reports.
        if(hasAccountManager){
            DeviceUtil.reportUserId = AccountHelper.getAccountName();
            RSLDebug.println("Account name is " + DeviceUtil.reportUserId);
        }else {
			RSLDebug.println("OLD WAY TO GET ACCOUNT");
			com.b.a.b.d.a(app, ACCOUNT_REQUEST, true);
        }


	}
	
	/**
	 * Compares against the globally configured market type; the Google and SlideMe checks below
	 * work the same way.
	 */
	public boolean isAmazonMarketVersion(){
        return RSLProperties.marketVersion == MarketType.AMAZON;
	}
	
	public boolean isDrawThreadRunning() {
		return drawThreadRunning;
	}
	
	public boolean isGoogleMarketVersion(){
        return RSLProperties.marketVersion == MarketType.GOOGLE;
	}

	public boolean isLiteVersion(){
		return false;
	}

	public boolean isSlideMeVersion(){
        return RSLProperties.marketVersion == MarketType.SLIDE_ME;
	}

	/**
	 * Returns false once onDestroy has cleared surfaceView, which gates key, trackball and sensor
	 * dispatch.
	 */
	public boolean isThreadAlive() {
		return surfaceView != null && surfaceView.isThreadAlive();
	}

	/**
	 * 
	 * Handle key events via key queue
	 */
	public void keyEventFromQueue(KeyEvent event) {
		// Calls the Activity base handlers directly, which skips this class's overrides and the
		// window. Actions other than the three below are ignored.
		int keyCode = event.getKeyCode();
		switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.ACTION_UP:
				super.onKeyUp(keyCode, event);
				break;
			case KeyEvent.ACTION_MULTIPLE:
				super.onKeyMultiple(keyCode, event.getRepeatCount(), event);
				break;
		}
	}

	/**
	 * Calls onPause directly and then kills the process, so no later lifecycle callbacks run.
	 */
	public void kill() {
		onPause();
			Process.killProcess(Process.myPid());
	}

	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * The current window gets the first chance; the activity handles the result itself only when
	 * the window returns false or there is no window.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Was the event handled by the window?
		if(!(currentWindow != null && currentWindow.onActivityResult(requestCode, resultCode, data))) {
			// The process is killed only when the quit dialog is confirmed.
			if(requestCode == END_APP_REQUEST) {
				if(resultCode == RESULT_OK) {
					kill();
				}
			} else if(requestCode == ACCOUNT_REQUEST) {
                // Walks every extra, and each key whose value is a non-empty string array sets the
                // user id to its first entry, so a later key overwrites an earlier one. Keys that
                // hold another type give null from getStringArray and are skipped.
                if(data != null && data.getExtras() != null){
                    for(String key : data.getExtras().keySet()){

                        String[] accounts = data.getExtras().getStringArray(key);
                        if(accounts != null && accounts.length > 0){
                            DeviceUtil.reportUserId = accounts[0];
                            RSLDebug.println("You are : " + DeviceUtil.reportUserId);
                        }
                    }
                }

            }
		}
	}

	/*******************************************************
	 * Handle configuration changes such as screen rotation
	 *******************************************************/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		surfaceView.onUnlockDevice();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first because init and every static helper reach the activity through app.
		app = this;
		// getDefaultSensor returns null when the device lacks that sensor type.
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// volume control of music activity
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Created here so that onMenuOpened can compare currentWindow against it.
		mLicensingWindow = new LicensingWindow();
        connectivityReceiver = new ConnectivityReceiver();
	}

	@Override
	public void onDestroy() {
		// Calls resume on the current window, then stops drawing and clears surfaceView, after
		// which isThreadAlive returns false.
		RSLDebug.println("RSLMainApp:onDestroy()");
		if(currentWindow != null)
			currentWindow.resume();
		if(surfaceView!=null)
		{
			surfaceView.stopDrawing();
			surfaceView = null;
		}
		
		RSLDebug.println("Thread exited successfully");
		if(soundManager != null){
			soundManager.onDestroy();
		}
		if(connectivityReceiver!=null)
			unregisterReceiver(connectivityReceiver);
		super.onDestroy();
	}
    public void onDrawThreadResumed() {
		drawThreadRunning = true;
	}

	public void onDrawThreadStopped() {
		drawThreadRunning = false;
	}

	/*******************************************************
	 * Handle keypad or trackball events
	 *******************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Dispatches only when the draw thread is alive, no transition is pending and the window
		// is active; otherwise it returns true and the key is consumed. The window's handler
		// decides first, and the base handler runs only when it returns false.
		if(isThreadAlive() && transitionMgr == null && currentWindow != null && currentWindow.isActive()) {
			synchronized(lock) {
                return currentWindow.dispatchKeyUp(keyCode, event) || super.onKeyDown(keyCode, event);
			}
		}
		
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Uses the same gate and consumption rule as onKeyDown.
		if(isThreadAlive() && transitionMgr == null && currentWindow != null && currentWindow.isActive()) {
			synchronized(lock) {
                return currentWindow.dispatchKeyDown(keyCode, event) || super.onKeyUp(keyCode, event);
			}
		}
		return true;
	}

	@Override
	public void onLowMemory() {
		RSLDebug.println("***Warning: Low Memory!");
		super.onLowMemory();
		// Asks for a garbage collection after the base handler has run.
		System.gc();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(ResIds.MenuIds.MENU, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// When the menu or its help item is missing, it logs and returns false without calling the
		// base handler.
		if(menu == null) {
			ErrorLog.log("RSLMainApp: Error Menu is null!");
		} else {
			MenuItem helpMenu = menu.findItem(ResIds.MenuIds.HELP);
			if(helpMenu == null) {
				ErrorLog.log("helpMenu = " + helpMenu);
			} else {
				// Help is disabled on the splash and licensing windows and enabled everywhere
				// else; this is checked again each time the menu opens.
				if (currentWindow == mSplashWindow || currentWindow == mLicensingWindow) {
					helpMenu.setEnabled(false);
				} else {
					helpMenu.setEnabled(true);
				}
				
				return super.onMenuOpened(featureId, menu);
			}
		}
		
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false for any id other than help, bug report and credits.
		if (item.getItemId() == ResIds.MenuIds.HELP) {
    		 startHelp();
    	} else if (item.getItemId() == ResIds.MenuIds.BUG_REPORT) {
    		 createBugReport();
    	} else if (item.getItemId() == ResIds.MenuIds.CREDITS) {
    		 startActivity(new Intent(this, RSLCreditsDialog.class));
    	} else {
    		return false;
    	}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The window's onCreateMenu runs under the lock; when it returns true, the base
		// preparation is skipped.
		if(currentWindow != null) {
			synchronized(lock) {
				return currentWindow.onCreateMenu(menu) || super.onPrepareOptionsMenu(menu);
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Ignores events while the draw thread is down or there is no window, and holds the lock
		// so a switch cannot change currentWindow midway.
		if(app.isThreadAlive() && currentWindow != null) {
			synchronized(lock) {
				int type = event.sensor.getType();
				float[] sensors = event.values;
				// For example, an accelerometer event with values {0.1, 9.8, 0.3} becomes
				// onAxisChanged(0.1, 9.8, 0.3). Orientation readings go to onAxisChangedAlt, and
				// other sensor types are only logged.
				if(type == Sensor.TYPE_ACCELEROMETER) {
					currentWindow.onAxisChanged(sensors[0], sensors[1], sensors[2]);
				} else if(type == Sensor.TYPE_ORIENTATION) {
					currentWindow.onAxisChangedAlt(sensors[0], sensors[1], sensors[2]);
				} else {
					RSLDebug.println("Sensor data from " + type);
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		inApp = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		inApp = false;
	}
	
	/**
	 * Runs on the UI thread through WindowSwitchTask, after currentWindow already points at
	 * toWindow.
	 */
	protected void onSwitchToWindow(BaseScreen fromWindow, BaseScreen toWindow) {
		RSLDebug.println("onSwitchToWindow " + toWindow.getClass().getSimpleName());
		if(fromWindow != null) {
			fromWindow.resume();
		}
		
		// Old screen is no longer required
		if(windowLayout != null) {
			// Removing the previous window's inflated view keeps at most one overlay in rootView.
			RSLDebug.println("removing old view");
			windowLayout.setVisibility(View.GONE);
			rootView.removeView(windowLayout);
			windowLayout = null;
		}

		// Add new screen view if present or default surface view
		if(toWindow.layoutId >= 0) {
			// A window with a non-negative layoutId gets its layout inflated on top. The draw
			// thread is stopped and waited for before rootView is rebuilt around the surface view.
			surfaceView.requestExitAndWait();
			rootView.removeAllViews();
			rootView.addView(surfaceView);
			// Inflated with no parent, so FILL_PARENT layout params are supplied when it is added.
			windowLayout = getLayoutInflater().inflate(toWindow.layoutId, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

			// A busy window is cast to GLWindow; its GL surface replaces the plain surface view
			// with the layout above it, and only such windows get onStart here.
			if(toWindow.isBusy()) {
				// Remove SurfaceView
				rootView.removeAllViews();
				RSLDebug.println("Adding glSurface");
				rootView.addView(((GLWindow) toWindow).getSurface());
				rootView.addView(windowLayout, lp);
				toWindow.onStart();
			} else {
				rootView.addView(windowLayout, lp);
			}
		} else if(rootView.getChildCount() == 0) {
			RSLDebug.println("Adding surfaceView");
			rootView.addView(surfaceView);
		}

		// Restarts the draw thread if it is down, as it is after requestExitAndWait above, then
		// spins until the thread reports alive before signalling focus.
		if(!surfaceView.isThreadAlive()) {
			surfaceView.start();
			while (!surfaceView.isThreadAlive()) {
				RSLDebug.println("surfaceView.isThreadAlive()");
			}
			surfaceView.onWindowFocusChanged(true);
		}
		// pause is called on the new window once its views and the draw thread are in place.
		toWindow.pause();
		
		synchronized(lock) {
			// notify wakes only one of any threads waiting on the lock.
			lock.notify(); // Notify any locks that processing is complete
		}

		RSLDebug.println("End onSwitchToWindow!");
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Uses the same gate and consumption rule as onKeyDown, and the window's handler decides
		// first.
		if(isThreadAlive() && transitionMgr == null && currentWindow != null && currentWindow.isActive()) {
			synchronized(lock) {
                return currentWindow.dispatchHoverEvent(event) || super.onTrackballEvent(event);
			}
		}
			
		return true;
	}
    
	/**
	 * Relies on onCreate having looked up the sensor and returns false when the device has none.
	 * Readings then arrive in onSensorChanged at game delay.
	 */
	public boolean registerAccelerometer() {
		if(accelerometer != null) {
				((SensorManager) getSystemService(Context.SENSOR_SERVICE)).registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
			return true;
		}
		
		return false;
	}

	/**
	 * Works like registerAccelerometer but also logs when no orientation sensor exists.
	 */
	public boolean registerOrientationSensor() {
		if(orientationSensor != null) {
				((SensorManager) getSystemService(Context.SENSOR_SERVICE)).registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
			return true;
		} else {
			RSLDebug.println("Error: Requested Orientation Sensor, but none exists");
			return false;
		}
	}
	
	public abstract void showLiteDialog();
	public abstract void showPromotion();

	/**
	 * Posts to the UI thread, so it can be called from the draw thread.
	 */
	public void startActivityOnUIThread(final Intent intent) {
		runOnUiThread(new Runnable() {

			@Override
            public void run() {
				startActivity(intent);
			}
		});
	}
	
	public abstract void startHelp();

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * Expects a pending transition, so transitionMgr must be non-null. Clearing it under the lock
	 * re-enables key and trackball input, and the old window's onStop runs after the view switch
	 * is posted.
	 */
	public void transitionComplete() {
		synchronized(lock) {
			RSLMainApp.currentWindow = transitionMgr.toWindow;
			TransitionManager manager = RSLMainApp.transitionMgr;
			RSLMainApp.transitionMgr = null;
			
			app.runOnUiThread(new WindowSwitchTask(manager.fromWindow, manager.toWindow));
			manager.fromWindow.onStop();
		}
	}
	
	/**
	 * A null sensor means register never added the listener, so there is nothing to remove.
	 */
	public void unregisterAccelerometer() {
		if(accelerometer != null) {
				((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this, accelerometer);
		}
	}
	
	/**
	 * Mirrors unregisterAccelerometer for the orientation sensor.
	 */
	public void unregsiterOrientationSensor() {
		if(orientationSensor != null) {
				((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this, orientationSensor);
		}
	}

	public boolean wantsAds() {
		return false;
	}

	public abstract boolean wantsShowLiteVersionOnLaunch();
	
	/**
	 * Carries one from/to pair to the UI thread; switchToWindow and transitionComplete post it.
	 */
	static class WindowSwitchTask implements Runnable {
		BaseScreen fromWindow;
		BaseScreen toWindow;
		
		public WindowSwitchTask(BaseScreen fromWindow, BaseScreen toWindow) {
			this.fromWindow = fromWindow;
			this.toWindow = toWindow;
		}
		@Override
		public void run() {
			app.onSwitchToWindow(fromWindow, toWindow);
		}
	}
}
