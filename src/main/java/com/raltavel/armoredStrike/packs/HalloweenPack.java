/*
 * Animation pack that only hands its name and icon resource ID to AnimationPack.
 */
package com.raltavel.armoredStrike.packs;

import com.raltavel.armoredStrike.AnimationPack;

public class HalloweenPack extends AnimationPack {

	public HalloweenPack(String packName, int iconResourceID) {
		super(packName, iconResourceID);
	}

}
