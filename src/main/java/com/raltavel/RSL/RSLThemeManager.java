package com.raltavel.RSL;

import android.media.MediaPlayer;

import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLThread;

/**
 * Music themes and long sound loops, one MediaPlayer per entry of themeResourceArray (set by the
 * subclass). A theme asked to play is "expected"; it is audible only while shouldResumeTheme
 * allows it, so a theme asked for with music switched off starts once music is switched back on
 * (resumeThemes). play, switchToTheme and fadeIn change the current music theme; playTheme and
 * pauseTheme start and stop any theme beside it. Volumes are 0 to 100.
 */
public abstract class RSLThemeManager {

	/** Milliseconds between two volume steps of fadeIn. */
	public static final int FADE_STEP_MS = 100;

	protected int[] themeResourceArray;
	protected MediaPlayer[] players;
	protected boolean[] expected;
	protected boolean[] looping;
	protected int[] volumes;
	/** A player that could not be created is not asked for again. */
	protected boolean[] unavailable;
	protected int currentTheme = -1;

	private void checkArrays() {
		if (players == null) {
			players = new MediaPlayer[themeResourceArray.length];
			expected = new boolean[themeResourceArray.length];
			looping = new boolean[themeResourceArray.length];
			volumes = new int[themeResourceArray.length];
			unavailable = new boolean[themeResourceArray.length];
		}
	}

	/**
	 * Whether the theme may be heard now; the game's ThemeManager asks its preferences.
	 */
	public boolean shouldResumeTheme(int themeId) {
		return true;
	}

	protected MediaPlayer getPlayer(int themeId) {
		checkArrays();
		if (players[themeId] == null && !unavailable[themeId]) {
			players[themeId] = MediaPlayer.create(RSLMainApp.app, themeResourceArray[themeId]);
			if (players[themeId] == null) {
				unavailable[themeId] = true;
				RSLDebug.println("RSLThemeManager: cannot play theme " + themeId);
			}
		}
		return players[themeId];
	}

	private void startPlayer(int themeId) {
		MediaPlayer player = getPlayer(themeId);
		if (player != null) {
			player.setLooping(looping[themeId]);
			setPlayerVolume(themeId, volumes[themeId]);
			if (!player.isPlaying()) {
				player.start();
			}
		}
	}

	private void setPlayerVolume(int themeId, int volume) {
		if (players[themeId] != null) {
			players[themeId].setVolume(volume / 100.0f, volume / 100.0f);
		}
	}

	public synchronized void playTheme(int themeId, boolean loop, int volume) {
		checkArrays();
		expected[themeId] = true;
		looping[themeId] = loop;
		volumes[themeId] = volume;
		if (shouldResumeTheme(themeId)) {
			startPlayer(themeId);
		}
	}

	public synchronized void pauseTheme(int themeId) {
		checkArrays();
		expected[themeId] = false;
		if (players[themeId] != null && players[themeId].isPlaying()) {
			players[themeId].pause();
		}
	}

	/**
	 * Makes themeId the current music theme: the previous one is paused (it resumes where it
	 * stopped when played again) and themeId plays.
	 */
	public synchronized void play(int themeId, boolean loop, int volume) {
		if (currentTheme >= 0 && currentTheme != themeId) {
			pauseTheme(currentTheme);
		}
		currentTheme = themeId;
		playTheme(themeId, loop, volume);
	}

	/**
	 * Like play, but the previous theme is rewound, so it starts from its beginning next time.
	 */
	public synchronized void switchToTheme(int themeId, boolean loop, int volume) {
		if (currentTheme >= 0 && currentTheme != themeId) {
			pauseTheme(currentTheme);
			if (players[currentTheme] != null) {
				players[currentTheme].seekTo(0);
			}
		}
		currentTheme = themeId;
		playTheme(themeId, loop, volume);
	}

	/**
	 * Plays themeId as the current looping theme from silence, raising its volume to volume in
	 * the given number of steps, FADE_STEP_MS apart. The fade stops if the theme is paused.
	 */
	public void fadeIn(final int themeId, final int steps, final int volume) {
		play(themeId, true, 0);
		new RSLThread() {
			public void run() {
				for (int step = 1; step <= steps; step++) {
					try {
						Thread.sleep(FADE_STEP_MS);
					} catch (InterruptedException e) {
						return;
					}
					synchronized (RSLThemeManager.this) {
						if (!expected[themeId]) {
							return;
						}
						volumes[themeId] = volume * step / steps;
						setPlayerVolume(themeId, volumes[themeId]);
					}
				}
			}
		}.start();
	}

	public synchronized boolean expectedToBePlaying(int themeId) {
		checkArrays();
		return expected[themeId];
	}

	/** Asked for and allowed to be heard. */
	public synchronized boolean isPlaying(int themeId) {
		return expectedToBePlaying(themeId) && shouldResumeTheme(themeId);
	}

	/** The theme's player is really running. */
	public synchronized boolean isActuallyPlaying(int themeId) {
		checkArrays();
		return players[themeId] != null && players[themeId].isPlaying();
	}

	/**
	 * Starts each expected theme that may be heard now and pauses the others; called when the
	 * settings change and when the app comes back.
	 */
	public synchronized void resumeThemes() {
		checkArrays();
		for (int i = 0; i < players.length; i++) {
			if (expected[i] && shouldResumeTheme(i)) {
				startPlayer(i);
			} else if (players[i] != null && players[i].isPlaying()) {
				players[i].pause();
			}
		}
	}

	/** Silences every theme while the app is away; they stay expected. */
	public synchronized void pauseThemes() {
		checkArrays();
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null && players[i].isPlaying()) {
				players[i].pause();
			}
		}
	}

	public synchronized void release() {
		checkArrays();
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				players[i].release();
				players[i] = null;
			}
			expected[i] = false;
		}
		currentTheme = -1;
	}
}
