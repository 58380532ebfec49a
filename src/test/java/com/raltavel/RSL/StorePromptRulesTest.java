/*
 * Drives RSLSettings through simulated launches. Each launch commits a stored launchCount and
 * lastVersionCode to preferences and clears the recorded dialogs. It then calls init,
 * showRequestReview and showAnnouncement in that order and returns the last dialog shown, or null.
 * The running version is fixed at 7, and the static show flags are cleared before each test.
 * PromptApp counts promotions and holds a switchable SlideMe flag.
 */
package com.raltavel.RSL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.raltavel.armoredStrike.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The store prompts' rules (RSLSettings.init and its show methods): the review request once, on
 * the launch whose stored count is 5, never on a SlideMe build; the announcement (with the
 * promotion) when the stored version code differs from the running one; and the answers opening
 * the store link.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePromptRulesTest {

	/**
	 * Stubs the abstract hooks; the tests set slideMe and read promotions.
	 */
	public static class PromptApp extends RSLMainApp {
		boolean slideMe;
		int promotions;
		@Override public String getAnnouncementString() { return "news"; }
		@Override public String getAnnouncementTitle() { return "What's new"; }
		@Override public void showLiteDialog() { }
		@Override public void showPromotion() { promotions++; }
		@Override public void startHelp() { }
		@Override public boolean wantsShowLiteVersionOnLaunch() { return false; }
		@Override public boolean isSlideMeVersion() { return slideMe; }
	}

	private PromptApp app;
	private RSLSettings settings;

	@Before
	public void setUp() {
		app = Robolectric.buildActivity(PromptApp.class).setup().get();
		RSLMainApp.app = app;
		// With 7 running, a stored 7 counts as unchanged, while 0 or 6 counts as a new version.
		RSLMainApp.APP_VERSION_CODE = 7;
		settings = new RSLSettings(null, "prompt_rules_test");
		// Static, so they are reset here so that a value left by an earlier test does not decide
		// this one.
		RSLSettings.showAnnouncement = false;
		RSLSettings.showRequestReview = false;
	}

	/** A launch with the stored launch count and version; returns the dialog it shows, if any. */
	private AlertDialog launch(int storedCount, int storedVersion) {
		// commit writes synchronously, so the init call below reads these values.
		settings.sharedPreferences.edit()
				.putInt("launchCount", storedCount).putInt("lastVersionCode", storedVersion).commit();
		// Cleared so that a dialog from an earlier launch is not returned as this launch's dialog.
		ShadowAlertDialog.reset();
		settings.init();
		settings.showRequestReview();
		settings.showAnnouncement();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String title(AlertDialog d) {
		return shadowOf(d).getTitle().toString();
	}

	@Test
	public void reviewIsAskedOnlyWhenTheStoredCountIsFive() {
		// Only count 5 shows the review. For example, a stored 5 leaves 6 in preferences, while
		// getLaunchCount still returns 5, the count read at init.
		for (int count = 0; count <= 7; count++) {
			AlertDialog shown = launch(count, 7);
			assertEquals("launch count " + count, count == 5, shown != null);
			assertEquals(count + 1, settings.getIntEntry("launchCount", 0));
			assertEquals(count, settings.getLaunchCount());
		}
		AlertDialog review = launch(5, 7);
		assertEquals(app.getString(R.string.request_review_title), title(review));
		ShadowAlertDialog.reset();
		// After the review has been shown, asking again shows nothing.
		settings.showRequestReview();
		assertNull("asked once", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void reviewIsNeverAskedOnASlideMeBuild() {
		app.slideMe = true;
		// Even on the fifth launch, the SlideMe build shows no review.
		assertNull(launch(5, 7));
	}

	@Test
	public void announcementAndPromotionWhenTheVersionChanges() {
		// Stored 0 differs from 7: the announcement uses getAnnouncementTitle, one promotion runs,
		// and 7 is stored.
		AlertDialog first = launch(0, 0);
		assertEquals("What's new", title(first));
		assertEquals(1, app.promotions);
		assertEquals(7, settings.getIntEntry("lastVersionCode", 0));

		ShadowAlertDialog.reset();
		// init again without rewriting preferences reads the 7 just stored, so no announcement or
		// promotion follows.
		settings.init();
		settings.showAnnouncement();
		assertNull("same version again", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, app.promotions);

		// A stored 6 also differs from 7, so a second announcement and promotion follow.
		assertNotNull("older version stored", launch(2, 6));
		assertEquals(2, app.promotions);
	}

	@Test
	public void answersOpenTheStoreLink() {
		String link = app.getString(R.string.market_full_google);
		// A no answer starts no activity; a yes answer starts ACTION_VIEW on the
		// market_full_google link.
		new RSLGameAnswer(RSLGameAnswer.REQUEST_REVIEW).onNo();
		assertNull(shadowOf(app).getNextStartedActivity());
		new RSLGameAnswer(RSLGameAnswer.REQUEST_REVIEW).onYes();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(link, started.getDataString());
		new MarketLinkAction(MarketLinkAction.MARKET_LINK).onYes();
		assertEquals(link, shadowOf(app).getNextStartedActivity().getDataString());

		// A SlideMe build is told to update through that store's app instead.
		app.slideMe = true;
		// Cleared so the title check below sees only the SlideMe dialog.
		ShadowAlertDialog.reset();
		new RSLGameAnswer(RSLGameAnswer.UPDATED_NETWORK_VERSION_REQUIRED).onYes();
		new MarketLinkAction(MarketLinkAction.SLIDEME_LINK).onYes();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("Download From SlideMe...", title(ShadowAlertDialog.getLatestAlertDialog()));
	}
}
