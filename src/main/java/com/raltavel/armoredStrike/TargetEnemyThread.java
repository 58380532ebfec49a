package com.raltavel.armoredStrike;

import com.raltavel.util.BaseThread;
import com.raltavel.util.TrigTables;
import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;
import com.raltavel.RSL.MathUtil;

import java.util.Vector;

/**
 * Background thread that performs the actual search for the best shot angle and power.
 */
public class TargetEnemyThread extends BaseThread {
	/**
	 * Volatile, because these flags are read and written from other threads.
	 */
	private volatile boolean running = false;
	private volatile boolean aborted = false;
	/** Reference back to the owning unit for state access. */
	public Battle tank;
	/** The parent firing engine that holds all shared aiming state. */
	public UnitAiController firingEngine;

	public TargetEnemyThread(Battle owner) {
		tank = owner;
		firingEngine = owner.ai;
	}

	/** Jitter range (pixels) for the random aim-adjustment offset. */
	private static final int ADJUST_JITTER = 10;

	/** Per-shot multiplier for the aim-adjustment distance. */
	private static final int SHOT_ADJUST_STEP = 50;

	@Override
	public void run() {
		running = true;

		Log2.log("Starting TargetEnemyThread");

		// Must run before targeting, because aimX == 0 later means nothing was found.
		resetFiringState();

		if (isAborted()) {
			return;
		}

		firingEngine.acquireTarget();
		if (isAborted()) {
			return;
		}

		if (tank.targetUnit != null) {
			Log2.log("NetRand call 43");

			// The && chains short-circuit, so which NetRandom draws happen depends on the earlier
			// conditions. Changing their order changes the sequence of draws.
			if (firingEngine.cooldownTicks == 0 && NetRandom.nextInt(0, 2) == 0 && (firingEngine.lastShotX != tank.x || (tank.targetUnit != null
							&& firingEngine.lastTargetX != tank.targetUnit.x))) {
				++firingEngine.cooldownTicks;
			}

			Log2.log("NetRand call 44");

			Vector<Weapon>[] weaponLists;

			// Either search all weapon lists or only try the first weapon
			if (firingEngine.cooldownTicks == 0
					|| (firingEngine.cooldownTicks == 1 && NetRandom.nextInt(0,  3) == 0)
					|| (firingEngine.cooldownTicks <= 2 && NetRandom.nextInt(0, 1) == 0 && (float) tank.health / tank.arena.bounds.maxHealth < .2f)) {
				weaponLists = tank.getWeaponLists();
			} else {
				weaponLists = new Vector[1];
				weaponLists[0] = new Vector<Weapon>();
				weaponLists[0].add(tank.getWeapon(0));
			}

			int shotsToUse = firingEngine.cooldownTicks;

			if (tank.jammedTicks > 0) {
				shotsToUse = 5;
			}

			boolean allDestroyed = true;

			for (int j = 0; j < BattleState.count(); ++j) {
				if (!BattleState.get(j).isDestroyed()) {
					allDestroyed = false;

					break;
				}
			}

			if (allDestroyed) {
				// With every unit destroyed, the search switches to damage scoring instead of
				// aiming at a point.
				shotsToUse = 0;
			}

			Log2.log("shotsToHit " + firingEngine.cooldownTicks + " shotsToHitToUse" + shotsToUse);

			Log2.log("NetRand call 45");

			// Deliberate miss distance, capped at half the range to the target. For example,
			// shotsToUse 2 at distance 300 gives min(150, 100 ± 10), so 90 to 110 pixels.
			int adjustment = Math.min(tank.distanceTo(tank.targetUnit) / 2,  shotsToUse * SHOT_ADJUST_STEP + NetRandom.nextInt(-ADJUST_JITTER, ADJUST_JITTER));

			// A coin flip decides whether the miss lands before or beyond the target.
			firingEngine.aimedX = tank.targetUnit.x + ((NetRandom.nextInt(0,  1) == 0) ? 1 : -1) * adjustment;

			Log2.log("Adjustment is " + adjustment + " target location is " + firingEngine.aimedX);

			tank.aiming = true;

			int baseAngle;

			if (tank.targetUnit.x > tank.x) {
				baseAngle = 315; // 45 degree angle
			} else {
				baseAngle = 225; // 135 degree angle
			}

			boolean rerunWpCacheTest = true;
			int bestAimX = 0;
			int bestAimY = 0;
			// Start value that any real distance beats.
			int closestDist = 268435455;

			// When the previous angle still works, the full sweep is skipped and the aim recorded
			// by that test shot is reused.
			if (firingEngine.shotCount != 0 && retryAtSameAngle(tank.lastAngle,  shotsToUse)) {
				rerunWpCacheTest = false;
				bestAimX = firingEngine.aimX;
				bestAimY = firingEngine.aimY;
			}

			boolean foundWeapon;

			if (rerunWpCacheTest) {
				Log2.log("old way");

				foundWeapon = false;
				boolean hit = false;

				angleFanLoop: for (int j = 0; j < 9; ++j) {
					if (isAborted()) {
						return;
					}

					int varAngle;

					// Compute the sweep angle to the left and right of the baseangle
					if (j % 2 == 0) {
						// Nine angles alternate around the base: base, -13, +13, -26, +26, and so
						// on out to ±52.
						varAngle = j / 2 * 13 + baseAngle;
					} else {
						varAngle = baseAngle - (j + 1) / 2 * 13;
					}

					int basePower = computeShotDistance(varAngle);

					// computeShotDistance stores the corrected angle in moveBudget
					int shotAngle = firingEngine.moveBudget;

					int tmpBestAimY = 0;

					for (int k = 0; k < 3; ++k) {
						if (k % 2 == 0) {
							// Three powers per angle: base, base - 1000, base + 1000.
							tmpBestAimY = k / 2 * 1000 + basePower;
						} else {
							tmpBestAimY = basePower - (k + 1) / 2 * 1000;
						}

						// Each test shot starts with the origin unset, as resetFiringState leaves
						// it.
						firingEngine.originX = -1;
						firingEngine.originY = -1;

						if (shotsToUse > 0) {
							// When pointing at a specific destination we
							// Can't use the damage manager to find the optimal shot
							hit = fireTestShotAtPoint(tank.getWeapon(0),  shotAngle,  tmpBestAimY);
							foundWeapon = hit;
						} else {
							hit = fireTestShot(tank.getWeapon(0),  shotAngle,  tmpBestAimY);
						}

						// A candidate replaces the best one only if it hits or lands strictly
						// nearer than every earlier candidate.
						if (!hit && firingEngine.nearestTargetDist >= closestDist) {
							tmpBestAimY = bestAimY;

							continue;
						} else {
							closestDist = firingEngine.nearestTargetDist;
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

			// Labeled block, so a clean hit below leaves every weapon loop at once.
			weaponLoop: if (shotsToUse == 0 || !foundWeapon) {
				boolean mineUsed = false;
				foundWeapon = false;

				for (int j = weaponLists.length - 1; j >= 0; --j) {
					if (isAborted()) {
						return;
					}

					while (weaponLists[j].size() > 0) {
						Log2.log("NetRand call 47");

						// Weapons are drawn at random and removed, so each one is tried at most
						// once per run.
						int whichWp = NetRandom.nextInt(0, weaponLists[j].size() - 1);
						Weapon wp = weaponLists[j].elementAt(whichWp);

						weaponLists[j].removeElementAt(whichWp);

						if (!firingEngine.isInRange(wp)) {
							continue;
						}

						firingEngine.turnDir = wp.typeId;

						if (wp.template.isBlocked()) {
							if (mineUsed) {
								continue;
							} else {
								// Only the first blocked-template weapon in a run is tested.
								mineUsed = true; // Cap at 1 mine max per run
							}
						} else if (wp.template.isRetreating()) {
							if (fireDirectlyAtTarget(wp)) {
								firingEngine.aimX = firingEngine.moveBudget;
								firingEngine.aimY = firingEngine.strafeDir;
								firingEngine.power = firingEngine.turnDir;

								// Leaves only this list's while loop. The outer loop still goes on
								// to the remaining lists.
								break;
							}

							continue;
						}

						for (int k = 0; k < 3; ++k) {
							if (isAborted()) {
								return;
							}

							int l = 0; // offsets the angle

							if (k % 2 == 0) {
								// Fine angle offsets around the best sweep result: 0, -2, +2.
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

								firingEngine.originX = -1;
								firingEngine.originY = -1;

								if (shotsToUse > 0 ? fireTestShotAtPoint(tank.getWeapon(0),  l,  tmpBestAimY) : fireTestShot(wp,  l,  tmpBestAimY)) {
									// A hit that also damages the shooter is rejected.
									if (firingEngine.damageTaken > 0) {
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

			firingEngine.unit.aiming = false;

			// aimX is still 0 only when no test shot recorded a best aim, because resetFiringState
			// zeroes it at the start of the run.
			if (firingEngine.aimX == 0) {
				if (!foundWeapon && !firingEngine.turnEnded) {
					Log2.log("Decided to MOVE instead of SHOOT");

					firingEngine.unit.movement.moveRequested = true;
					firingEngine.turnEnded = true;
					firingEngine.resetState();

					return;
				}

				// -1 means no point-aimed shot was recorded. The fallback uses the base angle and
				// mid power, e.g. min 100 and max 1000 give 1000 - 450 = 550.
				if (firingEngine.nearestTargetDist == -1) {
					Log2.log("firingEngine.closestDist == -1");

					firingEngine.aimX = baseAngle;
					firingEngine.aimY = tank.arena.bounds.maxPower - (tank.arena.bounds.maxPower - tank.arena.bounds.minPower) / 2;
				} else {
					Log2.log("Close Shooting");

					firingEngine.aimX = firingEngine.savedMoveBudget;
					firingEngine.aimY = firingEngine.savedStrafeDir;
					firingEngine.power = firingEngine.savedTurnDir;
				}
			}

			Log2.log("TargetEnemyThread COMPLETE");

			// Both branches end in phase 3, so the controller always moves on.
			firingEngine.phase = 3;
		} else {
			Log2.log("Error: Targeted Enemy is null");

			// Fallback aim at 225 degrees with mid power when there is no target.
			firingEngine.aimX = 225;
			firingEngine.aimY = tank.arena.bounds.minPower + (tank.arena.bounds.maxPower - tank.arena.bounds.minPower) / 2;
			firingEngine.power = 0;
			firingEngine.phase = 3;
		}
	}

	/**
	 * Tries to replicate the previous shot by testing a few power settings
	 * at the corrected version of the given angle.
	 */
	private boolean retryAtSameAngle(int angle, int shotsToUse) {
		Log2.log("retryAtSameAngle");

		int basePower = computeShotDistance(angle);
		int shotAngle = firingEngine.moveBudget;
		int closestDist = 268435455;
		boolean foundWeapon = false;
		int tmpBestAimY;

		for (int k = 0; k < 3; ++k) {
			if (k % 2 == 0) {
				tmpBestAimY = k / 2 * 1000 + basePower;
			} else {
				tmpBestAimY = basePower - (k + 1) / 2 * 1000;
			}

			firingEngine.originX = -1;
			firingEngine.originY = -1;

			if (shotsToUse > 0) {
				foundWeapon = fireTestShotAtPoint(tank.getWeapon(0),  shotAngle,  tmpBestAimY);
			} else {
				foundWeapon = fireTestShot(tank.getWeapon(0),  shotAngle,  tmpBestAimY);
			}

			if (foundWeapon || shotsToUse > 0 && firingEngine.nearestTargetDist >= 0 && firingEngine.nearestTargetDist < closestDist) {
				closestDist = firingEngine.nearestTargetDist;

				if (foundWeapon) {
					return foundWeapon;
				}
			}
		}

		return foundWeapon;
	}

	public boolean fireTestShot(Weapon weapon, int offsetX, int offsetY) {
		boolean foundWeapon = false;

		// State is cleared before ticking, so the values read afterwards reflect this shot alone.
		firingEngine.moveBudget = offsetX;
		firingEngine.strafeDir = offsetY;
		firingEngine.turnDir = weapon.typeId;
		tank.arena.setAngle(offsetX);
		firingEngine.damageDealt = 0;
		firingEngine.damageTaken = 0;
		firingEngine.distanceToTarget = -1;

		weapon.moveTo(offsetX,  offsetY);

		while (weapon.tick()) {
			;
		}

		if (firingEngine.damageTaken == 0) {
			// pendingOrders holds the best damage so far. Only strictly greater damage replaces
			// the aim.
			if (firingEngine.damageDealt > firingEngine.pendingOrders) {
				Log2.log("fireTestShot best score " + firingEngine.damageDealt);
				firingEngine.pendingOrders = firingEngine.damageDealt; // The highest damage
				firingEngine.aimX = offsetX;
				firingEngine.aimY = offsetY;
				firingEngine.power = weapon.typeId;

				Log2.log("Best shot " + offsetX + " " + offsetY);
			}
		}

		if (firingEngine.damageDealt > 0 && firingEngine.damageTaken <= 0) {
			foundWeapon = true;
		}

		return foundWeapon;
	}

	/**
	 * Fires straight at the target's center with maximum power.
	 */
	public boolean fireDirectlyAtTarget(Weapon weapon) {
		boolean foundWeapon = false;
		// Maps a negative atan2 result into 0..359, e.g. -30 becomes 330.
		int angleToTarget = (TrigTables.atan2Degrees(tank.targetUnit.getCenterY() - tank.getCenterY(), tank.targetUnit.getCenterX() - tank.getCenterX()) + 360) % 360;
		Log2.log("fireDirectlyAtTarget " + angleToTarget);

		MathUtil.clampValue(tank.arena.bounds.minAngle,  angleToTarget,  tank.arena.bounds.maxAngle);
		firingEngine.moveBudget = angleToTarget;
		firingEngine.strafeDir = tank.arena.bounds.maxPower;
		tank.arena.setAngle(angleToTarget);
		firingEngine.damageDealt = 0;
		firingEngine.damageTaken = 0;

		weapon.moveTo(angleToTarget,  tank.arena.bounds.maxPower);

		while (weapon.tick()) {}

		Log2.log("Damage done to target " + firingEngine.damageDealt);

		if (firingEngine.damageDealt > 0) {
			foundWeapon = true;
		}

		return foundWeapon;
	}

	public boolean fireTestShotAtPoint(Weapon weapon, int offsetX, int offsetY) {
		boolean foundWeapon = false;

		firingEngine.moveBudget = offsetX;
		firingEngine.strafeDir = offsetY;
		firingEngine.turnDir = weapon.typeId;
		tank.arena.setAngle(offsetX);
		firingEngine.damageDealt = 0;
		firingEngine.damageTaken = 0;
		firingEngine.distanceToTarget = -1;

		weapon.moveTo(offsetX,  offsetY);

		while (weapon.tick()) {} // Simulate the shot

		// If the simulation left the distance unset, it falls back to the estimated range error.
		if (firingEngine.distanceToTarget < 0) {
			int desiredDist = Math.abs(tank.x - firingEngine.aimedX);
			int distMoved = calcShotError(offsetX, offsetY);
			firingEngine.distanceToTarget = Math.abs(distMoved - desiredDist);
		}

		if (firingEngine.damageTaken == 0 && firingEngine.distanceToTarget >= 0) {
			// Ties go to the latest shot because of <=.
			if (firingEngine.nearestTargetDist < 0 || firingEngine.distanceToTarget <= firingEngine.nearestTargetDist) {
				Log2.log("fireTestShotAtPoint best score " + firingEngine.distanceToTarget);
				firingEngine.nearestTargetDist = firingEngine.distanceToTarget; // The shot will land within this number of pixels
				firingEngine.aimX = offsetX;
				firingEngine.aimY = offsetY;
				firingEngine.power = weapon.typeId;

				Log2.log("Best shot " + offsetX + " " + offsetY);
			}
		}

		// Landing within 10 pixels counts as a hit.
		if (firingEngine.distanceToTarget >= 0 && firingEngine.distanceToTarget <= 10 && firingEngine.damageTaken <= 0) { // Add tolerance to the firing
			foundWeapon = true;
		}

		return foundWeapon;
	}

	/** Estimates the horizontal distance a shot travels for the given angle and power. */
	private static int calcShotError(int offsetX, int offsetY) {
		// Follows the projectile range form power² · sin(2·angle) / g, with offsetY as power and
		// physics.x in the place of g. Integer division truncates at each step.
		return Math.abs((offsetY * offsetY / 1000) * TrigTables.sine(offsetX * 2) / 1000 / BattleState.settings.physics.x);
	}

	public void resetFiringState() {
		firingEngine.damageDealt = 0;
		firingEngine.damageTaken = 0;
		firingEngine.distanceToTarget = -1;
		firingEngine.pendingOrders = 0;
		firingEngine.aimX = 0;
		firingEngine.aimY = 0;
		firingEngine.power = 0;
		firingEngine.nearestTargetDist = -1;
		firingEngine.savedMoveBudget = 0;
		firingEngine.savedStrafeDir = 0;
		firingEngine.savedTurnDir = 0;
		firingEngine.originX = -1;
		firingEngine.originY = -1;
	}

	public int computeShotDistance(int baseAngle) {
		int distToEnemy = Math.abs(tank.targetUnit.x - tank.x) * 1000;

		int distToEnemyAdj = Math.abs(BattleState.settings.physics.x * distToEnemy);
		// 2·cos·sin equals sin(2·angle), so this is the range factor used as the divisor below.
		int dStart = Math.abs(TrigTables.cosine(baseAngle) * 2 * TrigTables.sine(baseAngle)) / 10000;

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

		xWind = BattleState.gravity / 7;

		// Wind drift is applied against the direction of travel, so its sign flips when firing to
		// the left.
		if (tank.x > tank.targetUnit.x) {
			xWind = -xWind;
		}

		double t =   2 * yVelocity / (-BattleState.settings.physics.x);
		double xDisplacement = ((double) distToEnemy / t) - xWind * t / 2;

		// Keeps the horizontal displacement on the same side as the launch velocity, so atan2
		// returns an angle facing the firing direction.
		if (xVelocity < 0 && xDisplacement > 0 || xVelocity > 0 && xDisplacement < 0) {
			xDisplacement = -xDisplacement;
		}

		angleInRadians = Math.atan2(yVelocity, xDisplacement);

		firingEngine.moveBudget = (int) Math.round(Math.toDegrees(angleInRadians));
		firingEngine.moveBudget = (firingEngine.moveBudget + 360) % 360; // atan2 can return negatives

		// Divide xDisplacement by the cosine of the angle to find where the shot will end
		double distToImpact = tank.arena.bounds.maxPower;

		if (Math.cos(angleInRadians) != 0) {
			distToImpact = (xDisplacement / Math.cos(angleInRadians));
		}

		// The returned power always lies within the arena's power bounds.
		return MathUtil.clampValue(tank.arena.bounds.minPower, (int) distToImpact,  tank.arena.bounds.maxPower);
	}

	public boolean isAborted() {
		return aborted;
	}

	public void abort() {
		aborted = true;
	}

	/**
	 * @return true if the thread is currently running.
	 */
	public boolean isRunning() {
		return running;
	}

}
