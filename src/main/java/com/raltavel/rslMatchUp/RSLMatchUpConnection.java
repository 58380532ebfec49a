/*
 * Client side of the match-up server link. The constructor builds the timers and calls connect(),
 * which opens the socket on a background thread and, once connected, sends authentication through
 * handleConnect. The socket layer calls back into handleRead, which decodes each frame in three
 * steps: a 4-byte type, a 4-byte length that counts the 8 header bytes, then the body. Bodies go
 * to message classes from RSLMessageFactory, and a bare type 99 is treated as a heartbeat.
 * Outgoing messages go through send, which pushes back both the 15 s heartbeat sender and the 10
 * minute inactivity close, while completed read steps reschedule a 60 s watchdog. Timer tasks and
 * message handling share RSLMainApp.lock.
 */
package com.raltavel.rslMatchUp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.networking.RSLClientSocket;
import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLMessageFactory;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.RSL.networking.RSLReadHandler;
import com.raltavel.rslCore.RSLByteArrayInputStream;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLInputBuffer;
import com.raltavel.rslCore.RSLThread;
import com.raltavel.rslCore.RSLTimer;
import com.raltavel.rslCore.RSLTimerTask;
import com.raltavel.rslMatchUp.messages.RSLAdminBlockUnblockUser;
import com.raltavel.rslMatchUp.messages.RSLAuthenticateMessage;
import com.raltavel.rslMatchUp.messages.RSLBroadcastMessage;
import com.raltavel.rslMatchUp.messages.RSLBugReportRequestMessage;
import com.raltavel.rslMatchUp.messages.RSLGameChatMessage;
import com.raltavel.rslMatchUp.messages.RSLGameEndRound;
import com.raltavel.rslMatchUp.messages.RSLGamePlayMessage;
import com.raltavel.rslMatchUp.messages.RSLGameRequestStateMessage;
import com.raltavel.rslMatchUp.messages.RSLGameResumeMessage;
import com.raltavel.rslMatchUp.messages.RSLGameStartTurn;
import com.raltavel.rslMatchUp.messages.RSLGameStateMessage;
import com.raltavel.rslMatchUp.messages.RSLIdleAlert;
import com.raltavel.rslMatchUp.messages.RSLLobbyChatMessage;
import com.raltavel.rslMatchUp.messages.RSLLobbyInfoMessage;
import com.raltavel.rslMatchUp.messages.RSLLobbyMatchStateMessage;
import com.raltavel.rslMatchUp.messages.RSLLobbyUserJoinedMessage;
import com.raltavel.rslMatchUp.messages.RSLLobbyUserLeftMessage;
import com.raltavel.rslMatchUp.messages.RSLMatchAddUserMessage;
import com.raltavel.rslMatchUp.messages.RSLMatchAddedMessage;
import com.raltavel.rslMatchUp.messages.RSLMatchClientStartMessage;
import com.raltavel.rslMatchUp.messages.RSLMatchCreateMessage;
import com.raltavel.rslMatchUp.messages.RSLMatchJoinMessage;
import com.raltavel.rslMatchUp.messages.RSLMatchLeaveMessage;
import com.raltavel.rslMatchUp.messages.RSLMatchRemoveUserMessage;
import com.raltavel.rslMatchUp.messages.RSLMatchRemovedMessage;
import com.raltavel.rslMatchUp.messages.RSLMatchStartMessage;
import com.raltavel.rslMatchUp.messages.RSLTestMessage;
import com.raltavel.rslMatchUp.messages.RSLUserSetIdMessage;

import java.io.DataInputStream;
import java.io.IOException;

public class RSLMatchUpConnection implements RSLReadHandler.ClientSocketHandler {

	/**
	 * Integer codes read as the 4-byte type that starts each incoming frame; registerMessages maps
	 * most of them to message classes, grouped by range (1-4 user, 101-105 match, 201 lobby,
	 * 301-311 game, 501-510 pushes, 601 broadcast, 1003-1004 admin).
	 */
	public static final int RSL_USER_AUTHENTICATION = 1;
	public static final int RSL_USER_SET_ID = 2;
	public static final int RSL_USER_EXIT = 3;
	public static final int RSL_USER_EXTENDED_DATA = 4;

	
	public static final int RSL_LOBBY_CHAT = 201;
	
