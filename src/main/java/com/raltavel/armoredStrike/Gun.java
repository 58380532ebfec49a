package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.ClipManager;
import com.raltavel.rslCore.IntegerTrig;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A weapon a player holds: one per gun type the player owns, with its ammo. A shot fires the
 * bullets of its GunType from the turret tip and keeps every bullet it (or its bullets) fired in
 * currentBullets until they are done, so update() reports whether the shot is still under way.
 */
public class Gun {

	/**
	 * Index into GunType.gunTypes.
	 */
	public int type;
	public GunType gunType;
	public Player owner;
	/**
	 * -1 means unlimited.
	 */
	public int ammoCount;

	public int angle;
	public int power;

	/**
	 * Bullets this shot fires straight from the turret, and how many of them have gone.
	 */
	public int bulletsToFire;
	public int numFired;
	private int fireDelayCounter;

	public ArrayList<Bullet> currentBullets = new ArrayList<Bullet>();
	/**
	 * The bullet the camera follows. Behaviors hand it on to the bullets they spawn.
	 */
	public Bullet currentClipHolder;
	/**
	 * The plane of an air strike, set by PlaneBehavior while it flies.
	 */
	public Plane plane;
	/**
	 * Holiday art for this shot's bullets. Decided once per shot with NetRand, so every device of a
	 * network game decides the same.
	 */
	public boolean useHoliday;

	public Gun() {
	}

	public void init(Player inOwner, int inType, int inNumShots) {
		owner = inOwner;
		type = inType;
		gunType = GunType.gunTypes[inType];
		ammoCount = inNumShots;
	}

	/**
	 * -1 makes the gun unlimited; an unlimited gun stays unlimited.
	 */
	public void addShots(int inNumShots) {
		if (ammoCount == -1) {
			return;
		}
		if (inNumShots == -1) {
			ammoCount = -1;
		} else {
			ammoCount += inNumShots;
		}
	}

	public void removeShots(int inNumShots) {
		if (ammoCount != -1) {
			ammoCount = Math.max(0, ammoCount - inNumShots);
		}
	}

	public void setFiringAttributes(int inAngle, int inPower) {
		angle = inAngle;
		power = inPower;
	}

	/**
	 * Starts a shot at the angle and power set by setFiringAttributes: one shot of ammo is used
	 * (not for the computer's test shots) and the first bullets leave the turret. The rest of a
	 * burst follows from processBehavior in update().
	 */
	public void shootGun() {
		gunIsShooting();

		if (!owner.fakingShot && ammoCount > 0) {
			ammoCount--;
		}

		useHoliday = false;
		if (isHolidaySeason() && gunType.bulletType.holidayBitmap != null) {
			RSLDebug.println("NetRand call holiday");
			useHoliday = NetRand.getNetRand(1, 100) <= gunType.bulletType.holidayPercent;
		}

		fireNextBullet();

		// A burst without a delay goes all at once.
		while (numFired < bulletsToFire && gunType.fireDelay <= 0) {
			fireNextBullet();
		}
	}

	/**
	 * Resets the per-shot state. Subclasses that fire their own bursts set bulletsToFire after
	 * calling this.
	 */
	public void gunIsShooting() {
		numFired = 0;
		bulletsToFire = Math.max(1, gunType.numBullets);
		fireDelayCounter = gunType.fireDelay;
		currentBullets.clear();
		currentClipHolder = null;
		plane = null;
	}

	/**
	 * Fires the next bullet of a burst every fireDelay updates. True while bullets remain to fire.
	 */
	public boolean processBehavior() {
		if (numFired < bulletsToFire) {
			if (--fireDelayCounter <= 0) {
				fireNextBullet();
				fireDelayCounter = gunType.fireDelay;
			}
		}
		return numFired < bulletsToFire;
	}

	/**
	 * The first bullet goes exactly where aimed; the others of a burst are turned by up to
	 * angleSpread degrees and given up to powerSpread more or less power.
	 */
	private void fireNextBullet() {
		int bulletAngle = angle;
		int bulletPower = power;

		if (numFired > 0) {
			if (gunType.angleSpread > 0) {
				RSLDebug.println("NetRand call burst angle");
				bulletAngle += NetRand.getNetRand(-gunType.angleSpread, gunType.angleSpread);
			}
			if (gunType.powerSpread > 0) {
				RSLDebug.println("NetRand call burst power");
				bulletPower += NetRand.getNetRand(-gunType.powerSpread, gunType.powerSpread);
			}
		}

		numFired++;
		fireBulletAtAngle(gunType.bulletType, bulletAngle, bulletPower);
	}

