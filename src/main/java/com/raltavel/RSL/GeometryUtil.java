/*
 * Static 2D geometry for collision and hit tests in screen coordinates: distances from points to
 * lines and segments, segment intersection built on an orientation sign test and 2D cross
 * products, a closest-hit search of a segment against a rectangle's four edges, and push-out
 * vectors that separate circles and rectangles. Results returned through a Vector3 are written
 * into the caller's object, and lineRectIntersection borrows two temporary vectors from VectorPool
 * and releases both.
 */
package com.raltavel.RSL;

import android.graphics.Rect;

import com.raltavel.util.Log2;
import com.raltavel.util.TrigTables;
import com.raltavel.util.Vector3;
import com.raltavel.util.VectorPool;

public class GeometryUtil {

	static float cross(float vec1_x1, float vec1_y1, float vec1_x2, float vec1_y2) {
		// a cross b = ax * by - ay * bx
		return vec1_x1 * vec1_y2 - vec1_y1 * vec1_x2;
	}

	// returns the squared distance (float) from the point to the line through v1 and v2
	public static float pointSegmentDistSq(float v1x, float v1y, float v2x, float v2y, float px,
			float py) {

		// Projects W onto V: c1² / |V|² is the squared length of W along the line, so subtracting
		// it from |W|² leaves the squared perpendicular distance. The projection isn't clamped, so
		// points past either end measure to the infinite line. Example: v1=(0,0), v2=(4,0),
		// p=(6,3) gives c1=24 and 45 - 576/16 = 9. A zero-length segment divides by zero.
		float Vx = v2x - v1x;
		float Vy = v2y - v1y;

		float Wx = px - v1x;
		float Wy = py - v1y;

		final float c1 = (Wx * Vx) + (Wy * Vy);

		float distSq = (Wx * Wx) + (Wy * Wy) - ((c1 * c1) / ((Vx * Vx) + (Vy * Vy)));

		// Rounding can push the difference slightly below zero, so it is clamped.
		if (distSq < 0)
			return 0;

		return distSq;
	}

	// returns the squared distance (int) to the segment
	public static int pointSegmentDistSqInt(int v1x, int v1y, int v2x, int v2y, int px, int py) {

		// Return minimum squared distance between line segment v1-v2 and point p
		int Vx = v2x - v1x;
		int Vy = v2y - v1y;

		int Wx = px - v1x;
		int Wy = py - v1y;

		long c1 = (Wx * Vx) + (Wy * Vy);
		long c2;

		// Dist sq
		long distSq;

		// c1 <= 0 means p lies behind v1, so c2 stays 0 and the result is |W|², the squared
		// distance to v1. Otherwise W becomes v2 - p, and a non-positive c3 means p lies past v2.
		// Example: v1=(0,0), v2=(4,0), p=(2,3) gives c1=8, W=(2,-3), c3=8, c2=64/16=4 and a result
		// of 4+9-4=9. The integer division truncates c2.
		if (c1 <= 0) {
			// closest point is v1
			c2 = 0l;
		} else {
			// measure from v2 instead
			Wx = Vx - Wx;
			Wy = Vy - Wy;
			long c3 = (Wx * Vx) + (Wy * Vy);
			if (c3 <= 0)
				c2 = 0l;
			else
				c2 = (c3 * c3) / ((Vx * Vx) + (Vy * Vy));
		}

		distSq = (Wy * Wy) + (Wx * Wx) - c2;

		if (distSq < 0) {
			return 0;
		}

		return (int) distSq;
	}

	/**
	 * Two segments meet when each one's endpoints lie on opposite sides of, or on, the other's
	 * line, which is when both orientation products are <= 0. Collinear segments that don't
	 * overlap get 1*1 or -1*-1 and are rejected.
	 */
	public static boolean segmentsIntersect(float ax, float ay, float bx, float by, float cx, float cy,
			float dx, float dy) {
		// returns true if the segment a-b intersects with the segment c-d
		return (orientation(ax, ay, bx, by, cx, cy) * orientation(ax, ay, bx, by, dx, dy) <= 0 && orientation(
				cx, cy, dx, dy, ax, ay)
				* orientation(cx, cy, dx, dy, bx, by) <= 0);
	}

