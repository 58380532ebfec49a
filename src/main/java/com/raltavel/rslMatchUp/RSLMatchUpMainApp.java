/*
 * Abstract application base for match-up games, extending RSLMainApp with static references to the
 * match-up manager, its settings and its lobby, chat and stats windows, plus a screen wake lock.
 * init creates the lock, so the wake lock helpers do nothing before it runs. onStart acquires the
 * lock when keepScreenOn allows, and onStop releases it. The class also builds bug reports tagged
 * with match and user details, opens the admin dialogs, and, when the draw thread stops, updates
 * the current match and checks whether it should idle. Subclasses supply sounds, the create-game
 * dialog, lobby status text and rank icons.
 */
package com.raltavel.rslMatchUp;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.SurfaceView;

import com.raltavel.RSL.DeviceUtil;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLBugReportPost;
import com.raltavel.RSL.RSLHttpPost;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLSettings;
import com.raltavel.RSL.RSLSoundManager;
import com.raltavel.RSL.RSLThemeManager;
import com.raltavel.RSL.ReportBugDialog;
import com.raltavel.RSL.ui.RSLUIScreenWindow;
import com.raltavel.rslCore.RSLDebug;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class RSLMatchUpMainApp extends RSLMainApp {

	public static RSLMatchUpSettings rslMatchUpSettings;
	public static RSLMatchUp rslMatchUp;
	public static RSLMatchUpMainApp matchUpApp;

	public static RSLLobbyWindow mLobbyWindow;
	public static RSLQuickMatchWindow mQuickMatchWindow;
	public static RSLUIScreenWindow mOnlineStatsWindow;
	public static RSLUIScreenWindow mAchievementsWindow;
	public static RSLChatWindow mChatWindow;
	
	
	
	/**
	 * Null until init runs, so startWakeLock and stopWakeLock do nothing before that.
	 */
	protected static PowerManager.WakeLock wakelock = null;
	
	
	public static void startWakeLock() { 
		// Acquired only while keepScreenOn holds, for example in the lobby or chat window or
		// during a network game.
		if (((RSLMatchUpMainApp)app).keepScreenOn() && wakelock != null) {
			RSLDebug.println("Starting wakelock");
			wakelock.acquire();
		}
	}

	public static void stopWakeLock() {
		// Checking isHeld avoids releasing a lock that was never acquired, such as when
		// keepScreenOn was false at start.
		if (wakelock != null && wakelock.isHeld()) {
			RSLDebug.println("stopping wakelock");
			wakelock.release();
		}
	}
	
	public void createBugReport() {
		RSLDebug.println("Creating Bug Report From RSLMatchupMainApp...");
		
		RSLMatch match = RSLMatchUp.get().getCurrentMatch();
		
		RSLUser user = RSLMatchUpMainApp.rslMatchUp == null ? null : RSLMatchUpMainApp.rslMatchUp.getRSLUser();

		// The match id defaults to 0 when there is no current match.
		long matchId = match == null ? 0 : match.matchId;
		
		String matchString = match == null ? " match is null" : " for match " + match.matchId;
		// When rslMatchUp is null, the subject falls back to DeviceUtil.reportUserId instead of
		// the user's names.
		String userString = RSLMatchUpMainApp.rslMatchUp == null ? " user is " + DeviceUtil.reportUserId : " for user " + (user == null ? "null" : user.rslName + ":" + user.accountName);
		
		Intent bugReportIntent = new Intent(app, ReportBugDialog.class);
		
		//send message to other player to force bug report....
		if (RSLMatchUp.get().isNetworkGame()) {
			
			// Final copy so the anonymous handler below can read it.
			final long capturedMatchId = matchId;
			
			RSLBugReportPost.ResponseHandler handler = new RSLBugReportPost.ResponseHandler() {
				public void readResponse(DataInputStream din) throws IOException {
					RSLDebug.println("Requesting others to send a bug report " + capturedMatchId);
					
					// After the report is posted, the other players in the network game are asked
					// to send their own report for the same match.
					RSLMatchUp.get().sendRequestBugReport(capturedMatchId,false);
				}

				public void onError(int statusCode, String message) {
					OKAlert.show("Error Sending Bug Report...", "Error sending the bug report.  Please try again in a few moments.");
				}
			};
			
			// The handler is stored in weakHashMap under its hash code, and only that int key
			// travels in the intent.
			weakHashMap.put(handler.hashCode(),handler);
			bugReportIntent.putExtra("com.raltavel.RSL.responseHandler", handler.hashCode());
		}
		
		// The subject is built from title, network version, app version code and OS release,
		// followed by the match and user strings.
		bugReportIntent.putExtra("subject", RSLMatchUp.get().title + ":" + RSLMatchUp.get().titleNetworkVersion + " v" + APP_VERSION_CODE +  ", OS v" + Build.VERSION.RELEASE + " Bug Report" + matchString + userString);  
		
		app.startActivity(bugReportIntent);
	}
	
	abstract public boolean isInGame();
	abstract public void playYourTurnSound();
	
	abstract public void playReceiveChatSound();

	abstract public void playSendChatSound();
	
	abstract public void playAddPlayerWaitingDialogSound();
	
	abstract public void playRemovePlayerWaitingDialogSound();
	
	abstract public void showCreateGameDialog();

	abstract public CharSequence getLobbyPickerItemMatchStatusString(RSLMatch match);
	
	abstract public void drawRankIcon(Canvas canvas, Paint paint, int x, int y, int cellWidth, int cellHeight, RSLUser user);

	abstract public int getRankIconWidth();

	public boolean keepScreenOn() {
		// True on the lobby or chat window, or on any screen during a network game, but only while
		// inApp is set.
		return inApp && 
			   (currentWindow == mLobbyWindow || 
			    currentWindow == mChatWindow || 
				RSLMatchUp.get().isNetworkGame()
			   );
	}
	
	
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so matchUpApp is already available while the base setup runs.
		matchUpApp = this;
		super.onCreate(savedInstanceState);
	}
	
	protected void init(SurfaceView view, 
			            RSLSettings mainSettings, 
			            RSLSoundManager soundManager, 
			            RSLThemeManager themeManager,
		                RSLMatchUp rslMatchUp,
						int screenDensity, boolean hardwareBack) {
		
		RSLHttpPost.setHashKey("YOUR_KEY_HERE");
		
		// Written to the static field before super.init runs.
		this.rslMatchUp = rslMatchUp;
		
		super.init(view, mainSettings, soundManager, themeManager,screenDensity, hardwareBack);
		// Cast after super.init, which received mainSettings; that settings object must be an
		// RSLMatchUpSettings.
		this.rslMatchUpSettings = (RSLMatchUpSettings)settings;

		// Dim wake lock named after the app package; created here and acquired later by
		// startWakeLock.
		wakelock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK,
				APP_PACKAGE + ".wakeLock");
	}
	
	public void onStart() {
		super.onStart();
		
		startWakeLock();
		
		// On return to the app, any pending idle is cancelled and the idle count reset before the
		// surface is unlocked and the waiting dialog restored.
		RSLMatchUp.get().cancelIdle();
		RSLMatchUp.get().resetTimesIdleCount();
		surfaceView.onUnlockDevice();

		WaitingDialog.restore();
	}
	
	public void onDestroy() {
		// Closed before super.onDestroy; skipped when init never set rslMatchUp.
		if (rslMatchUp != null) {
			rslMatchUp.close();
		}
		
		super.onDestroy();
	}
	
	public void onStop() {
		super.onStop();
		stopWakeLock();
		
	}
	
	public void onDrawThreadStopped() {
		super.onDrawThreadStopped();
		
		if (RSLMatchUp.get() != null) {
			
			RSLMatch match = RSLMatchUp.get().getCurrentMatch();
			if (match != null) {
				match.update();
				
				// The idle check is skipped while the idle timer is already running.
				if (!RSLMatchUp.get().isIdleTimerRunning()) {
					match.checkShouldIdle();
				}
			}
		}
	}
	
	public void openAdminControlDialog(String username) {
		Intent intent = new Intent(this, AdminControlDialog.class);
		// The name is optional; the admin dialog prefills its field only when one is given.
		if (username != null) {
			intent.putExtra("username", username);
		}
		app.startActivity(intent);
	}
	
	public void openBroadcastMessageDialog() {
		// Started through startActivityOnUIThread, whereas the admin dialog calls startActivity
		// directly.
		startActivityOnUIThread(new Intent(this, BroadcastMessageDialog.class));
	}
}
