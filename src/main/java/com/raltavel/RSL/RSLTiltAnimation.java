/*
 * Animates the outline of a rectangle as a four-corner quadrilateral through a queue of timed
 * segments. Each add method appends a segment whose start corners are the previous segment's end
 * corners, or the live corners when the queue is empty. Except for pauses, the end corners are
 * derived from the fixed original rectangle. Each update call takes the front segment, sets the
 * live corners from its start points, end points and remaining delay, and counts that delay down.
 * draw strokes the four live corners as a closed outline.
 */
package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.raltavel.rslCore.RSLPoolObject;

import java.util.ArrayList;

public class RSLTiltAnimation implements RSLPoolDrawable {
	public static final int TILT_OFFSET = 50;
	public static final int TILT_NONE = 0;
	public static final int TILT_UP = 1;
	public static final int TILT_DOWN = 2;
	public static final int	TILT_LEFT = 3;
	public static final int TILT_RIGHT = 4;
	
	/**
	 * One segment. Corners ending in 1 are where it starts and corners ending in 2 are where it
	 * ends. Every point is copied, so segments and the live corners never share objects.
	 * currentDelay starts at totalDelay and is counted down by update.
	 */
	class RSLTiltAnimationData{
		Point	topLeft1, topRight1, bottomRight1, bottomLeft1;
		Point	topLeft2, topRight2, bottomRight2, bottomLeft2;
		int		totalDelay, currentDelay;
		RSLTiltAnimationData(Point topLeft1, Point topRight1, Point bottomRight1, Point bottomLeft1,Point topLeft2, Point topRight2, Point bottomRight2, Point bottomLeft2, int totalDelay){
			this.topLeft1 = new Point(topLeft1);
			this.topRight1 = new Point(topRight1);
			this.bottomRight1 = new Point(bottomRight1);
			this.bottomLeft1 = new Point(bottomLeft1);
			this.topLeft2 = new Point(topLeft2);
			this.topRight2 = new Point(topRight2);
			this.bottomRight2 = new Point(bottomRight2);
			this.bottomLeft2 = new Point(bottomLeft2);
			
			this.totalDelay = totalDelay;
			currentDelay = this.totalDelay;
		}
	}
	
	/**
	 * Pending segments are consumed from the front by update. currentData holds the segment in
	 * progress, or null between segments.
	 */
	private ArrayList<RSLTiltAnimationData> dataArray = new ArrayList<RSLTiltAnimationData>();
	RSLTiltAnimationData currentData = null;
	Rect origRect;
	/**
	 * Live corners, changed in place by update and read by draw.
	 */
	Point currentTopLeft, currentTopRight, currentBottomRight, currentBottomLeft;
	
	public RSLTiltAnimation(Rect size){
		origRect = size;
		currentTopLeft = new Point(origRect.left, origRect.top);
		currentTopRight = new Point(origRect.right, origRect.top);
		currentBottomRight = new Point(origRect.right, origRect.bottom);
		currentBottomLeft = new Point(origRect.left, origRect.bottom);
	}
	
	/**
	 * The start and end corners are the same points, so the outline holds still while the delay
	 * runs down.
	 */
	public void addPause(int delay){
		dataArray.add(new RSLTiltAnimationData(getLastTopLeft(), getLastTopRight(), getLastBottomRight(), getLastBottomLeft(), getLastTopLeft(), getLastTopRight(), getLastBottomRight(), getLastBottomLeft(),delay));
	}
	
	/**
	 * Targets come from origRect, not from the previous segment, so repeated tilts do not add up.
	 * With origRect (0,0,200,100) and tiltOffset 10, the end corners are (-10,10), (210,10),
	 * (190,90) and (10,90): the top edge widens and drops, and the bottom edge narrows and rises.
	 */
	public void addTiltDown(int tiltOffset, int delay){
		dataArray.add(new RSLTiltAnimationData(getLastTopLeft(), getLastTopRight(), getLastBottomRight(), getLastBottomLeft(), new Point(origRect.left - tiltOffset, origRect.top + tiltOffset), new Point(origRect.right + tiltOffset, origRect.top + tiltOffset), new Point(origRect.right - tiltOffset, origRect.bottom - tiltOffset), new Point(origRect.left + tiltOffset, origRect.bottom - tiltOffset),delay));
	}
	
	public void addTiltLeft(int tiltOffset, int delay){
		dataArray.add(new RSLTiltAnimationData(getLastTopLeft(), getLastTopRight(), getLastBottomRight(), getLastBottomLeft(), new Point(origRect.left + tiltOffset, origRect.top + tiltOffset), new Point(origRect.right - tiltOffset, origRect.top - tiltOffset), new Point(origRect.right - tiltOffset, origRect.bottom + tiltOffset), new Point(origRect.left + tiltOffset, origRect.bottom - tiltOffset),delay));
	}
	
	/**
	 * Returns the outline to the corners of origRect from wherever the queue last ended.
	 */
	public void addTiltNone(int delay){
		dataArray.add(new RSLTiltAnimationData(getLastTopLeft(), getLastTopRight(), getLastBottomRight(), getLastBottomLeft(), new Point(origRect.left, origRect.top), new Point(origRect.right, origRect.top), new Point(origRect.right, origRect.bottom), new Point(origRect.left, origRect.bottom),delay));
	}
	
