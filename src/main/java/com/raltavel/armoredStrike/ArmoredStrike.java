package com.raltavel.armoredStrike;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.raltavel.RSL.Action;
import com.raltavel.RSL.DeviceUtil;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.PromotionWindow;
import com.raltavel.RSL.QuestionAlert;
import com.raltavel.RSL.RSLFacebook;
import com.raltavel.RSL.RSLGlobals;
import com.raltavel.RSL.RSLSplashWindow;
import com.raltavel.RSL.RSLSurfaceView;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.GamePlayEvent;
import com.raltavel.rslMatchUp.RSLLobbyWindow;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpListener;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.rslMatchUp.RSLQuickMatchWindow;
import com.raltavel.rslMatchUp.RSLUser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The launcher Activity. It creates the settings, sound and theme managers, the surface and the
 * match-up client (not connected until the lobby asks), every window the game switches to, and
 * starts on the splash, which loads the shared bitmaps and fades to the title.
 */
public class ArmoredStrike extends RSLMatchUpMainApp {

	/** Frame period of the draw thread in milliseconds. */
	public static final int GAME_TIMER_RATE = 30;
	/** Version of the game's network messages, sent when authenticating. */
	public static final int NETWORK_VERSION = 1;

	public static TitleWindow mTitleWindow;
	public static LoadingWindow mLoadingWindow;
	public static GameWindow mGameWindow;
	public static PlayerSetupWindow mPlayerSetupWindow;
	public static GameRulesWindow mGameRulesWindow;
	public static PlayerStatsWindow mPlayerStatsWindow;
	public static PlayerAwardsWindow mPlayerAwardsWindow;

	public static GameEngine gameEngine;
	public static AchievementManager achievementManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RSLSurfaceView view = new RSLSurfaceView(this);
		Settings gameSettings = new Settings(savedInstanceState);

		// One client per process: an Activity created again reuses it.
		RSLMatchUp matchUp = RSLMatchUp.get();
		if (matchUp == null) {
			matchUp = new RSLMatchUp(getString(R.string.app_name), NETWORK_VERSION, getString(R.string.matchup_hash_key), 0,
					new GameMatchUpListener(), ArmoredStrikeMatch.class, MatchUpUserStats.class);
		}

		// An Activity created again in the same process finds the splash done (its state is
		// static) and the shared bitmaps loaded; it keeps the screen size the surface gave before.
		boolean splashDone = !RSLSplashWindow.firstRun;
		int screenWidth = SCREEN_WIDTH, screenHeight = SCREEN_HEIGHT;

		init(view, gameSettings, new SoundManager(), new ThemeManager(), matchUp, GAME_TIMER_RATE, true);
		soundManager.init();
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		RSLGlobals.ACCOUNT_NAME = DeviceUtil.reportUserId;

		facebook = new RSLFacebook(new Facebook(getString(R.string.facebook_app_id)), getString(R.string.facebook_app_id));

		if (Settings.cumulativeStats == null) {
			Settings.cumulativeStats = new CumulativeStats();
			Settings.cumulativeStats.clearAllStats();
		}
		achievementManager = new AchievementManager();
		gameEngine = new GameEngine();

		mTitleWindow = new TitleWindow();
		mLoadingWindow = new LoadingWindow();
		mGameWindow = new GameWindow();
		mPlayerSetupWindow = new PlayerSetupWindow();
		mGameRulesWindow = new GameRulesWindow();
		mPlayerStatsWindow = new PlayerStatsWindow();
		mPlayerAwardsWindow = new PlayerAwardsWindow();

		mChatWindow = new ChatWindow(Color.BLACK, R.drawable.bg_canyons);
		mLobbyWindow = new RSLLobbyWindow(Color.BLACK, R.drawable.bg_canyons, mTitleWindow);
		mQuickMatchWindow = new RSLQuickMatchWindow(Color.BLACK, R.drawable.bg_canyons);
		mQuickMatchWindow.setBackTargetWindow(mTitleWindow);
		mOnlineStatsWindow = new OnlineStatsWindow(Color.BLACK, R.drawable.bg_canyons, mLobbyWindow);
		mAchievementsWindow = new AchievementsWindow(Color.BLACK, R.drawable.bg_canyons, mLobbyWindow);

