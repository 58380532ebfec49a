/*
 * A projectile with two phases: while launching it acts as its Projectile parent, and a hit stops
 * it and restarts it as a launch animation at launchX, launchY. detonate ends the launching phase,
 * and from then on update drives its fall under gravity.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RotatingSprite;

public class MovingSprite extends Projectile
{
	boolean launching = true;

	@Override
	public boolean hitAt(int x, int y)
	{
		if(launching)
		{
			if(!BattleState.localPlayer.simulated)
			{
				IconIdTable.playSound(37, 0);
			}
			velY = velX = 0;
			sprite = motion = new RotatingSprite(FacebookResources.launchFrames, null, 2, false);
			motion.reset();
			setPosition(launchX, launchY);
		}
		return super.hitAt(x, y);
	}

	@Override
	public void detonate()
	{
		launching = false;
		// Only outside the terrain (left, right or below) does the parent detonation run at once;
		// otherwise the object stays and falls in update.
		if(x < Terrain.bounds.left || x >= Terrain.bounds.right || y >= Terrain.bounds.bottom)
		{
			super.detonate();
		}
	}

	@Override
	public boolean update()
	{
		if(launching)
		{
			return super.update();
		}
		else
		{
			boolean done = !isSpriteFinished();
			applyGravity();
			if(isFalling())
			{
				fixedY += velY;
				y = fixedY / 1000;
			}
			else
			{
				velY = 0;
			}
			if(done)
			{
				super.detonate();
			}
			return !done;
		}
	}
}
