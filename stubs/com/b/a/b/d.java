package com.b.a.b;

import android.app.Activity;

/**
 * Stand-in for the obfuscated account-picker class com.b.a.b.d of an outside library that is not
 * available. RSLMainApp.init calls it only when the AccountManager cannot be used. It decodes
 * nothing and shows no picker: no account comes back, as when the user cancels the picker.
 */
public class d {
	public static void a(Activity activity, int requestCode, boolean b) {
	}
}