		if (splashDone) {
			SCREEN_WIDTH = screenWidth;
			SCREEN_HEIGHT = screenHeight;
			SCREEN_HALF_WIDTH = screenWidth / 2;
			SCREEN_HALF_HEIGHT = screenHeight / 2;
			switchToWindow(mTitleWindow);
		} else {
			SplashWindow splash = new SplashWindow();
			splash.setTargetWindow(mTitleWindow);
			mSplashWindow = splash;
			switchToWindow(mSplashWindow);
		}
	}

	/**
	 * Sounds and music stop while the Activity is hidden (kill() calls this too) and go on when it
	 * is back.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		themeManager.pauseThemes();
		soundManager.pauseSounds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		themeManager.resumeThemes();
		SoundManager.resumeSounds();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		themeManager.release();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACCOUNT_REQUEST) {
			RSLGlobals.ACCOUNT_NAME = DeviceUtil.reportUserId;
		}
	}

	@Override
	public String getAnnouncementString() {
		return getString(R.string.announcement_text);
	}

	@Override
	public String getAnnouncementTitle() {
		return getString(R.string.announcement_title);
	}

	/**
	 * Asks whether to open the full version's store page.
	 */
	@Override
	public void showLiteDialog() {
		QuestionAlert.ask(new Action(0) {
			@Override
			public void runPrimaryAction() {
				String url = getFullVersionMarketLink();
				if (url != null) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		}, getString(R.string.lite_dialog_title), getString(R.string.lite_dialog_text));
	}

	@Override
	public void showPromotion() {
		startActivityOnUIThread(new Intent(this, PromotionWindow.class));
	}

	@Override
	public void startHelp() {
		startActivityOnUIThread(new Intent(this, HelpDialog.class));
	}

	@Override
	public boolean wantsShowLiteVersionOnLaunch() {
		return true;
	}

	@Override
	public boolean isInGame() {
		return currentWindow == mGameWindow;
	}

	/** The target-lock beep. */
	@Override
	public void playYourTurnSound() {
		SoundManager.playSound(SoundManager.SPIDER_MOVE);
	}

	/** The radio chatter. */
	@Override
	public void playReceiveChatSound() {
		SoundManager.playSound(SoundManager.POWER_UP_PICKER);
	}

	/** The cockpit switch. */
	@Override
	public void playSendChatSound() {
		SoundManager.playSound(SoundManager.WEAPON_NO_AMMO);
	}

	@Override
	public void playAddPlayerWaitingDialogSound() {
		SoundManager.playSound(SoundManager.TITLE_MENU_UP);
	}

	@Override
	public void playRemovePlayerWaitingDialogSound() {
		SoundManager.playSound(SoundManager.TITLE_MENU_DOWN);
	}

	@Override
	public void showCreateGameDialog() {
		startActivityOnUIThread(new Intent(this, CreateGameDialog.class));
	}

	/**
	 * Whether the match is under way or waiting for its start, with its seats taken.
	 */
	@Override
	public CharSequence getLobbyPickerItemMatchStatusString(RSLMatch match) {
		return EasyRsrc.getString(match.isPlaying() ? R.string.lobby_match_playing : R.string.lobby_match_waiting,
				"" + match.numUsers(), "" + match.userSlots);
	}

	/**
	 * The user's rank badge, centred in the cell between x and right.
	 */
	@Override
	public void drawRankIcon(Canvas canvas, Paint paint, int x, int y, int right, int cellHeight, RSLUser user) {
		MatchUpUserStats stats = (MatchUpUserStats) user.extendedUserData;
		if (stats != null) {
			stats.drawBadge(canvas, paint, x + (right - x - MatchUpUserStats.getBadgeWidth()) / 2,
					y + (cellHeight - stats.getBadgeHeight()) / 2);
		}
	}

	@Override
	public int getRankIconWidth() {
		return MatchUpUserStats.getBadgeWidth();
	}

	/**
	 * The game's side of the match-up client: an idle user's turn goes on with a new seed and the
	 * idle count (event 4, read back in ArmoredStrikeMatch as a long and an int).
	 */
	static class GameMatchUpListener extends RSLMatchUpListener {
		@Override
		public GamePlayEvent onUserGoneIdle(RSLUser player, int idleTime) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeLong(System.currentTimeMillis());
				out.writeInt(idleTime);
				return new GamePlayEvent(4, bytes.toByteArray());
			} catch (IOException e) {
				RSLDebug.printStackTrace(e);
				return null;
			}
		}
	}
}
