package com.raltavel.RSL;

import android.graphics.Rect;

import com.raltavel.rslCore.IntegerTrig;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLVector;
import com.raltavel.rslCore.RSLVectorMemMgr;

public class RSLGeometry {

	public static boolean contains(Rect one, int pointX, int pointY){
		if (pointX >= one.left && pointX < one.right && pointY >= one.top && pointY < one.bottom) return true;
		return false;
	}

	/**
	 * Determinant of the 2x2 matrix [[e, f], [g, h]].
	 */
	static float det(float e, float f, float g, float h){
		return e*h - f*g;
	}

	/**
	 * Touching counts as overlap (<=). The projection has the overlap depth as its length and
	 * points from center2 toward center1. IntegerTrig cos and sin are in thousandths, hence /1000.
	 * Centers 10 apart with radii 8 and 5 give a projection of length 3, approximate because the
	 * distance is approximated.
	 */
	public static  boolean findCircleCircleProjection(int center1x, int center1y, int rad1, 
			int center2x, int center2y, int rad2, RSLVector projection){

		float dx = center1x - center2x;
		float dy = center1y - center2y;
		float radSum = rad1 + rad2;

		if (dx * dx + dy * dy <= radSum * radSum){

			int distance = RSLUtilities.approximateDistance(center1x - center2x, center1y - center2y);

			int theta = IntegerTrig.atan2(center1y - center2y, center1x - center2x);

			projection.set(((rad1 + rad2 - distance) * IntegerTrig.cos(theta))/1000, ((rad1 + rad2 - distance) * IntegerTrig.sin(theta))/1000, 0);

			return true;
		}

		return false;
	}

	/**
	 * Clamps the center onto the rect to find the nearest point; distSquared is 0 on any axis
	 * where the center lies inside. On such an axis, the center's own coordinate stands in for
	 * that coordinate of the point. Touching (distance equal to rad) is not a hit. The projection has
	 * length rad minus the distance and points from the center toward that point.
	 */
	public static boolean findRectCircleProjection(Rect rect, int centerX, int centerY, int rad, RSLVector projection){

		float distSquared = 0;

		float[][] points = new float[2][1];
		points[0][0] = centerX;
		points[1][0] = centerY;

		if (centerX < rect.left) {
			points[0][0] = rect.left;
			distSquared += (rect.left - centerX) * (rect.left - centerX);
		} else if (centerX > rect.right){
			points[0][0] = rect.right;
			distSquared += (rect.right - centerX) * (rect.right - centerX);
		}

		if (centerY < rect.top){
			points[1][0] = rect.top;
			distSquared += (rect.top - centerY) * (rect.top - centerY);
		} else if (centerY > rect.bottom){
			points[1][0] = rect.bottom;
			distSquared += (rect.bottom - centerY) * (rect.bottom - centerY);
		}

		if (distSquared < rad * rad){
			float distance = rad - (float)Math.sqrt(distSquared);

			float theta = (float)Math.atan2(points[1][0] - centerY, points[0][0] - centerX);

			projection.set((float)(distance * Math.cos(theta)), (float)(distance * Math.sin(theta)), 0);

			return true;
		}

		return false;
	}

	public static boolean findRectRectProjection(Rect one, Rect two, RSLVector projection){

		// dX and dY are the overlap on each axis: the sum of the half-extents minus the distance
		// between centers. For one (0,0,10,10) and two (6,0,16,10), dX=4 and dY=10, so the result
		// is (-4,0): one is pushed away from two along the shallower axis.
		float w = one.width()/2.0f, h = one.height()/2.0f;
		float p_w = two.width()/2.0f, p_h = two.height()/2.0f;

		float dX = w + p_w - Math.abs(w+one.left - (p_w+two.left));
		if (dX < 0) return false;

		float dY = h + p_h - Math.abs(h+one.top - (p_h+two.top));
		if (dY < 0) return false;

		if (dX < dY) {
			projection.set(one.left < two.left ? -dX : dX, 0, 0);
			//move on x
		} else {
			projection.set(0, one.top < two.top ? -dY : dY, 0);
			//move on y
		}

		// Rects touching exactly at a corner report no collision, though projection has already
		// been written.
		if (dX == 0 && dY == 0) return false;

		return true;

	}