	// answer receives the intersection point; returns false if the segments
	// don't intersect
	public static boolean segmentIntersection(float ax, float ay, float bx, float by, float cx, float cy,
			float dx, float dy, Vector3 answer) {
		if (!segmentsIntersect(ax, ay, bx, by, cx, cy, dx, dy))
			return false;

		// intersection of the lines through a-b and c-d, using determinants
		float s = cross(ax, ay, bx, by);
		float t = cross(cx, cy, dx, dy);

		float newX = cross(s, ax - bx, t, cx - dx);
		float divPoint = cross(ax - bx, ay - by, cx - dx, cy - dy);
		// Parallel or collinear segments that passed the side test have a zero determinant, so
		// false is returned and answer is left unchanged.
		if (divPoint == 0)
			return false;
		float xAnswer = newX / divPoint;

		float newY = cross(s, ay - by, t, cy - dy);
		float divPoint2 = cross(ax - bx, ay - by, cx - dx, cy - dy);
		float yAnswer = newY / divPoint2;

		answer.x = xAnswer;
		answer.y = yAnswer;

		return true;
	}

	/**
	 * Only the segment p1-p2 is tested against each edge, and the hit kept is the one with the
	 * smallest squared distance to p1. answer is untouched when nothing is hit.
	 */
	public static boolean lineRectIntersection(float p1x, float p1y, float p2x, float p2y, Rect r, Vector3 answer) {
		Vector3 p = VectorPool.obtain(0, 0, 0);
		Vector3 smallestP = VectorPool.obtain(0, 0, 0);
		// -1 marks that no hit has been recorded yet, and the first hit replaces it
		// unconditionally.
		float dist = -1;

		// check all four segments of the rectangle, keeping the hit closest to p1
		if (segmentIntersection(p1x, p1y, p2x, p2y, r.left, r.top, r.right, r.top, p)) {
			dist = (p1x - p.x) * (p1x - p.x) + (p1y - p.y) * (p1y - p.y);
			smallestP.set(p);
		}

		if (segmentIntersection(p1x, p1y, p2x, p2y, r.right, r.top, r.right, r.bottom, p)) {
			float testDist = (p1x - p.x) * (p1x - p.x) + (p1y - p.y) * (p1y - p.y);

			if (dist < 0 || testDist < dist) {
				smallestP.set(p);
				dist = testDist;
			}
		}

		if (segmentIntersection(p1x, p1y, p2x, p2y, r.right, r.bottom, r.left, r.bottom, p)) {
			float testDist = (p1x - p.x) * (p1x - p.x) + (p1y - p.y) * (p1y - p.y);

			if (dist < 0 || testDist < dist) {
				smallestP.set(p);
				dist = testDist;
			}
		}

		if (segmentIntersection(p1x, p1y, p2x, p2y, r.left, r.bottom, r.left, r.top, p)) {
			float testDist = (p1x - p.x) * (p1x - p.x) + (p1y - p.y) * (p1y - p.y);

			if (dist < 0 || testDist < dist) {
				smallestP.set(p);
				dist = testDist;
			}
		}

		VectorPool.release(p);
		VectorPool.release(smallestP);

		if (dist < 0) {
			Log2.log("NO INTERSECTION?");
			return false;
		}

		answer.set(smallestP);
		return true;
	}

	/**
	 * Touching counts as overlap here (<=). v points from the other circle's center toward this
	 * one, with length equal to the overlap, and the trig table products are divided by 1000.
	 * Example: centers 6 apart with radii 5 and 3 give an overlap of 2 along that angle.
	 */
	public static boolean pushOutOfCircle(int mx, int my, int myRadius, int c1x, int c1y, int c1Radius,
			Vector3 v) {
		float dx = mx - c1x;
		float dy = my - c1y;
		float r = myRadius + c1Radius;

		if ((dx * dx + dy * dy) <= r * r) {
			int dist = MathUtil.distance(mx - c1x, my - c1y);
			int moveTo = TrigTables.atan2Degrees(my - c1y, mx - c1x);

			v.set(((myRadius + c1Radius - dist) * TrigTables.cosine(moveTo)) / 1000, ((myRadius + c1Radius - dist) * TrigTables
					.sine(moveTo)) / 1000, 0.0f);
			return true;
		}

		return false;
	}

	/**
	 * Right and bottom edges are exclusive, so a point at x == r.right is outside.
	 */
	public static boolean containsPoint(Rect r, int mx, int my) {
		if (mx >= r.left && mx < r.right && my >= r.top && my < r.bottom)
			return true;

		return false;
	}

