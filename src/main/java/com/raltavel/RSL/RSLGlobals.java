package com.raltavel.RSL;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.raltavel.rslCore.RSLCoreUtils;
import com.raltavel.rslCore.RSLDebug;

/**
 *  This class is basically just a container to hold the global declarations.
 */
public class RSLGlobals
{
	private static float SCREEN_SCALE = RSLMainApp.app.getResources().getDisplayMetrics().density;

	public final static int NORTH_WEST = 0;
	public final static int NORTH = 1;
	public final static int NORTH_EAST = 2;
	
	public final static int WEST = 3;
	public final static int CENTER = 4;
	public final static int EAST = 5;
	
	public final static int SOUTH_WEST = 6;
	public final static int SOUTH = 7;
	public final static int SOUTH_EAST = 8;
	
	
	public final static int WEST_3_WAY = 0;
	public final static int CENTER_3_WAY = 1;
	public final static int EAST_3_WAY = 2;

	public final static int NORTH_3_WAY = 0;
	public final static int SOUTH_3_WAY = 2;	
	
	


	
	public static String ACCOUNT_NAME;

	/** 
	 * Gets automatically generated checksum based on the current phone's id.  
	 * Falls back to the Android id when the phone has no device id.
	 * @return A checksum for this phone.
	 */
	public final static String getChecksum()
	{		
		TelephonyManager tm = (TelephonyManager) RSLMainApp.app.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		
		if (deviceId == null)
			deviceId = Settings.Secure.getString(RSLMainApp.app.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		return getChecksum(deviceId);
	}

	/**
	 * Builds a checksum from the checksum of the whole string followed by
	 * the checksum of its second half.
	 * @param deviceId The string to generate the checksum from.
	 * @return The combined checksum.
	 */
	public final static String getChecksum(String deviceId)
	{
		String imeiStr = deviceId;
		int imeiStrLen = imeiStr.length(); 
		
		String result1 = RSLCoreUtils.getChecksum(imeiStr);
		
		String result2 = RSLCoreUtils.getChecksum(imeiStr.substring(imeiStrLen/2, imeiStrLen));
		
		return result1 + result2;
	}

	/**
	 * Reports a cheating user to the server in an automatically generated bug report.
	 * @param realChecksum The checksum included in the report.
	 */
	public static void handleCheater(String realChecksum)
	{		
		String rl = ACCOUNT_NAME;
		if (rl == null)
			rl = "null";
		
		TelephonyManager tm = (TelephonyManager) RSLMainApp.app.getSystemService(Context.TELEPHONY_SERVICE);
		
		RSLBugReportPost.reportBug(
				EasyRsrc.getString(RSLResources.string.invalidChecksum, new String[] {
						RSLMainApp.APP_PACKAGE,
						"" + RSLMainApp.APP_VERSION_CODE,
						Build.VERSION.RELEASE,
						rl,
						realChecksum
				}), 
				tm.getDeviceId() + "\nAuto Generated Bug Report\n" + RSLDebug.log.toString(), 
				false, null);
	}
		
	public static int scaleForScreen(int i)
	{
		return (int)((i * SCREEN_SCALE) + 0.5f);
	}
}
