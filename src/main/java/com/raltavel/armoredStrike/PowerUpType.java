/*
 * Builds a power-up description from resource ids: it loads the name, blurb and icon, and stores
 * the type code, cost and help tag. Constructing one also advances RSLSplashWindow.introSequence
 * by one state.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLSplashWindow;

public class PowerUpType extends ItemType {

	String iconHelpTag;

	//constructor////////////////////////////////////////////////////////////////////////////
	public PowerUpType(int powerUpType, int nameRsrcId, int blurbRsrcId, int iconRsrcId, String iconHelpTag, int cost) {
		type 		= powerUpType;
		name 		= EasyRsrc.getString(nameRsrcId);
		blurb 		= EasyRsrc.getString(blurbRsrcId);
		icon 		= EasyRsrc.getBitmap(iconRsrcId);
		this.cost 	= cost;
		this.iconHelpTag = iconHelpTag;
		                
		RSLSplashWindow.introSequence.advanceState();
		
		return;	
	}
	
	
	
	
	
}