	/**
	 * Clamps the center to the rectangle on each axis, with edges inclusive, and adds up the
	 * squared gap. On overlap, answer points from the center toward the closest point, with length
	 * radius minus distance. Example: left=10, center x=7, radius 5 gives distance 3 and a change
	 * of (2,0). A center inside the rectangle gives distance 0 and atan2(0,0)=0, so the answer is
	 * (radius,0).
	 */
	public static boolean circleRectOverlap(Rect r, int mx, int my, int myRadius, Vector3 answer) {
		float fClosestPointX = mx;
		float fClosestPointY = my;

		/* Get the squared distance between the circle and the closest point */
		float fSquareDistance = 0;

		if (mx < r.left) {
			fClosestPointX = r.left;
			fSquareDistance += ((r.left - mx) * (r.left - mx));
		} else if (mx > r.right) {
			fClosestPointX = r.right;
			fSquareDistance += ((r.right - mx) * (r.right - mx));
		}

		if (my < r.top) {
			fClosestPointY = r.top;
			fSquareDistance += ((r.top - my) * (r.top - my));
		} else if (my > r.bottom) {
			fClosestPointY = r.bottom;
			fSquareDistance += ((r.bottom - my) * (r.bottom - my));
		}

		// Strictly less, so a circle that just touches the rectangle doesn't count, unlike
		// pushOutOfCircle.
		if (fSquareDistance < (float) (myRadius * myRadius)) {
			float distance = (float) Math.sqrt(fSquareDistance);
			float difference = (float) myRadius - distance;
			float radians = (float) Math.atan2(fClosestPointY - my, fClosestPointX - mx);

			float xChange = (float) (Math.cos(radians) * difference);
			float yChange = (float) (Math.sin(radians) * difference);

			answer.set(xChange, yChange, 0.0f);

			return true;

		}

		return false;
	}

	public static boolean rectOverlap(Rect r1, Rect r2, Vector3 answer) {
		// centerX and centerY hold the half-widths of r1 and r2. The overlap is the sum of the
		// half extents minus the distance between centers. Example: r1 spans 0..10 and r2 spans
		// 8..20, so 5+6 minus |5-14| gives 2.
		float centerX = r1.width() / (float) 2;
		float centerY = r2.width() / (float) 2;
		float widthOverlap = (centerX + centerY) - Math.abs(centerX + r1.left - (centerY + r2.left));

		if (widthOverlap < 0)
			return false;

		centerX = r1.height() / (float) 2;
		centerY = r2.height() / (float) 2;
		float heightOverlap = (centerX + centerY) - Math.abs(centerX + r1.top - (centerY + r2.top));

		if (heightOverlap < 0)
			return false;

		// smallest is correct
		if (widthOverlap < heightOverlap) {
			answer.set((r1.left < r2.left) ? -widthOverlap : widthOverlap, 0, 0);
		} else {
			answer.set(0, (r1.top < r2.top) ? -heightOverlap : heightOverlap, 0);
		}

		// A zero overlap on one axis is not rejected earlier; false comes back here only when both
		// are zero.
		return widthOverlap != 0 || heightOverlap != 0;
	}

	// returns the squared distance (float) to the segment
	public static float distanceSqToSegment(float x1, float y1, float x2, float y2, float px, float py) {

		// Return minimum squared distance between line segment x1,y1-x2,y2 and point p
		float Vx = x2 - x1;
		// Same clamped projection as pointSegmentDistSqInt, done in floats, so c2 is not
		// truncated.
		float Vy = y2 - y1;

		float Wx = px - x1;
		float Wy = py - y1;

		final float c1 = (Wx * Vx) + (Wy * Vy);
		float c2;
		float distSq;

		if (c1 <= 0) {
			// closest point is x1,y1
			c2 = 0;
		} else {
			// measure from x2,y2 instead
			Wx = Vx - Wx;
			Wy = Vy - Wy;
			float c3 = (Wx * Vx) + (Wy * Vy);
			if (c3 <= 0) {
				c2 = 0;
			} else {
				c2 = (c3 * c3) / ((Vx * Vx) + (Vy * Vy));
			}
		}

		distSq = (Wy * Wy) + (Wx * Wx) - c2;

		if (distSq < 0)
			return 0;

		return distSq;
	}

	public static int orientation(float x1, float y1, float x2, float y2, float px, float py) {
		// The sign of the cross product tells which side of the directed line x1,y1-x2,y2 the
		// point is on. For collinear points the result is 0 when p lies between the endpoints
		// (inclusive), -1 before the start and 1 beyond the end. Example: (0,0)-(4,0) with p=(6,0)
		// gives a dot product of 24, then 2*4=8, so 1.
		float orientation = (px - x1) * (y2 - y1) - (py - y1) * (x2 - x1);

		if (orientation == 0) {
			// collinear: check where the point lies along the line
			orientation = (px - x1) * (x2 - x1) + (py - y1) * (y2 - y1);
			if (orientation > 0) {
				orientation = ((px - x1) - (x2 - x1)) * (x2 - x1) + ((py - y1) - (y2 - y1)) * (y2 - y1);
				if (orientation < 0)
					orientation = 0;
			}
		}

		if (orientation < 0)
			return -1;
		if (orientation > 0)
			return 1;
		return 0;
	}

}
