/*
 * Per-pixel callback for a line walk: returning true tells LinePerPixel to stop.
 */
package com.raltavel.rslCore;

public interface PixelOnLineInterface
{
	public boolean handlePixel(int x, int y, Object data);

}
