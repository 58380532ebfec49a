/*
 * Chooses an AI unit's next shot on a background thread by simulating test shots and leaving the
 * chosen angle, power and gun in the shared FiringEngine. run resets the engine's best and closest
 * fields, acquires an enemy, and picks an aim point offset from the enemy by the planned number of
 * misses. It then sweeps a fan of angles and powers and, if needed, walks the unit's weapons
 * around the best aim found. Each test shot writes testing values and zeroed counters into the
 * FiringEngine, steps the gun until update returns false, and then reads the damage and distance
 * fields back. killThread sets a flag that run checks between steps, and fakingShot stays set
 * while the simulated shots fly.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.IntegerTrig;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLThread;

import java.util.Vector;

/**
 * Background thread that performs the actual search for the best shot angle and power.
 */
public class TargetEnemyThread extends RSLThread {
	/**
	 * Set when run begins; hasStarted reports it to other threads.
	 */
	private volatile boolean running = false;
	/**
	 * Volatile so a killThread call from another thread is seen by the isAborted checks inside
	 * run.
	 */
	private volatile boolean aborted = false;
	/** Reference back to the owning unit for state access. */
	public Player tank;
	/** The parent firing engine that holds all shared aiming state. */
	public FiringEngine firingEngine;

	/**
	 * Reads owner.firingEngine once here, so the owner's engine must exist before this thread is
	 * built.
	 */
	public TargetEnemyThread(Player owner) {
		tank = owner;
		firingEngine = owner.firingEngine;
	}

	/** Jitter range (pixels) for the random aim-adjustment offset. */
	private static final int ADJUST_JITTER = 10;

	/** Per-shot multiplier for the aim-adjustment distance. */
	private static final int SHOT_ADJUST_STEP = 50;

