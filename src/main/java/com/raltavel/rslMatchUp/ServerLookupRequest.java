/*
 * Sends typed requests to a fixed lookup URL, tagged with the game title and version. A lookup
 * reply names the server as "address+port"; it is saved to MatchUpSettings and handed to any
 * existing connection. A failed lookup notifies that connection, or, with none, returns to the
 * lobby with an alert. An unreachable report sends the stored host and port, and its reply is
 * ignored.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.HttpRequest;
import com.raltavel.util.Log2;

import java.io.DataInputStream;
import java.io.IOException;

public class ServerLookupRequest extends HttpRequest {
	public static final int TYPE_LOOKUP = 0;
	public static final int TYPE_UNREACHABLE = 2;
	
	private static String SERVER_URL = "http://matchup-server.example/matchup";
	
	private int requestType;
	
	private ServerLookupRequest(int type) {
		super(SERVER_URL);
		
		this.requestType = type;
		
		// Every request carries type, title and version; only TYPE_UNREACHABLE adds the stored
		// host and port.
		this.addParam("type", ""+requestType);
		this.addParam("title", MatchUpManager.getInstance().gameTitle);
		this.addParam("titleVersion", ""+MatchUpManager.getInstance().gameVersion);

		//Unreachable actually has parameters
		if (requestType == TYPE_UNREACHABLE) {
			this.addParam("address", MatchUpSettings.host);
			this.addParam("port", "" +MatchUpSettings.port);
		}
	}
	
	public static void lookupServer() {
		Log2.log("Looking up server...");
		new ServerLookupRequest(TYPE_LOOKUP).send();
	}
	
	public static void reportUnreachable() {
		Log2.log("cantReachMatchUpServer");
		new ServerLookupRequest(TYPE_UNREACHABLE).send();
	}

	@Override
	public void onFailure(int code, String message) {
		super.onFailure(code, message);
		if (requestType == TYPE_LOOKUP) {
			MatchUpConnection connection = MatchUpManager.getInstance().connection;
			if (connection == null) {
				WaitingDialog.hide();
				RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getActiveWindow());
				OKAlert.show("No Connection!", "Connection to the server could not be established!");
			} else {
				connection.onConnectFailed();
			}
		}
	}
	
	@Override
	public void onResponse(DataInputStream stream) throws IOException {
		if (requestType == TYPE_LOOKUP) {
			String server = stream.readUTF();
			// The second string is read only to consume it.
			stream.readUTF();
			
			// Plus is a regex metacharacter, so it is escaped. "name+5000" gives host "name" and
			// port 5000; any other part count leaves the settings unchanged.
			String values[] = server.split("\\+");
		    Log2.log("Response is " + server);
			String address;
			int port;
			
			try {
				if (values.length == 2){
					address = values[0];
					port = Integer.parseInt(values[1]);
					
					MatchUpSettings.host = address;
					MatchUpSettings.port = port;
					
					RSLMatchUpMainApp.rslMatchUpSettings.save();
				}
			} catch (NumberFormatException e) {
				// A non-numeric port is logged, and the old host and port stay.
				Log2.log(e);
			}
			
			// Reconnects with whatever the settings now hold, new or unchanged.
			if (MatchUpManager.getInstance().connection != null) {
				MatchUpManager.getInstance().connection.connectToNewServer(MatchUpSettings.host, MatchUpSettings.port);
			}
		}
	}
}
