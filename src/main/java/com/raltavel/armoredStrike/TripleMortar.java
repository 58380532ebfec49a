/*
 * A shell that fires two follow-up shells during its flight, with the same power and a slightly
 * jittered angle. The first shell counts itself among three missiles, so it adds one follow-up
 * every FIRE_DELAY updates until it has fired two. Follow-ups are built with the copy constructor,
 * have numMissiles 0, and fire nothing. update stays true until every follow-up has been fired.
 */
package com.raltavel.armoredStrike;

import com.raltavel.rslCore.NetRand;
import com.raltavel.RSL.RotatingAnimation;

public class TripleMortar extends Bullet {

	private static final int FIRE_DELAY = 3;
	private int numMissiles = 3;
	private int currentDelay = FIRE_DELAY;
	private int numFired = 0;
	private int angle = 0;
	private int power = 0;
	
	TripleMortar() {
	}

	TripleMortar(Gun inGun, int inAngle, int inPower){
		super(inGun, inAngle, inPower);
		explosionType = 0;
		rotatingAnimation = new RotatingAnimation(Globals.small_directional_bullet, ScreenConst.SMALL_DIRECTIONAL_BULLET_CLIP, 1, null, 1, true);
		animation = rotatingAnimation;
		animation.pause();
		angle = inAngle;
		power = inPower;
		// This leaves 2 for the follow-ups still to fire.
		numMissiles--;
	}

	// Follow-up shell fired by the first one; it fires nothing itself
	TripleMortar(TripleMortar orig, int inAngle, int inPower){
		super(orig.firingGun, inAngle, inPower);
		explosionType = 0;
		numMissiles = 0;
		rotatingAnimation = new RotatingAnimation(Globals.small_directional_bullet, ScreenConst.SMALL_DIRECTIONAL_BULLET_CLIP, 1, null, 1, true);
		animation = rotatingAnimation;
		animation.pause();
		setClipToThis = false;
	}

	public boolean update(){
		if(numFired < numMissiles){
			if(--currentDelay <= 0){
				// The jitter is a NetRand value from -3 to 3 added to the original angle.
				int newAngle = angle + NetRand.getNetRand(-3, 3);
				// While the current player is faking a shot, the random draw, the delay reset and
				// the numFired count still happen; only the new bullet is skipped.
				if(!GameEngine.currentPlayer.fakingShot)
					firingGun.addBullet(new TripleMortar(this, newAngle, power));
				currentDelay = FIRE_DELAY;
				numFired++;
			}
		}
		alignShellAnimation();
		// The shell stays active while follow-ups remain, even after the inherited update reports
		// it finished.
		return super.update() || numFired != numMissiles;
	}
	
	int getSound(){
		return 4;
	}

	float getPlayBackRate(){
		return 0;
	}
	
	public Bullet create(Gun inGun, int inAngle, int inPower){
		return new TripleMortar(inGun, inAngle, inPower);
	}
}
