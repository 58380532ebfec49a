/*
 * Moves a fired shell one update at a time and resolves what it hits. init copies settings from a
 * GunModel, launch places the shell, and update applies gravity and wind, counts down the fuse,
 * then traces the step from the old position to the new one through plot. plot sends solid cells
 * to hitAt and detonates when the shell leaves the terrain bounds. After detonation, update keeps
 * the object alive until its explosion, effects and action have all finished. The optional action
 * is activated at flag points 1 on launch, 2 on impact and 4 when the fuse runs out.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.MotionSprite;
import com.raltavel.armoredStrike.actions.Action;
import com.raltavel.armoredStrike.actions.Flags;
import com.raltavel.util.LineDrawer;
import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;
import com.raltavel.util.PlotTarget;
import com.raltavel.util.TrigTables;

public class Projectile extends GameObject implements PlotTarget
{
	public static final int STATE_IDLE2 = 0;
	public static final int STATE_ACTIVE2 = 1;
	public static final int STATE_DONE = 2;
	
	/**
	 * Fuse count taken from the action's level. 0 means no fuse, and explodeAt sets it to -1 so it
	 * cannot count down again.
	 */
	public int delayTicks;
	/**
	 * Start point, then the last open cell the traced path crossed, since plot updates it.
	 */
	public int launchX;
	public int launchY;
	
	public boolean exploded = false;
	public boolean targetSet = false;
	public boolean isLive = true;
	
	public Explosion activeEffect;
	/**
	 * Bitmask from the action's kind, tested with Flags.hasFlag.
	 */
	public int effectFlags;
	
	public int effectId = 0;
	public boolean affectedByWind = true;
	public boolean hasRandomSpread = false;
	public Weapon gun;

	public MotionSprite motion;
	GunModel type;
	
	/**
	 * When true, hitAt reacts to any solid cell; when false, it reacts only while falling or on a
	 * type 2 cell.
	 */
	boolean ignoreRange = true;
	Action modifier;
	public float scale = 1.0f;
	
	Projectile() {}
	
	Projectile(Weapon gun, int startX, int startY)
	{
		Log2.debug("GUNUPDATE REMOVE THIS");
	}
	
	public void init(GunModel gun, Weapon gun2)
	{
		Log2.debug("BulletType init gunType " + gun2.template.name);
		
		this.type = gun;
		this.gun = gun2;
		
		effectId = type.explosionId;
		affectedByWind = type.windAffected;
		
		if(type.actionTemplate != null)
		{
			modifier = type.actionTemplate.create();
			effectFlags = modifier.kind;
			delayTicks = modifier.level;
		}
		
		// flag bit 1: the projectile leaves a spark trail
		if((type.flags & 1) != 0)
		{
			attachEffect(SparkEmitter.obtain2());
			sparkEmitter.enabled = true;
		}
		
		if(type.paint != null) paintOverride = type.paint;
		if(type.spriteTemplate != null)
		{
			sprite = type.spriteTemplate.createSprite();
			if(sprite instanceof MotionSprite) 
			{
				motion = (MotionSprite)sprite;
                if(gun2.alternate &&
						type.animations != null && type.animations.length > 0)
				{
					Log2.debug("NetRand call 2 - bullet " + gun);
					motion.setAnimation(type.animations[NetRandom.nextInt(0, type.animations.length-1)]);
				}
			}
			
			// Orientation mode 2 gives the sprite a spin speed from randomizeSpeed, while mode 1
			// turns it along the velocity on every update.
			if(type.orientationMode == 2)
				motion.setSpeed(randomizeSpeed(MathUtil.length(velX, velY)));
		}
		
		gravityEnabled = false;
		// Each shell gets its own draw scale between the model's minimum and maximum.
		scale = MathUtil.randomBetween(type.minScale, type.maxScale);
	}
	
	public void launch(int vX, int vY, int fixedVelX, int fixedVelY)
	{
		setPosition(vX, vY);
        velX = fixedVelX; 
		velY = fixedVelY;
		launchX = x;
		launchY = y;
		
		// A launch point inside solid ground is moved to just above the top solid cell of that
		// column.
		if(BattleState.terrain.isSolid(x, y))
		{
			launchY = BattleState.terrain.getTopSolidY(x)-1;
		}
		
		if(modifier != null && Flags.hasFlag(effectFlags, 1))
			modifier.activate(gun, this, 1);
	}
	
	@Override
	public boolean update()
	{
		boolean stillAlive = true;
		if(exploded)
		{
			if(activeEffect != null && activeEffect.isDone())
				activeEffect = null;
			boolean isModifierActive = updateModifier();
			if(!tickEffects())
			{
				if(activeEffect == null && !isModifierActive)
					stillAlive = false;
			}
		}
		else
		{		
			// While gravityEnabled is off, as init sets it, the terrain's gravity is added here on
			// each update.
			if(!gravityEnabled)
				velY += BattleState.terrain.config.gravity;

			if(affectedByWind)
				velX += BattleState.wind / 7;

			if(type.orientationMode == 1)
				updateHeading();
		
			// fuse ran out: detonate in mid-air
			if(delayTicks > 0 && --delayTicks == 0)
			{
				if(modifier != null && Flags.hasFlag(effectFlags, 4))
					modifier.activate(gun, this, 4);
				detonate();
				explodeAt(x, y);
			}
			
			int oldX = x;
			int oldY = y;
			
			boolean detonatorActive = updateModifier();
			// The action having been updated above, the shell stays alive while that action is
			// still active even if the base update reports it finished.
			stillAlive = super.update() | detonatorActive;

			if(sparkEmitter != null && sparkEmitter.enabled)
			{
				sparkEmitter.emitSparks(x, y, Math.round(motion.getRotation()), MathUtil.length(velX, velY), 
							motion.originX);
			}
			
            // Every cell between the old and the new position goes through plot, so collisions are
            // checked along the whole step and not only at its end.
            LineDrawer.plotLine(this, oldX, oldY, x, y, null);
		}
		
		return stillAlive;
	}
	
	public void detonate()
	{
		exploded = true;
		resetEffects();
	}
	
	/**
	 * Within the terrain's left and right bounds and above its bottom, solid cells go to hitAt and
	 * open cells become the new launchX/launchY. Anywhere else, the shell is moved to that point
	 * and detonated. true means a hit.
	 */
	@Override
	public final boolean plot(int x, int y, Object obj)
	{
		boolean wouldHit;
		if(x >= Terrain.bounds.left && x < Terrain.bounds.right && y < Terrain.bounds.bottom)
		{
			if(BattleState.terrain.isSolid(x, y))
			{
				wouldHit = hitAt(x, y);
			}
			else
			{
				launchX = x;
				launchY = y;
				
				wouldHit = false;
			}
		}
		else
		{
			setPosition(x, y);
			detonate();
			
			wouldHit = true;
		}
		
		return wouldHit;
	}
		
	public boolean hitAt(int x, int y)
	{
		// Reacts only when the shell is level or falling, when ignoreRange is set, or when the
		// cell is type 2. With an impact action (flag 2), the explosion happens only if activate
		// returns true. true is returned in every case.
		if(	velY >= 0 || ignoreRange || 
			BattleState.terrain.getCellType(x, y) == 2)
		{
			targetSet = true;
			setPosition(x, y);
			
			if(modifier != null && Flags.hasFlag(effectFlags, 2))
			{
				if(modifier.activate(gun, this, 2))
					explodeAt(x, y);
			}
			else
				explodeAt(x, y);
		}
		
		return true;
	}
	
	public void explodeAt(int x, int y)
	{
		// The fuse is cleared either way; an effectId of -1 means no explosion graphic is made.
		delayTicks = -1;
		if(effectId != -1)
			activeEffect = new Explosion(effectId, x, y);
		detonate();
	}
	
	/**
	 * Reflects the reversed heading across the surface angle from traceSlope, giving 2 × slope −
	 * reversed heading, wrapped into 0–360. E.g. heading 45 on slope 0: reversed is 225, the slope
	 * is raised to 360, delta is -135, and the result is 495 − 360 = 135.
	 */
	public int angleToward(int x, int y)
	{
		int start = TrigTables.atan2Degrees(velY, velX);
		int target = BattleState.terrain.traceSlope(x, y);

		int invert = (start + 180) % 360;
        int delta = invert - target;

		int output;
		if(delta > 180)
		{
			if(invert > target) target += 360;
			else invert += 360;
			delta = invert - target;
		}

		output = target - delta;
        if(output < 0) output += 360;
		else if(output > 360) output -= 360;
		return output;
	}
	
	public void updateHeading()
	{
		motion.setRotation((float)TrigTables.atan2Degrees(velY, velX));
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		if(!exploded)
		{
			int x1 = x-sprite.originX;
			int y1 = y-sprite.originY;
			
			Paint p = paintOverride == null ? paint : paintOverride;
			// For a scaled draw the canvas is moved to the sprite's top-left corner before
			// scaling, so the sprite grows from that corner.
			if(scale != 1.0f)
			{
				canvas.save();
				canvas.translate(x1, y1);
				canvas.scale(scale, scale);
				sprite.draw(canvas, 0, 0, p);
				canvas.restore();
			}
			else
				sprite.draw(canvas, x1, y1, p);
		}
		
		if(activeEffect != null)
			activeEffect.draw(canvas, paint);
		
		if(effects != null)
			drawEffects(canvas, paint);
	}
	
	public void playSound()
	{
		int id = type.soundId;
		// No sound for id -1 or when the current battle is muted. A spread of 50 is passed only
		// when hasRandomSpread is set.
		if(id != -1 && !BattleState.currentBattle.muted)
		{
			IconIdTable.play(id, hasRandomSpread ? getSpreadRange() : 0, 
				100, type.soundParam);
		}
	}
	
	int getSpreadRange() { return 50; }
	
	/**
	 * Marks the shell exploded and drops its explosion without calling detonate, so resetEffects
	 * is not run.
	 */
	public void finish()
	{
		activeEffect = null;
		exploded = true;
	}
	
	@Override
	public boolean isFinished() { return exploded; }
	public void onTargetMove(int x, int y) {}
	public void setIgnoreRange(boolean ignoreRange) { this.ignoreRange = ignoreRange; } 
	/**
	 * Advances a triggered action and drops it once its update returns false. Returns true while
	 * an action remains and either it has been activated or the shell hasn't exploded.
	 */
	public boolean updateModifier()
	{
		if(modifier != null && modifier.triggered)
		{
			if(!modifier.update(gun, this))
				modifier = null;
		}
		
		return modifier != null && (modifier.activated || !exploded);
	}
	
	/**
	 * One NetRandom draw picks the sign. The speed is then passed to scaleByRange with 8000–32000
	 * and either 10–25 or -10–-25.
	 */
	public static int randomizeSpeed(int initVelY)
	{
		Log2.debug("NetRand GSR");
		return NetRandom.nextInt(0, 1) == 0 ?
				MathUtil.scaleByRange(initVelY, 8000, 32000, 10, 25) :
				MathUtil.scaleByRange(initVelY, 8000, 32000, -10, -25);
	}
}
