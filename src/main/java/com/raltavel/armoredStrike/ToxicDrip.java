/*
 * A toxic drop bullet whose update has three phases: flying, dead, and landed, where it plays a
 * splash animation while settling. When a real shot explodes, it damages every colliding object
 * directly, and a drip that hits no player drops onto the ground. A faked shot only applies fake
 * damage to living players. killBullet switches to the splash animation and removes the drop at
 * once only when it lies outside the terrain bounds.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLUtilities;

public class ToxicDrip extends Bullet 
{

public static final int DRIP_DAMAGE = 60;

private boolean inAir = true;
AnimationStrip deadAnimation;

@Override
public void init(BulletType inBulletType, Gun inGun) 
{
	super.init(inBulletType, inGun);
	
	int ht = getHeight();
	int wd = getWidth();
	// Collision box the size of the sprite, centred on the drop's position.
	setupCollisionRect(RSLUtilities.newXYWH(-wd/2, -ht/2, wd, ht));
	
	explosionType = 8;
	deadAnimation = new AnimationStrip(Globals.dripDead, null, 2, false);
	deadAnimation.play();
	
	explodeWhenMovingUp = false;
}

@Override
public boolean onImpact(int x, int y) {
	if (!GameEngine.currentPlayer.fakingShot)
		SoundManager.playSound(38, 0, 25, 1.0f, 0);
	return super.onImpact(x, y);
}

@Override
public boolean update() 
{
	boolean retVal = true;

	if (inAir) {
		retVal = super.update();
	} else if (dead) {
		retVal = false;
	} else {
		boolean animationDone = false;
		
		if (!animate()) {
			animationDone = true;
		}
		
		animateDropping();
		if (dropping()) {
			yPosLarge += ySpeedLarge;
			yPos = yPosLarge / 1000;
		} else {
			ySpeedLarge = 0;
		}
		
		if (animationDone)
			super.killBullet();
		
		retVal = !animationDone;
	}
	
	return retVal;
}

public void explode(int inX, int inY) 
{
	if (!GameEngine.currentPlayer.fakingShot) {
		if (inAir) {
			boolean hitSomething = false;
			updateCollisionRect();
			for (int i = 0; i < GameEngine.objectVector.size(); i++) {
				GameObject obj = GameEngine.objectVector.get(i);
				if (objectCollision(obj)) {
					// Only players count as a hit; objects that are not players still take damage,
					// but the drip then falls to the ground.
					hitSomething |= (obj instanceof Player);
					obj.damage(DRIP_DAMAGE, GameEngine.currentPlayer, true, firingGun.type, 3);
				}
			}
			
			if (!hitSomething) {
				droppable = true;
				dropObject(true);
			}
		}
	} else {
		for (int i = 0; i < GameEngine.numPlayers(); i++) {
			Player p = GameEngine.getASPlayer(i);
			if (!p.isDead() && objectCollision(p))
				p.fakeDamage(DRIP_DAMAGE, inX, inY);
		}
	}
	
	((AnimationStrip)animation).setFrames(Globals.dripDead);
	killBullet();
}

public void killBullet() 
{
	animation = deadAnimation;
	inAir = false;
	xSpeedLarge = 0;
	ySpeedLarge = 0;
	// The splash plays once so that animate can report its end.
	animation.looping = false;
	if (xPos < Terrain.TERRAIN_BOUNDS.left || 
		xPos >= Terrain.TERRAIN_BOUNDS.right || 
		yPos >= Terrain.TERRAIN_BOUNDS.bottom)
		super.killBullet();
}

public void playSound() 
{
	int type = bulletType.sound;
	if (type != -1) {
		if (!GameEngine.currentPlayer.fakingShot)
			SoundManager.playSound(type, firedFromVehicle ? getSoundDuration() : 0, 50, bulletType.playbackRate);
	}	
}

public int getCollisionHeight() 
{
	return getHeight() + 1;
}

}
