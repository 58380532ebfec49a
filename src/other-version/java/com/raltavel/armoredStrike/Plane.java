/*
 * Gravity-free aircraft that drifts with the wind. It starts just off the upwind edge or at a
 * random x. Its y is drawn by MathUtil.randomInt from minus one terrain height up to the highest
 * terrain point less its own height. update moves it until its rear edge passes the far side, and
 * draw centres one bitmap on it.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.MathUtil;

public class Plane extends GameObject {
	private static int halfWidth = Balance.planeRect.width () / 2;
	private static int halfHeight = Balance.planeRect.height () / 2;
	public static final int STATE_LEFT = 0;
	public static final int STATE_RIGHT = 1;
	
	Plane (boolean offScreen) {
		super (0, 0);
		hitPoints = 100;
		velY = 0;
		// Speed is the wind plus a roll of -100 to 100, but never slower than the wind in its
		// direction. Example: wind 50 with a roll of -80 gives max(50, -30) = 50, and a roll of 40
		// gives 90. With no wind, velX is the roll clamped to 0 or below.
		if (BattleState.windSpeed > 0)
			velX = Math.max (BattleState.windSpeed, BattleState.windSpeed + MathUtil.randomInt (-100, 100));
		else
			velX = Math.min (BattleState.windSpeed, BattleState.windSpeed + MathUtil.randomInt (-100, 100));
		if (offScreen) {
			if (BattleState.windSpeed > 0)
				fixedX = Terrain.bounds.left - Balance.planeRect.width () / 2;
			else
				fixedX = Terrain.bounds.right + Balance.planeRect.width () / 2;
		} else
			fixedX = MathUtil.randomInt (Terrain.bounds.left, Terrain.bounds.right);
		gravityEnabled = false;
		fixedY = MathUtil.randomInt (-Terrain.bounds.height (), BattleState.terrain.highestPointY - Balance.planeRect.height ());
		setPosition (fixedX, fixedY);
	}
	
	@Override
	public boolean update () {
		boolean returnType = false;
		// keep moving only while some part of the plane is still over the terrain
		if (velX < 0) {
			if (x + Balance.planeRect.width () / 2 - 1 >= Terrain.bounds.left) {
				super.update ();
				returnType = true;
			}
		} else {
			if (x - Balance.planeRect.width () / 2 + 1 <= Terrain.bounds.right) {
				super.update ();
				returnType = true;
			}
		}
		return returnType;
	}
	
	@Override
	public void draw (Canvas canvas, Paint paint) {
		canvas.drawBitmap (FacebookResources.logoBitmap, x - halfWidth, y - halfHeight, paint);
	}
}
