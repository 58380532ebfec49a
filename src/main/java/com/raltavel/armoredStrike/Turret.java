/*
 * A projectile that flies as its Projectile parent while armed. On impact it hits each overlapping
 * game object, or in a simulated turn each living overlapping battle, swaps in its second sprite
 * and disarms. Unless a Battle was hit, it turns on gravity and snaps to the terrain, and once
 * disarmed update lets it fall under gravity.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.AnimatedSprite;
import com.raltavel.RSL.MathUtil;

public class Turret extends Projectile
{
	public static final int FIRE_DELAY = 60;

	AnimatedSprite sprite2;
	private boolean armed = true;

	@Override
	public void init(GunModel _gun, Weapon weapon)
	{
		super.init(_gun, weapon);
		// bounds centred on the sprite
		int h = getSpriteHeight();
		int w = getSpriteWidth();
		setBounds(MathUtil.makeRect(-w / 2, -h / 2, w, h));
		
		effectId = 8;
		sprite2 = new AnimatedSprite(FacebookResources.turretFrames, null, 2, false);
		sprite2.reset();
		ignoreRange = false;
	}

	@Override
	public boolean hitAt(int x, int y)
	{
		if(!BattleState.localPlayer.simulated)
		{
			IconIdTable.playSound(38, 0, 25, 1.0f, 0);
		}
		return super.hitAt(x, y);
	}

	@Override
	public boolean update()
	{
		boolean done = false;
		// Disarmed: an exploded turret is dropped at once; otherwise it falls in fixed-point
		// thousandths of a pixel while its sprite plays.
		if(!armed)
		{
			if(exploded)
			{
				return false;
			}
			else
			{
				done = !isSpriteFinished();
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
		else
		{
			return super.update();
		}
	}

	@Override
	public void explodeAt(int startX, int startY)
	{
		if(!BattleState.localPlayer.simulated)
		{
			if(armed)
			{
				// Bounds must match the current position before the overlap tests.
				updateBounds();
				boolean hitBattle = false;
	            // Every overlapping object is hit. Unless one of them was a Battle, the turret drops
	            // onto the terrain.
	            for(int i = 0; i < BattleState.gameObjects.size(); i++)
	            {
	                GameObject gameObject = BattleState.gameObjects.get(i);
	                if(intersects(gameObject))
	                {
	                	// Records whether any hit object is a Battle; every overlapping object is
	                	// hit regardless.
	                	hitBattle |= gameObject instanceof Battle;
	                	gameObject.receiveHit(Turret.FIRE_DELAY, BattleState.localPlayer, true, gun.type, 3);
	                }
	            }
	        	if(!hitBattle)
	        	{
	        		gravityEnabled = true;
	        		snapToTerrain(true);
	        	}
	    	}
		}
        else
        {
	        // In a simulated turn only living battles that overlap are hit, at the impact point,
	        // and armed is not checked.
	        for(int i = 0; i < BattleState.getBattleCount(); i++)
	        {
	            Battle b = BattleState.getBattle(i);
	            if(!b.isDead() && this.intersects(b))
	            {
	            	b.receiveHitAt(FIRE_DELAY, startX, startY);
	            }
	        }
        }
		((AnimatedSprite)sprite).setFrames(FacebookResources.turretFrames);
		this.detonate();
	}

	@Override
	public void detonate()
	{
		// Swapping in the non-looping sprite2 and disarming is what sends update into its falling
		// branch.
		sprite = sprite2;
		armed = false;
		velX = 0;
		velY = 0;
		sprite.looping = false;
		if(x < Terrain.bounds.left || x >= Terrain.bounds.right || y >= Terrain.bounds.bottom)
		{
			super.detonate();
		}
	}

	@Override
	public void playSound()
	{
		// Uses Missile's shared sound id and pitch, with -1 for no sound; a spread range is added
		// only for random-spread shots.
		int effect = Missile.soundId;
		if(effect != -1 && !BattleState.localPlayer.simulated)
		{
			int range = 0;
			if(hasRandomSpread)
			{
				range = getSpreadRange();
			}
			IconIdTable.playSound(effect, range, 50, Missile.soundPitch);
		}
	}

	@Override
	public int getHeight2()
	{
		return getSpriteHeight() + 1;
	}
}
