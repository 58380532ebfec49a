/*
 * A Bullet subclass holding burst-fire counters, the launch angle, and a power band one eighth
 * either side of the launch power.
 */
package com.raltavel.armoredStrike;

public class ToxicSpurt extends Bullet 
{
	private static final int FIRE_DELAY = 2;
	
	private int numMissiles = 10;
	private int currentDelay = FIRE_DELAY;
	private int numFired = 0;
	private int angle = 0;
	private int minPower = 0;
	private int maxPower = 0;

public ToxicSpurt()
{
	super();
}

public ToxicSpurt(Gun g, int inAngle, int inPower)
{
	super(g, inAngle, inPower);
	angle = inAngle;
	// Integer division: a power of 8000 gives a band of 7000 to 9000.
	minPower = inPower - (inPower / 8);
	maxPower = inPower + (inPower / 8);
}

}
