package com.raltavel.rslCore;

/**
 * Iterate along a line, with calls to a callback for each pixel.
 * 
 * Bresenham algorithm implementation. Extended to return success/fail.
 * 
 * Maintains static variables with the last pixel for which the callback
 * returned false (did not stop the line).
 */
public class LinePerPixel {
	/**
	 * These statics are shared by all callers and overwritten by every drawLine call, so read the
	 * getters straight after the call they describe.
	 */
	private static int xLastSuccessful, yLastSuccessful;
	private static boolean partiallySuccessful = false;

	PixelOnLineInterface lineInterface;

	LinePerPixel(PixelOnLineInterface pixelOnLineInterface) {
		lineInterface = pixelOnLineInterface;
	}

	/**
	 * pass the data along to be used at each pixel.
	 * 
	 * @param pixelOnLineInterface
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param data
	 * @return true if all pixels were iterated; false if the call's
	 *         PixelOnLineInterface reported a break (true)
	 */
	public static boolean drawLine(PixelOnLineInterface pixelOnLineInterface, int x0, int y0, int x1, int y1, Object data) {
		// Get the difference; tells us if it's up vs. down, right vs. left
		int dx = Math.abs(x0 - x1);
		int dy = Math.abs(y0 - y1);

		// point in the +'ve direction to the target point
		int sx = x1 >= x0 ? 1 : -1;
		int sy = y1 >= y0 ? 1 : -1;

		partiallySuccessful = false;

		// First pixel: return if someone already there...

		if (pixelOnLineInterface.handlePixel(x0, y0, data)) return false;

		partiallySuccessful = true;

		xLastSuccessful = x0;
		yLastSuccessful = y0;

		// Walks the longer axis one pixel per step, visiting dx + 1 (or dy + 1) pixels: (0,0) to
		// (4,2) gives (0,0), (1,1), (2,1), (3,2), (4,2).
		if (dx >= dy) {
			int doubleDy = (dy << 1); // slope scaled to avoid reals
			int err = doubleDy - dx; // accumulated error on slope line, offset
			int doubleDx = (dx << 1);

			while (x0 != x1) {
				// step x, y OR y, x, depending on slope error.
				if (err >= 0) {
					y0 += sy;
					err -= (doubleDx);
				}
				err += doubleDy;

				// step normal indicator..
				x0 += sx;
				if (pixelOnLineInterface.handlePixel(x0, y0, data)) return false;

				partiallySuccessful = true;
				xLastSuccessful = x0;
				yLastSuccessful = y0;
			}
		} else {
			// Same as above......
			int doubleDx = (dx << 1);
			int err = doubleDx - dy; // accumulated error on slope line, offset
			int doubleDy = (dy << 1);

			while (y0 != y1) {
				// step x, y OR y, x, depending on slope error.
				if (err >= 0) {
					x0 += sx;
					err -= doubleDy;
				}
				err += doubleDx;

				// step normal indicator..
				y0 += sy;
				if (pixelOnLineInterface.handlePixel(x0, y0, data)) return false;

				partiallySuccessful = true;
				xLastSuccessful = x0;
				yLastSuccessful = y0;
			}
		}
		// The callback never asked to stop, so the whole line was drawn.
		return true;
	}

	public static Integer getXLastSuccessful() {
		return partiallySuccessful ? new Integer(xLastSuccessful) : null;
	}

	public static Integer getYLastSuccessful() {
		return partiallySuccessful ? new Integer(yLastSuccessful) : null;
	}

	public static boolean wasPartiallySuccessful() {
		return partiallySuccessful;
	}

	/**
	 * Uses the interface given to the constructor; results still go to the shared statics.
	 */
	public boolean drawLine(int x0, int y0, int x1, int y1, RSLPoint data) {
		return drawLine(lineInterface, x0, y0, x1, y1, data);
	}
}
