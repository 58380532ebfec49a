/*
 * Maps each pack id to drawable resource ids that EasyRsrc builds from a name template.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.EasyRsrc;

import java.util.HashMap;

public class AnimationSet {
	public HashMap<Integer, int[]> bmpRsrcsByPack;

	public AnimationSet() {
		bmpRsrcsByPack = new HashMap<Integer, int[]>();
	}
	
	public void addFromPack(int packId, String resourceTemplate) {
		// Reusing a packId replaces its earlier array, since HashMap.put overwrites.
		bmpRsrcsByPack.put(packId, EasyRsrc.getResourceIdArray(R.drawable.class, resourceTemplate));
	}
	
}
