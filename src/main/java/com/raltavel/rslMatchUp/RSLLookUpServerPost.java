/*
 * Sends HTTP posts to a look-up server whose URL comes from shared preferences, with a built-in
 * default. A post either asks for the match-up server's address or reports that the stored address
 * could not be reached, and each one carries the type, title and network version. For an info
 * request, a reply of the form "host+port" is stored in the settings and saved, and then any
 * existing connection is told to try that server. A failed info request either returns to the
 * lobby's back window with an alert or passes the refusal to the connection.
 */
package com.raltavel.rslMatchUp;

import android.preference.PreferenceManager;

import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLHttpPost;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.rslCore.RSLDebug;

import java.io.DataInputStream;
import java.io.IOException;

public class RSLLookUpServerPost extends RSLHttpPost {

	public static final int TYPE_GET_MATCH_UP_SERVER_INFO = 0;
	public static final int TYPE_CLIENT_CANT_REACH_MATCH_UP_SERVER = 2;
		
	/**
	 * Lets the response and error handlers tell which request they belong to.
	 */
	private int type;
	
	
	public static final String PREF_LOOK_UP_SERVER_URL = "lookUpServerUrl";
	private static String LOOK_UP_SERVER = "http://lookup.example/matchup";
	
	public static String getLookUpServerUrl() {
		return PreferenceManager.getDefaultSharedPreferences(RSLMainApp.app).getString(PREF_LOOK_UP_SERVER_URL, LOOK_UP_SERVER);
	}
	
	/**
	 * Private, so requests are made only through the two static senders below.
	 */
	private RSLLookUpServerPost(final int type) {
		
		super(getLookUpServerUrl());
		this.type = type;

		add("type", "" + type);
		add("title", RSLMatchUp.get().title);
		add("titleVersion", "" + RSLMatchUp.get().titleNetworkVersion);
		
		// Only the unreachable report includes the address and port that failed.
		if( type == TYPE_CLIENT_CANT_REACH_MATCH_UP_SERVER ) {
			add("address", RSLMatchUpSettings.matchUpServer);
			add("port",  "" + RSLMatchUpSettings.matchUpPort);				
		}
		
	}
	
	public static void cantReachMatchUpServer() {
		RSLDebug.println("cantReachMatchUpServer");
		(new RSLLookUpServerPost(TYPE_CLIENT_CANT_REACH_MATCH_UP_SERVER)).send();
	}
	
	public static void lookUpServer() {
		RSLDebug.println("Looking up server...");
		(new RSLLookUpServerPost(TYPE_GET_MATCH_UP_SERVER_INFO)).send();
	}
	
	@Override
	public void onError(int status, String errString) {
		super.onError(status, errString);
	
		if( type == TYPE_GET_MATCH_UP_SERVER_INFO) {
			final RSLMatchUpConnection connection = RSLMatchUp.get().connection;
			// With no connection yet, this closes the waiting dialog, leaves the lobby and shows
			// an alert. Otherwise the connection handles the refusal itself.
			if( connection == null ) {
				WaitingDialog.hide();
				RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getBackTargetWindow());
				OKAlert.show("No Connection!", "Connection to the server could not be established!");			
			}
			else {
				connection.handleConnectionRefused();
			}
		}
	}
	@Override
	public void readResponse(DataInputStream in) throws IOException
	{
		
		if( type == TYPE_GET_MATCH_UP_SERVER_INFO) {
			String response = in.readUTF();
			// second field is read but not used
			in.readUTF();
			
			// split takes a regular expression, so the plus sign is escaped. "host+7777" gives
			// ["host", "7777"], and any other field count leaves the settings as they were.
			final String[] serverInfo = response.split("\\+");

			RSLDebug.println("Response is " + response);
			
			try {
				if( serverInfo.length == 2) {
					final String ip = serverInfo[0];
					final int port = Integer.parseInt(serverInfo[1]);
					RSLMatchUpSettings.matchUpServer = ip;
					RSLMatchUpSettings.matchUpPort = port;
					RSLMatchUpMainApp.rslMatchUpSettings.saveSettings();
				}
			}
			catch (NumberFormatException e) {
				RSLDebug.printStackTrace(e);
			}
			// The retry uses whatever settings are stored, whether or not this reply updated them.
			if( RSLMatchUp.get().connection != null) {
				RSLMatchUp.get().connection.tryNewServer(RSLMatchUpSettings.matchUpServer, RSLMatchUpSettings.matchUpPort);
			}
	
		}
	}

	
}
