/*
 * Computer-player state for one unit: beginTurn and resetState put a turn in PHASE_PREPARE,
 * startAttackThread runs a TargetEnemyThread, and updateState, polled repeatedly, finishes the
 * turn once phase reaches PHASE_RESOLVE. acquireTarget picks the nearest living enemy and rolls a
 * random spread that becomes cooldownTicks. While the cooldown lasts, evaluateShot judges impacts
 * against aimedX instead of the enemy. evaluateShot also saves the movement settings of the best
 * shot that does not hurt the unit, and finishTurn writes the aim and weapon to netData.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.MathUtil;
import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;

public class UnitAiController
{
    public static final int PHASE_PREPARE=1;
    public static final int PHASE_FIRE=2;
    public static final int PHASE_RESOLVE=3;
    public static final int PHASE_DONE=4;

    /**
     * Declared volatile, so a value written by one thread is seen by other threads without extra
     * locking.
     */
    public volatile int aimX;
    public volatile int aimY;
    public volatile int power;

    Unit unit;

    /**
     * One {min, max} row per difficulty index, passed to NetRandom.nextInt; later rows give
     * smaller spreads, down to {0,2} at index 2.
     */
    private static final int[][] spreadTable={{4,6},{2,4},{0,2}};

    private int spreadLimit=LevelTable.levels[0].tileSize*3;

    public int moveBudget=0;
    public int strafeDir=0;
    public int turnDir=0;

    public int damageDealt=0;
    public int damageTaken=0;
    public int distanceToTarget=-1;
    public int nearestTargetDist;
    public int savedMoveBudget;
    public int savedStrafeDir;
    public int savedTurnDir;

    public int originX;
    public int originY;

    public int aimedX=-1;
    public boolean turnEnded=false;

    public int shotCount;		// Turns since the spread was rolled
    public int cooldownTicks;	// While positive, shots are judged against aimedX instead of the target
    public int lastShotX;

    public int originalX;

    public int lastTargetX;
    public int turnsSinceTarget = 0;

    private TargetEnemyThread attackThread;

    public volatile int phase;

    public UnitAiController(Unit unit) {
        this.unit = unit;
        unit.targetedEnemy = null;
    }

    public void beginTurn() {
        unit.isTakingTurn = true;

        BattleState.level.resetTurn();

        unit.input.active = false;
        resetState();
        turnEnded=false;
        unit.angle=unit.startAngle;
    }

    /**
     * Clears the aim and power flags and restarts the turn.
     */
    public void resetState() {
        unit.input.aimSet = false;
        unit.input.powerSet = false;
        phase=PHASE_PREPARE;
    }

    public boolean updateState() {
        switch(phase) {
            case PHASE_PREPARE:
                unit.input.update();
                break;
            case PHASE_RESOLVE:
                attackThread = null;
                finishTurn();
                phase=PHASE_DONE;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * cooldownTicks drops by one each turn but never below zero; aim and weapon type go to netData
     * row 0, slots 1 to 3.
     */
    public void finishTurn() {
        turnsSinceTarget++;

        unit.setPower(power);

        cooldownTicks=Math.max(0,cooldownTicks-1);
        shotCount++;

        unit.isTakingTurn = false;

        unit.netData.set(0, 1, aimX);
        unit.netData.set(0, 2, aimY);
        unit.netData.set(0, 3, unit.currentWeapon.typeIndex);

        lastShotX = unit.x;
        lastTargetX = unit.targetedEnemy != null ? unit.targetedEnemy.x : 0;
    }

    /** Keeps the current target while it lives, else picks the nearest living enemy. */
    public boolean acquireTarget() {

        // A living current target is kept without rolling a new spread; only a change of target
        // resets turnsSinceTarget and rolls again.
        if (unit.targetedEnemy == null || unit.targetedEnemy.isDead()) {
        } else {
            return true;
        }

        turnsSinceTarget = 0;

        unit.targetedEnemy = null;
        int lowMass = (1<<24)-1;
        for (int i = 0; i < BattleState.units.size(); i++) {
            Unit enemyTank=BattleState.getUnit(i);

            if (unit == enemyTank || enemyTank.isDead()) continue;

            int dist = MathUtil.distance(unit.x - enemyTank.x, unit.y - enemyTank.y);

            // The null check makes the first living enemy the first pick no matter its distance;
            // each closer enemy then replaces it, and ties keep the earlier unit.
            if (dist < lowMass || unit.targetedEnemy == null) {
                unit.targetedEnemy = enemyTank;
                lowMass = dist;
            }
        }

        rollSpread();

        if (unit.targetedEnemy != null) {
            Log2.log(unit.name + "'s targetedEnemy is " + unit.targetedEnemy.name);
            return true;
        } else {
            Log2.log("Nobody to target");
            return false;
        }
    }

    private void rollSpread() {
        int[] spreads=spreadTable[unit.difficulty];

        Log2.log("NetRand call 3");
        int pickRange = NetRandom.nextInt(spreads[0], spreads[1]);

        int distance=unit.distanceTo(unit.targetedEnemy);

        // Close targets get a smaller spread
        if (distance<BattleState.level.width/2) {
            pickRange=MathUtil.remap(distance, spreadLimit, BattleState.level.width/3, 0,
                    pickRange);
        }

        // The roll is the number of turns spent aiming at aimedX; for example, a roll of 4 stays
        // positive through four finishTurn calls.
        cooldownTicks=pickRange;
        shotCount=0;
    }

    public void recordDamage(Unit sprite,int ei,int type,int hitPoints) {
        if (sprite == unit.targetedEnemy) {
            damageDealt+=ei;
        } else if (sprite == unit) {
            damageTaken+=ei;
        }
    }

    public void evaluateShot(int shape,int x2,int y2) {
        if (originX==-1) {
            originX=x2;
            originY=y2;
        }

        int targetX=unit.targetedEnemy.x;
        int targetY=unit.targetedEnemy.y;

        // While cooling down, the shot is judged against the ground point under aimedX rather than
        // the enemy.
        if (isCoolingDown()) {
            targetX = aimedX;
            targetY = BattleState.level.getGroundY(targetX);
        }

        int dist=MathUtil.distance(x2 - targetX, y2 - targetY);
        distanceToTarget=dist;

        // An impact within the explosion radius plus half the unit width counts as a hit; an
        // impact that close to the unit itself records self damage and sets damage dealt to zero.
        if (dist<=Balance.explosionRadius[shape]+unit.getWidth()/2) {
            damageDealt=Explosion.damageByType[shape];
        }

        if (MathUtil.distance(unit.x-x2, unit.y-y2)<=Balance.explosionRadius[shape]+unit.getWidth()/2) {
            damageTaken=Explosion.damageByType[shape];
            damageDealt=0;
        }

        // Read as (no self damage and closer) or no record yet; in the -1 case the movement is
        // saved even with self damage, but nearestTargetDist stays -1.
        if (damageTaken==0&&dist<nearestTargetDist||nearestTargetDist==-1) {
            if (damageTaken==0) {
                nearestTargetDist=dist;
			}
            savedMoveBudget=moveBudget;
            savedStrafeDir=strafeDir;
            savedTurnDir=turnDir;
        }
    }

    public void startAttackThread() {
        unit.ai.phase=2;

        attackThread=new TargetEnemyThread(unit);
        attackThread.start();
    }

    public boolean isInRange(Weapon weapon) {
        int distance=MathUtil.distance(unit.x-unit.targetedEnemy.x, unit.y-unit.targetedEnemy.y);

        // A bound of zero or less turns that check off; minRange is inclusive and maxRange
        // exclusive, so with 100 and 300 a distance of 300 is out of range.
        return ((weapon.template.minRange<=0)||(distance>=weapon.template.minRange))&&((weapon.template.maxRange<=0)||(distance<weapon.template.maxRange));
    }

    public void cancelAttack() {
        if (attackThread!=null) attackThread.abort();
    }

    public boolean isAttacking() {
        // True whenever a thread object exists, except when it reports running but is no longer
        // alive.
        return attackThread!=null&&(!attackThread.isRunning()||attackThread.isAlive());
    }

    public boolean isCoolingDown() {
        return cooldownTicks>0;
    }
}
