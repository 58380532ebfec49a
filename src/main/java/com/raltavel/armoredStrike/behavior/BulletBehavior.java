/*
 * Base class for bullet behaviors: activate runs the onActivated hook at most once per instance.
 * Update is a per-tick hook that returns false by default. cloneBehavior gives each bullet its own
 * copy.
 */
package com.raltavel.armoredStrike.behavior;

import com.raltavel.armoredStrike.Bullet;
import com.raltavel.armoredStrike.Gun;
import com.raltavel.rslCore.RSLDebug;

public class BulletBehavior implements Cloneable {
	
	public boolean hasBeenActivated = false;
	public boolean isActive = false;
	public int triggerType;
	public int timeOut;
	
	BulletBehavior(int inTriggerType, int inTimeOut) {
		triggerType = inTriggerType;
		timeOut = inTimeOut;
	}
	
	public final boolean activate(Gun inGun, Bullet inBullet, int triggerType) {
		if (hasBeenActivated) {
			return false;
		}
		
		hasBeenActivated = true;
		isActive = true;
		
		return onActivated(inGun, inBullet, triggerType);
	}
	
	public boolean update(Gun inGun, Bullet inBullet) {
		return false;
	}
	
	public boolean onActivated(Gun inGun, Bullet inBullet, int triggerType) {
		return true;
	}

	/**
	 * A shallow Object.clone, so flags and counters are copied as they stand when cloning happens;
	 * an already activated behavior yields an activated copy.
	 */
	public BulletBehavior cloneBehavior() {
		try {
			return (BulletBehavior) this.clone();
		} catch (CloneNotSupportedException cnse) {
			RSLDebug.printStackTrace(cnse);
			return null;
		}
	}
}