	/**
	 * Solves the two infinite lines by determinants, but only after the segments are known to
	 * cross.
	 */
	public static  boolean getLineLineIntersection(float pos1x1, float pos1y1, float pos1x2, float pos1y2, 
			float pos2x1, float pos2y1, float pos2x2, float pos2y2, RSLVector result){

		if (!linesIntersect(pos1x1, pos1y1, pos1x2, pos1y2, pos2x1, pos2y1, pos2x2, pos2y2)) return false;
		float denominator = det((pos1x1 - pos1x2), (pos1y1 - pos1y2), (pos2x1 - pos2x2), (pos2y1 - pos2y2));
		if (denominator == 0) return false;

		result.x = (det(det(pos1x1, pos1y1, pos1x2, pos1y2), (pos1x1 - pos1x2), det(pos2x1, pos2y1, pos2x2, pos2y2), (pos2x1 - pos2x2)))
		/ denominator;

		result.y = (det(det(pos1x1, pos1y1, pos1x2, pos1y2), (pos1y1 - pos1y2), det(pos2x1, pos2y1, pos2x2, pos2y2), (pos2y1 - pos2y2)))
		/ denominator;

		return true;
	}

	/**
	 * Checks the edges in the order top, right, bottom, left and keeps the crossing nearest to
	 * (pos1x, pos1y). result is left unchanged when no edge is crossed.
	 */
	public static boolean getLineRectIntersection(float pos1x, float pos1y, float pos2x, float pos2y, Rect rect, RSLVector result){
		RSLVector temp = RSLVectorMemMgr.allocVector(0, 0, 0);
		RSLVector rectTwoPoint = RSLVectorMemMgr.allocVector(0, 0, 0);

		// -1 means no crossing yet, since squared distances are never negative.
		float rectTwoPointDistSQ = -1;

		if (getLineLineIntersection(pos1x, pos1y, pos2x, pos2y, rect.left, rect.top, rect.right, rect.top, temp)){
			float dist = (pos1x - temp.x) * (pos1x - temp.x) + (pos1y - temp.y) * (pos1y - temp.y);
			rectTwoPointDistSQ = dist;
			rectTwoPoint.set(temp);
		}

		if (getLineLineIntersection(pos1x, pos1y, pos2x, pos2y, rect.right, rect.top, rect.right, rect.bottom, temp)){
			float dist = (pos1x - temp.x) * (pos1x - temp.x) + (pos1y - temp.y) * (pos1y - temp.y);
			if (rectTwoPointDistSQ < 0 || dist < rectTwoPointDistSQ){
				rectTwoPointDistSQ = dist;
				rectTwoPoint.set(temp);
			}
		}

		if (getLineLineIntersection(pos1x, pos1y, pos2x, pos2y, rect.right, rect.bottom, rect.left, rect.bottom, temp)){
			float dist = (pos1x - temp.x) * (pos1x - temp.x) + (pos1y - temp.y) * (pos1y - temp.y);
			if (rectTwoPointDistSQ < 0 || dist < rectTwoPointDistSQ){
				rectTwoPointDistSQ = dist;
				rectTwoPoint.set(temp);
			}
		}

		if (getLineLineIntersection(pos1x, pos1y, pos2x, pos2y, rect.left, rect.bottom, rect.left, rect.top, temp)){
			float dist = (pos1x - temp.x) * (pos1x - temp.x) + (pos1y - temp.y) * (pos1y - temp.y);
			if (rectTwoPointDistSQ < 0 || dist < rectTwoPointDistSQ){
				rectTwoPointDistSQ = dist;
				rectTwoPoint.set(temp);
			}
		}

		RSLVectorMemMgr.freeVector(temp);
		RSLVectorMemMgr.freeVector(rectTwoPoint);

		if (rectTwoPointDistSQ < 0) {
			RSLDebug.println("NO INTERSECTION?");
			return false;
		}

		result.set(rectTwoPoint);

		return true;
	}

	public static  boolean linesIntersect(float bx1, float by1, float bx2, float by2, float cx1, float cy1, float cx2, float cy2){
		// The segments cross when neither has both endpoints strictly on the same side of the
		// other. Touching or collinear overlap counts.
		return ((relativeCCW(bx1, by1, bx2, by2, cx1, cy1) *
				relativeCCW(bx1, by1, bx2, by2, cx2, cy2) <= 0)
				&& (relativeCCW(cx1, cy1, cx2, cy2, bx1, by1) *
						relativeCCW(cx1, cy1, cx2, cy2, bx2, by2) <= 0));
	}

