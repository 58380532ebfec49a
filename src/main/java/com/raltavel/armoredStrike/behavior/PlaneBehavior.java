/*
 * On impact of an AirStrike bullet, onActivated starts a spawn countdown; update ticks it down and
 * then creates an A10 or B52 at the bullet's position. On every call, update also advances the
 * gun's plane and drops it once the plane's own update returns false. fire releases one drop of
 * bombsPerDrop bullets with optional random position and speed jitter, and returns the middle one.
 */
package com.raltavel.armoredStrike.behavior;

import com.raltavel.armoredStrike.A10;
import com.raltavel.armoredStrike.AirStrike;
import com.raltavel.armoredStrike.B52;
import com.raltavel.armoredStrike.Bullet;
import com.raltavel.armoredStrike.BulletType;
import com.raltavel.armoredStrike.Gun;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;

public class PlaneBehavior extends BulletBehavior {
	public static final int A_10 = 0;
	public static final int B_52 = 1;
	public static final int PLANE_SPAWN_DELAY = 15;
	
	protected AirStrike airStrike;
	/**
	 * -1 means no countdown has started, a positive value is the ticks left, and 0 means the plane
	 * has been spawned.
	 */
	private int delaying = -1;
	
	final int numBombs;
	final int shotDelay;
	final int bombsPerDrop;
	final BulletType bulletType;
	final int planeType;
	final int xOffset;
	final int xSpeedOffset;
	final int ySpeedOffset;
	
	public PlaneBehavior(int numBombs, int shotDelay, int bombsPerDrop,
					int xOffset, int xSpeedOffset, int ySpeedOffset, BulletType bulletType,
					int planeType) {
		super(Trigger.ON_IMPACT, -1);
		
		this.numBombs = numBombs;
		this.shotDelay = shotDelay;
		this.bombsPerDrop = bombsPerDrop;
		this.bulletType = bulletType;
		this.planeType = planeType;
		this.xOffset = xOffset;
		this.xSpeedOffset = xSpeedOffset;
		this.ySpeedOffset = ySpeedOffset;
	}
	
	public PlaneBehavior(int numBombs, int shotDelay, int bombsPerDrop, BulletType bulletType,
					int planeType) {
		this(numBombs, shotDelay, bombsPerDrop, 0, 0, 0, bulletType, planeType);
	}
	
	@Override
	public boolean onActivated(Gun inGun, Bullet inBullet, int triggerType) {
		// If the bullet is not an AirStrike, delaying stays -1 and no plane is spawned.
		if (delaying < 0 && inBullet instanceof AirStrike) {
			delaying = PLANE_SPAWN_DELAY;
			airStrike = (AirStrike) inBullet;
		}
		
		return true;
	}
	
	@Override
	public boolean update(Gun inGun, Bullet inBullet) {
		if (inGun.plane != null && !inGun.plane.update()) {
			inGun.plane = null;
		}
		
		// spawn the plane once the delay after impact has run out
		if (delaying > 0 && --delaying == 0) {
			// Any planeType other than A_10 yields a B52.
			if (planeType == A_10) {
				inGun.plane = new A10(airStrike, inBullet.xPos, inBullet.yPos, numBombs,
						shotDelay);
			} else {
				inGun.plane = new B52(airStrike, inBullet.xPos, inBullet.yPos, numBombs,
						shotDelay);
			}
			
			inGun.currentClipHolder = null;
		}
		
		// True while a plane is flying, while the countdown is pending or unstarted, or while the
		// gun holds more than one bullet.
		return inGun.plane != null || delaying != 0 || inGun.currentBullets.size() > 1;
	}
	
	public Bullet fire(Gun inGun, int inXPos, int inYPos, int inXSpeedLarge, int inYSpeedLarge) {
		Bullet toClip = null;
		
		for (int i = 0; i < bombsPerDrop; i++) {
			RSLDebug.println("NetRand call 57");
			// Each jitter term draws from NetRand only when its offset is nonzero.
			Bullet b = inGun.fireBulletAtVelocity(bulletType,
					inXPos + (xOffset == 0 ? 0 : NetRand.getNetRand(-xOffset, xOffset)),
					inYPos,
					inXSpeedLarge + (xSpeedOffset == 0 ? 0 : NetRand.getNetRand(-xSpeedOffset, xSpeedOffset)),
					inYSpeedLarge + (ySpeedOffset == 0 ? 0 : NetRand.getNetRand(-ySpeedOffset, ySpeedOffset)));
			
			// The middle bullet is returned: 3 bombs pick i=1, 4 pick i=2, and 0 bombs return
			// null.
			if (i == bombsPerDrop / 2) {
				toClip = b;
			}
		}
		
		return toClip;
	}
}
