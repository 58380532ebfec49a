/*
 * Traces the edge of collision terrain one pixel at a time and turns the local shape of that edge
 * into a direction in degrees. findNextPoint and findPreviousPoint each step to a neighbouring
 * pixel by circling the eight neighbours of a position in opposite orders.
 * calculateReflectionAngle averages the 45-degree step directions of a seven-pixel chain, made of
 * three pixels before this one, this point and three after, dropping the steps cut off by a sharp
 * corner. The static factor is shared by every instance and is reset only by
 * calculateReflectionAngle.
 */
package com.raltavel.armoredStrike;

import android.graphics.Color;

class PixelPoint {
    public static final int OUT_OF_BOUNDS_COLOR = 0xff000000;
    public static final int WALL_COLOR = 0xffff0000;
    public static final int IN_BOUNDS_COLOR = 0xff00ff00;
    public static final int SPECIAL_COLOR_1 = 0xff000000 | Color.rgb(255, 165, 0);
    public static final int SPECIAL_COLOR_2 = 0xffffffff;

    public static final int SPECIAL_BOUNDARY_COLOR_1 = 0xffffff00;
    public static final int SPECIAL_BOUNDARY_COLOR_2 = 0xff0000ff;
    int x, y;
    /**
     * Index 0 is the pixel next to this point and index 2 the farthest; calculateReflectionAngle
     * reads all six entries, so each must be set before it runs.
     */
    PixelPoint[] pointsBefore = new PixelPoint[3];
    PixelPoint[] pointsAfter = new PixelPoint[3];
    int angle;
    /**
     * Rotation added to every calculateAngle result; being static, it keeps its last value between
     * calls and across instances.
     */
    static int factor = 0;
    public PixelPoint(int xP, int yP) {
        x = xP;
        y = yP;
    }
    /**
     * With the pixel at yPos + 1 free, returns the first free neighbour going round from (0, +1);
     * with it solid, returns the last solid neighbour met before the first free one going the
     * other way, which keeps the result on the terrain edge.
     */
    public PixelPoint findNextPoint(int xPos, int yPos) {
        int[] xOffsets;
        int[] yOffsets;
        int xIndex, yIndex, i;
        if (!GameEngine.currentTerrain.isCollisionTerrain(xPos, yPos + 1)) {
            xIndex = xPos;
            yIndex = yPos;
            xOffsets = new int[] {0, 1, 1, 1, 0, -1, -1, -1}; // circle the eight neighbours, starting at (0, +1)
            yOffsets = new int[] {1, 1, 0, -1, -1, -1, 0, 1};

            for (i = 0; i < xOffsets.length; i++) {
                xIndex = xPos + xOffsets[i];
                yIndex = yPos + yOffsets[i];
                if (!GameEngine.currentTerrain.isCollisionTerrain(xIndex, yIndex)) break;
            }
            return new PixelPoint(xIndex, yIndex);
        }
        else {
            int prevX = xPos;
            int prevY = yPos;
            xOffsets = new int[] {0, -1, -1, -1, 0, 1, 1, 1}; // circle the eight neighbours the other way, starting at (0, +1)
            yOffsets = new int[] {1, 1, 0, -1, -1, -1, 0, 1};

            for (i = 0; i < xOffsets.length; i++) {
                xIndex = xPos + xOffsets[i];
                yIndex = yPos + yOffsets[i];
                if (!GameEngine.currentTerrain.isCollisionTerrain(xIndex, yIndex)) break;
                prevX = xIndex;
                prevY = yIndex;
            }
            // The first offset here is solid, so prev is at least (xPos, yPos + 1); with all eight
            // neighbours solid the result is (xPos + 1, yPos + 1).
            return new PixelPoint(prevX, prevY);
        }
    }
    /**
     * Mirror of findNextPoint: with the pixel at yPos + 1 free it returns the first solid
     * neighbour going the reverse way, otherwise the last solid neighbour before the first free
     * one going the forward way.
     */
    public PixelPoint findPreviousPoint(int xPos, int yPos) {
        int[] xOffsets;
        int[] yOffsets;
        int xIndex, yIndex, i;
        if (!GameEngine.currentTerrain.isCollisionTerrain(xPos, yPos + 1)) {
            xIndex = xPos;
            yIndex = yPos;
            xOffsets = new int[] {0, -1, -1, -1, 0, 1, 1, 1}; // circle the eight neighbours the other way, starting at (0, +1)
            yOffsets = new int[] {1, 1, 0, -1, -1, -1, 0, 1};

            for (i = 0; i < xOffsets.length; i++) {
                xIndex = xPos + xOffsets[i];
                yIndex = yPos + yOffsets[i];
                if (GameEngine.currentTerrain.isCollisionTerrain(xIndex, yIndex)) break;
            }
            // With no solid neighbour found, the last tried offset (+1, +1) is returned.
            return new PixelPoint(xIndex, yIndex);
        }
        else {
            int prevX = xPos;
            int prevY = yPos;
            xOffsets = new int[] {0, 1, 1, 1, 0, -1, -1, -1}; // circle the eight neighbours, starting at (0, +1)
            yOffsets = new int[] {1, 1, 0, -1, -1, -1, 0, 1};

            for (i = 0; i < xOffsets.length; i++) {
                xIndex = xPos + xOffsets[i];
                yIndex = yPos + yOffsets[i];
                if (!GameEngine.currentTerrain.isCollisionTerrain(xIndex, yIndex)) break;
                prevX = xIndex;
                prevY = yIndex;
            }
            return new PixelPoint(prevX, prevY);
        }
    }
    public int calculateReflectionAngle() {
        angle = 0;
        boolean cornerBefore = false;
        boolean cornerAfter = false;
        factor = 0;
        int divisor = 6;
        // factor is still 0 here, so angle1 is the raw first step; calculateFactor then sets
        // factor to 180 minus that step, turning the first step into 180 so the rest sit near 180
        // and are averaged away from the 0/360 wrap.
        int angle1 = calculateAngle(pointsBefore[2].x, pointsBefore[2].y, pointsBefore[1].x, pointsBefore[1].y);
        calculateFactor(angle1);
        angle1 += factor;
        angle1 = rangeCheck(angle1);
        // These five already include factor, because calculateAngle adds it.
        int angle2 = calculateAngle(pointsBefore[1].x, pointsBefore[1].y, pointsBefore[0].x, pointsBefore[0].y);
        int angle3 = calculateAngle(pointsBefore[0].x, pointsBefore[0].y, x, y);
        int angle4 = calculateAngle(x, y, pointsAfter[0].x, pointsAfter[0].y);
        int angle5 = calculateAngle(pointsAfter[0].x, pointsAfter[0].y, pointsAfter[1].x, pointsAfter[1].y);
        int angle6 = calculateAngle(pointsAfter[1].x, pointsAfter[1].y, pointsAfter[2].x, pointsAfter[2].y);
        angle += angle1;
        // A change of 90 degrees or more between neighbouring steps counts as a corner: the sum
        // restarts from the later step and divisor becomes the number of steps kept, e.g. a corner
        // between steps 2 and 3 keeps steps 3 to 6 and divides by 4.
        if (angle2 - angle1 > 89 || angle2 - angle1 < -89) {
            cornerBefore = true;
            divisor = 5;
            angle = angle2;
        }
        else angle += angle2;
        if (!cornerBefore) {
            if (angle3 - angle2 > 89 || angle3 - angle2 < -89) {
                divisor = 4;
                cornerBefore = true;
                angle = angle3;
            }
            else angle += angle3;
        }
        else angle += angle3;
        angle += angle4;
        if (!cornerBefore) {
            // A corner after this point drops steps 5 and 6, so steps 1 to 4 are averaged.
            if (angle5 - angle4 > 89 || angle5 - angle4 < -89) {
                divisor = 4;
                cornerAfter = true;
            }
            else angle += angle5;
        }
        else {
            angle += angle5;
        }
        if (!cornerBefore) {
            if (!cornerAfter) {
                if (angle6 - angle5 > 89 || angle6 - angle5 < -89) {
                    divisor = 5;
                }
                else angle += angle6;
            }
        }
        else angle += angle6;

        // Example: six rightward steps each rotate to 180, 1080 / 6 = 180, and subtracting factor
        // 90 returns 90. Integer division truncates.
        angle /= divisor;
        angle -= factor;
        angle = rangeCheck(angle);
        return angle;
    }
    /**
     * Wraps by at most one turn: -90 becomes 270 and 450 becomes 90, while 360 stays 360.
     */
    public int rangeCheck(int angle) {
        int x = angle;
        if (angle < 0) x = angle + 360;
        if (angle > 360) x = angle - 360;
        return x;
    }
    /**
     * A step of 180 matches no case, so factor keeps the 0 set just before by
     * calculateReflectionAngle.
     */
    public void calculateFactor(int angle) {
        if (angle == 0) {
            factor = 180;
        } else if (angle == 45) {
            factor = 135;
        } else if (angle == 90) {
            factor = 90;
        } else if (angle == 135) {
            factor = 45;
        } else if (angle == 225) {
            factor = -45;
        } else if (angle == 270) {
            factor = -90;
        } else if (angle == 315) {
            factor = -135;
        }
    }
    /**
     * Maps a one-pixel step to degrees: 0 for y decreasing, 90 for x increasing, 180 for y
     * increasing, 270 for x decreasing, diagonals in between; no move gives 0 before factor is
     * added.
     */
    public int calculateAngle(int x1, int y1, int x2, int y2) {
        int reflectionAngle = 0;
        if (x1 - x2 == -1) {
            if (y1 - y2 == -1) reflectionAngle = 135;
            else if (y1 - y2 == 0) reflectionAngle = 90;
            else if (y1 - y2 == 1) reflectionAngle = 45;
        } else if (x1 - x2 == 0) {
            if (y1 - y2 == 1) reflectionAngle = 0;
            else if (y1 - y2 == -1) reflectionAngle = 180;
        } else if (x1 - x2 == 1) {
            reflectionAngle = 270;
            if (y1 - y2 == -1) reflectionAngle = 225;
            else if (y1 - y2 == 0) reflectionAngle = 270;
            else if (y1 - y2 == 1) reflectionAngle = 315;
        }
        if (x == 62 && y == 81) {}
        reflectionAngle += factor;
        return rangeCheck(reflectionAngle);
    }
    /**
     * Compares exact ARGB values, so a colour differing only in alpha is not a boundary.
     */
    public static boolean isBoundary(int color) {
        return (color == OUT_OF_BOUNDS_COLOR || color == WALL_COLOR || color == SPECIAL_BOUNDARY_COLOR_1 || color == SPECIAL_BOUNDARY_COLOR_2);
    }
}
