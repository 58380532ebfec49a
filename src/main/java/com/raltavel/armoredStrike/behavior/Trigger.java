/*
 * Trigger kinds are bit flags, and isType is true when the two masks share a bit, e.g.
 * ON_SHOOT|ON_IMPACT (3) & ON_IMPACT (2) is nonzero.
 */
package com.raltavel.armoredStrike.behavior;

public abstract class Trigger {
	public static final int ON_SHOOT = 0x1;
	public static final int ON_IMPACT = 0x2;
	public static final int ON_TIMEOUT = 0x4;
	
	public static boolean isType(int inTriggerType, int testAgainst) {
		return (inTriggerType & testAgainst) != 0;
	}
}
