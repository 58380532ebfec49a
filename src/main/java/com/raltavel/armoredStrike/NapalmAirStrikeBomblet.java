/*
 * A Canister started from an explicit position and speed pair that differs only in its sound id
 * (18) and a playback rate of -0.5.
 */
package com.raltavel.armoredStrike;

public class NapalmAirStrikeBomblet extends Canister{
	NapalmAirStrikeBomblet(Gun inGun, int inX, int inY, long inXSpeedLarge, long inYSpeedLarge){
		super(inGun, inX, inY, inXSpeedLarge, inYSpeedLarge);
	}
	@Override
	public int getSound() {
		return 18;
	}
	@Override
	float getPlayBackRate() {
		return -0.5F;
	}
}
