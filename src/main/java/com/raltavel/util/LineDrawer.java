/*
 * Plots the integer points of a straight line with Bresenham's algorithm, handing each point to a
 * PlotTarget, which can stop the line by returning true from plot. Whether any point was plotted,
 * and the last such point, live in static fields shared by every caller, so concurrent lines
 * overwrite each other's state.
 */
package com.raltavel.util;

public class LineDrawer {

    PlotTarget target;

    LineDrawer(PlotTarget t) {
        target = t;
    }

    private static boolean lineActive = false;
    private static int lastX, lastY;

    public static boolean isLineActive() {
        return lineActive;
    }

    public static boolean  plotLine(PlotTarget t, int x0, int y0, int x1, int y1, Object context) {
        boolean paintDone = true;

        int dx = Math.abs(x0 - x1),
            dy = Math.abs(y0 - y1),
            sx = (x1 >= x0) ? 1 : -1,
            sy = (y1 >= y0) ? 1 : -1;

        // Reset before the first plot, so a line stopped at its first point leaves
        // getLastX/getLastY returning null.
        lineActive = false;

        if (t.plot(x0, y0, context)) return false;
        lineActive = true;
        lastX = x0; lastY = y0;

        // Steps one pixel along the longer axis each turn, and err decides when the shorter axis
        // also steps. For (0,0) to (4,2), err starts at 0 and the points after the start come out
        // (1,1), (2,1), (3,2), (4,2).
        if (dx >= dy) {
            int err = (dy<<1) - dx;
            int edx = dy<<1;
            int ndx = dx<<1;
            while (x0 != x1) {
            if (err >= 0) {
                y0 += sy;
                err -= ndx;
            }
            err += edx;
            x0 += sx;
            if (t.plot(x0, y0, context)) return false;
            lineActive = true;
            lastX = x0; lastY = y0;
            }
        } else{
            int err =  (dx<<1) - dy;
            int edx = dx<<1;
            int ndx = dy<<1;
            while (y0 != y1) {
            if (err >= 0) {
                x0 += sx;
                err -= ndx;
            }
            err += edx;
            y0 += sy;
            if (t.plot(x0, y0, context)) return false;
            lineActive = true;
            lastX = x0; lastY = y0;
            }
        }

        // True only when every point through (x1, y1) was plotted without the target asking to
        // stop.
        return paintDone;
    }

    public static Integer getLastX() {
        // null until a point of the last line has been plotted.
        return lineActive ? new Integer(lastX) : null; 
    }

    public static Integer getLastY() {
        return lineActive ? new Integer(lastY) : null; 
    }

    public boolean plotLine(int x0, int y0, int x1, int y1, PlotContext context) {
        return plotLine(target, x0, y0, x1, y1, context);
    }
}
