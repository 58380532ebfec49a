/*
 * Tests that alerts and toasts requested from a worker thread appear only once the main looper
 * runs, and that the dialog buttons and cancel reach the caller's AnswerInterface. setUp places a
 * started PromptApp activity in the static RSLMainApp.app. fromAnotherThread runs the request on a
 * new thread, waits for it, checks that no dialog exists yet, then drains the main looper. Each
 * answer appends one string to answers, so the test can check the order of answers.
 */
package com.raltavel.RSL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.raltavel.armoredStrike.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * OKAlert, QuestionAlert and the toast asked for from another thread (the draw thread's case):
 * they show on the UI thread over the Activity, and the answer reaches the caller's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

	private final List<String> answers = new ArrayList<String>();

	/**
	 * The constructor value 4 becomes type, so each answer is recorded as "yes 4" or "no 4".
	 */
	private final AnswerInterface answer = new AnswerInterface(4) {
		public void onYes() { answers.add("yes " + type); }
		public void onNo() { answers.add("no " + type); }
	};

	@Before
	public void setUp() {
		// The same PromptApp as StorePromptRulesTest, started through setup, so the static app
		// field holds a live activity before any alert is requested.
		RSLMainApp.app = Robolectric.buildActivity(StorePromptRulesTest.PromptApp.class).setup().get();
	}

	private void fromAnotherThread(Runnable r) throws InterruptedException {
		Thread t = new Thread(r);
		t.start();
		t.join();
		// join guarantees the other thread has finished, so a dialog found here would mean it was
		// built off the UI thread; it may appear only after idle.
		assertNull("nothing shown before the UI thread runs", ShadowAlertDialog.getLatestAlertDialog());
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void questionAnswersReachTheAnswer() throws Exception {
		fromAnotherThread(() -> QuestionAlert.ask(answer, "Quit?", "Leave the battle?"));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Leave the battle?", shadowOf(d).getMessage().toString());
		// Click, then idle so that any callback the click posts runs before the next request.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		QuestionAlert.ask(answer, "Quit?", "Leave the battle?", "Sure", "Never");
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Never", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		QuestionAlert.ask(answer, "Quit?", "Leave the battle?");
		// Cancelling counts as a no: it yields the third entry, "no 4".
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertEquals("[yes 4, no 4, no 4]", answers.toString());
	}

	@Test
	public void okAlertAndToastShowOverTheGame() throws Exception {
		fromAnotherThread(() -> OKAlert.show("Too few players", "Add another player."));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Too few players", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(d.isShowing());

		// Same pattern as fromAnotherThread, but without the dialog check; the toast appears only
		// after idle.
		Thread t = new Thread(() -> RSLUtilities.addToastMessage("Vehicle unlocked", true));
		t.start();
		t.join();
		idle();
		// The text is read from the custom view's rsl_toast_text, not from a plain toast message.
		assertEquals("Vehicle unlocked", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.rsl_toast_text)).getText().toString());
	}
}
