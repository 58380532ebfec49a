/*
 * Keeps a single static camera over a world map. viewXPos/viewYPos hold the view center, and
 * updateClip rebuilds currentRect, the visible world rectangle sized by SCREEN_BOUNDS, around that
 * center plus any shake, then pushes it back inside mapBounds. Callers can set the center at once
 * (setClip, moveClip), start a slide that update() advances every frame at slideSpeed, or queue
 * points in clipScheduleVector that update() turns into slides one after another, with a 10-frame
 * pause between them. init() must run first, because SCREEN_BOUNDS, mapBounds and movementEdge are
 * null until then.
 */
package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.raltavel.rslCore.IntegerTrig;

import java.util.Vector;

public class ClipManager {

	/**
	 * The slide position is kept as doubles so fractional per-frame steps add up; xSpeed/ySpeed
	 * are the per-frame step fixed when a slide starts.
	 */
	private static double lastXClip, lastYClip, xSpeed, ySpeed;
	/**
	 * Preset speeds picked by index in setSlideSpeedType, so only 0, 1 and 2 are valid indices
	 * there.
	 */
	public static final int[] SLIDE_CHANGE = { 15, 25, 45 };
	/**
	 * The visible world rectangle is sized from the raw screen when the class loads and rebuilt by
	 * updateClip each frame; mapBounds limits it.
	 */
	public static Rect currentRect = new Rect(0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT), mapBounds;
	/**
	 * A zone in screen coordinates, compared with getViewableX/Y results, inside which
	 * setClipWithEdge leaves the center unchanged.
	 */
	private static Rect movementEdge;
	/**
	 * Current shake offset in pixels; update() flips its sign each frame and shrinks it toward
	 * zero.
	 */
	public static int shakeAmountX = 0, shakeAmountY = 0;
	private static Rect SCREEN_BOUNDS;
	private static int slideSpeed = SLIDE_CHANGE[1];
	/**
	 * Frames still to wait after a slide ends; every slide start sets it to 10.
	 */
	public static int delayCounter; // used by clip schedule
	/**
	 * FIFO queue of Point destinations; update() starts one slide per entry once the previous
	 * slide and its delay are over.
	 */
	public static Vector clipScheduleVector = new Vector();
	private static boolean useEdge = false;

	// coords for which a sliding operation is destined
	private static int slideDestX, slideDestY, viewXPos, viewYPos;

	public static final int NONE = 0, START_ROUND = 1;

	// overlap flags returned by testPositionForOverlap
	public static final int OVERLAP_NONE = 0, OVERLAP_LEFT = 1, OVERLAP_RIGHT = 2, OVERLAP_TOP = 4,
			OVERLAP_BOTTOM = 8;

	/**
	 * Only queues the destination; nothing moves until update() reaches it in order.
	 */
	public static void addToSchedule(int clipX, int clipY, boolean adjustOldOrigin) {
		clipScheduleVector.addElement(new Point(clipX, clipY));
	}

	public static int getSlideSpeed() {
		return slideSpeed;
	}

	/**
	 * World to screen: subtracts the rect's left edge and adds the shake offset.
	 */
	public static int getViewableX(int worldX) { return worldX - currentRect.left + shakeAmountX; }
	public static int getViewableY(int worldY) { return worldY - currentRect.top + shakeAmountY; }
	/**
	 * View center in world coordinates with the shake offset taken back out.
	 */
	public static int getXCenter() { return currentRect.left + SCREEN_BOUNDS.width()/2 - shakeAmountX; }
	public static int getYCenter() { return currentRect.top + SCREEN_BOUNDS.height()/2 - shakeAmountY; }

	public static void init() {
		int width = RSLMainApp.SCREEN_WIDTH, height = RSLMainApp.SCREEN_HEIGHT;

		SCREEN_BOUNDS = RSLUtilities.newXYWH(0, 0, width, height);
		mapBounds = RSLUtilities.newXYWH(0, 0, width, height);
		movementEdge = RSLUtilities.newXYWH(0, 0, width, height);
	}

	/**
	 * Stays true until update() lands lastXClip/lastYClip exactly on the destination; after
	 * reset() all four are 0, so nothing is sliding.
	 */
	public static boolean isSliding() {
		return slideDestX != lastXClip || slideDestY != lastYClip;
	}

	/**
	 * (x, y) is the object's center, so width 20 at x 50 tests 40..60; Rect.intersects needs a
	 * real overlap, so a box only touching the view's edge counts as not visible.
	 */
	public static boolean isVisible(int x, int y, int width, int height) {
		int w = width / 2, h = height / 2;

		return currentRect.intersects(x - w, y - h, w + x, h + y);
	}

