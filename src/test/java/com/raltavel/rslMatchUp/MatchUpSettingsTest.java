/*
 * Checks that RSLMatchUpSettings writes its static fields to preferences and reads them back
 * through a four-player subclass. Each test calls init() to load the statics, changes them and
 * saves, then clears them with resetStatics() and builds a new GameSettings. That second init()
 * can only get the values back from storage, so it proves they were saved. The statics and the
 * store named in the GameSettings constructor are shared state. setUp must install RSLMainApp.app
 * before any settings object is made.
 */
package com.raltavel.rslMatchUp;

import static org.junit.Assert.*;

import com.raltavel.RSL.Avatar;
import com.raltavel.RSL.RSLMainApp;

import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * RSLMatchUpSettings saved and loaded: every key comes back, a value equal to its default is not
 * stored, and the friend and mute lists are written on each change.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchUpSettingsTest {

	/**
	 * Supplies the per-player defaults the base class asks for: four players, index 0 of type 0
	 * and the rest of type 1, and names "Player 1" to "Player 4". ChatRateLimitTest uses it too.
	 */
	static class GameSettings extends RSLMatchUpSettings {
		GameSettings() {
			super(null, "matchup_settings_test");
		}

		@Override public int maxPlayers() { return 4; }
		@Override public Avatar[] getDefaultPlayerAvatars() { return new Avatar[4]; }
		@Override public int getDefaultTypeForIndex(int index) { return index == 0 ? 0 : 1; }
		@Override public String getDefaultNameForIndex(int index) { return "Player " + (index + 1); }
	}

	/**
	 * Puts every static the settings load into a state unlike the saved one, so the asserts after
	 * the next init() cannot pass on leftover values.
	 */
	static void resetStatics() {
		RSLMatchUpSettings.matchUpServer = "";
		RSLMatchUpSettings.matchUpPort = 0;
		RSLMatchUpSettings.fullVersionOnly = false;
		RSLMatchUpSettings.silencedUntil = 0;
		RSLMatchUpSettings.numTimesSilenced = 0;
		RSLMatchUpSettings.friendList = null;
		RSLMatchUpSettings.mutedList = null;
		RSLMatchUpSettings.savedPlayerNameArray = null;
		RSLMatchUpSettings.savedPlayerTypeArray = null;
	}

	@Before
	public void setUp() {
		// Settings reach storage through RSLMainApp.app, so it has to be set before the first
		// init().
		RSLMainApp.app = Robolectric.buildActivity(MatchUpTestApp.class).get();
	}

	@Test
	public void savedSettingsAreLoadedBack() {
		GameSettings settings = new GameSettings();
		settings.init();
		assertEquals(RSLMatchUpSettings.DEFAULT_MATCH_UP_SERVER, RSLMatchUpSettings.matchUpServer);
		assertEquals(RSLMatchUpSettings.DEFAULT_MATCH_UP_SERVER_PORT, RSLMatchUpSettings.matchUpPort);
		// With nothing saved yet, init() gives -1 here, not 0.
		assertEquals(-1, RSLMatchUpSettings.numTimesSilenced);
		assertEquals("Player 2", RSLMatchUpSettings.savedPlayerNameArray[1]);

		RSLMatchUpSettings.matchUpServer = "127.0.0.1";
		RSLMatchUpSettings.matchUpPort = 4242;
		RSLMatchUpSettings.fullVersionOnly = true;
		RSLMatchUpSettings.silencedUntil = 1234567890123L;
		RSLMatchUpSettings.numTimesSilenced = 2;
		RSLMatchUpSettings.savedPlayerNameArray[1] = "Bob";
		RSLMatchUpSettings.savedPlayerTypeArray[3] = 2;
		settings.saveSettings();

		resetStatics();
		new GameSettings().init();
		assertEquals("127.0.0.1", RSLMatchUpSettings.matchUpServer);
		assertEquals(4242, RSLMatchUpSettings.matchUpPort);
		assertTrue(RSLMatchUpSettings.fullVersionOnly);
		assertEquals(1234567890123L, RSLMatchUpSettings.silencedUntil);
		assertEquals(2, RSLMatchUpSettings.numTimesSilenced);
		assertEquals("Bob", RSLMatchUpSettings.savedPlayerNameArray[1]);
		// The untouched slot 0 falls back to GameSettings' defaults: name "Player 1" and type 0.
		assertEquals("Player 1", RSLMatchUpSettings.savedPlayerNameArray[0]);
		assertEquals(2, RSLMatchUpSettings.savedPlayerTypeArray[3]);
		assertEquals(0, RSLMatchUpSettings.savedPlayerTypeArray[0]);
	}

	@Test
	public void valuesAtTheirDefaultsAreNotStored() {
		GameSettings settings = new GameSettings();
		settings.init();
		RSLMatchUpSettings.matchUpPort = 4242;
		RSLMatchUpSettings.savedPlayerNameArray[2] = "Carol";
		settings.saveSettings();
		// Each player slot has its own key ending in its index, so index 2 is "savedPlayerName2".
		assertTrue(settings.sharedPreferences.contains("matchUpPort"));
		assertTrue(settings.sharedPreferences.contains("savedPlayerName2"));

		// Saving a value equal to its default removes the key stored before. matchUpServer was
		// never changed, so it is absent throughout.
		RSLMatchUpSettings.matchUpPort = RSLMatchUpSettings.DEFAULT_MATCH_UP_SERVER_PORT;
		// "Player 3" is getDefaultNameForIndex(2), which makes it a default too.
		RSLMatchUpSettings.savedPlayerNameArray[2] = "Player 3";
		settings.saveSettings();
		assertFalse(settings.sharedPreferences.contains("matchUpPort"));
		assertFalse(settings.sharedPreferences.contains("savedPlayerName2"));
		assertFalse(settings.sharedPreferences.contains("matchUpServer"));
	}

	@Test
	public void friendAndMuteListsAreWrittenOnEachChange() {
		GameSettings settings = new GameSettings();
		settings.init();
		// No saveSettings() call follows. The reload after resetStatics shows that add and remove
		// each reach storage by themselves.
		settings.addFriend("alice");
		settings.addFriend("bob");
		settings.addMuted("troll");
		settings.removeFriend("bob");

		resetStatics();
		GameSettings loaded = new GameSettings();
		loaded.init();
		assertTrue(loaded.isFriend("alice"));
		assertFalse(loaded.isFriend("bob"));
		assertTrue(loaded.isMuted("troll"));
		assertFalse(loaded.isMuted("alice"));
		// The set left after removing "bob" holds only "alice". Set equality is by contents.
		assertEquals(new TreeSet<String>(java.util.Collections.singleton("alice")), RSLMatchUpSettings.friendList);

		loaded.removeMuted("troll");
		resetStatics();
		new GameSettings().init();
		// Removing the last muted name stores an empty list, and it reloads as an empty set, not
		// the null resetStatics left.
		assertTrue(RSLMatchUpSettings.mutedList.isEmpty());
	}
}
