package com.raltavel.armoredStrike;

import android.graphics.Bitmap;

/**
 * Something a player can buy in the shop or get from the radio: a gun (GunType) or a power-up
 * (PowerUpType). type is the index within its own table.
 */
public abstract class ItemType {

	public int type;
	public String name;
	public String blurb;
	public Bitmap icon;
	public int cost;

}
