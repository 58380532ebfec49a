/*
 * Bundles an AnimationBase with a smoke flag, an angle-change type and a spin-rate multiplier; the
 * constructor stores all four unchanged in package-visible fields.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.AnimationBase;

public class AnimationAttributes {
	AnimationBase base;
	boolean hasSmokeEffect;
	int angleChangeType;
	float angleSpinRateMultiplier;
	
	public AnimationAttributes(AnimationBase base, boolean hasSmokeEffect, int angleChangeType, float angleSpinRateMultiplier) {
		this.base = base;
		this.hasSmokeEffect = hasSmokeEffect;
		this.angleChangeType = angleChangeType;
		this.angleSpinRateMultiplier = angleSpinRateMultiplier;
	}
}
