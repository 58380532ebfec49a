/*
 * A basic shell with explosion type 0 and a paused rotating sprite. Each update calls
 * alignShellAnimation before the inherited Bullet update. create lets a prototype instance build
 * new shells from a gun, angle and power.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RotatingAnimation;

public class Mortar extends Bullet {

	Mortar() {
	}

	Mortar(Gun inGun, int inAngle, int inPower){
		super(inGun, inAngle, inPower);
		explosionType = 0;
		
		rotatingAnimation = new RotatingAnimation(Globals.small_directional_bullet, ScreenConst.SMALL_DIRECTIONAL_BULLET_CLIP, 1, null, 1, true);
		animation = rotatingAnimation;
		animation.pause();
	}

	public boolean update(){
		alignShellAnimation();
		return super.update();
	}
	
	int getSound(){
		return 4;
	}

	float getPlayBackRate(){
		return 0;
	}
	
	public Bullet create(Gun inGun, int inAngle, int inPower){
		return new Mortar(inGun, inAngle, inPower);
	}
}
