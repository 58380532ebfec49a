/*
 * One sprite of a flamethrower stream, placed offset units from the muzzle along an angle.
 * checkDamage records every object it overlaps except the current player, and each update then
 * applies FIRE_DAMAGE to those objects, or only fake damage to players when the current player is
 * faking a shot.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.rslCore.IntegerTrig;
import com.raltavel.RSL.SpriteAnimation;

import java.util.Vector;

public class Flame extends GameObject
{
	public static final int FIRE_DAMAGE = 2;
	/**
	 * All three tables are indexed by the constructor's inIndex, so it must lie in 0 to 9; sizes
	 * never shrink as the index rises.
	 */
	public static final int[] flameSprites = { 0,1,1,1,2,2,3,3,3,3 };
	public static int[] flameWidths =  { 5,11,11,11,16,16,16,16,16,16 };
	public static int [] flameHeights = 	 { 7,10,10,10,11,11,15,15,15,15 };
	
	/**
	 * Scales the size tables to screen units once, when the class loads.
	 */
	static
	{
		for (int i = 0; i < flameWidths.length; i++)
		{
			flameWidths [i] = Globals.convertHorizontal (flameWidths [i]);
			flameHeights [i] = Globals.convertVertical (flameHeights [i]);
		}
	}
	
	private int offset;
	private int angle;
	private int width;
	private int height;
	private int muzzleX;
	private int muzzleY;
	
	/**
	 * Objects to burn; checkDamage adds to it and nothing here clears it, so a repeated
	 * checkDamage adds an object again and it is then damaged once per entry.
	 */
	private Vector damaging = new Vector (1);

	public Flame (int inIndex, int inX, int inY, int inOffset, int inAngle)
	{
		super (0, 0, false);
		
		animation = new SpriteAnimation (Globals.flame_thrower, ScreenConst.FLAME_THROWER_CLIP, 4,
				new int [] {flameSprites [inIndex]}, 1, false);
		offset = inOffset;
		angle = inAngle;
		width = flameWidths [inIndex];
		height = flameHeights [inIndex];
		muzzleX = inX;
		muzzleY = inY;
		
		xPos = (IntegerTrig.cos (inAngle) * inOffset) / 1000 + inX;
		yPos = (IntegerTrig.sin (inAngle) * inOffset) / 1000 + inY;
	}

	public void adjustPos (int offsetAngle)
	{
		// Recomputes from the stored muzzle with the angle shifted by offsetAngle, so repeated
		// calls do not pile up.
		int jitter = offsetAngle + angle;
		xPos = muzzleX + (offset * IntegerTrig.cos (jitter)) / 1000;
		yPos = muzzleY + (offset * IntegerTrig.sin (jitter)) / 1000; 
	}	
	
	public void draw (Canvas inCanvas, Paint inPaint)
	{
		int x = xPos - Globals.convertHorizontal (8);
		int y = yPos - Globals.convertVertical (8);

		animation.draw (inCanvas, x, y, inPaint);
	}
	
	public void checkDamage ()
	{
		for (int i = 0; i < GameEngine.objectVector.size (); i++)
		{
			GameObject obj = (GameObject)GameEngine.objectVector.get (i);
			if (obj != GameEngine.currentPlayer)
			{
				if (objectCollision (obj))
				{
					damaging.addElement (obj);
				}
			}
		}
	}
	
	public boolean update ()
	{
		for (int i = 0; i < damaging.size (); i++)
		{
			GameObject go = (GameObject)damaging.elementAt (i);
			
			if (!GameEngine.currentPlayer.fakingShot)
				go.fireDamage (FIRE_DAMAGE, true);
			else
			{
				if (go instanceof Player)
					((Player)go).fakeDamage (FIRE_DAMAGE, xPos, yPos);
			}
		}
		
		return true;
	}
	
	public int getWidth ()
	{
		return width;
	}
	
	public int getHeight ()
	{
		return height;
	}
}
