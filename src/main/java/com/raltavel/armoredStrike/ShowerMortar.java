/*
 * A shell that bursts in the air into three bomblets. While it is alive and has not exploded, each
 * successful update counts down from 20. At zero it kills itself, creates a type 8 explosion and
 * adds bomblets to the firing gun, each moving relative to the shell's own speed. The spin rate of
 * its sprite comes from the firing power.
 */
package com.raltavel.armoredStrike;

import com.raltavel.rslCore.NetRand;
import com.raltavel.RSL.RotatingAnimation;

public class ShowerMortar extends Bullet{

	public static int NUM_BOMBLETS = 3;
	private static final int XSPEED_OFFSET = Globals.convertHorizontal(750);
	private static final int YSPEED_OFFSET_MIN = Globals.convertVertical(100);
	private static final int YSPEED_OFFSET_MAX = Globals.convertVertical(2000);
	public int timeUntilExplode = 20;
	private Gun firingGun;

	public ShowerMortar(){
		isBallistic = false;
	}

	ShowerMortar(Gun inGun, int inAngle, int inPower){
		super(inGun, inAngle, inPower);
		firingGun = inGun;
		explosionType = 8;
		animation = new RotatingAnimation(Globals.shower_mortar, ScreenConst.SHOWER_MORTAR_CLIP, 2, true);
		((RotatingAnimation)animation).spin(getSpinRate(inPower));
	}
	public Bullet create(Gun inGun, int inAngle, int inPower){
		return new ShowerMortar(inGun, inAngle, inPower);
	}
	
	public void explode(int inX, int inY){
		killBullet();
		explosion = new Explosion(8, inX, inY);
		long xSpeed;
		long ySpeed;
		// Bomblets spread around the shell's own horizontal speed
		for(int i = -1; i < NUM_BOMBLETS-1; i++){
			int stretchFactor;
			if(xSpeedLarge < 0)
				stretchFactor = i * -XSPEED_OFFSET;
			else
				stretchFactor = i * XSPEED_OFFSET;
			
			xSpeed = stretchFactor + xSpeedLarge;
			// The vertical speed is the negated NetRand value between the converted minimums and
			// maximums, so each bomblet gets its own value.
			ySpeed = -NetRand.getNetRand(YSPEED_OFFSET_MIN, YSPEED_OFFSET_MAX);
			firingGun.addBullet(new Bomblet(firingGun, new RotatingAnimation(Globals.split_bomblet, ScreenConst.SPLIT_BOMBLET_CLIP, 1, 1, true), 4, xPos, yPos, xSpeed, ySpeed));
		}
	}
	
	public boolean update(){
		// The countdown runs only while the inherited update still reports the shell active;
		// otherwise update returns false at once.
		if(super.update()){
			if(explosion == null && !dead){
				// Pre-decrement: starting from 20, the burst happens on the 20th counted update.
				if(--timeUntilExplode <= 0){
					killBullet();
					explode(xPos, yPos);
				}
			}
			return true;
		}
		return false;
	}
	
	int getSound(){
		return 6;
	}

	float getPlayBackRate(){
		return 0;
	}
	
}
