package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Runs tutorial events one at a time from a first-in, first-out queue and reports their progress
 * to one listener, which must not be null. nextEvent takes the next event and starts it. update
 * advances running animations and duration countdowns, handleTouch forwards touches, and draw
 * shows the caption or the runnable. Only nextEvent advances the queue.
 */
public class RSLTutorialManager {
	public RSLTutorialEvent currentEvent;
	ArrayList<RSLTutorialEvent> events = new ArrayList<RSLTutorialEvent>();
	TutorialEventListener eventListenser;

	public interface TutorialEventListener {
		void eventStarted(RSLTutorialEvent event);

		void eventUpdated(RSLTutorialEvent event);

		void eventActivated(RSLTutorialEvent event);
	}

	public static final int EVENT_ENDED = 0;
	public static final int EVENT_STARTED = 0;

	public RSLTutorialManager(TutorialEventListener listener) {
		eventListenser = listener;
	}

	public void add(RSLTutorialEvent i) {
		events.add(i);
	}

	public void draw(Canvas canvas, Paint paint) {
		if (currentEvent != null){
			if (currentEvent.caption != null && currentEvent.state == RSLTutorialEvent.AWAITING_ACTIVATION){
				currentEvent.caption.draw(canvas, 0, 0, paint);
			} else if (currentEvent.isRunning()){
				currentEvent.draw(canvas, paint);
			}
		}
	}

	public boolean handleTouch(MotionEvent m) {
		if (currentEvent != null && currentEvent.handleTouch(m)){
			eventListenser.eventActivated(currentEvent);
		}
		// This always returns false, even when the touch activated the event.
		return false;
	}

	public RSLTutorialEvent nextEvent() {
		currentEvent = null;
		if (events.size() > 0) {
			currentEvent = events.remove(0);
			currentEvent.start();
			eventListenser.eventStarted(currentEvent);
		}
		return currentEvent;
	}

	public boolean update() {
		if (currentEvent != null) {
			if (currentEvent.isRunning() && !currentEvent.updateRunnable()){
				// An event activated here also gets eventUpdated in the same call, because the
				// activated check comes after.
				currentEvent.activate();
				eventListenser.eventActivated(currentEvent);
			}
			if (currentEvent.isActivated()){
				eventListenser.eventUpdated(currentEvent);
			}
			if (currentEvent.checkDuration()){
				eventListenser.eventActivated(currentEvent);
			}
		}
		// This reports whether events are still queued, not whether the current event has
		// finished.
		return !events.isEmpty();
	}
}
