/*
 * Runs a computer player's turn as a small state machine. startTurn sets MOVING, and update either
 * drives the movement engine or, once state is FIRING, queues the chosen angle, power and gun on
 * the action engine and moves to WAITING_FOR_SHOT. target starts a TargetEnemyThread while update
 * idles in TARGETING. explodedAt and checkFakeDamage score each test shot against the target and
 * keep the closest attempt. acquireEnemy keeps a living target or picks the nearest one, and
 * newTargetAcquired sets a shotsToHit countdown; while it is above zero, shots are scored against
 * a terrain location instead of the enemy.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;

public class FiringEngine
{

    public static final int MOVING = 1;
    public static final int TARGETING = 2;
    public static final int FIRING = 3;
    public static final int WAITING_FOR_SHOT = 4;
    /**
     * Indexed by owningPlayer.computerDifficulty; each pair bounds the NetRand draw for
     * shotsToHit, and the bounds fall as the index rises, from 4..6 down to 0..2.
     */
    private static final int[][] SHOTS_TO_HIT_BY_DIFFICULTY = new int[][] { { 4, 6 }, { 2, 4 }, { 0, 2 } };

    /**
     * Volatile so that a value written on one thread is seen when computeFiringSolution reads it
     * on another.
     */
    public volatile int bestGun;

    public volatile int bestAngle;

    public volatile int bestPower;

    public int bestScore;

    public volatile int state;
    //used for computer
    public int testingGun;
    public int testingAngle;
    public int testingPower;
    private TargetEnemyThread targetEnemyThread;

    public int damageDoneToTarget;
    public int damageDoneToSelf;
    public int closestAngle;
    public int closestGun;
    public int closestPower;
    public int closestDist;
    public int distanceToLocation;
    public int locationTargetedX;

    public boolean alreadyMoved;

    public int currentStreak;

    public int shotsToHit;
    public int numTimesShotAtTarget;
    public int lastHitX;
    public int lastHitY;
    public int ownerLastXPos;
    public int targetLastXPos;

    /**
     * Three widths of the first vehicle type; used as the near end of the distance span in
     * newTargetAcquired.
     */
    private int MIN_SHOT_DIST_FOR_HIT;

    Player owningPlayer;

    public FiringEngine(Player player)
    {
        MIN_SHOT_DIST_FOR_HIT = VehicleType.vehicleTypes[0].pixelWidth * 3;

        testingAngle = testingPower = testingGun = 0;
        damageDoneToTarget = damageDoneToSelf = 0;
        // -1 marks that no distance or location has been recorded yet.
        distanceToLocation = -1;
        alreadyMoved = false;
        locationTargetedX = -1;

        currentStreak = 0;

        owningPlayer = player;
        // Clearing the target makes the first acquireEnemy call run a full search.
        owningPlayer.targetedEnemy = null;
    }

    public void startTurn()
    {
        owningPlayer.isThinking = true;
        // The collision terrain is rebuilt before the move starts.
        GameEngine.currentTerrain.buildCollisionTerrain();
        owningPlayer.movementEngine.forceMove = false;

        getReadyToMove();
        alreadyMoved = false;
        owningPlayer.hitPointsLastTurn = owningPlayer.hitPoints;
    }

    public boolean update()
    {
        switch (state)
        {
            case TARGETING:
                break;
            case FIRING:
                targetEnemyThread = null;
                computeFiringSolution();
                state = WAITING_FOR_SHOT;
                break;
            case MOVING:
                owningPlayer.movementEngine.move();
                break;
        }
        return true;
    }

    public void getReadyToMove()
    {
        owningPlayer.movementEngine.doneMoving = false;
        owningPlayer.movementEngine.hasMovedThisTurn = false;
        state = MOVING;
    }

    public void computeFiringSolution()
    {
        // Counts the shots fired at the current target; acquireEnemy resets it to 0 when it picks
        // a new one.
        currentStreak++;

        owningPlayer.selectGun(bestGun);
        // Each shot uses up one planned miss, and the floor of 0 keeps isShootingLocation false
        // from then on.
        shotsToHit = Math.max(0, shotsToHit - 1);
        ++numTimesShotAtTarget;

        owningPlayer.isThinking = false;

        // schedule angle, power and weapon
        owningPlayer.actionEngine.addToSchedule(0, 1, bestAngle);
        owningPlayer.actionEngine.addToSchedule(0, 2, bestPower);
        owningPlayer.actionEngine.addToSchedule(0, 3, owningPlayer.selectedGun.type);

        // Both positions are kept so that later code can compare them with where the tanks stand
        // after this shot.
        ownerLastXPos = owningPlayer.xPos;
        targetLastXPos = owningPlayer.targetedEnemy != null ? owningPlayer.targetedEnemy.xPos : 0;
    }

    public boolean acquireEnemy()
    {
        if ((owningPlayer.targetedEnemy != null) && !owningPlayer.targetedEnemy.isDead())
        {
            //dont decide on a different person to target
            return true;
        }

        currentStreak = 0;
        owningPlayer.targetedEnemy = null;
        // A large starting distance, so that the first living opponent always beats it.
        int closestDist = 0xFFFFFF;
        for (int i = 0; i < GameEngine.playerVector.size(); i++)
        {
            Player p = GameEngine.getASPlayer(i);
            if (owningPlayer != p)
            {
                if (!p.isDead())
                {
                    int dist = RSLUtilities.approximateDistance(owningPlayer.xPos - p.xPos, owningPlayer.yPos - p.yPos);

                    // The null test also takes the first living opponent when its distance is not
                    // below the start value.
                    if ((dist < closestDist) || (owningPlayer.targetedEnemy == null))
                    {
                        owningPlayer.targetedEnemy = p;
                        closestDist = dist;
                    }
                }
            }
        }

        newTargetAcquired();

        if (owningPlayer.targetedEnemy != null)
        {
            RSLDebug.println(owningPlayer.name + "'s targetedEnemy is " + owningPlayer.targetedEnemy.name);
            return true;
        }
        else
        {
            RSLDebug.println("Nobody to target");
        }

        return false;
    }

    private void newTargetAcquired()
    {
        int[] shotsToHitByDifficulty = SHOTS_TO_HIT_BY_DIFFICULTY[owningPlayer.computerDifficulty];
        RSLDebug.println("NetRand call 3");
        // Draws the number of shots to spend on the location before aiming at the enemy.
        shotsToHit = NetRand.getNetRand(shotsToHitByDifficulty[0], shotsToHitByDifficulty[1]);
        int dist = owningPlayer.getDistanceTo(owningPlayer.targetedEnemy);
        // Only targets within half the terrain width are rescaled. With a width of 900, a target
        // at distance 200 qualifies, and the span passed to convertRanges runs from
        // MIN_SHOT_DIST_FOR_HIT to 300.
        if (dist < (GameEngine.currentTerrain.terrainWidth / 2))
        {
            shotsToHit = RSLUtilities.convertRanges(dist, MIN_SHOT_DIST_FOR_HIT, GameEngine.currentTerrain.terrainWidth / 3, 0, shotsToHit);
        }
        numTimesShotAtTarget = 0;
    }

    public void checkFakeDamage(Player hit, int damageAmount, int x, int y)
    {
        // Adds damage up over several hits, whereas explodedAt overwrites it with one explosion's
        // damage.
        if (hit == owningPlayer.targetedEnemy)
        {
            damageDoneToTarget += damageAmount;
        }
        else if (hit == owningPlayer)
        {
            damageDoneToSelf += damageAmount;
        }
    }

    public void explodedAt(int type, int x, int y)
    {
        // Only the first impact position is kept while lastHitX still holds -1.
        if (lastHitX == -1)
        {
            lastHitX = x;
            lastHitY = y;
        }

        //see if it dooes damage to target and if it damages computer
        int targetX = owningPlayer.targetedEnemy.xPos;
        int targetY = owningPlayer.targetedEnemy.yPos;

        // During the planned misses, the aim point is the terrain surface at locationTargetedX.
        if (isShootingLocation())
        {
            targetX = locationTargetedX;
            targetY = GameEngine.currentTerrain.getTerrainHeight(targetX);
        }

        int dist = RSLUtilities.approximateDistance(x - targetX, y - targetY);
        distanceToLocation = dist;

        // An impact counts as a hit within the blast radius plus half the collision width. With a
        // radius of 20 and a width of 30, any distance up to 35 hits.
        if (dist <= (ScreenConst.EXPLOSION_RADIUS[type] + (owningPlayer.getCollisionWidth() / 2)))
        {
            //Computer can always tell if it hit by directlyhit
            damageDoneToTarget = Explosion.EXPLOSION_DAMAGE[type];
        }

        int distToSelf = RSLUtilities.approximateDistance(owningPlayer.xPos - x, owningPlayer.yPos - y);
        if (distToSelf <= (ScreenConst.EXPLOSION_RADIUS[type] + (owningPlayer.getCollisionWidth() / 2)))
        {
            damageDoneToSelf = Explosion.EXPLOSION_DAMAGE[type];
            // A shot that would hurt the computer never counts as damaging the target.
            damageDoneToTarget = 0;
        }

        //find the attack with the closest distance to target and lowest damageDonetoSelf
        if ((damageDoneToSelf == 0 && (dist < closestDist)) || closestDist == -1)
        {
            if (damageDoneToSelf == 0)
            {
                closestDist = dist;
            }
            closestAngle = testingAngle;
            closestPower = testingPower;
            closestGun = testingGun;
        }
    }

    public void target()
    {
        // update does nothing in TARGETING, so the turn waits on the thread started here.
        owningPlayer.firingEngine.state = FiringEngine.TARGETING;
        targetEnemyThread = new TargetEnemyThread(owningPlayer);
        targetEnemyThread.start();
    }

    public boolean gunValid(Gun g)
    {
        int totalDistApart = RSLUtilities
                .approximateDistance(owningPlayer.xPos - owningPlayer.targetedEnemy.xPos, owningPlayer.yPos - owningPlayer.targetedEnemy.yPos);
        // A range of 0 or less means no limit; the minimum is inclusive and the maximum is
        // exclusive.
        if (((g.gunType.minRange <= 0) || (totalDistApart >= g.gunType.minRange))
                && ((g.gunType.maxRange <= 0) || (totalDistApart < g.gunType.maxRange)))
        {
            return true;
        }
        return false;
    }

    public void abort()
    {
        if (targetEnemyThread != null)
        {
            targetEnemyThread.killThread();
        }
    }

    public boolean isTargetThreadAlive()
    {
        // A thread that was created but has not started still counts as alive, so polling right
        // after target does not see it as finished.
        return ( (targetEnemyThread != null) && ((!targetEnemyThread.hasStarted()) || targetEnemyThread.isAlive()));
    }

    public boolean isShootingLocation()
    {
        return shotsToHit > 0;
    }
}
