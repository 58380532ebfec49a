/*
 * Grenade that, after its first few successful updates, is pulled toward each player in
 * GameEngine.playerVector lying within MAX_ATTRACTION_DISTANCE. The pulls from all nearby players
 * are summed and added to its speed on every update, so nearby players draw it in.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.IntegerTrig;

public class GrenadeMagnetic extends Grenade
{
	public static final int MAX_ATTRACTION_DISTANCE = 170;
	public static final int MAX_ATTRACTION_DISTANCE_HALF = MAX_ATTRACTION_DISTANCE / 2;
	public static final int ATTRACTION_FORCE_AT_0 = 1360;
	private static final int ATTRACTION_START_UPDATE = 5;
	private int updateCounter;
	
	@Override
	public boolean update()
	{
		boolean result = false;
    
		// When the parent update returns false, no pull is applied and false is passed on.
		if(super.update())
		{
			// The post-increment skips the first ATTRACTION_START_UPDATE successful updates; the
			// pull begins on the sixth.
			if(updateCounter++ >= ATTRACTION_START_UPDATE)
			{
				Player p;
	            int xForce = 0;
	            int yForce = 0;
	            int dist;
	            int size = GameEngine.playerVector.size();
	                       
				for(int i = 0; i < size; i++)
				{
					p = GameEngine.playerVector.get(i);
	                
	                // find out the distance between us and the bot
	                dist = RSLUtilities.approximateDistance(xPos - p.xPos, yPos - p.yPos);
	                if(dist < MAX_ATTRACTION_DISTANCE)
	                {
	                	// figure out the angle between this explosion and the player
	                	int a = IntegerTrig.atan2(p.yPos - yPos, p.xPos - xPos);
	                	
	                	// convert the distance to a value between 1360 and 0
	                	int force = RSLUtilities.convertRanges(dist, 0, MAX_ATTRACTION_DISTANCE, ATTRACTION_FORCE_AT_0, 0);
	                	
	                	// The pull points from the grenade to the player, so two players at equal
	                	// distance on either side cancel in x.
	                	xForce +=  ((IntegerTrig.cos(a) * force) / 1000);
	                	yForce += ((IntegerTrig.sin(a) * force) / 1000);
	                }
				}
				
				xSpeedLarge += xForce;
				ySpeedLarge += yForce;
			}
			
			result = true;
		}
		
		return result;			
	}
}