	@Override
	public void run() {
		running = true;

		RSLDebug.println("Starting TargetEnemyThread");

		// Clears best and closest values before acquiring an enemy, so results from an earlier
		// turn cannot be taken as this turn's shot.
		resetFiringState();

		if (isAborted()) {
			return;
		}

		firingEngine.acquireEnemy();
		if (isAborted()) {
			return;
		}

		if (tank.targetedEnemy != null) {
			RSLDebug.println("NetRand call 43");

			// With an exact aim planned, a zero draw plus movement by either unit since the
			// positions last recorded raises shotsToHit to 1, making this shot a deliberate near
			// miss.
			if (firingEngine.shotsToHit == 0 && NetRand.getNetRand(0, 2) == 0 && (firingEngine.ownerLastXPos != tank.xPos || (tank.targetedEnemy != null
							&& firingEngine.targetLastXPos != tank.targetedEnemy.xPos))) {
				++firingEngine.shotsToHit;
			}

			RSLDebug.println("NetRand call 44");

			Vector<Gun>[] weaponLists;

			// Either search all weapon lists or only try the first weapon
			if (firingEngine.shotsToHit == 0
					|| (firingEngine.shotsToHit == 1 && NetRand.getNetRand(0,  3) == 0)
					|| (firingEngine.shotsToHit <= 2 && NetRand.getNetRand(0, 1) == 0 && (float) tank.hitPoints / tank.maxHitPoints < .2f)) {
				// All weapon categories are searched for an exact aim, sometimes on the first
				// planned miss, and sometimes when health is below 20 percent with at most two
				// misses planned.
				weaponLists = tank.getGunsByCategory();
			} else {
				// Otherwise a single list holding only gun 0 is searched.
				weaponLists = new Vector[1];
				weaponLists[0] = new Vector<Gun>();
				weaponLists[0].add(tank.getGun(0));
			}

			int shotsToUse = firingEngine.shotsToHit;

			// Under fog of war five misses are assumed, so the offset grows to about 250 pixels,
			// still capped at half the distance.
			if (tank.fogOfWarCounter > 0) {
				shotsToUse = 5;
			}

			// With no living player, shotsToUse drops to 0 and the search aims exactly.
			boolean allDestroyed = true;

			for (int j = 0; j < GameEngine.numPlayers(); ++j) {
				if (!GameEngine.getASPlayer(j).isDead()) {
					allDestroyed = false;

					break;
				}
			}

			if (allDestroyed) {
				shotsToUse = 0;
			}

			RSLDebug.println("shotsToHit " + firingEngine.shotsToHit + " shotsToHitToUse" + shotsToUse);

			RSLDebug.println("NetRand call 45");

			// Worked example: distance 400 and shotsToUse 2 give min(200, 100 + jitter), so about
			// 90 to 110; at distance 150 the cap of 75 wins. With shotsToUse 0 the jitter alone,
			// from -10 to 10, is the offset.
			int adjustment = Math.min(tank.getDistanceTo(tank.targetedEnemy) / 2,  shotsToUse * SHOT_ADJUST_STEP + NetRand.getNetRand(-ADJUST_JITTER, ADJUST_JITTER));

			// The offset is put on a randomly chosen side of the enemy.
			firingEngine.locationTargetedX = tank.targetedEnemy.xPos + ((NetRand.getNetRand(0,  1) == 0) ? 1 : -1) * adjustment;

			RSLDebug.println("Adjustment is " + adjustment + " target location is " + firingEngine.locationTargetedX);

			// Every return after this point clears fakingShot first, so it stays set only while
			// test shots are simulated.
			tank.fakingShot = true;

			int baseAngle;

			if (tank.targetedEnemy.xPos > tank.xPos) {
				baseAngle = 315; // 45 degree angle
			} else {
				baseAngle = 225; // 135 degree angle
			}

			boolean rerunWpCacheTest = true;
			int bestAimX = 0;
			int bestAimY = 0;
			// Starts far above any real distance, so the first sweep result is always accepted as
			// the baseline.
			int closestDist = 268435455;

			// After earlier shots at this target, retrying the current angle first can skip the
			// sweep entirely; its best angle and power then become the centre for the weapon loop.
			if (firingEngine.numTimesShotAtTarget != 0 && retryAtSameAngle(tank.angle,  shotsToUse)) {
				rerunWpCacheTest = false;
				bestAimX = firingEngine.bestAngle;
				bestAimY = firingEngine.bestPower;
			}

			boolean foundWeapon;

			if (rerunWpCacheTest) {
				RSLDebug.println("old way");

				foundWeapon = false;
				boolean hit = false;

				angleFanLoop: for (int j = 0; j < 9; ++j) {
					if (isAborted()) {
						firingEngine.owningPlayer.fakingShot = false;
						return;
					}

					int varAngle;

					// Compute the sweep angle to the left and right of the baseangle
					if (j % 2 == 0) {
						// Worked example with baseAngle 315: j from 0 to 8 gives 315, 302, 328,
						// 289, 341, 276, 354, 263 and 367, alternating right and left in 13-degree
						// steps.
						varAngle = j / 2 * 13 + baseAngle;
					} else {
						varAngle = baseAngle - (j + 1) / 2 * 13;
					}

					// Returns an estimated power and leaves an adjusted angle in
					// firingEngine.testingAngle, which must be read before the next test shot
					// overwrites it.
					int basePower = computeShotDistance(varAngle);

					// computeShotDistance stores the corrected angle in moveBudget
					int shotAngle = firingEngine.testingAngle;

					int tmpBestAimY = 0;

					// Tries the estimated power, then 1000 more, then 1000 less.
					for (int k = 0; k < 3; ++k) {
						if (k % 2 == 0) {
							tmpBestAimY = k / 2 * 1000 + basePower;
						} else {
							tmpBestAimY = basePower - (k + 1) / 2 * 1000;
						}

						firingEngine.lastHitX = -1;
						firingEngine.lastHitY = -1;

						// Only this offset-aim path sets foundWeapon, so an exact aim always goes
						// on to the weapon loop.
						if (shotsToUse > 0) {
							// When pointing at a specific destination we
							// Can't use the damage manager to find the optimal shot
							hit = fireTestShotAtPoint(tank.getGun(0),  shotAngle,  tmpBestAimY);
							foundWeapon = hit;
						} else {
							hit = fireTestShot(tank.getGun(0),  shotAngle,  tmpBestAimY);
						}

						// A result is kept when it hits or lands closer than any result so far; a
						// hit ends the whole sweep.
						if (!hit && firingEngine.closestDist >= closestDist) {
							tmpBestAimY = bestAimY;

							continue;
						} else {
							closestDist = firingEngine.closestDist;
							bestAimX = shotAngle;
							bestAimY = tmpBestAimY;

							if (hit) {
								break angleFanLoop;
							}
						}
					}
				}
			} else {
				foundWeapon = true;
			}

			// Labelled block so that break weaponLoop leaves every nested loop at once. It runs
			// for an exact aim or when no offset shot landed within tolerance.
			weaponLoop: if (shotsToUse == 0 || !foundWeapon) {
				boolean mineUsed = false;
				foundWeapon = false;

				// Categories are tried from last to first; within one, weapons are drawn at random
				// and removed, so each is tried at most once.
				for (int j = weaponLists.length - 1; j >= 0; --j) {
					if (isAborted()) {
						firingEngine.owningPlayer.fakingShot = false;
						return;
					}

					while (weaponLists[j].size() > 0) {
						RSLDebug.println("NetRand call 47");

						int whichWp = NetRand.getNetRand(0, weaponLists[j].size() - 1);
						Gun wp = weaponLists[j].elementAt(whichWp);

						weaponLists[j].removeElementAt(whichWp);

						if (!firingEngine.gunValid(wp)) {
							continue;
						}

						firingEngine.testingGun = wp.type;

						if (wp.gunType.behaviorKind == 2) {
							if (mineUsed) {
								continue;
							} else {
								mineUsed = true; // Cap at 1 mine max per run
							}
						} else if (wp.gunType.isSecondaryKind()) {
							if (fireDirectlyAtTarget(wp)) {
								firingEngine.bestAngle = firingEngine.testingAngle;
								firingEngine.bestPower = firingEngine.testingPower;
								firingEngine.bestGun = firingEngine.testingGun;

								// Leaves every weapon loop at once, keeping this direct-hit aim.
								foundWeapon = true;
								break weaponLoop;
							}

							continue;
						}

						// Worked example: bestAimX 302 and bestAimY 4000 test angles 302, 304 and
						// 300, each at powers 4000, 5000 and 3000.
						for (int k = 0; k < 3; ++k) {
							if (isAborted()) {
								firingEngine.owningPlayer.fakingShot = false;
								return;
							}

							int l = 0; // offsets the angle

							if (k % 2 == 0) {
								l = bestAimX + k / 2 * 2;
							} else {
								l = bestAimX - (k + 1) / 2 * 2;
							}

							for (int m = 0; m < 3; ++m) {
								int tmpBestAimY;

								if (m % 2 == 0) {
									tmpBestAimY = m / 2 * 1000 + bestAimY;
								} else {
									tmpBestAimY = bestAimY - (m + 1) / 2 * 1000;
								}

								firingEngine.lastHitX = -1;
								firingEngine.lastHitY = -1;

								// Which test runs follows shotsToUse, as in the sweep.
								if (shotsToUse > 0 ? fireTestShotAtPoint(tank.getGun(0),  l,  tmpBestAimY) : fireTestShot(wp,  l,  tmpBestAimY)) {
									if (firingEngine.damageDoneToSelf > 0) {
										continue;
									}

									foundWeapon = true;

									break weaponLoop;
								}
							}
						}
					}
				}
			}

			firingEngine.owningPlayer.fakingShot = false;

			// bestAngle still 0 means no test shot recorded a best result. The unit moves once per
			// turn instead, and only if no weapon was found.
			if (firingEngine.bestAngle == 0) {
				if (!foundWeapon && !firingEngine.alreadyMoved) {
					RSLDebug.println("Decided to MOVE instead of SHOOT");

					firingEngine.owningPlayer.movementEngine.forceMove = true;
					firingEngine.alreadyMoved = true;
					firingEngine.getReadyToMove();

					return;
				}

				if (firingEngine.closestDist == -1) {
					RSLDebug.println("firingEngine.closestDist == -1");

					firingEngine.bestAngle = baseAngle;
					// Picks the middle of the power range, so for example min 100 and max 1000
					// give 1000 - 450 = 550.
					firingEngine.bestPower = tank.vehicle.vehicleType.maxPower - (tank.vehicle.vehicleType.maxPower - tank.vehicle.vehicleType.minPower) / 2;
				} else {
					RSLDebug.println("Close Shooting");

					firingEngine.bestAngle = firingEngine.closestAngle;
					firingEngine.bestPower = firingEngine.closestPower;
					firingEngine.bestGun = firingEngine.closestGun;
				}
			}

			RSLDebug.println("TargetEnemyThread COMPLETE");

			// State 3 is set on both branches but not after a move or an abort.
			firingEngine.state = 3;
		} else {
			RSLDebug.println("Error: Targeted Enemy is null");

			firingEngine.bestAngle = 225;
			// Same midpoint power as above, here computed up from the minimum.
			firingEngine.bestPower = tank.vehicle.vehicleType.minPower + (tank.vehicle.vehicleType.maxPower - tank.vehicle.vehicleType.minPower) / 2;
			firingEngine.bestGun = 0;
			firingEngine.state = 3;
		}
	}

