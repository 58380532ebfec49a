/*
 * A mutable integer x,y point that can be pooled: reset overwrites both coordinates in place,
 * alloc returns a new blank instance, and update always returns false.
 */
package com.raltavel.armoredStrike;

import com.raltavel.rslCore.RSLPoolObject;

public class TerrainPoint implements RSLPoolObject
{

public int x;
public int y;

public void reset(int inX, int inY)
{
	x = inX;
	y = inY;
}

@Override
public boolean update() {
	return false;
}

public RSLPoolObject alloc()
{
	return new TerrainPoint();
}

}
