/*
 * Exercises RSLThemeManager with three themes whose players are Robolectric MediaPlayers. The
 * players are built lazily from data sources "theme0" to "theme2", each registered in setUp.
 * Themes lets a test switch music off, while theme 2 always passes shouldResumeTheme. The tests
 * contrast expectedToBePlaying, which reports what was requested, with isActuallyPlaying, which
 * reports the player's state.
 */
package com.raltavel.RSL;

import static org.junit.Assert.*;

import android.media.MediaPlayer;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Music themes: one current theme at a time, loops beside it, and the music setting deciding
 * what is heard (shouldResumeTheme), applied again by resumeThemes.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

	/**
	 * getPlayer is overridden so players come from registered data sources rather than the
	 * resource ids.
	 */
	static class Themes extends RSLThemeManager {
		boolean music = true;

		Themes() {
			themeResourceArray = new int[] { 100, 101, 102 };
		}

		/** Theme 2 is a sound loop, the others are music. */
		@Override
		public boolean shouldResumeTheme(int themeId) {
			return themeId == 2 || music;
		}

		@Override
		protected MediaPlayer getPlayer(int themeId) {
			// Built once per theme and cached in players; later calls return the same player.
			if (players[themeId] == null) {
				try {
					MediaPlayer player = new MediaPlayer();
					player.setDataSource("theme" + themeId);
					player.prepare();
					players[themeId] = player;
				} catch (IOException e) {
					// The override declares no checked exceptions, so a failed prepare is rethrown
					// unchecked.
					throw new RuntimeException(e);
				}
			}
			return players[themeId];
		}
	}

	private Themes themes;

	@Before
	public void setUp() {
		for (int i = 0; i < 3; i++) {
			// Robolectric needs media info for each data source before setDataSource and prepare
			// work; here that is a 60000 ms duration and a preparation delay of 0.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("theme" + i), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		themes = new Themes();
	}

	@Test
	public void playingAThemePausesThePreviousOne() {
		themes.play(1, true, 100);
		assertTrue(themes.isActuallyPlaying(1));
		assertTrue(themes.isPlaying(1));
		assertTrue(themes.players[1].isLooping());

		// play replaces the current theme: theme 1 is paused and no longer expected.
		themes.play(0, true, 100);
		assertTrue(themes.isActuallyPlaying(0));
		assertFalse(themes.isActuallyPlaying(1));
		assertFalse(themes.expectedToBePlaying(1));

		// playTheme plays beside the current theme, so theme 0 keeps playing, and pausing 2 leaves
		// 0 playing.
		themes.playTheme(2, false, 50);
		assertTrue(themes.isActuallyPlaying(2));
		assertTrue(themes.isActuallyPlaying(0));
		themes.pauseTheme(2);
		assertFalse(themes.isActuallyPlaying(2));
		assertTrue(themes.isActuallyPlaying(0));
	}

	@Test
	public void musicSettingDecidesWhatIsHeard() {
		// With music off, theme 1 is recorded as expected but stays silent, while theme 2 plays
		// because it always passes shouldResumeTheme.
		themes.music = false;
		themes.play(1, true, 100);
		themes.playTheme(2, true, 50);
		assertTrue(themes.expectedToBePlaying(1));
		assertFalse(themes.isPlaying(1));
		assertFalse(themes.isActuallyPlaying(1));
		assertTrue(themes.isActuallyPlaying(2));

		themes.music = true;
		// resumeThemes applies the setting again: theme 1, still expected, now starts.
		themes.resumeThemes();
		assertTrue(themes.isActuallyPlaying(1));

		// Switching off again pauses 1 but keeps it expected, so a later resume can restart it.
		themes.music = false;
		themes.resumeThemes();
		assertFalse(themes.isActuallyPlaying(1));
		assertTrue(themes.expectedToBePlaying(1));
		assertTrue(themes.isActuallyPlaying(2));
	}

	@Test
	public void awayAndBack() {
		themes.play(0, true, 100);
		themes.pauseThemes();
		assertFalse(themes.isActuallyPlaying(0));
		themes.resumeThemes();
		assertTrue(themes.isActuallyPlaying(0));
		// After release, nothing is expected to play.
		themes.release();
		assertFalse(themes.expectedToBePlaying(0));
	}

	@Test
	public void fadeInRaisesTheVolumeToItsTarget() throws Exception {
		// The volume starts at 0 and reaches 80 later, off the test thread.
		themes.fadeIn(1, 2, 80);
		assertTrue(themes.isActuallyPlaying(1));
		assertEquals(0, themes.volumes[1]);
		// Polls every 20 ms for up to 5 seconds instead of waiting a fixed time.
		long end = System.currentTimeMillis() + 5000;
		while (themes.volumes[1] != 80 && System.currentTimeMillis() < end) Thread.sleep(20);
		assertEquals(80, themes.volumes[1]);
	}
}