	/**
	 * Tries to replicate the previous shot by testing a few power settings
	 * at the corrected version of the given angle.
	 */
	private boolean retryAtSameAngle(int angle, int shotsToUse) {
		RSLDebug.println("retryAtSameAngle");

		// Tests one angle at three powers, the same power fan the sweep uses.
		int basePower = computeShotDistance(angle);
		int shotAngle = firingEngine.testingAngle;
		int closestDist = 268435455;
		boolean foundWeapon = false;
		int tmpBestAimY;

		for (int k = 0; k < 3; ++k) {
			if (k % 2 == 0) {
				tmpBestAimY = k / 2 * 1000 + basePower;
			} else {
				tmpBestAimY = basePower - (k + 1) / 2 * 1000;
			}

			firingEngine.lastHitX = -1;
			firingEngine.lastHitY = -1;

			if (shotsToUse > 0) {
				foundWeapon = fireTestShotAtPoint(tank.getGun(0),  shotAngle,  tmpBestAimY);
			} else {
				foundWeapon = fireTestShot(tank.getGun(0),  shotAngle,  tmpBestAimY);
			}

			// Returns as soon as a shot succeeds; otherwise the last attempt's false result falls
			// through to the end.
			if (foundWeapon || shotsToUse > 0 && firingEngine.closestDist >= 0 && firingEngine.closestDist < closestDist) {
				closestDist = firingEngine.closestDist;

				if (foundWeapon) {
					return foundWeapon;
				}
			}
		}

		return foundWeapon;
	}