	public static final int RSL_MATCH_CREATE = 101;
	public static final int RSL_MATCH_LIST = 102;
	public static final int RSL_MATCH_JOIN = 103;
	public static final int RSL_MATCH_START = 104;
	public static final int RSL_MATCH_LEAVE = 105;
	
	public static final int RSL_GAME_PLAY = 301;
	public static final int RSL_GAME_CHAT = 302;
	public static final int RSL_GAME_PAUSED_ACKNOWLEDGED = 303;
	public static final int RSL_GAME_REQUEST_STATE = 304;
	public static final int RSL_GAME_STATE = 305;
	public static final int RSL_GAME_RESUME = 306;
	public static final int RSL_IDLE_ALERT = 308;
	public static final int RSL_GAME_END_ROUND = 309;
	public static final int RSL_GAME_BUG_REPORT = 310;
	public static final int RSL_GAME_START_TURN = 311;
	
	
	
	public static final int RSL_PUSH_MATCH_PLAYER_JOINED = 501;
	public static final int RSL_PUSH_MATCH_PLAYER_LEFT = 502;
	public static final int RSL_PUSH_MATCH_STARTED = 503;
	public static final int RSL_PUSH_MATCH_EXIT = 504;
	public static final int RSL_PUSH_LOBBY_MATCH_ADDED = 505;
	public static final int RSL_PUSH_LOBBY_MATCH_REMOVED = 506;
	public static final int RSL_PUSH_LOBBY_USER_JOINED = 507;
	public static final int RSL_PUSH_LOBBY_USER_LEFT = 508;
	public static final int RSL_PUSH_LOBBY_MATCH_STATE = 509;
	public static final int RSL_PUSH_LOBBY_INFO = 510;
	
	public static final int RSL_PUSH_BROADCAST = 601;
	
	public static final int RSL_ADMIN_BROADCAST = 1003;
	public static final int RSL_ADMIN_BLOCK_UNBLOCK_USER = 1004;
	/**
	 * Not registered with the factory: handleRead matches this type itself and expects no length
	 * or body after it.
	 */
	public static final int RSL_HEART_BEAT = 99;


	
	public static final int RSL_TEST_MESSAGE = 2000;


	private static final int BETA_PORT = 19091;
	private static final int TEST_PORT = 19092;
	private static final int AMAZON_PORT = 19093;

	/**
	 * States for handleConnectionRefused: the server from settings is tried first, then a server
	 * lookup runs, then the looked-up server is tried.
	 */
	public static final int TRYING_SERVER_FROM_SETTINGS = 0;
	public static final int GETTING_SERVER_INFO = 1;
	public static final int TRYING_NEW_SERVER = 2;
	
	RSLClientSocket socket;
	
	/**
	 * Heartbeat sent after 15 s without outgoing traffic, link dropped after 60 s without incoming
	 * data, and inactivity close after 10 min (10*60*1000 = 600000 ms); 60000/15000 gives 4 beats.
	 */
	public static final int HEART_BEAT_RATE_MS = 15000;
	public static final int DISCONNECT_TIME = 60000;
	public static final int NOT_PLAYING_RATE_MS = 10*60*1000;
	public static final int NUM_BEATS_UNTIL_DISCONNECT = DISCONNECT_TIME/HEART_BEAT_RATE_MS;
	private RSLTimerTask sendHeartBeat;
	private RSLTimerTask heartBeatNotFound;
	private RSLTimer heartbeatTimer;

	private int connectionState = TRYING_SERVER_FROM_SETTINGS;
	
	/**
	 * Whole heartbeat frame: only the 4-byte type 99, filled in by the constructor, with no length
	 * field.
	 */
	private byte[] heartbeat = new byte[4];
	private RSLTimerTask notPlayingTask;
	private RSLTimer notPlayingTimer;
	
