package com.raltavel.rslMatchUp;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.SurfaceView;

import com.raltavel.RSL.BugReporter;
import com.raltavel.RSL.DeviceUtil;
import com.raltavel.RSL.KeyManager;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.PreferenceStore;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ReportBugDialog;
import com.raltavel.RSL.SoundManager;
import com.raltavel.RSL.ThemeManager;
import com.raltavel.RSL.ui.ScreenWindow;
import com.raltavel.util.Log2;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class RSLMatchUpMainApp extends RSLMainApp {

	public static MatchUpSettings rslMatchUpSettings;
	public static MatchUpManager rslMatchUp;
	public static RSLMatchUpMainApp matchUpApp;

	public static GameLobbyWindow mLobbyWindow;
	public static MatchUpStatsOverlay mQuickMatchWindow;
	public static ScreenWindow mOnlineStatsWindow;
	public static ScreenWindow mAchievementsWindow;
	public static ChatWindow mChatWindow;
	
	
	
	protected static PowerManager.WakeLock wakelock = null;
	
	
	public static void startWakeLock() { 
		if (((RSLMatchUpMainApp)app).keepScreenOn() && wakelock != null) {
			Log2.log("Starting wakelock");
			wakelock.acquire();
		}
	}

	public static void stopWakeLock() {
		if (wakelock != null && wakelock.isHeld()) {
			Log2.log("stopping wakelock");
			wakelock.release();
		}
	}
	
	public void createBugReport() {
		Log2.log("Creating Bug Report From RSLMatchupMainApp...");
		
		MultiplayerMatch match = MatchUpManager.getInstance().getCurrentMatch();
		
		MatchUpUser user = RSLMatchUpMainApp.rslMatchUp.getLocalUser();

		long matchId = match == null ? 0 : match.matchId;
		
		String matchString = match == null ? " match is null" : " for match " + match.matchId;
		String userString = RSLMatchUpMainApp.rslMatchUp == null ? " user is " + DeviceUtil.reportUserId : " for user " + (user == null ? "null" : user.name + ":" + user.tag);
		
		Intent bugReportIntent = new Intent(app, ReportBugDialog.class);
		
		//send message to other player to force bug report....
		if (MatchUpManager.getInstance().isInMatch()) {
			
			final long capturedMatchId = matchId;
			
			BugReporter.ResponseHandler handler = new BugReporter.ResponseHandler() {
				public void onResponse(DataInputStream din) throws IOException {
					Log2.log("Requesting others to send a bug report " + capturedMatchId);
					
					MatchUpManager.getInstance().setMatchReady(capturedMatchId,false);
				}

				public void onFailure(int statusCode, String message) {
					OKAlert.show("Error Sending Bug Report...", "Error sending the bug report.  Please try again in a few moments.");
				}
			};
			
			weakHashMap.put(handler.hashCode(),handler);
			bugReportIntent.putExtra("com.raltavel.RSL.responseHandler", handler.hashCode());
		}
		
		bugReportIntent.putExtra("subject", MatchUpManager.getInstance().gameTitle + ":" + MatchUpManager.getInstance().gameVersion + " v" + APP_VERSION_CODE +  ", OS v" + Build.VERSION.RELEASE + " Bug Report" + matchString + userString);  
		
		app.startActivity(bugReportIntent);
	}
	
	abstract public boolean isInGame();
	abstract public void playYourTurnSound();
	
	abstract public void playReceiveChatSound();

	abstract public void playSendChatSound();
	
	abstract public void playAddPlayerWaitingDialogSound();
	
	abstract public void playRemovePlayerWaitingDialogSound();
	
	abstract public void showCreateGameDialog();

	abstract public CharSequence getLobbyPickerItemMatchStatusString(MultiplayerMatch match);
	
	abstract public void drawRankIcon(Canvas canvas, Paint paint, int x, int y, int cellWidth, int cellHeight, MatchUpUser user);

	abstract public int getRankIconWidth();

	public boolean keepScreenOn() {
		return inApp && 
			   (currentWindow == mLobbyWindow || 
			    currentWindow == mChatWindow || 
				MatchUpManager.getInstance().isInMatch()
			   );
	}
	
	
	public void onCreate(Bundle savedInstanceState) {
		matchUpApp = this;
		super.onCreate(savedInstanceState);
	}
	
	protected void init(SurfaceView view, 
			            PreferenceStore mainSettings, 
			            SoundManager soundManager, 
			            ThemeManager themeManager,
		                MatchUpManager rslMatchUp,
						int screenDensity, boolean hardwareBack) {
		
		KeyManager.setKey("YOUR_KEY_HERE");
		
		this.rslMatchUp = rslMatchUp;
		
		super.init(view, mainSettings, soundManager, themeManager,screenDensity, hardwareBack);
		this.rslMatchUpSettings = (MatchUpSettings)settings;

		wakelock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK,
				APP_PACKAGE + ".wakeLock");
	}
	
	public void onStart() {
		super.onStart();
		
		startWakeLock();
		
		MatchUpManager.getInstance().checkForIdle();
		MatchUpManager.getInstance().resetIdleCount();
		surfaceView.onUnlockDevice();

		WaitingDialog.restore();
	}
	
	public void onDestroy() {
		if (rslMatchUp != null) {
			rslMatchUp.disconnect();
		}
		
		super.onDestroy();
	}
	
	public void onStop() {
		super.onStop();
		stopWakeLock();
		
	}
	
	public void onDrawThreadStopped() {
		super.onDrawThreadStopped();
		
		if (MatchUpManager.getInstance() != null) {
			
			MultiplayerMatch match = MatchUpManager.getInstance().getCurrentMatch();
			if (match != null) {
				match.updateState();
				
				if (!MatchUpManager.getInstance().isSkipTimerRunning()) {
					match.isGameOver();
				}
			}
		}
	}
	
	public void openAdminControlDialog(String username) {
		Intent intent = new Intent(this, AdminControlDialog.class);
		if (username != null) {
			intent.putExtra("username", username);
		}
		app.startActivity(intent);
	}
	
	public void openBroadcastMessageDialog() {
		startActivityOnUIThread(new Intent(this, BroadcastMessageDialog.class));
	}
}
