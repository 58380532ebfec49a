/*
 * Checks RSLTutorialManager's event queue. add queues events, and nextEvent makes the next event
 * current and reports eventStarted. update advances the current event, and handleTouch feeds it
 * touches. The listener records each callback as a string in heard, so the tests assert order and
 * count. Touches carry zero times because only action and position matter here.
 */
package com.raltavel.RSL;

import static org.junit.Assert.*;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.rslCore.RSLPoolObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tutorial manager plays its events one at a time: an event waits for its actuator (a tap
 * in its area, or a duration counted down per update), then may run an animation, and is then
 * activated; the listener hears each step.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialManagerTest {

	/**
	 * One entry per listener callback, in order.
	 */
	private final List<String> heard = new ArrayList<String>();
	private RSLTutorialManager manager;

	@Before
	public void setUp() {
		manager = new RSLTutorialManager(new RSLTutorialManager.TutorialEventListener() {
			public void eventStarted(RSLTutorialEvent event) {
				heard.add("started " + event.getId());
			}

			public void eventUpdated(RSLTutorialEvent event) {
				heard.add("updated " + event.getId());
			}

			public void eventActivated(RSLTutorialEvent event) {
				heard.add("activated " + event.getId());
			}
		});
	}

	private static MotionEvent touch(int action, float x, float y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void aTapInTheAreaActivatesTheEvent() {
		// Activates only on ACTION_UP inside (0,0)-(100,100).
		RSLActuator tap = RSLActuator.createTouchScreen(new Rect(0, 0, 100, 100), MotionEvent.ACTION_UP);
		manager.add(new RSLTutorialEvent(tap, 1));
		manager.add(new RSLTutorialEvent(tap, 2));

		assertEquals(1, manager.nextEvent().getId());
		assertEquals("started 1", heard.get(0));
		assertTrue(manager.update());

		// A DOWN inside the area is the wrong action, and an UP at x = 150 is outside it, so
		// neither activates.
		manager.handleTouch(touch(MotionEvent.ACTION_DOWN, 50, 50));
		manager.handleTouch(touch(MotionEvent.ACTION_UP, 150, 50));
		assertFalse(manager.currentEvent.isActivated());

		manager.handleTouch(touch(MotionEvent.ACTION_UP, 50, 50));
		assertTrue(manager.currentEvent.isActivated());
		assertEquals("activated 1", heard.get(1));

		// true: event 2 is still queued
		assertTrue(manager.update());
		// The update after activation reports eventUpdated for event 1.
		assertEquals("updated 1", heard.get(2));

		assertEquals(2, manager.nextEvent().getId());
		// With the queue empty, nextEvent returns null and clears currentEvent.
		assertNull(manager.nextEvent());
		assertNull(manager.currentEvent);
	}

	@Test
	public void aDurationCountsDownOncePerUpdate() {
		// Duration 2: two updates leave the event waiting, and the third activates it.
		manager.add(new RSLTutorialEvent(RSLActuator.createDuration(2), 7));
		manager.nextEvent();
		manager.update();
		manager.update();
		assertFalse(manager.currentEvent.isActivated());
		manager.update();
		assertTrue(manager.currentEvent.isActivated());
		// Only started and activated: the updates before activation report nothing.
		assertEquals(2, heard.size());
		assertEquals("activated 7", heard.get(1));
		// a touch does not activate a duration event
		manager.add(new RSLTutorialEvent(RSLActuator.createDuration(5), 8));
		// Event 8 has a duration of 5, so the touch below is its only chance to activate early.
		manager.nextEvent();
		manager.handleTouch(touch(MotionEvent.ACTION_UP, 1, 1));
		assertFalse(manager.currentEvent.isActivated());
	}

	@Test
	public void anAnimationRunsBeforeActivation() {
		final int[] frames = { 0 };
		// update returns true at frames 1 and 2 and false at 3, which ends the animation.
		RSLPoolDrawable animation = new RSLPoolDrawable() {
			public RSLPoolObject alloc() {
				return this;
			}

			public boolean update() {
				return ++frames[0] < 3;
			}

			public void draw(Canvas canvas, Paint paint) {
			}
		};
		// No actuator, so the animation decides when the event activates.
		manager.add(new RSLTutorialEvent(null, animation, 3));
		manager.nextEvent();
		manager.update();
		assertTrue(manager.currentEvent.isRunning());
		assertFalse(heard.contains("activated 3"));
		manager.update();
		manager.update();
		assertTrue(manager.currentEvent.isRunning());
		// The fourth manager update is the one whose animation step returns false, and only then
		// is the event activated.
		manager.update();
		assertTrue(manager.currentEvent.isActivated());
		assertTrue(heard.contains("activated 3"));
		assertEquals(3, frames[0]);
	}

	@Test
	public void userDataIsReadBack() {
		// getValue(1) reads 11, the second number given, while the id is the first.
		RSLTutorialEvent event = new RSLTutorialEvent(null, 4, 11, "x");
		assertEquals(4, event.getId());
		assertEquals(11, event.getValue(1));
		// An event built without numbers has id -1.
		assertEquals(-1, new RSLTutorialEvent(null, "x").getId());
	}
}