	/**
	 * Matching the slide position to the destination makes isSliding() false, so the next update()
	 * goes straight to the delay countdown.
	 */
	public static void jumpToSlideDest() {
		lastXClip = slideDestX;
		lastYClip = slideDestY;
		setClip((int) Math.round(lastXClip), (int) Math.round(lastYClip));
	}

	/**
	 * Shifts the center by the deltas but keeps it at least half a screen inside mapBounds on each
	 * axis, so a full screen fits around it.
	 */
	public static void moveClip(int clipDX, int clipDY) {
		setClip(RSLUtilities.constrain(mapBounds.left + SCREEN_BOUNDS.width()/2,
			viewXPos + clipDX, mapBounds.right - SCREEN_BOUNDS.width()/2),
			RSLUtilities.constrain(mapBounds.top + SCREEN_BOUNDS.height()/2,
			viewYPos + clipDY, mapBounds.bottom - SCREEN_BOUNDS.height()/2));
	}

	public static void offsetPen(Canvas c) {
		// Lets callers draw at world coordinates; currentRect already contains the shake offset.
		c.translate(-currentRect.left, -currentRect.top);
	}

	public static void reset() {
		viewXPos = 0;
		viewYPos = 0;

		slideDestX = slideDestY = viewXPos = viewYPos = 0;
		lastXClip = lastYClip = xSpeed = ySpeed = 0;
		delayCounter = 0;

		// SCREEN_BOUNDS is null before init(), so a reset() at that point leaves currentRect as it
		// is.
		if (SCREEN_BOUNDS != null)
			currentRect.set(SCREEN_BOUNDS);

		shakeAmountX = shakeAmountY = 0;
		clipScheduleVector.clear();
	}

	public static void resetScreenBounds() {
		SCREEN_BOUNDS.set(0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT);
	}

	public static void scale(float perc) {
		// The factor is 2 - perc: perc 0.8 gives 1.2, so an 800x480 screen then covers 960x576
		// world pixels, while a center of 500 becomes 400.
		float scale = (1 - perc) + 1;

		setScreenBounds(0, 0, Math.round(RSLMainApp.SCREEN_WIDTH * scale),
				Math.round(RSLMainApp.SCREEN_HEIGHT * scale));
		// Resized from its current top-left corner; updateClip re-centers it on the next update().
		currentRect.set(currentRect.left, currentRect.top, currentRect.left
				+ Math.round(RSLMainApp.SCREEN_WIDTH * scale), currentRect.top
				+ Math.round(RSLMainApp.SCREEN_HEIGHT * scale));

		viewXPos *= perc;
		viewYPos *= perc;
	}

	/**
	 * Only stores the center; currentRect follows when update() calls updateClip.
	 */
	public static void setClip(int x, int y) {
		viewXPos = x;
		viewYPos = y;
	}

	// use this method when movementEdges must be accounted for
	public static void setClipWithEdge(int x, int y) {
		viewXPos = x;
		viewYPos = y;

		// Target position in screen coordinates, measured against the current rect.
		int clipX = getViewableX(viewXPos), clipY = getViewableY(viewYPos);

		// With an 800-wide screen and movementEdge 200..600: a target at screen x 150 raises the
		// center by 200, one at 650 lowers it by 200, and one in between keeps the current center.
		if (clipX < movementEdge.left) {
			viewXPos += SCREEN_BOUNDS.width() / 2 - movementEdge.left;
		} else if (clipX > movementEdge.right) {
			viewXPos -= movementEdge.right - SCREEN_BOUNDS.width() / 2;
		} else {
			viewXPos = currentRect.left + SCREEN_BOUNDS.width() / 2;
		}

		if (clipY < movementEdge.top) {
			viewYPos += SCREEN_BOUNDS.height() / 2 - movementEdge.top;
		} else if (clipY > movementEdge.bottom) {
			viewYPos -= movementEdge.bottom - SCREEN_BOUNDS.height() / 2;
		} else {
			viewYPos = currentRect.top + SCREEN_BOUNDS.height() / 2;
		}
	}

	public static void setMapBounds(int x1, int y1, int x2, int y2) {
		mapBounds.set(x1, y1, x2, y2);
	}

	public static void setMapBounds(Rect bounds) {
		mapBounds.set(bounds);
	}

	public static void setMapSize(int width, int height) {
		mapBounds.set(0, 0, width, height);
	}

	/**
	 * The margins apply in screen space: margins 200 and 100 on an 800x480 screen give 200..600 by
	 * 100..380.
	 */
	public static void setMovementEdge(int xMargin, int yMargin) {
		movementEdge.set(SCREEN_BOUNDS.left + xMargin, SCREEN_BOUNDS.top + yMargin,
				SCREEN_BOUNDS.right - xMargin, SCREEN_BOUNDS.bottom - yMargin);
	}

	public static void setMovementEdge(Rect bounds) {
		movementEdge.set(bounds);
	}