	/**
	 * One frame of the shot: the rest of the burst, then every bullet in flight (a bullet's
	 * behavior also flies the plane of an air strike). Bullets whose update returns false are
	 * dropped. False once nothing is left to fire or fly.
	 */
	public boolean update() {
		boolean active = processBehavior();

		for (int i = 0; i < currentBullets.size(); i++) {
			final Bullet b = currentBullets.get(i);
			if (b.update()) {
				active = true;
			} else {
				// The index steps back so the bullet shifted into slot i is not skipped.
				currentBullets.remove(i--);
				if (b == currentClipHolder) {
					currentClipHolder = null;
				}
			}
		}

		active |= plane != null;

		// The camera follows the clip holder while it flies; test shots move no camera.
		if (!owner.fakingShot && currentClipHolder != null && !currentClipHolder.dead
				&& currentClipHolder.setClipToThis && !ClipManager.isSliding()) {
			ClipManager.setClip(currentClipHolder.xPos, currentClipHolder.yPos);
		}

		return active;
	}

	/**
	 * Fires from the turret tip of the owner's vehicle.
	 */
	public Bullet fireBulletAtAngle(BulletType inBulletType, int inAngle, int inPower) {
		final Bullet b = fireBullet(inBulletType, getXPos(), getYPos(),
				IntegerTrig.cos(inAngle) * inPower / 1000,
				IntegerTrig.sin(inAngle) * inPower / 1000, true);
		// The first bullet out of the turret gets the camera.
		if (b != null && currentClipHolder == null) {
			currentClipHolder = b;
		}
		return b;
	}

	/**
	 * Angle in degrees (270 is straight up), power in thousandths of a pixel per update.
	 */
	public Bullet fireBulletAtAngle(BulletType inBulletType, int inXPos, int inYPos, int inAngle, int inPower) {
		return fireBulletAtVelocity(inBulletType, inXPos, inYPos,
				IntegerTrig.cos(inAngle) * inPower / 1000,
				IntegerTrig.sin(inAngle) * inPower / 1000);
	}

	/**
	 * Builds a bullet of the type, adds it to this shot and sends it off. Null when the type can't
	 * build its bullet.
	 */
	public Bullet fireBulletAtVelocity(BulletType inBulletType, int inXPos, int inYPos, int inXSpeedLarge, int inYSpeedLarge) {
		return fireBullet(inBulletType, inXPos, inYPos, inXSpeedLarge, inYSpeedLarge, false);
	}

	private Bullet fireBullet(BulletType inBulletType, int inXPos, int inYPos, int inXSpeedLarge, int inYSpeedLarge,
			boolean inFromVehicle) {
		final Bullet b = inBulletType.createBullet(this);
		if (b == null) {
			return null;
		}

		b.firedFromVehicle = inFromVehicle;
		addBullet(b);
		b.fireAtVelocity(inXPos, inYPos, inXSpeedLarge, inYSpeedLarge);
		b.playSound();

		return b;
	}

	/**
	 * A bullet already in this shot is not added twice.
	 */
	public void addBullet(Bullet inBullet) {
		if (inBullet != null && !currentBullets.contains(inBullet)) {
			currentBullets.add(inBullet);
		}
	}

	public void addBulletAt(Bullet inBullet, int inIndex) {
		if (inBullet != null && !currentBullets.contains(inBullet)) {
			currentBullets.add(Math.min(inIndex, currentBullets.size()), inBullet);
		}
	}

	/**
	 * The turret tip of the owner's vehicle for its current turret frame; the owner's position
	 * when it has no vehicle.
	 */
	public int getXPos() {
		final Vehicle v = owner.vehicle;
		if (v == null) {
			return owner.xPos;
		}
		return owner.xPos + getMuzzleOffset(v)[0];
	}

	public int getYPos() {
		final Vehicle v = owner.vehicle;
		if (v == null) {
			return owner.yPos;
		}
		return owner.yPos + getMuzzleOffset(v)[1];
	}

	private static int[] getMuzzleOffset(Vehicle v) {
		final int[][] offsets = v.vehicleType.muzzleOffsetArray;
		return offsets[Math.max(0, Math.min(v.turretPosition, offsets.length - 1))];
	}

	/**
	 * Draws in world coordinates: the bullets, then the plane over them.
	 */
	public void draw(Canvas inCanvas, Paint inPaint) {
		for (int i = 0; i < currentBullets.size(); i++) {
			currentBullets.get(i).draw(inCanvas, inPaint);
		}
		if (plane != null) {
			plane.draw(inCanvas, inPaint);
		}
	}

	/**
	 * The holiday art (pumpkins and bones) is for October.
	 */
	static boolean isHolidaySeason() {
		return Calendar.getInstance().get(Calendar.MONTH) == Calendar.OCTOBER;
	}

	public String toString() {
		return "Gun " + type + " ammo " + ammoCount;
	}
}
