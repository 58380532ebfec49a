package com.raltavel.RSL;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltavel.rslCore.RSLDebug;

/**
 * Receives the network connectivity broadcasts (registered by the Activity for
 * ConnectivityManager.CONNECTIVITY_ACTION, unregistered in RSLMainApp.onDestroy) and writes each
 * change of network to the log.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	public ConnectivityReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		RSLDebug.println("Connectivity changed: " + (noConnectivity || info == null || !info.isConnected()
				? "not connected" : "connected (" + info.getTypeName() + ")"));
	}
}
