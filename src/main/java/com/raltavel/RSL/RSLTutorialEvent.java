package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * Holds one tutorial step and its state. start moves it from QUEUED to waiting, and then either a
 * touch the actuator accepts or a finished duration countdown fires it. Without a runnable it
 * becomes ACTIVATED at once. With a runnable it enters RUNNING_RUNNABLE and stays there until
 * activate is called.
 */
public class RSLTutorialEvent {
	protected RSLActuator actuator;
	protected RSLPoolDrawable runnable;
	public Object[] userData;
	protected Caption caption;

	public static final int QUEUED = 0;
	public static final int AWAITING_ACTIVATION = 1;
	public static final int RUNNING_RUNNABLE = 3;
	public static final int ACTIVATED = 4;
	public static final int ENDED = 5;
	
	protected int state = QUEUED;

	public RSLTutorialEvent(RSLActuator actuator, Caption caption,
			Object... userData) {
		this.actuator = actuator;
		this.caption = caption;
		this.userData = userData;
	}

	public RSLTutorialEvent(RSLActuator actuator, Object... userData) {
		this.actuator = actuator;
		this.caption = null;
		this.userData = userData;
	}

	public RSLTutorialEvent(RSLActuator actuator, Caption caption,
			RSLPoolDrawable r, Object... userData) {
		this.actuator = actuator;
		this.caption = caption;
		this.userData = userData;
		runnable = r;
	}

	public RSLTutorialEvent(RSLActuator actuator, RSLPoolDrawable r, Object...userData) {
		this.actuator = actuator;
		this.caption = null;
		this.userData = userData;
		runnable = r;
	}
	
	public void activate(){
		state = ACTIVATED;
	}
	
	public void addCaption(Caption c){
		caption = c;
	}
	
	// Without an actuator the event activates at once; a duration actuator counts down first
	public boolean checkDuration(){
		// The postfix decrement compares the old value, so duration 3 fires on the fourth call and
		// is left at -1; the count is kept on the actuator itself.
		if (state == AWAITING_ACTIVATION && (actuator == null || actuator.type == RSLActuator.DURATION && actuator.duration-- <= 0)){
			// This returns true only for a direct activation; entering the running state returns
			// false.
			if (runnable == null) {
				state = ACTIVATED;
				return true;
			} else {
				state = RUNNING_RUNNABLE;
			}
		}
		return false;
	}
	
	/**
	 * This needs a non-null runnable, as when isRunning is true; updateRunnable has the same
	 * precondition.
	 */
	public void draw(Canvas canvas, Paint paint){
		runnable.draw(canvas, paint);
	}
	
	public Caption getCaption() {
		return caption;
	}

	public int getId() {
		return (userData != null && userData.length > 0 && userData[0] instanceof Integer) ? (Integer) userData[0]
				: -1;
	}

	public int getValue(int userDataIndex) {
		// This index is not checked, so a missing index or a non-Integer entry throws.
		return (Integer) userData[userDataIndex];
	}

	public boolean handleTouch(MotionEvent m){
		// With a null actuator, touches never fire the event and only checkDuration can.
		if (state == AWAITING_ACTIVATION && actuator != null && actuator.handleTouch(m)){
			if (runnable == null) {
				state = ACTIVATED;
				return true;
			} else {
				state = RUNNING_RUNNABLE;
			}
		}
		return false;
	}
	
	public boolean isActivated(){
		return state == ACTIVATED;
	}
	
	public boolean isRunning(){
		return state == RUNNING_RUNNABLE;
	}
	
	public void start(){
		state = AWAITING_ACTIVATION;
	}
	
	public boolean updateRunnable(){
		return runnable.update();
	}
}
