/*
 * Stand-in for the old Facebook Android SDK (com.facebook.android, with the SDK sample classes
 * SessionEvents, SessionStore and BaseDialogListener). The real SDK and its service cannot be had
 * here; this plain stand-in has only the members the game calls, signs the user in at once and
 * answers the Graph requests it is sent from a local in-memory account, without any network.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook {

	public static interface DialogListener {
		public void onComplete(Bundle values);
		public void onFacebookError(FacebookError e);
		public void onError(DialogError e);
		public void onCancel();
	}

	/** The signed-in account's name, as the Graph "me" request returns it. */
	public static String userName = System.getProperty("facebook.standin.name", "Facebook User");
	public static String userId = "1000";

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/**
	 * Signs the stand-in account in for the given application and permissions and reports the
	 * new token to the listener on the Activity's UI thread, as the real login dialog does.
	 */
	public void authorize(Activity activity, final String applicationId, final String[] permissions, final DialogListener listener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				accessToken = "standin|" + (applicationId != null ? applicationId : appId) + "|" + userId + "|" + System.currentTimeMillis();
				accessExpires = 0;
				Bundle values = new Bundle();
				values.putString("access_token", accessToken);
				values.putString("expires_in", "0");
				listener.onComplete(values);
			}
		});
	}

	public String logout(Context context) {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}
}
