/*
 * Tracks a press inside a rectangular hit area and turns Android touch events into down, move,
 * click and cancel callbacks. onTouchEvent moves each event into the area's coordinates by
 * subtracting the parent's origin and an offset. It then uses the isTouched flag to pick onDown,
 * onMove, onClick or onCancel. Each of these calls whichever listeners are set, and a press that
 * leaves the area is cancelled.
 */
package com.raltavel.RSL;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

public class RSLTouchRect {
	public static enum TouchAction {
		DOWN, UP, CANCEL, MOVE
	};

	/**
	 * This flag is true from a DOWN inside the area until an UP, a CANCEL, or any event outside
	 * the area.
	 */
	private boolean isTouched = false;
	private Rect parentRect;
	private Point touchRectOffset = new Point(0, 0);
	private Rect touchRect;
	private OnClickListener clickListener;
	private OnDownListener downListener;
	private OnTouchEventListener touchListener;

	public interface OnClickListener {
		void onClick(RSLTouchRect r);
	}

	public interface OnDownListener {
		void onDown(RSLTouchRect r);
	}

	public interface OnTouchEventListener {
		void onTouchEvent(RSLTouchRect r, TouchAction action, MotionEvent m);
	}

	public RSLTouchRect(int x, int y, int width, int height) {
		touchRect = RSLUtilities.newXYWH(x, y, width, height);
		parentRect = new Rect(0, 0, RSLMainApp.SCREEN_WIDTH,
				RSLMainApp.SCREEN_HEIGHT);
	}

	public RSLTouchRect(int x, int y, int width, int height, Rect parent) {
		touchRect = RSLUtilities.newXYWH(x, y, width, height);
		// The parent is kept by reference, so offsetParentTo also moves the caller's Rect.
		parentRect = parent;
	}

	public RSLTouchRect(Rect r) {
		touchRect = new Rect(r);
		parentRect = new Rect(0, 0, RSLMainApp.SCREEN_WIDTH,
				RSLMainApp.SCREEN_HEIGHT);
	}

	public RSLTouchRect(Rect r, Rect parent) {
		touchRect = new Rect(r);
		parentRect = parent;
	}

	public RSLTouchRect(Rect r, Rect parent, Point pointOffset) {
		touchRect = new Rect(r);
		parentRect = parent;
		touchRectOffset = pointOffset;
	}

	/**
	 * The given rect grows by the padding on each side, so (10,10,50,50) with padding 5,5 becomes
	 * (5,5,55,55).
	 */
	public RSLTouchRect(Rect r, Rect parent, int paddingX, int paddingY) {
		touchRect = new Rect(r.left - paddingX, r.top - paddingY, r.right
				+ paddingX, r.bottom + paddingY);
		parentRect = parent;
	}

	public int getBottom() {
		return touchRect.bottom;
	}

	public int getLeft() {
		return touchRect.left;
	}

	public int getRight() {
		return touchRect.right;
	}

	public int getTop() {
		return touchRect.top;
	}

	/**
	 * This returns the internal Rect itself, so changing it changes the hit area.
	 */
	public Rect getTouchRect() {
		return touchRect;
	}

	public int height() {
		return touchRect.height();
	}

	public boolean isTouched() {
		return isTouched;
	}

	public void offsetParentTo(int x, int y) {
		parentRect.offsetTo(x, y);
	}

	public void onCancel(MotionEvent m) {
		if (touchListener != null)
			touchListener.onTouchEvent(this, TouchAction.CANCEL, m);
	}

	public void onClick(MotionEvent m) {
		if (clickListener != null)
			clickListener.onClick(this);
		if (touchListener != null)
			touchListener.onTouchEvent(this, TouchAction.UP, m);
	}

	public void onDown(MotionEvent m) {
		if (downListener != null)
			downListener.onDown(this);
		if (touchListener != null)
			touchListener.onTouchEvent(this, TouchAction.DOWN, m);
	}

	/**
	 * A move also fires the down listener, so that listener runs on every in-area move while the
	 * area is pressed.
	 */
	public void onMove(MotionEvent m) {
		if (downListener != null)
			downListener.onDown(this);
		if (touchListener != null)
			touchListener.onTouchEvent(this, TouchAction.MOVE, m);
	}

	public boolean onTouchEvent(MotionEvent m) {
		// An event at (150, 220) with parent origin (100, 200) and offset (0, 0) becomes (50, 20)
		// before the contains test, which excludes the right and bottom edges.
		int x = Math.round(m.getX() - parentRect.left
				- touchRectOffset.x);
		int y = Math.round(m.getY() - parentRect.top
				- touchRectOffset.y);
		int action = m.getAction();
		if (touchRect.contains(x, y)) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A repeated DOWN while already pressed is reported as a move, not as a second
				// down.
				if (isTouched)
					onMove(m);
				else
					onDown(m);
				isTouched = true;
				break;
			// CANCEL inside the area ends the press with a cancel; OUTSIDE changes nothing. Both return true.
			case MotionEvent.ACTION_CANCEL:
				if (isTouched) {
					isTouched = false;
					onCancel(m);
				}
				// no break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			case MotionEvent.ACTION_MOVE:
				if (isTouched)
					onMove(m);
				break;
			case MotionEvent.ACTION_UP:
				if (isTouched) {
					isTouched = false;
					onClick(m);
				}
				break;
			}
			return true;
		} else {
			// Any action outside the area cancels an active press and returns false.
			if (isTouched) {
				isTouched = false;
				onCancel(m);
			}
			return false;
		}
	}

	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	public void setOnDownListener(OnDownListener listener) {
		downListener = listener;
	}

	public void setOnTouchEventListener(OnTouchEventListener listener) {
		touchListener = listener;
	}

	@Override
	public String toString() {
		return "touchRect = " + touchRect + " parentRect " + parentRect
				+ " touchRectOffset " + touchRectOffset;
	}

	public int width() {
		return touchRect.width();
	}
}
