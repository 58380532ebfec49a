/*
 * Static game constants; the two shoulder-and-menu arrays are filled when the class first loads.
 */
package com.raltavel.armoredStrike;

	public class Const {

		public static final int NUM_CLOUDS = 10;
		
		public static final int[] LEFT_SHOULDER_AND_MENU, RIGHT_SHOULDER_AND_MENU;
		
		public static final int SSM_NUMERATOR = 2;
		public static final int SSM_DENOMINATOR = 3;
		
		public static final int TIMER_SPEED = 30;
		
		static{
			LEFT_SHOULDER_AND_MENU = new int[]{7, 16, -73, 113};
			
			RIGHT_SHOULDER_AND_MENU = new int[]{23, 16, -73, 114};
		}
	}
