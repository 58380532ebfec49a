/*
 * A behavior fixed to the ON_TIMEOUT trigger with the given timeout.
 */
package com.raltavel.armoredStrike.behavior;

public class ExplodeAfterTimeout extends BulletBehavior {
	public ExplodeAfterTimeout(int timeOut) {
		super(Trigger.ON_TIMEOUT, timeOut);
	}
}
