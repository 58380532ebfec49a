/*
 * Records a column index and a bottom row, set together through set; update always returns false.
 */
package com.raltavel.armoredStrike;

import com.raltavel.util.Drawable;

public class TerrainColumn implements Drawable
{
	public int column;
	public int bottom;

	public void set (int column, int bottom)
	{
		this.column = column;
		this.bottom = bottom;
	}

	@Override
	public boolean update ()
	{
		return false;
	}

	@Override
	public Drawable copy ()
	{
		// The new instance starts with column and bottom at zero; this object's values are not
		// carried over.
		return new TerrainColumn ();
	}
}
