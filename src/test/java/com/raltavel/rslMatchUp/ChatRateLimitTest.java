package com.raltavel.rslMatchUp;

import static org.junit.Assert.*;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.rslCore.StopWatch;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat rate limit (RSLChatWindow.checkSpamming): the sixth message inside 5 seconds silences
 * the sender, each further one silences again for longer (15 s, 60 s, 5 min, 2 h, then a day),
 * the silence is saved with the settings, and messages spread wider than the window pass. The
 * window is made without its UI (which the rule does not use) and its stopwatch is a clock the
 * test moves.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRateLimitTest {

	/** A stopwatch whose time is set by the test. */
	static class Clock extends StopWatch {
		int now = 0;
		int startedAt = 0;

		@Override
		public void start() {
			super.start();
			startedAt = now;
		}

		@Override
		public int getElapsedTime() {
			return running ? now - startedAt : 0;
		}
	}

	private RSLChatWindow window;
	private Clock clock;
	private MatchUpSettingsTest.GameSettings settings;

	@Before
	public void setUp() throws Exception {
		RSLMainApp.app = Robolectric.buildActivity(MatchUpTestApp.class).get();
		settings = new MatchUpSettingsTest.GameSettings();
		settings.init();
		RSLMainApp.settings = settings;
		RSLMatchUpSettings.numTimesSilenced = -1;
		RSLMatchUpSettings.silencedUntil = 0;

		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		window = (RSLChatWindow) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, RSLChatWindow.class);
		clock = new Clock();
		Field spamTimer = RSLChatWindow.class.getDeclaredField("spamTimer");
		spamTimer.setAccessible(true);
		spamTimer.set(window, clock);
	}

	private long before, after;

	/** Counts one outgoing message; true when it is refused. */
	private boolean send() {
		before = System.currentTimeMillis();
		boolean refused = window.checkSpamming();
		after = System.currentTimeMillis();
		return refused;
	}

	private void assertSilencedFor(long seconds) {
		long until = RSLMatchUpSettings.silencedUntil;
		assertTrue("silenced for " + seconds + " s", until >= before + seconds * 1000 && until <= after + seconds * 1000);
	}

	@Test
	public void sixthMessageInsideTheWindowSilencesAndIsSaved() {
		for (int i = 0; i < 5; i++) {
			clock.now += 500;
			assertFalse("message " + (i + 1), send());
		}
		assertFalse(window.isSilenced());
		clock.now += 500;
		assertTrue(send());
		assertEquals(0, RSLMatchUpSettings.numTimesSilenced);
		assertSilencedFor(15);
		assertTrue(window.isSilenced());
		assertEquals(RSLMatchUpSettings.silencedUntil, settings.getLongEntry("silencedUntil", 0));
		assertEquals(0, settings.getIntEntry("numTimesSilenced", -1));
	}

	@Test
	public void messagesSpreadWiderThanTheWindowPass() {
		for (int i = 0; i < 5; i++) {
			assertFalse(send());
		}
		clock.now = 5001;
		for (int i = 0; i < 5; i++) {
			assertFalse(send());
		}
		clock.now = 10002;
		assertFalse(send());
		assertEquals(-1, RSLMatchUpSettings.numTimesSilenced);
		assertFalse(window.isSilenced());
	}

	@Test
	public void repeatedSilencesGrowAndStopAtADay() {
		for (int i = 0; i < 5; i++) {
			send();
		}
		long[] expected = { 15, 60, 300, 7200, 86400, 86400 };
		for (int i = 0; i < expected.length; i++) {
			assertTrue(send());
			assertEquals(Math.min(i, 4), RSLMatchUpSettings.numTimesSilenced);
			assertSilencedFor(expected[i]);
		}
	}
}
