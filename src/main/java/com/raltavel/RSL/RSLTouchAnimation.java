/*
 * Animates a circular touch pointer along a queue of timed steps. Each add method appends a step
 * that starts where the last queued step ends, so the calls chain into a path. update moves one
 * step at a time into currentData and recomputes currentXPos, currentYPos and currentZoom from
 * that step's countdown. draw paints a translucent circle at those values.
 */
package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.rslCore.RSLPoolObject;

import java.util.ArrayList;

public class RSLTouchAnimation implements RSLPoolDrawable{

	private ArrayList<RSLTouchAnimationData> dataArray = new ArrayList<RSLTouchAnimation.RSLTouchAnimationData>();
	RSLTouchAnimationData currentData = null;
	/**
	 * One step holds a start point and zoom (x1, y1, zoom1), an end point and zoom (x2, y2,
	 * zoom2), and a countdown.
	 */
	class RSLTouchAnimationData{
		int x1;
		int y1;
		int x2;
		int y2;
		int zoom1;
		int zoom2;
		int totalDelay;
		int currentDelay;
		RSLTouchAnimationData(int x1, int y1, int x2, int y2, int zoom1,int zoom2, int totalDelay){
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
			this.zoom1 = zoom1;
			this.zoom2 = zoom2;
			this.totalDelay = totalDelay;
			// The countdown starts full, so totalDelay 5 yields 5, 4, 3, 2, 1, 0 and the step
			// lasts six updates.
			this.currentDelay = this.totalDelay;
		}
	}
	public int currentXPos;
	public int currentYPos;
	int currentZoom;
	public static final int TOUCH_DOWN_ZOOM = 20;
	public static final int TOUCH_UP_ZOOM = 30;
	public static final int MOVE_ANIMATION_DELAY = 10;
	public static final int TOUCH_ANIMATION_DELAY = 5;
	/**
	 * Creates a new pointer.
	 * 
	 * @param x
	 *            initial x position of the pointer
	 * @param y
	 *            initial y position of the pointer
	 * @param zoomSize
	 *            size of the pointer zoom
	 */
	public RSLTouchAnimation(int x, int y, int zoomSize) {
		this.currentXPos = x;
		this.currentYPos = y;
		this.currentZoom = zoomSize;
	}

	public void addMove(int x, int y, int delay){
		dataArray.add(new RSLTouchAnimationData(getLastX(), getLastY(), x, y, getLastZoom(),getLastZoom(),delay));
	}
	public void addPause(int delay){
		dataArray.add(new RSLTouchAnimationData(getLastX(), getLastY(), getLastX(), getLastY(), getLastZoom(),getLastZoom(),delay));
	}
	public void addTouchUp(int delay){
		dataArray.add(new RSLTouchAnimationData(getLastX(), getLastY(), getLastX(), getLastY(), getLastZoom(),TOUCH_UP_ZOOM,delay));
	}
	public void addTouchDown(int delay){
		dataArray.add(new RSLTouchAnimationData(getLastX(), getLastY(), getLastX(), getLastY(), getLastZoom(),TOUCH_DOWN_ZOOM,delay));
	}
	
	/**
	 * When nothing is queued these fall back to the live pointer fields, so the first added step
	 * starts from the pointer's current state.
	 */
	public int getLastZoom(){
		return dataArray.isEmpty() ? currentZoom : dataArray.get(dataArray.size()-1).zoom2;
	}
	public int getLastX(){
		return dataArray.isEmpty() ? currentXPos : dataArray.get(dataArray.size()-1).x2;
	}	
	public int getLastY(){
		return dataArray.isEmpty() ? currentYPos : dataArray.get(dataArray.size()-1).y2;
	}	
	/**
	 * Draws the current pointer.
	 * 
	 * @param canvas
	 *            canvas to draw to
	 * @param paint
	 *            paint to use for color
	 */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Save the current line width and aa
		boolean saveAA = paint.isAntiAlias();
		int saveWidth = (int) paint.getStrokeWidth();

		// Setup color and line
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		// Draw fill
		paint.setAlpha(155);
		// The bounds are the current position plus or minus currentZoom, so position (100, 50)
		// with zoom 20 gives 80,30 to 120,70.
		RSLPen.fillOval(canvas, paint, currentXPos - currentZoom, currentYPos
				- currentZoom, currentXPos + currentZoom,
				currentYPos + currentZoom);

		// Draw outline
		paint.setAlpha(200);
		paint.setStrokeWidth(5);
		RSLPen.drawOval(canvas, paint, currentXPos - currentZoom, currentYPos
				- currentZoom, currentXPos + currentZoom,
				currentYPos + currentZoom);

		// Restore line width and aa
		paint.setStrokeWidth(saveWidth);
		paint.setAntiAlias(saveAA);
	}

	@Override
	public RSLPoolObject alloc() {
		return null;
	}

	@Override
	public boolean update() {
		// A new step is pulled only after the previous one is cleared, and false is returned only
		// when no step is in progress and none is queued.
		if (currentData == null){
			if (dataArray.isEmpty()) return false;
			currentData = dataArray.remove(0);
		}
		// The step's end value is passed before its start value, with currentDelay counting down
		// from totalDelay over the range 0..totalDelay.
		currentXPos = RSLUtilities.convertRanges(currentData.currentDelay,0,currentData.totalDelay,currentData.x2,currentData.x1);
		currentYPos = RSLUtilities.convertRanges(currentData.currentDelay,0,currentData.totalDelay,currentData.y2,currentData.y1);
		currentZoom = RSLUtilities.convertRanges(currentData.currentDelay,0,currentData.totalDelay,currentData.zoom2,currentData.zoom1);
		currentData.currentDelay--;
		// The step is cleared only below zero, so the update with currentDelay 0 is still applied.
		if (currentData.currentDelay < 0) currentData = null;
		return true;
	}
}
