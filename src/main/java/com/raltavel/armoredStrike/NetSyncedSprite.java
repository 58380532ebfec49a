/*
 * A projectile that flies with an animated sprite and, once it hits, stays on the ground. Unless
 * low detail is on, it then emits particles from an emitter until the emitter goes inactive. init
 * obtains the emitter only when low detail is off, and explodeAt switches from flight to the
 * grounded phase once. update pins the position to the terrain while grounded. isSpriteFinished
 * spawns particles and releases the emitter when it stops.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.MathUtil;
import com.raltavel.armoredStrike.actions.Launcher;
import com.raltavel.util.Log2;

public class NetSyncedSprite extends Projectile {
	/**
	 * Particle emitter. It is null in low detail and after release.
	 */
	protected SparkEmitter netRand;
	protected boolean started = false;
	protected boolean finished = false;
	
	@Override
	public void init(GunModel anim, Weapon gun) 
	{
		super.init(anim, gun);
		Log2.log("NetRand call 1");
		if(BattleState.settings.lowDetail == false)
		{
			netRand = SparkEmitter.obtain2();
			netRand.reset();
		}
	}
    
    public boolean isFinalStage()
    {
    	return this.gun.stage.current == this.gun.stage.last;
    }
	
	public Projectile createPiece(int bulletWeight, int bulletKind, int cx2, int cy2)
	{
		return ((Launcher)this.modifier).spawn(this.gun, bulletWeight, bulletKind, cx2, cy2);
	}
    
    @Override
    public void launch(int vx, int vy, int ax, int ay)
    {
    	super.launch(vx, vy, ax, ay);
    	sprite.resetAnimation();
    	int speed = MathUtil.magnitude(ax, ay);
    	// The speed doubles the magnitude of (ax, ay) before randomizing: ax 3 and ay 4 give 5,
    	// then 10.
    	speed *= 2;
    	this.motion.setSpeed(randomizeSpeed(speed));
    }
    
	@Override
	public boolean update() 
	{
		// The emitter is advanced here only when the projectile has no modifier.
		if(started && this.modifier == null && netRand != null)
		{
			netRand.update();
		}

		if(started)
		{
			// Once grounded, a missing emitter makes update return false without calling super.
			// This includes low detail, where no emitter was ever made.
			if(netRand == null)
				return false;
			// Snaps y to the terrain height at x, keeps fixedY at y*1000 to match, and zeroes
			// velocity so the grounded projectile stays put.
			this.y = BattleState.terrain.getGroundY(this.x);
			this.fixedY = this.y * 1000;
			this.velX = 0;
			this.velY = 0;
		}
		else
		{
			sprite.nextFrame();
		}	
		return super.update();
	}
	
	@Override
	public boolean isSpriteFinished()
	{
		if(BattleState.settings.lowDetail)
		{
			return !finished;
		}

		if(netRand != null)
		{
			if(!finished && started && netRand.emitting)
			{
				int cx = x;
				int cy = y;
				// Two particles per call, each within SPREAD of the position, with a horizontal
				// velocity of the wind plus up to 1000 either way.
				for(int i = 0; i < 2; i++)
				{
					Particle p = (Particle)netRand.nextParticle();
					p.spawn(cx + MathUtil.randomRange(-Balance.SPREAD, Balance.SPREAD), cy + MathUtil.randomRange(-Balance.SPREAD, Balance.SPREAD), Particle.KIND_FIFTH);
					p.setVelocityX(BattleState.wind + MathUtil.randomRange(-1000, 1000));
				}
			}
			// After grounding, the emitter is released once it goes inactive, and false is
			// returned.
			if(started && !netRand.isActive())
			{
				netRand.release();
				netRand = null;	
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void explodeAt(int x, int y)
	{
		// The started flag makes only the first hit switch phases, so later hits do not restart
		// the emitter or explosion.
		if(!started)
		{
			started = true;
			if(BattleState.settings.lowDetail == false)
			{
				netRand.start();
			}
			sprite.startExplosion();
		}
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		// The emitter is drawn before the sprite, so the sprite appears on top.
		if(netRand != null)
			netRand.draw(canvas, paint);
		sprite.draw(canvas, x, y, paint);
	}
		
}
