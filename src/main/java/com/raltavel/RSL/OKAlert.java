package com.raltavel.RSL;

import android.app.AlertDialog;

/**
 * A message with one OK button, shown over the running Activity. May be called from any thread.
 */
public class OKAlert {

	public static void show(final String title, final String message) {
		RSLMainApp.app.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(RSLMainApp.app)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}

	public static void show(int titleResId, String message) {
		show(RSLMainApp.app.getString(titleResId), message);
	}
}