	public static float ptLineDistSq(float x1, float y1, float x2, float y2,
			float px, float py) {
		// Adjust vectors relative to x1,y1
		// x2,y2 becomes relative vector from x1,y1 to end of segment
		x2 -= x1;
		y2 -= y1;
		// px,py becomes relative vector from x1,y1 to test point
		px -= x1;
		py -= y1;
		float dot = px * x2 + py * y2;
		// dot is proportional to the length of the projection
		// of the test point onto the reference line
		// (for a unit vector, it would be the length of that projection)
		// Distance to line is now the length of the relative point
		// vector minus the length of its projection onto the line
		// (which is suitable as comparable relative hypotenuse)
		float lenSq = px * px + py * py - dot * dot / (x2 * x2 + y2 * y2);
		// Rounding can make this slightly negative for points on the line, so it is clamped to 0.
		return (lenSq < 0 ? 0 : lenSq);
	}

	/**
	 * lenSq first holds the squared projection to subtract. It is 0 past either end, so the result
	 * becomes the squared distance to that endpoint.
	 */
	public static float ptSegDistSq(float x1, float y1, float x2, float y2, float px, float py) {
		// Adjust vectors relative to x1,y1
		// x2,y2 becomes relative vector from x1,y1 to end of segment
		x2 -= x1;
		y2 -= y1;
		// px,py becomes relative vector from x1,y1 to test point
		px -= x1;
		py -= y1;
		float dot = px * x2 + py * y2;
		float lenSq;
		if (dot <= 0.0) {
			// px,py is on the side of x1,y1 away from x2,y2
			// distance to segment is distance from px,py to x1,y1
			lenSq = 0.0f;
		} else {
			px = x2 - px;
			py = y2 - py;
			dot = px * x2 + py * y2;
			if (dot <= 0.0) {
				// px,py is on the side of x2,y2 away from x1,y1
				// distance to segment is distance from px,py to x2,y2
				lenSq = 0.0f;
			} else {
				lenSq = dot * dot / (x2 * x2 + y2 * y2);
			} 
		}
		lenSq = px * px + py * py - lenSq;
		return (lenSq < 0 ? 0 : lenSq);
	}

	public static int ptSegDistSq(int x1, int y1, int x2, int y2, int px, int py) {
		// Adjust vectors relative to x1,y1
		// x2,y2 becomes relative vector from x1,y1 to end of segment
		x2 -= x1;
		y2 -= y1;
		// px,py becomes relative vector from x1,y1 to test point
		px -= x1;
		py -= y1;
		long dot = px * x2 + py * y2;
		long lenSq;
		if (dot <= 0.0) {
			// px,py is on the side of x1,y1 away from x2,y2
			// distance to segment is distance from px,py to x1,y1
			lenSq = 0;
		} else {
			px = x2 - px;
			py = y2 - py;
			dot = px * x2 + py * y2;
			if (dot <= 0.0) {
				// px,py is on the side of x2,y2 away from x1,y1
				// distance to segment is distance from px,py to x2,y2
				lenSq = 0;
			} else {
				// Integer division truncates the subtracted projection.
				lenSq = dot * dot / (x2 * x2 + y2 * y2);
			} 
		}
		lenSq = px * px + py * py - lenSq;
		return (int)(lenSq < 0 ? 0 : lenSq);
	}

	/**
	 * Returns -1, 0 or 1 for the side of the line the point lies on. A collinear point gives 0
	 * only between the endpoints, -1 beyond (x1,y1) and 1 beyond (x2,y2).
	 */
	public static int relativeCCW(float x1, float y1, float x2, float y2, float px, float py) {
		x2 -= x1;
		y2 -= y1;
		px -= x1;
		py -= y1;
		float ccw = px * y2 - py * x2;
		if (ccw == 0.0f) {
			// The point is colinear, classify based on which side of
			// the segment the point falls on.  We can calculate a
			// relative value using the projection of px,py onto the
			// segment - a negative value indicates the point projects
			// outside of the segment in the direction of the particular
			// endpoint used as the origin for the projection.
			ccw = px * x2 + py * y2;
			if (ccw > 0.0f) {
				// Reverse the projection to be relative to the original x2,y2
				// x2 and y2 are simply negated.
				// px and py need to have (x2 - x1) or (y2 - y1) subtracted
				//    from them (based on the original values)
				// Since we really want to get a positive answer when the
				//    point is "beyond (x2,y2)", then we want to calculate
				//    the inverse anyway - thus we leave x2 & y2 negated.
				px -= x2;
				py -= y2;
				ccw = px * x2 + py * y2;
				if (ccw < 0.0f) {
					ccw = 0.0f;
				}
			}
		}
		return (ccw < 0.0f) ? -1 : ((ccw > 0.0f) ? 1 : 0);
	}
}
