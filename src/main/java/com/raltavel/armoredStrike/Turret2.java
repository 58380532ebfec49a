package com.raltavel.armoredStrike;

/**
 * A Bomber drawn with plane frames. The alternate weapon uses the alt frames and no overlay.
 */
public class Turret2 extends Bomber
{
	public Turret2(NetSyncedSprite designation, int originX, int originY,
						   int dropsPerPass, int dropInterval)
	{
		super(designation, originX, originY,
			  designation.weapon.alternate ?
				FacebookResources.altPlaneFrames :
			  	FacebookResources.planeFrames,
			  	designation.weapon.alternate ? null :
			    	FacebookResources.planeOverlayFrames);
		setDropPattern(dropsPerPass, dropInterval);
	}
	
	@Override
	public int getHitRadius()
	{
		// Alternate weapons use a fixed radius of 35.
		return scene.weapon.alternate ? 35 :
					super.getHitRadius();
	}
}
