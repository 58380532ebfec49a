package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.rslCore.RSLDebug;

/**
 * Shown while a battle loads. Showing it starts a LoadingThread of the chosen GameLoaderType;
 * its progress is drawn as a bar, and when the thread is done the battle's first turn starts and
 * the game window takes over.
 */
public class LoadingWindow extends BaseScreen {

	/**
	 * Progress of the loading step under way (Terrain counts its columns here). Written by the
	 * loading thread, read by the draw thread.
	 */
	public static final ProgressBar progressBar = new ProgressBar();

	private GameLoaderType gameLoaderType = GameLoaderType.newGame;
	private Terrain terrainToFill;
	private LoadingThread loadingThread;

	private final Paint barPaint = new Paint();
	private String loadingText;

	public LoadingWindow() {
		super();
	}

	public void setGameLoaderType(GameLoaderType inGameLoaderType) {
		gameLoaderType = inGameLoaderType;
		terrainToFill = null;
	}

	/**
	 * A game joined in progress: the terrain comes from the match's game state, as heights to fill
	 * in.
	 */
	public void setTerrainToFill(Terrain inTerrain) {
		terrainToFill = inTerrain;
		gameLoaderType = GameLoaderType.joiningInProgress;
	}

	public GameLoaderType getGameLoaderType() {
		return gameLoaderType;
	}

	/**
	 * Shown: loading starts.
	 */
	@Override
	public void onPause() {
		super.onPause();
		RSLDebug.println("LoadingWindow shown, loading " + gameLoaderType);

		if (loadingThread != null) {
			loadingThread.cancelled = true;
		}
		progressBar.setMax(1);
		progressBar.setProgress(0);
		loadingText = EasyRsrc.getString(R.string.engine_loading);

		loadingThread = new LoadingThread(gameLoaderType, terrainToFill);
		loadingThread.start();
	}

	/**
	 * Hidden: a load that has not finished is cancelled.
	 */
	@Override
	public void onResume() {
		if (loadingThread != null && !loadingThread.isDone()) {
			loadingThread.cancelled = true;
		}
		super.onResume();
	}

	/**
	 * The per-frame update: once the thread is done the round begins and the game window shows.
	 */
	@Override
	public boolean canGoBack() {
		final LoadingThread thread = loadingThread;
		if (thread != null && thread.isDone() && thread.hasFailed()) {
			// A battle that could not be built ends; the title shows again.
			loadingThread = null;
			terrainToFill = null;
			GameEngine.endGame();
			ArmoredStrike.switchToWindow(ArmoredStrike.mTitleWindow);
		} else if (thread != null && thread.isDone() && !thread.cancelled) {
			loadingThread = null;
			terrainToFill = null;

			synchronized (RSLMainApp.lock) {
				if (thread.startsRound()) {
					GameEngine.startNewRound();
				}
			}
			ArmoredStrike.switchToWindow(ArmoredStrike.mGameWindow);
		}
		return true;
	}

	@Override
	public void onDraw(Canvas inCanvas, Paint inPaint) {
		inCanvas.drawColor(Color.BLACK);

		final int width = inCanvas.getWidth();
		final int height = inCanvas.getHeight();
		final int barWidth = width * 2 / 3;
		final int barHeight = Math.max(8, height / 24);
		final int left = (width - barWidth) / 2;
		final int top = height / 2 - barHeight / 2;

		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setColor(Color.WHITE);
		inCanvas.drawRect(left, top, left + barWidth, top + barHeight, barPaint);

		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setColor(Color.rgb(0x40, 0xC0, 0x40));
		inCanvas.drawRect(left, top, left + barWidth * progressBar.getFraction(), top + barHeight, barPaint);

		barPaint.setColor(Color.WHITE);
		barPaint.setTextSize(barHeight * 1.5f);
		barPaint.setTextAlign(Paint.Align.CENTER);
		if (loadingText != null) {
			inCanvas.drawText(loadingText, width / 2, top - barHeight, barPaint);
		}
	}

	/**
	 * Back cancels the load and goes back to the title.
	 */
	@Override
	public boolean onKeyUp2(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loadingThread != null) {
				loadingThread.cancelled = true;
				loadingThread = null;
			}
			GameEngine.endGame();
			ArmoredStrike.switchToWindow(ArmoredStrike.mTitleWindow);
			return true;
		}
		return super.onKeyUp2(keyCode, event);
	}

	/**
	 * A thread-safe progress count, set the way Terrain sets it.
	 */
	public static class ProgressBar {
		private volatile int max = 1;
		private volatile int progress = 0;

		public void setMax(int inMax) {
			max = Math.max(1, inMax);
		}

		public void setProgress(int inProgress) {
			progress = inProgress;
		}

		public synchronized void incrementProgressBy(int inDelta) {
			progress = Math.min(max, progress + inDelta);
		}

		public float getFraction() {
			return Math.min(1f, (float) progress / max);
		}
	}
}
