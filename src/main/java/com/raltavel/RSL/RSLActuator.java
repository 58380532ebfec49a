package com.raltavel.RSL;

import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * What activates a tutorial event: a duration (type DURATION, counted down by the event once per
 * update) or a touch with the given MotionEvent action inside an area (type TOUCH).
 */
public class RSLActuator {

	public static final int DURATION = 0;
	public static final int TOUCH = 1;

	public int type;
	public int duration;
	public Rect touchArea;
	public int touchAction;

	protected RSLActuator(int type) {
		this.type = type;
	}

	public static RSLActuator createDuration(int duration) {
		RSLActuator actuator = new RSLActuator(DURATION);
		actuator.duration = duration;
		return actuator;
	}

	/**
	 * touchAction is a MotionEvent action, e.g. 1 (ACTION_UP) activates when the finger is lifted.
	 */
	public static RSLActuator createTouchScreen(Rect touchArea, int touchAction) {
		RSLActuator actuator = new RSLActuator(TOUCH);
		actuator.touchArea = touchArea;
		actuator.touchAction = touchAction;
		return actuator;
	}

	public boolean handleTouch(MotionEvent m) {
		return type == TOUCH && m.getAction() == touchAction && touchArea.contains((int) m.getX(), (int) m.getY());
	}
}
