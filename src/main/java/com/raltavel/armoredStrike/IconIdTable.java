/*
 * Names the integer ids 0 to 38, plus -1 for none. The constructor fills the inherited resourceIds
 * array with 39 entries, at positions 0 to 38.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.SoundManager;

public class IconIdTable extends SoundManager {
	
	
	
	public static final int 
	
	ICON_14 = 14,
	ICON_15 = 15,
	ICON_16 = 16,
	ICON_17 = 17,
	ICON_18 = 18,
	ICON_19 = 19,
	ICON_20 = 20,
	ICON_21 = 21,
	ICON_22 = 22,
	ICON_23 = 23,
	ICON_24 = 24,
	ICON_25 = 25,
	ICON_26 = 26,
	ICON_27 = 27,
	ICON_28 = 28,
	ICON_29 = 29,
	ICON_30 = 30,
	ICON_31 = 31,
	ICON_32 = 32,
	ICON_33 = 33,
	ICON_34 = 34,
	ICON_35 = 35,
	ICON_36 = 36,
	ICON_37 = 37,
	ICON_38 = 38,
	
	ICON_NONE = -1,

	ICON_0 = 0,
	ICON_1 = 1,
	ICON_2 = 2,
	ICON_3 = 3,
	ICON_4 = 4,
	ICON_5 = 5,
	ICON_6 = 6,
	ICON_7 = 7,
	ICON_8 = 8,
	ICON_9 = 9,
	ICON_10 = 10,
	ICON_11 = 11,
	ICON_12 = 12,
	ICON_13 = 13;
	
	
	public IconIdTable() {
		
		// Positions 0 to 2 share one entry, and the entry at position 9 repeats at position 13.
		// Inserting or removing a line shifts the entry that every later id lands on.
		resourceIds = new int[] {
				
				R.f.O, R.f.O, R.f.O, 
				
				R.f.w,
				R.f.A,
				R.f.L,
				R.f.I,
				R.f.z,
				R.f.S,
				
				R.f.B,
				R.f.K,
				R.f.N,
				R.f.M,
				R.f.B,
				R.f.T,
				R.f.J,
				R.f.E,
				
				R.f.m,
				R.f.q,
				R.f.f,
				R.f.G,
				R.f.V,
				R.f.j,
				R.f.u,
				R.f.s,
				R.f.o,
				R.f.h,
				R.f.b,
				R.f.d,
				R.f.a,
				R.f.c,
				
				R.f.v,
				R.f.H,
				R.f.C,
				R.f.k,
				R.f.y,
				R.f.X,
				
				R.f.Q,
				R.f.R
			};
	}
	
	

	
	
	
	
}
