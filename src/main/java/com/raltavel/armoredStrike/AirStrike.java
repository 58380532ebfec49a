package com.raltavel.armoredStrike;

import com.raltavel.armoredStrike.behavior.PlaneBehavior;
import com.raltavel.rslCore.RSLDebug;

/**
 * The flare canister of the air strike guns. Where it lands it marks the target with a column
 * of smoke; its PlaneBehavior then sends the plane (A10 or B52), which drops its payload through
 * fire() while it passes over the target. The canister stays in its gun's shot until the plane
 * has gone.
 */
public class AirStrike extends Bullet {

	/**
	 * Updates between two puffs of the marker smoke.
	 */
	private static final int SMOKE_DELAY = 4;

	protected PlaneBehavior planeBehavior;
	protected boolean landed = false;
	private int smokeCounter = 0;

	public AirStrike() {
	}

	@Override
	public void init(BulletType inBulletType, Gun inGun) {
		super.init(inBulletType, inGun);
		RSLDebug.println("NetRand call 1");
		// Every air strike BulletType carries a PlaneBehavior (or a PlaneMissileBehavior).
		planeBehavior = (PlaneBehavior) bulletBehavior;
	}

	@Override
	public void explode(int inX, int inY) {
		super.explode(inX, inY);
		landed = true;

		// Test shots get no smoke.
		if (!GameEngine.currentPlayer.fakingShot) {
			addSmokeEffect(SmokeEffect.getSmokeEffect());
		}
	}

	@Override
	public boolean update() {
		// The marker smokes while the plane is still to come or flying.
		if (landed && smokeTrails != null && bulletBehavior != null && --smokeCounter <= 0) {
			smokeTrails.generateTrails(xPos, GameEngine.currentTerrain.getTerrainHeight(xPos), 90, 3000, 0);
			smokeCounter = SMOKE_DELAY;
		} else if (landed && smokeTrails != null && bulletBehavior == null) {
			smokeTrails.stop();
		}

		return super.update();
	}

	/**
	 * The plane has made all its drops; an A10 then pulls up and leaves.
	 */
	public boolean isFinalStage() {
		return firingGun.plane != null && firingGun.plane.numFired >= firingGun.plane.maxNumShots;
	}

	/**
	 * One drop of the plane at its position and speed: the bullets of the PlaneBehavior's type
	 * (or, for PlaneMissileBehavior, missiles aimed at the target). Returns the bullet the camera
	 * should follow, or null.
	 */
	public Bullet fire(int inXPos, int inYPos, int inXSpeedLarge, int inYSpeedLarge) {
		return planeBehavior.fire(firingGun, inXPos, inYPos, inXSpeedLarge, inYSpeedLarge);
	}
}
