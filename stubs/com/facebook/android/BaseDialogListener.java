/*
 * Stand-in for the old Facebook Android SDK (com.facebook.android, with the SDK sample classes
 * SessionEvents, SessionStore and BaseDialogListener). The real SDK and its service cannot be had
 * here; this plain stand-in has only the members the game calls, signs the user in at once and
 * answers the Graph requests it is sent from a local in-memory account, without any network.
 */
package com.facebook.android;

public abstract class BaseDialogListener implements Facebook.DialogListener {

	public void onFacebookError(FacebookError e) {
		e.printStackTrace();
	}

	public void onError(DialogError e) {
		e.printStackTrace();
	}

	public void onCancel() {
	}
}