	/**
	 * Volatile because closeSocket() sets it on the caller's thread while the connect thread reads
	 * it after connectTo returns.
	 */
	private volatile boolean closeSocket = false;

	/**
	 * Connecting starts as soon as the object is built, so the timer tasks must exist before
	 * connect() is called at the end.
	 */
	public RSLMatchUpConnection() {
		
		super();
	
		RSLUtilities.writeIntToByteArray(RSL_HEART_BEAT, heartbeat, 0);
		
		RSLDebug.println("New matchup connection");
		
		heartbeatTimer = new RSLTimer(true);
		// Watchdog that handleRead keeps pushing 60 s ahead; it only runs when no read step has
		// completed for that long.
		heartBeatNotFound = new RSLTimerTask() {
			
			@Override
			public void run() {

				// Lock here because might be in a different thread
				synchronized(RSLMainApp.lock) {

					// A watchdog that fires after the match-up session is already closed does
					// nothing.
					if (RSLMatchUp.get().isConnected()) { 
						checkNetworkState();
						RSLDebug.println("Heartbeat failed"); 
						fullClose("Slow Connection!", "Your network signal is extremely weak and you have been disconnected from the server!");
					}
				}
			}
		};
		
		// Sends a heartbeat when no outgoing message has pushed this task back for 15 s.
		sendHeartBeat = new RSLTimerTask() {
			
			@Override
			public void run() {
				sendHeartBeat();
			}
		};
		
		notPlayingTimer = new RSLTimer(true);
		// Rescheduled by every non-admin send, so it fires only after 10 minutes with no outgoing
		// message.
		notPlayingTask = new RSLTimerTask() {
			
			@Override
			public void run() {
				
				// Lock here because might be in a different thread
				synchronized(RSLMainApp.lock) {
					RSLDebug.println("Not Playing Task");
					WaitingDialog.hide();
					fullClose("Not Playing!", "Closing the connection due to inactivity!");
				}
			}
		};
		

		connect();

	}