	public void addTiltRight(int tiltOffset, int delay){
		dataArray.add(new RSLTiltAnimationData(getLastTopLeft(), getLastTopRight(), getLastBottomRight(), getLastBottomLeft(), new Point(origRect.left + tiltOffset, origRect.top - tiltOffset), new Point(origRect.right - tiltOffset, origRect.top + tiltOffset), new Point(origRect.right - tiltOffset, origRect.bottom - tiltOffset), new Point(origRect.left + tiltOffset, origRect.bottom + tiltOffset),delay));
	}
	
	public void addTiltUp(int tiltOffset, int delay){
		dataArray.add(new RSLTiltAnimationData(getLastTopLeft(), getLastTopRight(), getLastBottomRight(), getLastBottomLeft(), new Point(origRect.left + tiltOffset, origRect.top + tiltOffset), new Point(origRect.right - tiltOffset, origRect.top + tiltOffset), new Point(origRect.right + tiltOffset, origRect.bottom - tiltOffset), new Point(origRect.left - tiltOffset, origRect.bottom - tiltOffset),delay));
	}
	
	@Override
	public RSLPoolObject alloc() {
		return null;
	}
	
	@Override
	public void draw(Canvas g, Paint p) {
		// Anti-aliasing and stroke width are saved and restored afterwards, but the white colour
		// and 155 alpha set below stay on p after the call.
		boolean wasAntialias = p.isAntiAlias();
		int origStrokeWidth = (int) p.getStrokeWidth();
		
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p.setAlpha(155);
		p.setStrokeWidth(5);
		//draw the lines between the current points.
		g.drawLine(currentTopLeft.x, currentTopLeft.y, currentTopRight.x, currentTopRight.y, p);
		g.drawLine(currentTopRight.x, currentTopRight.y, currentBottomRight.x, currentBottomRight.y, p);
		g.drawLine(currentBottomRight.x, currentBottomRight.y, currentBottomLeft.x, currentBottomLeft.y, p);
		g.drawLine(currentBottomLeft.x, currentBottomLeft.y, currentTopLeft.x, currentTopLeft.y, p);
		p.setStrokeWidth(origStrokeWidth);
		p.setAntiAlias(wasAntialias);
	}
	
	/**
	 * When nothing is queued, this returns the live corner object itself. Segment construction
	 * copies it, so the queued start point stays fixed while update moves the live corner.
	 */
	public Point getLastBottomLeft(){
		return dataArray.isEmpty() ? currentBottomLeft : dataArray.get(dataArray.size() - 1).bottomLeft2;
	}
	
	public Point getLastBottomRight(){
		return dataArray.isEmpty() ? currentBottomRight : dataArray.get(dataArray.size() - 1).bottomRight2;
	}
	
	public Point getLastTopLeft(){
		return dataArray.isEmpty() ? currentTopLeft : dataArray.get(dataArray.size() - 1).topLeft2;
	}
	
	public Point getLastTopRight(){
		return dataArray.isEmpty() ? currentTopRight : dataArray.get(dataArray.size() - 1).topRight2;
	}
	
	@Override
	public boolean update() {
		// False is returned only when no segment is running and none is queued. The live corners
		// keep their last values.
		if(currentData == null){
			if(dataArray.isEmpty()){
				return false;
			}
			else{
				currentData = dataArray.remove(0);
			}
		}
		
		// Each coordinate is passed currentDelay within the range 0..totalDelay, together with the
		// end value and then the start value.
		currentTopLeft.x = RSLUtilities.convertRanges(currentData.currentDelay, 0, currentData.totalDelay, currentData.topLeft2.x, currentData.topLeft1.x);
		currentTopLeft.y = RSLUtilities.convertRanges(currentData.currentDelay, 0, currentData.totalDelay, currentData.topLeft2.y, currentData.topLeft1.y);
		
		currentTopRight.x = RSLUtilities.convertRanges(currentData.currentDelay, 0, currentData.totalDelay, currentData.topRight2.x, currentData.topRight1.x);
		currentTopRight.y = RSLUtilities.convertRanges(currentData.currentDelay, 0, currentData.totalDelay, currentData.topRight2.y, currentData.topRight1.y);
		
		currentBottomRight.x = RSLUtilities.convertRanges(currentData.currentDelay, 0, currentData.totalDelay, currentData.bottomRight2.x, currentData.bottomRight1.x);
		currentBottomRight.y = RSLUtilities.convertRanges(currentData.currentDelay, 0, currentData.totalDelay, currentData.bottomRight2.y, currentData.bottomRight1.y);
		
		currentBottomLeft.x = RSLUtilities.convertRanges(currentData.currentDelay, 0, currentData.totalDelay, currentData.bottomLeft2.x, currentData.bottomLeft1.x);
		currentBottomLeft.y = RSLUtilities.convertRanges(currentData.currentDelay, 0, currentData.totalDelay, currentData.bottomLeft2.y, currentData.bottomLeft1.y);
		
		
		// The segment is dropped only after currentDelay falls below zero, so it lasts totalDelay
		// + 1 calls. With a delay of 2, the calls run at 2, 1 and 0, and the next call starts the
		// following segment.
		if((--currentData.currentDelay) < 0){
			currentData = null;
		}
		return true;
	}
	
}