	public static void setScreenBounds(int x1, int y1, int x2, int y2) {
		SCREEN_BOUNDS.set(x1, y1, x2, y2);
	}

	public static void setScreenBounds(Rect bounds) {
		SCREEN_BOUNDS.set(bounds);
	}

	public static void setSlideSpeed(int slideSpeedAmount) {
		slideSpeed = slideSpeedAmount;
	}

	/**
	 * Indexes SLIDE_CHANGE, so any value outside 0..2 throws ArrayIndexOutOfBoundsException.
	 */
	public static void setSlideSpeedType(int slideSpeedAmount) {
		slideSpeed = SLIDE_CHANGE[slideSpeedAmount];
	}

	/**
	 * Sets the starting amplitude: a 3 is applied as 3, -2, 2, -1, 1 and then 0 on successive
	 * frames.
	 */
	public static void shakeX(int length) {
		shakeAmountX = length;
	}

	public static void shakeY(int length) {
		shakeAmountY = length;
	}

	public static void slideClip(int x, int y) {
		slideClip(x, y, slideSpeed);
	}

	// unlike moveclip this affects it every frame
	public static void slideClip(int x, int y, int slideSpeed) {
		slideDestX = x;
		slideDestY = y;
		// The slide starts from the current visible center, including any shake.
		lastXClip = currentRect.left + SCREEN_BOUNDS.width() / 2;
		lastYClip = currentRect.top + SCREEN_BOUNDS.height() / 2;

		// The inputs are scaled by 1000 and the integer result goes through Math.toRadians, so the
		// direction is taken in whole degrees; slideClipAccurate uses Math.atan2 directly.
		int slideRatier = IntegerTrig.atan2((currentRect.left + SCREEN_BOUNDS.width() / 2) * 1000
				- slideDestX * 1000, (currentRect.top + SCREEN_BOUNDS.height() / 2) * 1000 - slideDestY * 1000);

		xSpeed = -slideSpeed * Math.sin(Math.toRadians(slideRatier));
		ySpeed = -slideSpeed * Math.cos(Math.toRadians(slideRatier));

		// Counted down only after the slide ends, which gives 10 idle frames before the next
		// queued point.
		delayCounter = 10;
		useEdge = false;
	}

	public static void slideClipAccurate(int x, int y) {
		slideClipAccurate(x, y, slideSpeed);
	}

	public static void slideClipAccurate(int x, int y, int slideSpeed) {
		slideDestX = x;
		slideDestY = y;
		lastXClip = currentRect.left + SCREEN_BOUNDS.width() / 2;
		lastYClip = currentRect.top + SCREEN_BOUNDS.height() / 2;

		// Math.atan2 with the x difference first makes sin the x share and cos the y share of the
		// distance. So from (100,100) to (130,140) at speed 25 the step is xSpeed 15 and ySpeed
		// 20, arriving in 2 frames.
		double slideRatier = Math.atan2(lastXClip - slideDestX,
				lastYClip - slideDestY);

		xSpeed = -slideSpeed * Math.sin(slideRatier);
		ySpeed = -slideSpeed * Math.cos(slideRatier);

		delayCounter = 10;
		useEdge = false;
	}

	public static void slideClipAccurateWithEdge(int x, int y, int slideSpeed) {
		slideClipAccurate(x, y, slideSpeed);
		// Set after the call because slideClipAccurate clears it.
		useEdge = true;
	}

	public static void slideClipWithEdge(int x, int y, int slideSpeed) {
		slideClip(x, y, slideSpeed);
		useEdge = true;
	}

	/**
	 * Treats (x, y) as a view center with currentRect's size and flags each map edge that view
	 * reaches or passes. Left wins over right and top over bottom: with map 0..1000, view width
	 * 800 and x 350, left is -50, giving OVERLAP_LEFT, or 9 if the bottom is passed too.
	 */
	public static int testPositionForOverlap(int x, int y) {
		int horOverlap = OVERLAP_NONE, vertOverlap = OVERLAP_NONE, overlap;
		int left, right, top, bottom;

		left = x - currentRect.width() / 2;
		right = x + currentRect.width() / 2;
		top = y - currentRect.height() / 2;
		bottom = y + currentRect.height() / 2;

		if (left <= mapBounds.left) {
			horOverlap = OVERLAP_LEFT;
		}

		else if (right >= mapBounds.right) {
			horOverlap = OVERLAP_RIGHT;
		}

		if (top <= mapBounds.top) {
			vertOverlap = OVERLAP_TOP;
		}

		else if (bottom >= mapBounds.bottom) {
			vertOverlap = OVERLAP_BOTTOM;
		}

		overlap = horOverlap | vertOverlap;

		return overlap;
	}