	/**
	 * Static and not called by the constructor; types left without an entry make createMessage
	 * return null, and handleRead then skips their bodies.
	 */
	public static void registerMessages() {
		
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_USER_AUTHENTICATION, RSLAuthenticateMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_USER_SET_ID, RSLUserSetIdMessage.class);

		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_LOBBY_CHAT, RSLLobbyChatMessage.class);

		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_MATCH_CREATE, RSLMatchCreateMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_MATCH_JOIN, RSLMatchJoinMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_MATCH_START, RSLMatchStartMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_MATCH_LEAVE, RSLMatchLeaveMessage.class);
		
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_GAME_PLAY, RSLGamePlayMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_GAME_CHAT, RSLGameChatMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_GAME_REQUEST_STATE, RSLGameRequestStateMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_GAME_STATE, RSLGameStateMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_GAME_RESUME, RSLGameResumeMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_IDLE_ALERT, RSLIdleAlert.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_GAME_END_ROUND, RSLGameEndRound.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_GAME_BUG_REPORT, RSLBugReportRequestMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_GAME_START_TURN, RSLGameStartTurn.class);

		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_PUSH_MATCH_PLAYER_JOINED, RSLMatchAddUserMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_PUSH_MATCH_PLAYER_LEFT, RSLMatchRemoveUserMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_PUSH_MATCH_STARTED, RSLMatchClientStartMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_PUSH_LOBBY_MATCH_ADDED, RSLMatchAddedMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_PUSH_LOBBY_MATCH_REMOVED, RSLMatchRemovedMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_PUSH_LOBBY_USER_JOINED, RSLLobbyUserJoinedMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_PUSH_LOBBY_USER_LEFT, RSLLobbyUserLeftMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_PUSH_LOBBY_MATCH_STATE, RSLLobbyMatchStateMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_PUSH_LOBBY_INFO, RSLLobbyInfoMessage.class);

		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_PUSH_BROADCAST, RSLBroadcastMessage.class);
		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_ADMIN_BLOCK_UNBLOCK_USER, RSLAdminBlockUnblockUser.class);

		RSLMessageFactory.registerMessage(RSLMatchUpConnection.RSL_TEST_MESSAGE, RSLTestMessage.class);

	}

	private void sendHeartBeat() {
		try {
			
			if (socket != null) {
				// Each beat schedules the next one before sending, so beats repeat every 15 s
				// until send() pushes the task back.
				heartbeatTimer.reschedule(sendHeartBeat, HEART_BEAT_RATE_MS);
				socket.send(heartbeat);

			}
		} 
		catch (IOException e) {
			RSLDebug.printStackTrace(e);
			RSLMatchUp matchUp = RSLMatchUp.get();
			// A failed heartbeat closes the match-up session directly, without the alert that
			// fullClose shows.
			matchUp.close();
		}
		catch (NullPointerException e) {
			RSLDebug.printStackTrace(e);

		}
	}

	/**
	 * Returns false when there is no active network or it is not connected; callers use this to
	 * choose between the lost-internet and lost-server alerts.
	 */
	public boolean checkNetworkState() {

		ConnectivityManager connMgr = (ConnectivityManager) RSLMainApp.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		RSLDebug.println("NetworkInfo " + (info != null ? info.toString() : "null"));
		return (info != null && info.isConnected());
	}

	public void closeSocket() {
		
		notPlayingTimer.purge();
		heartbeatTimer.purge();
		
		// Set before closing so that a connect still running in the background closes its new
		// socket instead of using it.
		closeSocket = true;
		if (socket != null) {
			socket.close();
			socket = null;
		}
		
	}

	
	public void connect() {
		
		RSLDebug.println( "Connecting");
		
		// Fresh buffer for each attempt so bytes from an earlier socket are never decoded as part
		// of a new frame.
		buffer = new RSLInputBuffer();
		
		// The anonymous thread passes this object to connectTo as the handler that receives
		// handleRead, handleConnect and the close callbacks.
		RSLMatchUpConnection conn = RSLMatchUpConnection.this;
		
		new RSLThread() {

			@Override
			public void run() {
			
				// Host and port always come from RSLMatchUpSettings at the moment the thread runs.
				int matchUpPort = RSLMatchUpSettings.matchUpPort;

				RSLClientSocket newSocket = RSLClientSocket.connectTo(RSLMatchUpSettings.matchUpServer, matchUpPort, true, 200, conn);
				// Assigned before the checks below, so a socket opened after closeSocket() was
				// called is stored briefly and then cleared again.
				socket = newSocket;
					
					if (newSocket != null && closeSocket) {
						
						newSocket.close();
						socket = null;
						heartbeatTimer.purge();
						notPlayingTimer.purge();

					} else if (newSocket == null) {

						heartbeatTimer.purge();
						notPlayingTimer.purge();

					} else {

						newSocket.startSendingReceiving();

						// Only reached for a live socket that was not cancelled; this starts
						// authentication.
						handleConnect();
					}

			}
			
		}.start();
		
	}

	/**
	 * Teardown used for all user-visible failures: timers purged, session closed, the lobby's back
	 * target window shown, an alert raised, and partial frame bytes dropped.
	 */
	public void fullClose(String title, String message) {

		RSLDebug.println("fullClose " + title + " " + message);

		notPlayingTimer.purge();
		heartbeatTimer.purge();
		RSLMatchUp matchUp = RSLMatchUp.get();
		matchUp.close();
		RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getBackTargetWindow());
		
		OKAlert.show(title, message);
		
		buffer.clear();
		
	}

	@Override
	public void handleConnect() {
		WaitingDialog.connected();
		RSLDebug.println("Connection!");
		RSLMatchUp.get().connectionEstablished();
		RSLAuthenticateMessage.sendAuthentication(RSLMatchUpConnection.this);
	}
	
	@Override
	public void handleConnectionRefused() {
		// A refused connection to the settings server starts a lookup, a refused looked-up server
		// ends with an alert, and a refusal while in GETTING_SERVER_INFO also gives up.
		if(connectionState == TRYING_SERVER_FROM_SETTINGS) {
			//try another server
			connectionState = GETTING_SERVER_INFO;
			WaitingDialog.gettingLatestServerAddress();
			RSLLookUpServerPost.lookUpServer();
		}
		else if(connectionState == TRYING_NEW_SERVER) {
			//let them know we can't connect.
			RSLLookUpServerPost.cantReachMatchUpServer();
			WaitingDialog.hide();
			fullClose("No Connection!", "Connection to the server could not be established!");
		}
		else {
			//give up
			WaitingDialog.hide();
			fullClose("No Connection!", "Connection to the server could not be established!");
		}
	}

	/**
	 * Called for each received heartbeat; does nothing here.
	 */
	protected void handleHeartBeat() {
		
	}
	
	/**
	 * Read state kept between handleRead calls: msgType and msgLength are -1 until read, and
	 * byteArrayStream is refilled by buffer.consume for each field so dataInputStream can decode
	 * it.
	 */
	private RSLInputBuffer buffer;
	private int msgType = -1;
	private int msgLength = -1;
	private boolean hasError = false;
	private RSLByteArrayInputStream byteArrayStream = new RSLByteArrayInputStream();
	private DataInputStream dataInputStream = new DataInputStream(byteArrayStream);
	
	
	/**
	 * Moves bytes from the socket stream into the buffer and reads the message
	 * type, the message length and then the message itself.
	 * @param input
	 * @throws IOException
	 */
	@Override
	public void handleRead(DataInputStream input) throws IOException {

		boolean readyForNewHeartBeat = false;
		
		
		if (msgType == -1) { // no message type read yet
			
			// The type is decoded only once 4 bytes are buffered; with fewer, this call returns
			// and the next call adds more.
			buffer.addData(input,  4);
			if (buffer.available() >= 4) {
				
				// Any completed read step counts as a sign of life; the watchdog is rescheduled at
				// the end of the method.
				heartBeatNotFound.cancel();
				
				
				buffer.consume(byteArrayStream, 4);
				// DataInputStream.readInt reads the 4 bytes big-endian.
				msgType = dataInputStream.readInt();
				
				
				if (msgType == RSLMatchUpConnection.RSL_HEART_BEAT) {
					
					handleHeartBeat();
					
					readyForNewHeartBeat = true;
					
					// A heartbeat has no length or body, so the next call starts at the type
					// again.
					resetReadData();
					
				}
				else if (!RSLMessageFactory.isValidMessageType(msgType)) {
					RSLDebug.println("Error received, invalid message " + msgType);
					RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getBackTargetWindow());
					RSLMatchUp.get().close();
					IOException invalid = new IOException("Error received, invalid message " + msgType);
					// State is reset before the throw so a later read starts at the type step.
					msgLength = -1;
					msgType = -1;
					
					throw invalid;

				}
				else {

					readyForNewHeartBeat = true;
				
				}
			}
		}
		else if (msgLength == -1) { // no message length read yet
			
			if (buffer.available() >= 4) {

				
				heartBeatNotFound.cancel();
				
				
				// expecting a message total length
				buffer.consume(byteArrayStream, 4);

				// The length counts the whole frame, so 8 header bytes are removed below; for
				// example 20 leaves a 12-byte body, and -20 sets hasError and also leaves 12.
				msgLength = dataInputStream.readInt();
				
				// a negative length signals an error
				hasError = msgLength < 0;
				
				if (hasError) {
					msgLength = -msgLength;
					
					RSLDebug.println("Error received " + -msgLength);
					
				}

				msgLength -= 8;
			
				readyForNewHeartBeat = true;
				
			} else {
				// Not enough bytes for the length yet; they are pulled in now and checked on the
				// next call.
				buffer.addData(input,  4);
			}
			
		}
		else {
			// check if all the bytes are in the buffer
			if (buffer.available() >= msgLength) {
				
				// message ready to be read
				
				heartBeatNotFound.cancel();
				
				
				RSLInputMessage msg = RSLMessageFactory.createMessage(msgType);

				// Null means no class is registered for this type; the body is skipped so the next
				// frame still starts at a type.
				if (msg == null) {
					
					RSLDebug.println("Error:  Unknown message");
					
					// Unknown message
					buffer.skipBytes(msgLength);
					
				} else {
						
					buffer.consume(byteArrayStream, msgLength);


					try {
						// Message handlers run under the same lock as the timer tasks.
						synchronized (RSLMainApp.lock) {

							// If the socket was closed while this frame arrived, its body is
							// consumed but ignored.
							if (socket != null) {
								if (!msg.readMessage(dataInputStream)) {
									RSLDebug.println("Message " + msg.getClass().getSimpleName()  + " + returned false!");
								}
							} else {
								RSLDebug.println("Server was closed, ignore the rest of the messages " + msg.getClass().getSimpleName() );
							}
						}
					}catch(IOException e) {

						RSLDebug.printStackTrace(e);

						RSLMatchUp matchUp = RSLMatchUp.get();
						
						// A read failure sends bug reports, for the current match as well if there
						// is one, and then throws so the socket layer ends the link.
						matchUp.sendBugReport(false, " DISCONNECT");
						
						RSLMatch currentMatch = matchUp.getCurrentMatch();

						if (currentMatch != null) {

							RSLMatchUp.get().sendRequestBugReport(currentMatch.matchId, false);
							
						}

						throw new IOException("Disconnecting from server after error");
					}
				}

				
				// Runs whether the body was read or skipped, ready for the next frame's type.
				resetReadData();

				readyForNewHeartBeat = true;

			}
			else {
				
				// Body not complete yet; more bytes are added and the size is checked again on the
				// next call.
				buffer.addData(input,  msgLength);
				
			}
			
		}
		
		
		// Only after a completed step and while a socket exists; partial reads leave the watchdog
		// cancelled or pending.
		if (readyForNewHeartBeat && socket != null) {
			try {
				heartbeatTimer.reschedule(heartBeatNotFound, DISCONNECT_TIME);
			} catch (IllegalStateException e) {
				RSLDebug.printStackTrace(e);
			}
		}
		
		
		
	}

	@Override
	public void handleServerClose() {
		WaitingDialog.hide();

		// The alert text depends on whether the device still has an active network connection.
		if (!checkNetworkState()) {
			
			fullClose("Device Lost Internet Access!", "The device's signal to wifi or mobile network was interrupted.");
			
		} else {

			fullClose("No Connection!", "The Connection to the server was lost.");

		}

		
	}

	
	
	/**
	 * Resets the data so the next read can begin.
	 * 
	 */
	public void resetReadData() {
		
		msgType = -1;
		msgLength = -1;
		hasError = false;		
	}

	public void send(RSLOutputMessage msg) throws IOException {
		
		try {
			// Admins are never closed for inactivity because their sends do not push this timer
			// back.
			if (!RSLProperties.isAdmin())
			notPlayingTimer.reschedule(notPlayingTask, NOT_PLAYING_RATE_MS);
			
			// Any outgoing message delays the next heartbeat by a full 15 s, so heartbeats are
			// only sent on idle links.
			heartbeatTimer.reschedule(sendHeartBeat, HEART_BEAT_RATE_MS);
			
			msg.send(socket);
		} 
		catch (IOException e) {
			RSLDebug.printStackTrace(e);

			WaitingDialog.hide();

			if (!checkNetworkState()) {
				
				fullClose("Device Lost Internet Access!", "The device's signal to wifi or mobile network was interrupted.");
				
			} else {

				fullClose("No Connection!", "The Connection to the server was lost.");

			}
		}		
	}

	public void tryNewServer(String addr, int port) {
		RSLDebug.println("Trying new server " + addr + ":" + port);
		// A refusal in this state ends with an alert instead of another lookup; addr and port are
		// only logged here, since connect reads RSLMatchUpSettings.
		connectionState = TRYING_NEW_SERVER;
		connect();
	}
	
}
