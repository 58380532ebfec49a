/*
 * Decides where a computer-controlled player drives on its turn and schedules that move as a
 * relative x offset on an action engine. move() is called repeatedly: it does nothing while a move
 * is under way, runs calculateMove until doneMoving is set, then stops the vehicle. calculateMove
 * tries a forced reposition, then driving to a paratrooper, leaving a burning tree, backing away
 * from a nearby player and dodging after damage, and returns at the first that schedules a move.
 * Every path checks its target against burning trees via willHitBurningTree or onTree, and the
 * flags hasMovedThisTurn and doneMoving link these steps.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUp;

import java.util.Iterator;

public class MovementEngine { 
	/**
	 * Separation below which tooClose backs away, and the gap moveForABetterShot keeps from its
	 * target.
	 */
	public static final int TOO_CLOSE_DIST = 50;
	Player owningPlayer;
	
    /**
     * While fuel is positive and either counter is nonzero, move() treats the player as mid-move
     * and does nothing; stopMoving zeroes both.
     */
    public int moveCounter=0;
    public int subMoveCounter=0;
    /**
     * Current driving direction; 0 means stopped, and startMoving only takes a new direction while
     * it is 0.
     */
    public int moving = 0;
    /**
     * Set whenever a move is scheduled; once set, targeted() no longer dodges.
     */
    public volatile boolean hasMovedThisTurn=false;
    /**
     * Once true, the next move() call stops the vehicle instead of calculating another move.
     */
    public volatile boolean doneMoving=false;
    /**
     * One-shot request, cleared by calculateMove as soon as it is acted on.
     */
    public volatile boolean forceMove=false;
    /**
     * Zeroed by startMoving and stopMoving; a nonzero value at stop is sent over the network for
     * type 1 players.
     */
    public int distanceMoved=0;
	
	public MovementEngine(Player player)
	{
		owningPlayer = player;
	}
	
	/**
	 * Each branch that schedules a move returns at once, so only one move is planned per call; if
	 * none applies, doneMoving ends the turn.
	 */
	public void calculateMove() {
        RSLDebug.println("Entering Calculate Move " +  owningPlayer.fuel);
        if ( owningPlayer.fuel == 0) {
            doneMoving=true;
            return;
        }
        if (forceMove==true) {
            forceMove=false;
            RSLDebug.println("NetRand call 26");
            // Moves at most half the fuel, less a random amount; e.g. fuel 80 and a draw of 30
            // gives min(40, 50) = 40, while a draw of 70 gives min(40, 10) = 10.
            int moveBy = Math.min(owningPlayer.fuel/2,owningPlayer.fuel-NetRand.getNetRand(0,100));
            moveForABetterShot(moveBy);
            return;
        }
        if (pickUpParatrooper()==true)
            return;
        // If no clear spot off the tree is reachable, the remaining checks still run.
        Obstacle tree=onTreeBurning();
        if (!(tree==null)) {
            if (moveOffOfTree(tree, owningPlayer.getCollisionXPos(),true)==true) {
                hasMovedThisTurn=true;
                RSLDebug.println("ON TREE BURNING");
                return;
            }
        }
        if (tooClose()==true) {
            RSLDebug.println("TOO CLOSE");
            return;
        }
        if (targeted()==true) {
            RSLDebug.println("TARGETED");
            return;
        }
        doneMoving=true;
    }
    
    /**
     * Returns true only when the walk toward the nearest reachable paratrooper overlaps it; a
     * trooper that is near but out of reach may still get a full-fuel move scheduled while false
     * is returned, so calculateMove goes on to its other checks.
     */
    public boolean pickUpParatrooper() {
        RSLDebug.println("In PickupPARA");
        int currentClosest=100000;
        int direction;
        Paratrooper closestTrooper=null;
        for (int i=0;i<GameEngine.paratrooperVector.size();i++) {
            Paratrooper trooper = GameEngine.paratrooperVector.get(i);
            int distanceApart;
            int offset;
            if (trooper.getCollisionXPos()<owningPlayer.getCollisionXPos()) {
                // Gap between the facing edges, e.g. player at 200 width 20 and trooper at 150
                // width 10 gives 200-10-(150+5) = 35 with offset -1.
                distanceApart = owningPlayer.getCollisionXPos()-owningPlayer.getCollisionWidth()/2-(trooper.getCollisionXPos() + trooper.getCollisionWidth()/2);
                offset = -1;
            } else {
                distanceApart = trooper.getCollisionXPos() - trooper.getCollisionWidth()/2 - (owningPlayer.getCollisionXPos()+owningPlayer.getCollisionWidth()/2);
                offset = 1;
            }
            // Troopers whose path crosses a burning tree are never chosen.
            if (willHitBurningTree(owningPlayer.getCollisionXPos()+distanceApart*offset)!=null)
                continue;
            // Only troopers within current fuel qualify; the nearest edge gap wins.
            if (((distanceApart<currentClosest)||(closestTrooper==null))
                &&
                (distanceApart<=owningPlayer.fuel)) {
                currentClosest=distanceApart;
                closestTrooper=trooper;
            }
        }
        if (!(closestTrooper==null)) {
            RSLDebug.println("From " + owningPlayer.getCollisionXPos() + " trying to hit " + closestTrooper.getCollisionXPos() + " at a dist of " + currentClosest);
            if (owningPlayer.getCollisionXPos()>closestTrooper.getCollisionXPos())
                direction=-1;
            else
                direction=1;
            // Starts the walk at the player centre shifted by the edge gap, then steps one unit at
            // a time until the centres overlap; with the numbers above xPos starts at 165, 15 is
            // not below 10+5, so one step to 164 hits and the distance becomes 36.
            int xPos = owningPlayer.getCollisionXPos()+currentClosest*direction;
            boolean hit=false;
           RSLDebug.println("IN");
            while (((owningPlayer.fuel>=currentClosest))&& GameEngine.currentTerrain.canMoveSimple(xPos, direction))
            {
                if (Math.abs(xPos-closestTrooper.getCollisionXPos()) < owningPlayer.getCollisionWidth()/2+closestTrooper.getCollisionWidth()/2)
                {
                    hit=true;
                    break;
                }
                xPos+=direction;
                currentClosest++;
                if (hit) break;
            }
            if (hit) {
                hasMovedThisTurn=true;
                // Any successful pickup schedules at least 5 units of travel.
                if (currentClosest<5)
                    currentClosest=5;
                RSLDebug.println("End PickupPara(true)");
                GameEngine.currentPlayer.actionEngine.addToSchedule(0,0,currentClosest*direction);
                return true;
            } else {
                // Unreached but within 1.25 times the vehicle's max fuel (125 for max fuel 100):
                // drive the whole remaining fuel toward the trooper.
                if (currentClosest <= (owningPlayer.vehicle.vehicleType.maxFuel + owningPlayer.vehicle.vehicleType.maxFuel/4)){
                    RSLDebug.println("End PickupPara(kinda)");
                    GameEngine.currentPlayer.actionEngine.addToSchedule(0,0, GameEngine.currentPlayer.fuel*direction);
                }
            }
        }
        RSLDebug.println("End PickupPara(false)");
        return false;
    }

    /**
     * Returns the first burning obstacle whose centre x lies in [minX, maxX] inclusive, or null.
     */
    public Obstacle checkForBurningTree( int minX, int maxX )
    {
        for (Obstacle obstacle : GameEngine.obstacleVector) {
            if (obstacle.burning == true)
                if ((obstacle.getCollisionXPos()>=minX) && (obstacle.getCollisionXPos()<=maxX)) {
                    return obstacle;
                }
        }
        return null;
    }
    
    /**
     * Shifts the swept range by half the player width minus half the obstacle width toward the
     * travel side; moving right from 100 to 150 with widths 20 and 10 checks 105 to 155.
     */
    public Obstacle willHitBurningTree(int destination) {
        int minX, maxX;
        if (destination > owningPlayer.getCollisionXPos()) {
            minX = owningPlayer.getCollisionXPos()+owningPlayer.getCollisionWidth()/2-Obstacle.collisionWidth/2;
            maxX = destination+owningPlayer.getCollisionWidth()/2-Obstacle.collisionWidth/2;
        } else {
            minX = destination-owningPlayer.getCollisionWidth()/2+Obstacle.collisionWidth/2;
            maxX = owningPlayer.getCollisionXPos()-owningPlayer.getCollisionWidth()/2+Obstacle.collisionWidth/2;
        }
        return checkForBurningTree(minX,maxX);
    }
    
    /**
     * The first living other player closer than TOO_CLOSE_DIST (Euclidean, using xPos and yPos)
     * triggers a retreat of min(fuel, 50); if a burning tree blocks that retreat, the loop goes on
     * to the next player.
     */
    public boolean tooClose() {
        for (int i=0;i<GameEngine.playerVector.size();i++) {
        	Player p = GameEngine.playerVector.get(i);
            if ((p.isDead()==false)&&(p!=owningPlayer)) {
                if (Math.abs(RSLUtilities.getEuclidianDistance(owningPlayer.xPos, owningPlayer.yPos, p.xPos, p.yPos))<TOO_CLOSE_DIST) {
                    //move away from the other player
                    int distApart;
                    if (owningPlayer.fuel>=TOO_CLOSE_DIST) {
                        distApart=TOO_CLOSE_DIST;
                    } else {
                        distApart=owningPlayer.fuel;
                    }
                    int direction = -1;
                    // Moves away from the other player; equal x values give direction -1.
                    if ((owningPlayer.xPos-p.xPos)>0)
                        direction=1;
                    if (willHitBurningTree(owningPlayer.getCollisionXPos()+distApart*direction)==null) {
                        GameEngine.currentPlayer.actionEngine.addToSchedule(0,0,distApart*direction);
                        doneMoving=true;
                        hasMovedThisTurn=true;
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Dodges only if hit points fell since last turn: difficulty 1 dodges when the draw is 0,
     * difficulty 2 when it is not 0, and other levels never dodge and end the turn.
     */
    public boolean targeted() {
        if (hasMovedThisTurn) {
            return false;
        }
        if (owningPlayer.hitPoints<owningPlayer.hitPointsLastTurn) {
            if (owningPlayer.computerDifficulty <= 0) {
                doneMoving=true;
                return false;
            } else if (owningPlayer.computerDifficulty == 1) {
                int temp = NetRand.getNetRand(0,2);
                if (temp != 0) {
                    doneMoving=true;
                    return false;
                }
            } else if (owningPlayer.computerDifficulty == 2) {
                RSLDebug.println("NetRand call 27");
                int temp = NetRand.getNetRand(0,2);
                if (temp == 0) {
                    doneMoving=true;
                    return false;
                }
            } else {
                doneMoving=true;
                return false;
            }
            // Picks a random side and a random distance from the 15 to 45 range; if that path hits
            // a burning tree nothing is scheduled and false is returned, leaving calculateMove to
            // set doneMoving.
            int direction = -1;
            RSLDebug.println("NetRand call 28");
            if (NetRand.getNetRand(0,1)==0)
                direction=1;
            RSLDebug.println("NetRand call 29");
            int tempRand = NetRand.getNetRand(15,45);
            if (willHitBurningTree(owningPlayer.getCollisionXPos()+tempRand*direction)==null) {
                GameEngine.currentPlayer.actionEngine.addToSchedule(0,0,tempRand*direction);
                doneMoving=true;
                hasMovedThisTurn=true;
                return true;
            }            
        }
        return false;
    }
    
    public Obstacle onTreeBurning() {
        return onTree(owningPlayer.getCollisionXPos(),owningPlayer.getCollisionYPos(),true);
    }
    
    /**
     * Returns the first non-stump obstacle colliding with the player placed at xPos. With checkBurning set, only
     * burning obstacles count.
     */
    public Obstacle onTree(int xPos, int yPos, boolean checkBurning) {
        for (Obstacle obstacle : GameEngine.obstacleVector) {
            if (checkBurning && obstacle.burning == false) continue;
            if (obstacle.isStump()) continue;
            // Overlap means the centre gap is strictly less than the sum of the half widths.
            if (Math.abs(xPos-obstacle.getCollisionXPos()) < owningPlayer.getCollisionWidth()/2+obstacle.getCollisionWidth()/2) {
                return obstacle;
            }
        }
        return null;
    }

    /**
     * Tries the two spots just clear of the obstacle, in random order, and schedules the first one
     * fuel can cover, the terrain lets the player reach exactly, and that has no tree (only
     * burning ones when checkBurning) under it. With an obstacle at 300 width 10, player width 20
     * and xPos 298, distRight = 17 and distLeft = 13.
     */
    public boolean moveOffOfTree(Obstacle obstacle, int xPos, boolean checkBurning) {
        int distRight,distLeft;
        distRight = Math.abs(xPos-(obstacle.getCollisionXPos()+
                owningPlayer.getCollisionWidth()/2+obstacle.getCollisionWidth()/2));
        distLeft = Math.abs(xPos-(obstacle.getCollisionXPos()-
                owningPlayer.getCollisionWidth()/2-obstacle.getCollisionWidth()/2));
        int dist[]={distRight,distLeft};
        int dir=1;
        RSLDebug.println("NetRand call 30");
        if (NetRand.getNetRand(0,1)==0) {
            dist[0]=distLeft;
            dist[1]=distRight;
            dir=-1;
        }
        for (int i=0;i<2;i++) {
            // The extra unit is needed because touching edges still count as overlap under
            // onTree's strict test; the right move above becomes 18, landing at 316, a gap of 16
            // against 15.
            int signedDist=(dist[i]+1)*dir;
            if ((owningPlayer.fuel>=dist[i])&&
                (GameEngine.currentTerrain.canMoveTo(xPos, xPos+signedDist)==(xPos+signedDist))&&
                 (onTree(xPos+signedDist,
                        GameEngine.currentTerrain.getTerrainHeight(xPos+signedDist),checkBurning)==null)) {
                owningPlayer.actionEngine.addToSchedule(0,0,signedDist);
                doneMoving=true;
                hasMovedThisTurn=true;
                return true;
            } 
            // Flips the sign for the second candidate so it lies on the other side of the
            // obstacle.
            dir=-dir;
        }
        return false;
    }
    
    /**
     * Within a third of the terrain width of the target, a random draw picks toward or away;
     * farther off, the player always heads toward it.
     */
    public void moveForABetterShot(int distance) {
        //move by the given distance, either towards the enemy or away
        boolean moveAway = false;
        int finalDest;
        Player target = owningPlayer.targetedEnemy; 
        if (Math.abs(owningPlayer.xPos-target.xPos)<Terrain.TERRAIN_BOUNDS.width()/3) {
            RSLDebug.println("NetRand call 31");
            if (NetRand.getNetRand(0,2)==0)
                moveAway=false;
            else
                moveAway=true;
        }
        boolean left=true;
        int dest=owningPlayer.xPos-distance;
        if ((((this.owningPlayer.xPos<target.xPos)
            &&(moveAway==false))
           ||((this.owningPlayer.xPos>target.xPos)
            &&(moveAway==true)))) {
            dest=owningPlayer.xPos+distance;
            left=false;
        }
        // A destination closer than TOO_CLOSE_DIST to the target is pulled back to exactly that
        // distance on the player's current side.
        if (Math.abs(dest-target.xPos)<TOO_CLOSE_DIST) {
            if (owningPlayer.xPos<target.xPos)
                dest=target.xPos-TOO_CLOSE_DIST;
            else
                dest=target.xPos+TOO_CLOSE_DIST;
        }
        
        finalDest=computeDestination(dest);
        // If terrain and trees leave less than 3 units of travel, the same distance in the
        // opposite direction is tried.
        if (Math.abs(finalDest-owningPlayer.xPos)<3) {
            if (left)
                finalDest=computeDestination(owningPlayer.xPos+distance);
            else
                finalDest=computeDestination(owningPlayer.xPos-distance);
        }
        owningPlayer.actionEngine.addToSchedule(0,0,finalDest-owningPlayer.xPos);
        doneMoving=true;
        hasMovedThisTurn=true;
    }
    
    /**
     * First clamps the destination to what the terrain allows and stops just short of any burning
     * tree (at most 11 passes), then keeps it off any non-stump obstacle with an extra 5-unit
     * margin (at most 6 passes); each loop ends when the destination stops changing or nothing is
     * in the way.
     */
    public int computeDestination(int dest) {
        int count=10;
        int oldDest;
        Obstacle obstacle;
        do {
            oldDest=dest;
            dest=GameEngine.currentTerrain.canMoveTo(owningPlayer.xPos,dest);
            obstacle=willHitBurningTree(dest);
            if (!(obstacle==null)) {
                if (dest>owningPlayer.xPos)
                    dest=obstacle.getCollisionXPos()-obstacle.getCollisionWidth()/2-owningPlayer.getCollisionWidth()/2;
                else
                    dest=obstacle.getCollisionXPos()+obstacle.getCollisionWidth()/2+owningPlayer.getCollisionWidth()/2;
            }
        } while ((dest!=oldDest)&&(obstacle!=null)&&(oldDest!=dest)&&(count-- > 0));
        count = 5;
        do {
            oldDest=dest;
            dest=GameEngine.currentTerrain.canMoveTo(owningPlayer.xPos,dest);
            obstacle=onTree(dest, GameEngine.currentTerrain.getTerrainHeight(dest),false);
            if (!(obstacle==null)) {
                if (dest>owningPlayer.xPos)
                    dest=obstacle.getCollisionXPos()-obstacle.getCollisionWidth()/2-owningPlayer.getCollisionWidth()/2-5;
                else
                    dest=obstacle.getCollisionXPos()+obstacle.getCollisionWidth()/2+owningPlayer.getCollisionWidth()/2+5;
            }
        } while ((dest!=oldDest)&&(obstacle!=null)&&(oldDest!=dest) && (count-- > 0));
        return dest;
    }
    
	public void move() {
        // Empty branch: a move is still in progress, so nothing is recalculated.
        if ((owningPlayer.fuel>0) && ((moveCounter > 0) || (subMoveCounter != 0))) { //currently moving
            
        } else
        if (!doneMoving) { 
            calculateMove();
        } else {
            // Type 4 players aim before the move is closed.
            if (owningPlayer.type==4)
                owningPlayer.firingEngine.target();
            RSLDebug.println("SM in ME.m");
            stopMoving();
        }
    }
	
    /**
     * Re-entering while already moving keeps the old direction but still checks for paratroopers
     * hit on the way.
     */
    void startMoving(int direction) {
    	if (!owningPlayer.isDead()) {
    		RSLMatchUp.get().cancelIdleTimer();
    		if (moving==0 ) {
    			RSLDebug.println("StartMoving " + direction);
    			moving = direction;
    			owningPlayer.vehicle.startMoving(moving);
    			distanceMoved=0;
    		}
    		
    		owningPlayer.hitParatrooper();
    	}
    	// Runs for human players whether alive or dead.
    	if (owningPlayer.isHuman())
    			owningPlayer.clearObstacleAlpha();
    }
    
    void stopMoving()
    {
    	// Without a player or vehicle there is nothing to stop and the counters are left
    	// unchanged.
    	if (owningPlayer==null || owningPlayer.vehicle==null) {
    		RSLDebug.println("Moving is " + moving);
    		return;
    	}
        owningPlayer.vehicle.stopMoving();
        // Only a networked type 1 player that actually covered distance sends its move; otherwise
        // network players just log their position.
        if ((moving!=0 && distanceMoved!=0) &&
                RSLMatchUp.get().isNetworkGame() &&
                (owningPlayer.type==1))
        {
            RSLDebug.println("Sending move " + distanceMoved + " dest is " + owningPlayer.xPos);
            owningPlayer.send(0,distanceMoved);
        } else
        if (owningPlayer.isNetwork())
            RSLDebug.println(owningPlayer.name + " moved to " + owningPlayer.xPos);
        if (owningPlayer.isHuman()) {
            owningPlayer.checkTurretUnderObstacle();
        }
        // Told whether real movement happened, so it must run before moving and distanceMoved are
        // cleared below.
        ThemeManager.stopMoveLoop(owningPlayer.vehicle.vehicleType.moveThemeId,(moving!=0 && distanceMoved!=0));
        moving=0;
        distanceMoved=0;
        subMoveCounter=0;
        moveCounter=0;
    }    
}
