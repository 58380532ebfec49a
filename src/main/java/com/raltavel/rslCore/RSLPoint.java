/*
 * Mutable integer 2D point with public coordinates, changed in place by negate, offset and set.
 */
package com.raltavel.rslCore;

public class RSLPoint
{
    public int x;
    public int y;

    public RSLPoint()
    {
    }

    public RSLPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public RSLPoint(RSLPoint point)
    {
        x = point.x;
        y = point.y;
    }

    /**
     * Compares against raw coordinates without building an RSLPoint.
     */
    public final boolean equals(int x, int y)
    {
        return this.x == x && this.y == y;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        // A subclass of RSLPoint compares equal when its coordinates match.
        if(!(o instanceof RSLPoint)) return false;

        final RSLPoint point = (RSLPoint)o;

        return x == point.x && y == point.y;
    }

    public final void negate()
    {
        x = -x;
        y = -y;
    }

    public final void offset(int xOffset, int yOffset)
    {
        x += xOffset;
        y += yOffset;
    }

    public void set(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString()
    {
        // Formats as "(x, y)", for example "(3, -2)".
        return "(" + x + ", " + y + ")";
    }
}