	/**
	 * Records the shot as the best when it damages the target more than bestScore without self
	 * damage, so ties keep the earlier shot. It returns true only for target damage with no self
	 * damage.
	 */
	public boolean fireTestShot(Gun weapon, int offsetX, int offsetY) {
		boolean foundWeapon = false;

		firingEngine.testingAngle = offsetX;
		firingEngine.testingPower = offsetY;
		firingEngine.testingGun = weapon.type;
		tank.setAngle(offsetX);
		firingEngine.damageDoneToTarget = 0;
		firingEngine.damageDoneToSelf = 0;
		firingEngine.distanceToLocation = -1;

		weapon.setFiringAttributes(offsetX,  offsetY);
		weapon.shootGun();

		// The whole flight is stepped here on this thread until update reports it finished.
		while (weapon.update()) {
			;
		}

		if (firingEngine.damageDoneToSelf == 0) {
			if (firingEngine.damageDoneToTarget > firingEngine.bestScore) {
				RSLDebug.println("fireTestShot best score " + firingEngine.damageDoneToTarget);
				firingEngine.bestScore = firingEngine.damageDoneToTarget; // The highest damage
				firingEngine.bestAngle = offsetX;
				firingEngine.bestPower = offsetY;
				firingEngine.bestGun = weapon.type;

				RSLDebug.println("Best shot " + offsetX + " " + offsetY);
			}
		}

		if (firingEngine.damageDoneToTarget > 0 && firingEngine.damageDoneToSelf <= 0) {
			foundWeapon = true;
		}

		return foundWeapon;
	}

