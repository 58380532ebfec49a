/*
 * Vehicle spec variant that passes sprite type and player level unchanged to VehicleSpec.
 */
package com.raltavel.armoredStrike.types;

import com.raltavel.armoredStrike.VehicleSpec;

public class ArmoredStrikeTypeA extends VehicleSpec{

	public ArmoredStrikeTypeA(String spriteType, int playerLevel){
		super(spriteType, playerLevel);
	}
}