	/**
	 * Per-frame step; returns true while a slide, its delay or a newly started queued slide is in
	 * progress, and false once idle.
	 */
	public static boolean update() {
		boolean unfinishedBusiness = false;

		if (isSliding()) {
			// min/max stop the step at the destination, so the position lands on it exactly and
			// isSliding() turns false.
			if (xSpeed > 0)
				lastXClip = Math.min(lastXClip + xSpeed, slideDestX);
			else
				lastXClip = Math.max(lastXClip + xSpeed, slideDestX);
			if (ySpeed > 0)
				lastYClip = Math.min(lastYClip + ySpeed, slideDestY);
			else
				lastYClip = Math.max(lastYClip + ySpeed, slideDestY);

			if (useEdge)
				setClipWithEdge((int) Math.round(lastXClip),
						(int) Math.round(lastYClip));
			else
				setClip((int) Math.round(lastXClip),
						(int) Math.round(lastYClip));

			// Cleared after the first step, so only that one step after a WithEdge start goes
			// through setClipWithEdge.
			useEdge = false;

			unfinishedBusiness = true;
		} else if (delayCounter > 0) {
			delayCounter--;

			unfinishedBusiness = true;
		}

		else if (!clipScheduleVector.isEmpty()) {
			// The oldest queued point starts next, at the current slideSpeed.
			Point clipPoint = (Point) clipScheduleVector.elementAt(0);

			slideClip(clipPoint.x, clipPoint.y);
			clipScheduleVector.removeElement(clipPoint);
			updateClip(shakeAmountX, shakeAmountY);
			unfinishedBusiness = true;
		}

		// Runs every frame, so the shake shows even when nothing slides.
		updateClip(shakeAmountX, shakeAmountY);

		// Positive values shrink by one before the sign flips while negatives only flip, so the
		// magnitude drops every second frame.
		if (shakeAmountX != 0) {
			if (shakeAmountX > 0)
				shakeAmountX--;
			shakeAmountX = -shakeAmountX;
		}

		if (shakeAmountY != 0) {
			if (shakeAmountY > 0)
				shakeAmountY--;
			shakeAmountY = -shakeAmountY;
		}

		return unfinishedBusiness;
	}

	private static void updateClip(int dx, int dy) {
		currentRect.left = viewXPos + dx - SCREEN_BOUNDS.width() / 2;
		currentRect.right = viewXPos + dx + SCREEN_BOUNDS.width() / 2;
		currentRect.top = viewYPos + dy - SCREEN_BOUNDS.height() / 2;
		currentRect.bottom = viewYPos + dy + SCREEN_BOUNDS.height() / 2;

		if (currentRect.left < mapBounds.left) {
			// At the left map edge, a rightward shake is kept as an offset from that edge if the
			// map is wider than the view by more than dx: map 0..1000, screen 800, center 300, dx
			// 5 gives left 5, while dx -5 clamps to left 0.
			if (dx > 0 && mapBounds.width() - currentRect.width() > dx) {
				currentRect.left = mapBounds.left + dx;
				currentRect.right = currentRect.left + SCREEN_BOUNDS.width();
			} else {
				currentRect.right = mapBounds.left + SCREEN_BOUNDS.width();
				currentRect.left = mapBounds.left;
			}
		} else if (currentRect.right > mapBounds.right) {
			if (dx < 0 && mapBounds.width() - currentRect.width() > -dx) {
				currentRect.right = mapBounds.right + dx;
				currentRect.left = currentRect.right - SCREEN_BOUNDS.width();
			} else {
				currentRect.right = mapBounds.right;
				currentRect.left = currentRect.right - SCREEN_BOUNDS.width();
			}
		}

		if (currentRect.top < mapBounds.top) {
			if (dy > 0 && mapBounds.height() - currentRect.height() > dy) {
				currentRect.top = mapBounds.top + dy;
				currentRect.bottom = currentRect.top + SCREEN_BOUNDS.height();
			} else {
				currentRect.bottom = mapBounds.top + SCREEN_BOUNDS.height();
				currentRect.top = mapBounds.top;
			}
		} else if (currentRect.bottom > mapBounds.bottom) {
			if (dy < 0 && mapBounds.height() - currentRect.height() > -dy) {
				currentRect.bottom = mapBounds.bottom + dy;
				currentRect.top = currentRect.bottom - SCREEN_BOUNDS.height();
			} else {
				currentRect.bottom = mapBounds.bottom;
				currentRect.top = currentRect.bottom - SCREEN_BOUNDS.height();
			}
		}

	}

	/**
	 * Restarts from where the view is now toward the same destination at the new speed, which also
	 * resets the 10-frame delay and clears useEdge.
	 */
	public static void updateSlideSpeed(int slideSpeedAmount) {
		slideClip(slideDestX, slideDestY, slideSpeedAmount);
	}
}