	/**
	 * Fires straight at the target's center with maximum power.
	 */
	public boolean fireDirectlyAtTarget(Gun weapon) {
		boolean foundWeapon = false;
		// Adding 360 before the modulo turns negative atan2 results into 0 to 359, e.g. -45
		// becomes 315; the angle is then limited to the vehicle's allowed range.
		int angleToTarget = (IntegerTrig.atan2(tank.targetedEnemy.getCollisionYPos() - tank.getCollisionYPos(), tank.targetedEnemy.getCollisionXPos() - tank.getCollisionXPos()) + 360) % 360;
		RSLDebug.println("fireDirectlyAtTarget " + angleToTarget);

		angleToTarget = RSLUtilities.constrain(angleToTarget,  tank.vehicle.vehicleType.minAngle,  tank.vehicle.vehicleType.maxAngle);
		firingEngine.testingAngle = angleToTarget;
		firingEngine.testingPower = tank.vehicle.vehicleType.maxPower;
		tank.setAngle(angleToTarget);
		firingEngine.damageDoneToTarget = 0;
		firingEngine.damageDoneToSelf = 0;

		weapon.setFiringAttributes(angleToTarget,  tank.vehicle.vehicleType.maxPower);
		weapon.shootGun();

		while (weapon.update()) {}

		RSLDebug.println("Damage done to target " + firingEngine.damageDoneToTarget);

		// Best fields are not written here, so the caller copies testingAngle, testingPower and
		// testingGun itself on success.
		if (firingEngine.damageDoneToTarget > 0) {
			foundWeapon = true;
		}

		return foundWeapon;
	}

	/**
	 * Judges a shot by how far it lands from locationTargetedX. Ties on distance take the later
	 * shot, and only shots within 10 pixels with no self damage return true.
	 */
	public boolean fireTestShotAtPoint(Gun weapon, int offsetX, int offsetY) {
		boolean foundWeapon = false;

		firingEngine.testingAngle = offsetX;
		firingEngine.testingPower = offsetY;
		firingEngine.testingGun = weapon.type;
		tank.setAngle(offsetX);
		firingEngine.damageDoneToTarget = 0;
		firingEngine.damageDoneToSelf = 0;
		firingEngine.distanceToLocation = -1;

		weapon.setFiringAttributes(offsetX,  offsetY);
		weapon.shootGun();

		while (weapon.update()) {} // Simulate the shot

		if (firingEngine.distanceToLocation < 0) {
			// Used only when the simulation left distanceToLocation at -1. Example: xPos 100 and
			// locationTargetedX 400 want 300 pixels; an estimate of 280 gives an error of 20,
			// outside the tolerance.
			int desiredDist = Math.abs(tank.xPos - firingEngine.locationTargetedX);
			int distMoved = calcShotError(offsetX, offsetY);
			firingEngine.distanceToLocation = Math.abs(distMoved - desiredDist);
		}

		if (firingEngine.damageDoneToSelf == 0 && firingEngine.distanceToLocation >= 0) {
			if (firingEngine.closestDist < 0 || firingEngine.distanceToLocation <= firingEngine.closestDist) {
				RSLDebug.println("fireTestShotAtPoint best score " + firingEngine.distanceToLocation);
				firingEngine.closestDist = firingEngine.distanceToLocation; // The shot will land within this number of pixels
				firingEngine.bestAngle = offsetX;
				firingEngine.bestPower = offsetY;
				firingEngine.bestGun = weapon.type;

				RSLDebug.println("Best shot " + offsetX + " " + offsetY);
			}
		}

		if (firingEngine.distanceToLocation >= 0 && firingEngine.distanceToLocation <= 10 && firingEngine.damageDoneToSelf <= 0) { // Add tolerance to the firing
			foundWeapon = true;
		}

		return foundWeapon;
	}

	/** Estimates the horizontal distance a shot travels for the given angle and power. */
	private static int calcShotError(int offsetX, int offsetY) {
		// Follows the projectile range form power squared times sin(2 times angle) over gravity,
		// in integer steps, taken as an absolute value.
		return Math.abs((offsetY * offsetY / 1000) * IntegerTrig.sin(offsetX * 2) / 1000 / GameEngine.currentTerrain.terrainTypeObj.gravity);
	}

