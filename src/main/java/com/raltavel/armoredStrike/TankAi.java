/*
 * Decides and carries out a computer-controlled unit's move for the turn. update waits until no
 * wait is pending, then calls calculateMove until a choice sets moveDecided; after that sendMove
 * stops the vehicle, may send the distance moved and clears the counters. calculateMove tries in
 * order a random move toward the target, reaching a paratrooper, leaving a burning tree, backing
 * away from a nearby unit and a random retreat at low hit points. Each chosen move goes to a move
 * controller as an x offset, and stops are chosen to avoid burning trees.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.MathUtil;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;

public class TankAi {
		public int waitTicks = 0;
		public int waitCount = 0;
		public int moveDirection = 0;
        public volatile boolean burning = false;
        public volatile boolean moveDecided = false;
        public volatile boolean randomMovePending = false;
        public static final int SAFE_DISTANCE = 50;
        public int moveAmount = 0;
		Battle owner;
		
		public TankAi(Battle owner)
		{
			super();
			this.owner = owner;
		}
		
		public void calculateMove()
		{
			Log2.log("Entering Calculate Move " + owner.moveRange); 
			if(owner.moveRange == 0)
			{
				moveDecided = true;
				return;				
			}
			else if(randomMovePending)
			{
				randomMovePending = false;
				Log2.log("NetRand call 26");
                // The step is at most half the range: with a range of 120, a draw of 30 gives
                // min(60, 90) = 60 and a draw of 80 gives 40.
                int testDest = Math.min(owner.moveRange / 2, owner.moveRange - NetRandom.nextInt(0, 100));
				moveTowardTarget(testDest);
				return;
			}
			else if(tryPickupTarget()) return;
			//Move off a burning tree
			Burnable tree = findBurnableTree();
			// tryBurnTree steps just clear of the burning tree under the unit, trying both sides.
			if (tree != null && tryBurnTree(tree, owner.getCenterX(), true)) {
	                  burning = true;
	                  Log2.log("ON TREE BURNING");
			}
	        else if(checkTooClose())
	        {
	        	//Did the work in checkTooClose
	        	Log2.log("TOO CLOSE");
	        	return;
	        }
	        else if(tryTargetRandom())
	        {
	        	Log2.log("TARGETED");
	        	return;
	        }
	        else
	        {
	        	moveDecided = true;
	        	return;
	        }
		}
		
		public boolean tryPickupTarget()
		{			
			//Paratroopers
			Log2.log("In PickupPARA");
			int bestDist = 100000;
			Paratrooper bestTroop = null;
			for(int i = 0; i < BattleState.paratroopers.size(); i++)
			{
				Paratrooper p = BattleState.paratroopers.get(i);
				int dist;
				int dir;
				if(p.getCenterX() < owner.getCenterX())
				{
					 // Gap between the facing edges: an owner centred at 200 and 40 wide and a
					 // trooper at 100 and 20 wide are 200-20-(100+10) = 70 apart, to the left.
					 dist = owner.getCenterX() - owner.getWidth2() / 2 - (p.getCenterX() + p.getWidth2() / 2);
					 dir = -1;
				}
				else
				{
					 dist = p.getCenterX() - p.getWidth2() / 2 - (owner.getCenterX() + owner.getWidth2() / 2);
					 dir =  1;
				}
                // Troopers with a burning tree between the owner and the gap are skipped.
                if(findTargetAt(owner.getCenterX() + dist * dir) == null)
                {
                	if(dist < bestDist || bestTroop == null)
                	{
                		if( dist <= owner.moveRange)
                		{
                			bestDist = dist;
                			bestTroop = p;
                		}
                	}
                }
			}
			
			if(bestTroop != null)
			{
				int dir;
				Log2.log("From " +owner.getCenterX()  +  " trying to hit " + bestTroop.getCenterX() + " at a dist of " + bestDist);
	            if(owner.getCenterX() <= bestTroop.getCenterX())
	            {
	                dir = 1;
	            }
	            else
	            {
	                dir = -1;
	            }
				int start = owner.getCenterX() + dir * bestDist;
				boolean canMove = false;
				Log2.log("IN");
				// Walks past the gap a pixel at a time until the owner would overlap the trooper,
				// the terrain blocks passage or the distance exceeds moveRange.
				while(owner.moveRange >= bestDist)
				{					
					if(BattleState.terrain.isPassable(start, dir))
					{
						if(Math.abs(start - bestTroop.getCenterX()) < bestTroop.getWidth2() / 2 + owner.getWidth2() / 2)
						{
							canMove = true;
							break;
						}
						
						start += dir;
						bestDist++;
					}
					else
					{						
						break;
					}
				}
				if(canMove)
				{
					burning = true;							
					if(bestDist < 5)
					{
						bestDist = 5;
					}
					Log2.log("End PickupPara(true)");
					// This move and the fallback below go through the current player's move
					// controller, not owner's.
					BattleState.currentPlayer.moveController.moveBy(0, 0, dir * bestDist);
					return true;
				}
				else if(bestDist <= owner.vehicle.model.reach + owner.vehicle.model.reach / 4)
				{
					Log2.log("End PickupPara(kinda)");
					BattleState.currentPlayer.moveController.moveBy(0, 0, BattleState.currentPlayer.moveRange * dir);
				}
			}
			Log2.log("End PickupPara(false)"); 
			return false;
		}
		
		public Burnable findTargetBetween(int x, int x2)
		{
			for(Burnable b1 : BattleState.burnables)
			{
				if(b1.burning == false) continue;
				if((b1.getCenterX()) >= x && (b1.getCenterX()) <= x2)
				{
					return b1;
				}
			}
			return null;
		}
		
		public Burnable findTargetAt(int sX2)
	    {
			int bStart;
			int bEnd;
			if(sX2 > owner.getCenterX())
			{
				// The window runs from the owner's leading edge to sX2 plus half the owner's
				// width, both ends shifted back toward the owner by half of
				// Burnable.instanceCount; only burning burnables count.
				bStart = owner.getCenterX() + owner.getWidth2() / 2 - Burnable.instanceCount / 2;
				bEnd = owner.getWidth2() / 2 + sX2 - Burnable.instanceCount / 2;
			}
			else
			{
				bStart = sX2 - owner.getWidth2() / 2 + Burnable.instanceCount / 2;
				bEnd = owner.getCenterX() - owner.getWidth2() / 2 + Burnable.instanceCount / 2;
			}
	        return findTargetBetween(bStart, bEnd);
	    }
		
		public boolean checkTooClose()
		{
			for(int i = 0; i < BattleState.units.size(); i++)
			{
				Battle b = BattleState.units.get(i);
				if(b.isDead() || b == owner) continue;
				
				if(Math.abs(MathUtil.distance(owner.x, owner.y, b.x, b.y)) < SAFE_DISTANCE)
				{
					// Steps away from the first living unit closer than SAFE_DISTANCE by up to 50
					// pixels, limited by moveRange, unless a burning tree lies in the way; a unit
					// at the same x is left by moving left.
					int space = owner.moveRange >= SAFE_DISTANCE ? SAFE_DISTANCE : owner.moveRange;
					int dir = owner.x - b.x > 0 ? 1 : -1;
                    Burnable t = findTargetAt(owner.getCenterX() + space * dir);
	                if(t == null)
	                {
	                	BattleState.currentPlayer.moveController.moveBy(0, 0, dir * space);
                        moveDecided = true;
                        burning = true;
	                	return true;
	                }
				}
			}
			return false;
		}
		
		public boolean tryTargetRandom()
		{
	        // Only a unit below lowHitPoints whose burning flag is still false retreats; aiLevel 1
	        // and 2 each go ahead on one outcome of a draw, and other levels never do.
	        if(burning == false && owner.hitPoints < owner.lowHitPoints)
	        {
	             if(owner.aiLevel <= 0)
	             {
                     moveDecided = true;
	                 return false;
	             }
	             else if(owner.aiLevel == 1)
	             {
	            	 if(NetRandom.nextInt(0, 2) != 0)
	            	 {
	            		  moveDecided = true;
	                      return false;
	            	 }
	             }
	             else if(owner.aiLevel == 2)
	             {
	            	 Log2.log("NetRand call 27");
				     if(NetRandom.nextInt(0, 2) == 0)
	                 {
	                     moveDecided = true;
	                     return false;
	                 }
	             }
	             else
	             {
                     moveDecided = true;
	                 return false;
	             }

                 int dir;
	             Log2.log("NetRand call 28");
	             if(NetRandom.nextInt(0, 1) == 0)
	             {
	            	 dir = 1;
	             }
	             else
	             {
	            	 dir = -1;
	             }
	            
				 Log2.log("NetRand call 29");
				 int dist = NetRandom.nextInt(15, 45);
				 Burnable t = findTargetAt(owner.getCenterX() + dist * dir);
	             if(t == null)
	             {
                     BattleState.currentPlayer.moveController.moveBy(0, 0, dir * dist);
                     moveDecided = true;
                     burning = true;
	                 return true;
	             }
	        }
	        return false;
		}

    public Burnable findBurnableTree()
    {
    	return findBurnableAt(owner.getCenterX(), owner.getCenterY(), true);
    }

    /**
     * Returns the first Burnable that is not extinguished and would overlap the owner if its
     * centre stood at dX. With onlyBurning set, it must also be burning.
     */
    public Burnable findBurnableAt(int dX, int dY, boolean onlyBurning)
    {
    	for(Burnable t: BattleState.burnables)
        {
            if((onlyBurning == false || t.burning == true) && t.isExtinguished() == false)
            {
                if(Math.abs(t.getCenterX() - dX) < t.getWidth2() / 2 + owner.getWidth2() / 2)
                {
                    return t;
                }
            }
        }
        return null;
    }

    public boolean tryBurnTree(Burnable t, int x, boolean cluster)
    {
        int sX2 = x;
        // Distances from x to the spots just right and left of t where the owner no longer
        // overlaps it: for x 100, a tree centred at 110 and 20 wide and an owner 30 wide, these
        // are 35 and 15.
        int topRightDist = Math.abs(sX2 - (t.getCenterX() + owner.getWidth2() / 2 + t.getWidth2() / 2));
        int topLeftDist = Math.abs(sX2 - (t.getCenterX() - owner.getWidth2() / 2 - t.getWidth2() / 2));
        int[] side = new int[] { topRightDist, topLeftDist};    	
        int whichDir;
        	
        Log2.log("NetRand call 30");
        if(NetRandom.nextInt(0, 1) == 0)
        {
        	side[0] = topLeftDist;
        	side[1] = topRightDist;
        	whichDir = -1;
        }
        else
        {
        	whichDir = 1;
        }
        	
        //Try one side, then the other
        for(int e = 0; e < 2; e++)
        {
        	// The extra pixel clears the edge; the direction flips after each try so the second
        	// try takes the other side, and a move the terrain would clamp is dropped.
        	int dir = ((side[e]) + 1) * whichDir;
        	whichDir = -whichDir;
            if(owner.moveRange < side[e])  continue;
                
            if(BattleState.terrain.clampMove(sX2, sX2 + dir) != sX2 + dir) continue;
    	    // With cluster set, only a burning burnable at the destination blocks the move.
    	    Burnable t2 = findBurnableAt(sX2 + dir, BattleState.terrain.getHeightAt(sX2 + dir), cluster);
        	if(t2 == null)
        	{ 
        	    owner.moveController.moveBy(0, 0, dir);
                moveDecided = true;
                burning = true;
        	    return true;
        	}
        }
        return false;
    }

    public void moveTowardTarget(int space)
    {
		Battle b = owner.target;    	
        boolean otherDirection = false;
        // Within a third of the terrain width of the target, a draw may send the unit away from it
        // instead.
        if(Math.abs(owner.x - b.x) < Terrain.bounds.width() / 3)
        {
        	Log2.log("NetRand call 31");
           if(NetRandom.nextInt(0, 2) != 0)
        	{
        		otherDirection  = true;
        	}
        }
        int dest = owner.x - space;
        boolean left = true;
        if(owner.x < b.x && !otherDirection || owner.x > b.x && otherDirection)
        {
            dest = owner.x + space;
            left = false;
        }

        // A destination closer than SAFE_DISTANCE to the target is pulled back to exactly that
        // distance on the owner's side.
        if(Math.abs(dest - b.x) < SAFE_DISTANCE)
        {
            if(owner.x < b.x)
            {
                dest = b.x - SAFE_DISTANCE;
            }
            else
            {
                dest = b.x + SAFE_DISTANCE;
            }
        }
        
        int xSpot = findStopX(dest);

        // A stop within 3 pixels of the start counts as no move, so the opposite direction is
        // tried.
        if(Math.abs(xSpot - owner.x) < 3)
        {
                if(left)
                {
                    xSpot = findStopX(owner.x + space);
                }
                else
                {
                    xSpot = findStopX(owner.x - space);
                }
        }

        owner.moveController.moveBy(0, 0, xSpot - owner.x);
        moveDecided = true;
        burning = true;
    }

    /**
     * Two passes refine the stop, each clamping to the terrain and repeating until the spot stops
     * changing: the first, up to 11 rounds, stops short of a burning tree on the way; the second,
     * up to 6 rounds, keeps 5 pixels clear of any burnable that is not extinguished.
     */
    public int findStopX(int dest2)
    {		
		int tries = 10;
		int dest;
		Burnable t;
		while(true)  
		{
	        dest = BattleState.terrain.clampMove(owner.x, dest2);
        	t = findTargetAt(dest);
            if(t != null)
            {
            	if(dest > owner.x)
                {
                	dest = t.getCenterX() - t.getWidth2() / 2 - owner.getWidth2() / 2;
                }
            	else
            	{
            		dest = t.getCenterX() + t.getWidth2() / 2 + owner.getWidth2() / 2;
            	}           
            }
			if(dest == dest2 || t == null || dest == dest2) break;
			if(tries-- <= 0) break;
			dest2 = dest;	
		}
		
    	tries = 5;

    	int nDest;
    	while(true)  
		{
            nDest =	BattleState.terrain.clampMove(owner.x, dest);
        	t = findBurnableAt(nDest, BattleState.terrain.getHeightAt(nDest), false);
            if(t != null)
            {
            	if(nDest > owner.x)
                {
                	nDest = t.getCenterX() - t.getWidth2() / 2 - owner.getWidth2() / 2 - 5;
                }
            	else
            	{
            		nDest = t.getCenterX() + t.getWidth2() / 2 + owner.getWidth2() / 2 + 5;
            	}
            }
            if(nDest == dest || t == null || dest == nDest) break;
            if(tries-- <= 0) break;
            dest = nDest;
		}

    	return nDest;
    }

	public void update() {
		 // Acts only once no wait is pending, or at once when the unit has no range left.
		 if(owner.moveRange <= 0 || (waitTicks <= 0 && waitCount == 0))
         {
             if(moveDecided)
             {
             	if(owner.controlType == 4)
             	{
             		owner.controller.finishTurn();
             	}
                 Log2.log("SM in ME.m");
             
                 sendMove();
             }
             else
             {
                 calculateMove();
             }
         }
	}
	
    void startMoving(int xDir)
    {
        if(!owner.isDead())
        {
            MatchUpManager.getInstance().cancelSkipTimer();          
            // Only the first call of a move sets the direction and clears moveAmount; later calls
            // just advance the movement.
            if(moveDirection == 0)
            {
                Log2.log("StartMoving " + xDir);
                moveDirection = xDir;
                owner.vehicle.startMoving(moveDirection);
        	    moveAmount = 0;
            }
            owner.updateMovement();
        }
        if(owner.isTracked())
        {
            owner.startTracking();
        }
    }

	void sendMove()
	{
		if(owner == null || owner.vehicle == null) 
		{
			Log2.log("Moving is " + moveDirection);
            return;
        }
        owner.vehicle.stopMoving();
        
        // The move is sent only in a match, for controlType 1, and only when the unit actually
        // moved.
        if(moveDirection != 0 && moveAmount != 0 && MatchUpManager.getInstance().isInMatch() && owner.controlType == 1)
        {
            Log2.log("Sending move " + moveAmount + " dest is " + owner.x);
            owner.sendMoveCommand(0, moveAmount);
        }
        else if(owner.shouldLogMoves())
        {
        	Log2.log(owner.name + " moved to " + owner.x);
        }
        if(owner.isTracked())
        {
            owner.stopTracking();
        }
        
        Sound.play(owner.vehicle.model.moveSound,  moveDirection == 0 || moveAmount == 0 ? false : true);
		
		// Clearing the wait counters lets update act on its next call.
		moveDirection = 0;
		moveAmount = 0;
		waitCount = 0;
		waitTicks = 0;
	}

}
