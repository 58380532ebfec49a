/*
 * Makes a projectile that bursts after a countdown taken from its Spawn action and, at each
 * explosion, applies a Line of further projectiles using the Spawn's spacing and projectile. hitAt
 * either sends the shell back from the last open cell along the reflected angle at a third of its
 * speed or, on a type 2 cell, sets it on the surface. There it plays a sound once and switches
 * later Line arguments to their second set.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.MathUtil;
import com.raltavel.armoredStrike.actions.Line;
import com.raltavel.armoredStrike.actions.Spawn;

public class Missile extends Projectile
{
	Spawn config;
	
	private int fireDelay;
	boolean soundPlayed = false;
	
	Missile()
	{
	}
	
	@Override
	public void init(GunModel type, Weapon gun)
	{
		super.init(type, gun);
		
		// The GunModel's action must be a Spawn; its level becomes the burst countdown.
		config = (Spawn)modifier;
		fireDelay = config.level;
		// With ignoreRange off, hitAt runs only while the shell falls or on type 2 cells.
		ignoreRange = false;
	}
	
	@Override
	public boolean update()
	{
		if(!exploded)
		{
			// Post-decrement means a level of 2 bursts on the third update. After reaching zero it
			// tries again on each update until the shell is within the horizontal bounds.
			if(fireDelay-- <= 0)
			{
				// only burst while over the playfield
				if(x >= Terrain.bounds.left && x < Terrain.bounds.right)
				{
					explodeAt(x, y);
				}
			}
		}
		
		return super.update();
	}
	
	@Override
	public void draw(Canvas dstCanvas, Paint paint)
	{
		// Drawn centred horizontally with its top at y, and unlike Projectile it draws no extra
		// effects.
		if(!exploded) 
			sprite.draw(dstCanvas, x - sprite.getWidth()/2, y, paint);
		if(activeEffect != null)
			activeEffect.draw(dstCanvas, paint);
	}
	
	@Override
	public void explodeAt(int x, int y)
	{
		super.explodeAt(x, y);

		new Line(effectFlags, 0, 270, 
				soundPlayed ? 25 : 360, 
				soundPlayed ? 8000 : 5000, 
				soundPlayed ? 15000 : 8000, 
				config.spacing, config.projectile).apply(gun, this, effectFlags);
	}
	
	@Override
	public boolean hitAt(int x, int y)
	{
		int velocity = 0;
		int angle;
		if(BattleState.terrain.getCellType(x, y) != 2)
		{
			setPosition(launchX, launchY);
			angle = angleToward(x, y);
			// The bounce keeps a third of the speed; e.g. 9000 becomes 3000.
			velocity = MathUtil.length(velX, velY) / 3;
		}
		else
		{
			// landed on the surface: snap to it and stop
			this.y = BattleState.terrain.getSurfaceY(this.x);
			fixedY = this.y * 1000;
			velX = 0;
			if(!soundPlayed) IconIdTable.playShort(-1, 75);
			soundPlayed = true;
			effectId = config.count;
			motion.setRotation((float)0);
			motion.stop();
			angle = 0;
		}
		setVelocityFromAngle(angle, velocity);
		
		return true;
	}
}
