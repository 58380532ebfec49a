/*
 * Gathers device-level helpers: pixel conversion from the display density read once at class load,
 * a device identifier that falls back to the Android ID, a two-part checksum of that identifier, a
 * bug report sender that packs identifiers and the debug log into a post, and a scan of running
 * processes and installed packages for names matching fixed prefixes or checksums. Every method
 * reaches the application through RSLMainApp.app, and the static block reads it when the class
 * loads, so it must be set before this class is first touched.
 */
package com.raltavel.RSL;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.raltavel.rslCore.RSLCoreUtils;
import com.raltavel.rslCore.RSLDebug;

import java.util.List;

public class DeviceUtil {

	/**
	 * Several constants share values (FLAG_10 and FLAG_11 equal FLAG_1, and FLAG_13 and FLAG_14
	 * both equal 2), so they can't be told apart by value.
	 */
	public final static int FLAG_1 = 0, FLAG_2 = 1, FLAG_3 = 2, FLAG_4 = 3, FLAG_5 = 4, FLAG_6 = 5, FLAG_7 = 6,
			FLAG_8 = 7, FLAG_9 = 8, FLAG_10 = 0, FLAG_11 = 0, FLAG_12 = 1, FLAG_13 = 2, FLAG_14 = 2;

	private static float density;

	static {
		density = RSLMainApp.app.getResources().getDisplayMetrics().density;
	}

	// Converts dp to pixels based on display metrics
	public static int dpToPx(int dp) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5 instead of a truncated 4.
		return (int) (dp * density + 0.5f);
	}

	// user id sent with bug reports
	public static String reportUserId;

	// device id, or the android id if the device has none
	public static String getDeviceId() {
		final TelephonyManager tManager = (TelephonyManager) RSLMainApp.app
				.getSystemService(Context.TELEPHONY_SERVICE);

		// get the device id
		String deviceId = tManager.getDeviceId();

		// Falls back to the Android ID when the telephony service reports no id, whether it is
		// null or empty.
		if (deviceId == null || deviceId.length() == 0)
			deviceId = Settings.Secure.getString(RSLMainApp.app.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		return deviceId;
	}

	// sends a bug report to the server
	public static void sendBugReport(String report) {
		String userId = reportUserId;

		// A missing user id is sent as the literal text "null", so the url template still gets
		// five filled values.
		if (userId == null)
			userId = "null";

		String deviceId = getDeviceId();

		// form the post url
		String url = ResourceUtils.formatString(AppConstants.MarketIds.bugReportUrl, new String[] {
				RSLMainApp.APP_PACKAGE, RSLMainApp.APP_VERSION_CODE + "", Build.VERSION.RELEASE,
				userId, report });

		// form the post params
		String params = deviceId + "\nAuto Generated Bug Report\n" + RSLDebug.log.toString();

		// The url carries the package, version code, OS release, user id and report text, while
		// the post body carries the device id and the whole debug log.
		RSLBugReportPost.reportBug(url, params, false, null);
	}

	public static final String getHashedDeviceId() {
		String deviceId = getDeviceId();

		// Guards against a null id before hashing, since hashDeviceId reads its length straight
		// away.
		if (deviceId == null)
			deviceId = Settings.Secure.getString(RSLMainApp.app.getContentResolver(),
					Settings.Secure.ANDROID_ID);

		String hashedId = hashDeviceId(deviceId);
		return hashedId;
	}

	public static final String hashDeviceId(String deviceId2) {
		// A null id throws here.
		int x = deviceId2.length();

		// hash the full id
		String hashedId = RSLCoreUtils.getChecksum(deviceId2);

		// For an id of length 15, x / 2 is 7, so the last 8 characters are checksummed again and
		// the result is two checksums joined.
		String lastBit = deviceId2.substring(x / 2, x); // hash the last bit
		String hashedLastBit = RSLCoreUtils.getChecksum(lastBit);

		return hashedId + hashedLastBit; // hash(id) + hash(last half of id)
	}

	// checks running processes and installed packages for blocked apps
	public static boolean hasBlockedApp() {
		ActivityManager manager = (ActivityManager) RSLMainApp.app
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Running processes are checked first, and any match returns at once, so the package scans
		// run only when nothing running matched. Here the prefix test is case-sensitive, while the
		// contains test lowercases the name.
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			String _rS = RSLCoreUtils.getChecksum(processInfo.processName);

			if (_rS.equals("dcdd0f141ab4e99d6f246515d59c96c2")
					|| _rS.equals("8e10dfa443c3fa001a92d1f3de04f315")
					|| _rS.equals("a70981cc9bdc780e6306a2bf95e0af07")) {
				return true;
			} else if (processInfo.processName.startsWith("com.cih.")) {
				return true;
			} else if (processInfo.processName.toLowerCase().contains("cn.luomao")) {
				return true;
			}
		}

		PackageManager pm = RSLMainApp.app.getPackageManager();
		List<PackageInfo> installedPackages = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);

		// Installed packages get case-insensitive contains tests for both names, then the same
		// three checksums computed on the unchanged name.
		for (PackageInfo info : installedPackages) {
			// form the hash
			String packageName = info.packageName;
			String hash = RSLCoreUtils.getChecksum(packageName);

			if (info.packageName.toLowerCase().contains("com.cih.")) {
				return true;
			} else if (info.packageName.toLowerCase().contains("cn.luomao")) {
				return true;
			} else if (hash.equals("dcdd0f141ab4e99d6f246515d59c96c2") ||
					hash.equals("8e10dfa443c3fa001a92d1f3de04f315") ||
					hash.equals("a70981cc9bdc780e6306a2bf95e0af07")
			) {
				return true;
			}

		}

		// The same three checks are repeated over installed applications, fetched with no flags.
		List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);

		for (ApplicationInfo info : installedApps) {
			// form the hash
			String packageName = info.packageName;
			String hash = RSLCoreUtils.getChecksum(packageName);

			if (info.packageName.toLowerCase().contains("com.cih.")) {
				return true;
			} else if (info.packageName.toLowerCase().contains("cn.luomao")) {
				return true;
			} else if (hash.equals("dcdd0f141ab4e99d6f246515d59c96c2") ||
					hash.equals("8e10dfa443c3fa001a92d1f3de04f315") ||
					hash.equals("a70981cc9bdc780e6306a2bf95e0af07")
			) {
				return true;
			}

		}

		// Reached only when no process, package or application matched.
		return false;
	}

}