	/**
	 * The -1 values mark "none yet"; fireTestShotAtPoint tests closestDist < 0, and run treats
	 * bestAngle 0 as no result.
	 */
	public void resetFiringState() {
		firingEngine.damageDoneToTarget = 0;
		firingEngine.damageDoneToSelf = 0;
		firingEngine.distanceToLocation = -1;
		firingEngine.bestScore = 0;
		firingEngine.bestAngle = 0;
		firingEngine.bestPower = 0;
		firingEngine.bestGun = 0;
		firingEngine.closestDist = -1;
		firingEngine.closestAngle = 0;
		firingEngine.closestPower = 0;
		firingEngine.closestGun = 0;
		firingEngine.lastHitX = -1;
		firingEngine.lastHitY = -1;
	}

	/**
	 * Estimates the power from the range formula, scales it by 10, corrects for wind, and
	 * recomputes the launch angle into testingAngle. It returns the resulting power, clamped to
	 * the vehicle's power range.
	 */
	public int computeShotDistance(int baseAngle) {
		int distToEnemy = Math.abs(tank.targetedEnemy.xPos - tank.xPos) * 1000;

		int distToEnemyAdj = Math.abs(GameEngine.currentTerrain.terrainTypeObj.gravity * distToEnemy);
		// Proportional to the magnitude of sin(2θ), so it is 0 at multiples of 90 degrees and the
		// fixed power 1000 is used there.
		int dStart = Math.abs(IntegerTrig.cos(baseAngle) * 2 * IntegerTrig.sin(baseAngle)) / 10000;

		int power;

		if (dStart == 0) { // If the denominator is 0 (ie 90 or 180 degree angle)
			power = 1000;
		} else {
			power = (int) Math.sqrt(distToEnemyAdj / dStart);
		}

		power *= 10;

		double angleInRadians = Math.toRadians(baseAngle);

		double xVelocity = power * Math.cos(angleInRadians); // Apply cosine to angle for x
		double yVelocity = power * Math.sin(angleInRadians); // Apply sine to angle for y
		double xWind = 0;

		xWind = GameEngine.currentWindSpeed / 7;

		// Wind is negated when firing leftward, so it acts along the direction of travel.
		if (tank.xPos > tank.targetedEnemy.xPos) {
			xWind = -xWind;
		}

		// Flight time from vertical velocity and gravity.
		double t =   2 * yVelocity / (-GameEngine.currentTerrain.terrainTypeObj.gravity);
		double xDisplacement = ((double) distToEnemy / t) - xWind * t / 2;

		// Keeps the horizontal displacement on the same side as the launch direction.
		if (xVelocity < 0 && xDisplacement > 0 || xVelocity > 0 && xDisplacement < 0) {
			xDisplacement = -xDisplacement;
		}

		angleInRadians = Math.atan2(yVelocity, xDisplacement);

		firingEngine.testingAngle = (int) Math.round(Math.toDegrees(angleInRadians));
		// For example, -30 becomes 330.
		firingEngine.testingAngle = (firingEngine.testingAngle + 360) % 360; // atan2 can return negatives

		// Divide xDisplacement by the cosine of the angle to find where the shot will end
		double distToImpact = tank.vehicle.vehicleType.maxPower;

		// A zero cosine would divide by zero, so the vehicle's maximum power is used instead.
		if (Math.cos(angleInRadians) != 0) {
			distToImpact = (xDisplacement / Math.cos(angleInRadians));
		}

		return RSLUtilities.constrain((int) distToImpact, tank.vehicle.vehicleType.minPower,  tank.vehicle.vehicleType.maxPower);
	}

	public boolean isAborted() {
		return aborted;
	}

	/**
	 * Only sets the flag; run stops at its next isAborted check.
	 */
	public void killThread() {
		aborted = true;
	}

	/**
	 * @return true if the thread is currently running.
	 */
	public boolean hasStarted() {
		return running;
	}

}
