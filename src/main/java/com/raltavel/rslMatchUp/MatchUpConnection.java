/*
 * Keeps one socket session to the match-up server. It opens the connection on a worker thread,
 * sends framed outgoing messages, and decodes the incoming byte stream into messages that it
 * passes to the handlers registered in MessageRegistry. Each incoming message is an int id, then
 * an int length that counts the 8 header bytes, then the body. onDataReceived walks these three
 * stages, using messageId and messageLength as its state. Two timers guard the session: one
 * schedules keep-alives on each send and a disconnect 60 s after the last complete incoming stage,
 * and the other closes the session 10 minutes out from a send. Every failure path shown ends in
 * closeWithAlert, which stops both timers, disconnects through MatchUpManager, and shows the lobby
 * and an alert.
 */
package com.raltavel.rslMatchUp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.net.ConnectionEvents;
import com.raltavel.RSL.net.MessageHandler;
import com.raltavel.RSL.net.MessageRegistry;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.RSL.net.ServerConnection;
import com.raltavel.rslMatchUp.messages.AdminCommands;
import com.raltavel.rslMatchUp.messages.Message101Handler;
import com.raltavel.rslMatchUp.messages.Message103Handler;
import com.raltavel.rslMatchUp.messages.Message104Handler;
import com.raltavel.rslMatchUp.messages.Message105Handler;
import com.raltavel.rslMatchUp.messages.Message1Handler;
import com.raltavel.rslMatchUp.messages.Message2000Handler;
import com.raltavel.rslMatchUp.messages.Message201Handler;
import com.raltavel.rslMatchUp.messages.Message2Handler;
import com.raltavel.rslMatchUp.messages.Message301Handler;
import com.raltavel.rslMatchUp.messages.Message302Handler;
import com.raltavel.rslMatchUp.messages.Message304Handler;
import com.raltavel.rslMatchUp.messages.Message305Handler;
import com.raltavel.rslMatchUp.messages.Message306Handler;
import com.raltavel.rslMatchUp.messages.Message308Handler;
import com.raltavel.rslMatchUp.messages.Message309Handler;
import com.raltavel.rslMatchUp.messages.Message310Handler;
import com.raltavel.rslMatchUp.messages.Message311Handler;
import com.raltavel.rslMatchUp.messages.Message4Handler;
import com.raltavel.rslMatchUp.messages.Message501Handler;
import com.raltavel.rslMatchUp.messages.Message502Handler;
import com.raltavel.rslMatchUp.messages.Message503Handler;
import com.raltavel.rslMatchUp.messages.Message505Handler;
import com.raltavel.rslMatchUp.messages.Message506Handler;
import com.raltavel.rslMatchUp.messages.Message507Handler;
import com.raltavel.rslMatchUp.messages.Message508Handler;
import com.raltavel.rslMatchUp.messages.Message509Handler;
import com.raltavel.rslMatchUp.messages.Message510Handler;
import com.raltavel.rslMatchUp.messages.Message5Handler;
import com.raltavel.rslMatchUp.messages.Message601Handler;
import com.raltavel.util.ChunkReader;
import com.raltavel.util.InputBuffer;
import com.raltavel.util.Log2;
import com.raltavel.util.TaskTimer;
import com.raltavel.util.TimedTask;
import com.raltavel.util.WorkerThread;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MatchUpConnection implements ConnectionEvents.Listener {

    public static final int MSG_504 = 504;
    public static final int MSG_505 = 505;
    public static final int MSG_506 = 506;
    public static final int MSG_507 = 507;
    public static final int MSG_508 = 508;
    public static final int MSG_509 = 509;
    public static final int MSG_510 = 510;

    public static final int MSG_700 = 700;

    public static final int MSG_1003 = 1003;
    public static final int MSG_1004 = 1004;

    public static final int MSG_601 = 601;
    public static final int MSG_2000 = 2000;
    public static final int NO_FLAGS = 0;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_FOUR = 4;

    public static final int READ_TIMEOUT_MS = 15000;


    public static final int HEARTBEAT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(60);
    public static final int INACTIVITY_TIMEOUT_MS = (int) TimeUnit.MINUTES.toMillis(10);
    private static final int PORT_FALLBACK_1 = 19091;
    private static final int PORT_FALLBACK_2 = 19092;
    private static final int PORT_FALLBACK_3 = 19093;

    public static final int MSG_1 = 1;
    public static final int MSG_2 = 2;
    public static final int MSG_3 = 3;
    public static final int MSG_4 = 4;
    public static final int MSG_5 = 5;

    public static final int MSG_KEEPALIVE = 99;

    public static final int MSG_101 = 101;
    public static final int MSG_102 = 102;
    public static final int MSG_103 = 103;
    public static final int MSG_104 = 104;

    public static final int MSG_105 = 105;

    public static final int MSG_201 = 201;

    public static final int MSG_301 = 301;
    public static final int MSG_302 = 302;

    public static final int MSG_303 = 303;

    public static final int MSG_304 = 304;
    public static final int MSG_305 = 305;
    public static final int MSG_306 = 306;

    public static final int MSG_309 = 309;
    public static final int MSG_310 = 310;

    public static final int MSG_308 = 308;
    public static final int MSG_311 = 311;

    public static final int MSG_501 = 501;
    public static final int MSG_502 = 502;
    public static final int MSG_503 = 503;

    /**
     * Which connection attempt is running: 0 is the first try, 1 follows a server lookup, and 2
     * follows connectToNewServer. onConnectFailed uses it to decide whether to look up the server
     * or to give up.
     */
    private int connectStage = 0;

    ServerConnection server;

    private ChunkReader reader;
    /**
     * Volatile because disconnect sets it on the caller's thread, while the connect worker thread
     * reads it after the socket opens.
     */
    private volatile boolean closing = false;

    /**
     * Parser state for onDataReceived. A messageId of -1 means the next 4 bytes are an id. A
     * messageLength of -1 means the next 4 bytes are a length. Otherwise a body of messageLength
     * bytes is awaited.
     */
    private int messageId = -1;
    private int messageLength = -1;
    /**
     * True when the last length field arrived negative; it is reset along with the rest of the
     * parser state.
     */
    private boolean errorFlag = false;

    /**
     * reader moves complete fields into inputBuffer, and dataInput reads them back as ints or
     * hands them to a handler, so both wrap the same buffer.
     */
    private InputBuffer inputBuffer = new InputBuffer();
    private DataInputStream dataInput = new DataInputStream(inputBuffer);
    /**
     * Prebuilt 4-byte keep-alive frame; the constructor writes MSG_KEEPALIVE into it once, and
     * sendKeepAlive resends the same array.
     */
    private byte[] headerBuffer = new byte[4];

    private TaskTimer heartbeatTimer;
    private TimedTask heartbeatTimeoutTask;
    private TimedTask heartbeatTask;

    private TaskTimer inactivityTimer;
    private TimedTask inactivityTask;

    public MatchUpConnection() {
        MathUtil.writeInt(MSG_KEEPALIVE, headerBuffer, 0);
        Log2.log("New matchup connection");

        heartbeatTimer = new TaskTimer(true);
        // Fires when no id, length or body has completed within HEARTBEAT_TIMEOUT_MS of the last
        // one. It closes only while the manager still reports a connection, so a session already
        // torn down gets no second alert.
        heartbeatTimeoutTask = new TimedTask() {
            @Override
            public void run() {
                synchronized (RSLMainApp.lock) {
                    if (MatchUpManager.getInstance().isConnected()) {
                        // logs the current network state
                        isNetworkAvailable();
                        Log2.log("Heartbeat failed");
                        closeWithAlert("Slow Connection!", "Your network signal is extremely weak and you have been disconnected from the server!");
                    }
                }
            }
        };
        heartbeatTask = new TimedTask() {
            @Override
            public void run() {
                sendKeepAlive();
            }
        };
        // Scheduled anew on each sendMessage outside test mode; when it fires it hides the waiting
        // dialog and closes with an alert.
        inactivityTimer = new TaskTimer(true);
        inactivityTask = new TimedTask() {
            @Override
            public void run() {
                synchronized (RSLMainApp.lock) {
                    Log2.log("Not Playing Task");
                    WaitingDialog.hide();
                    closeWithAlert("Not Playing!", "Closing the connection due to inactivity!");
                }
            }
        };

        // Connecting starts at once, so the timers and tasks above must exist before this call,
        // because the worker thread and its callbacks use them.
        connect();
    }

    /**
     * Maps each handled message id to its handler class. Ids left out here, such as MSG_3, MSG_102
     * or MSG_303, are treated by onDataReceived as invalid and drop the session, so this must run
     * before any data arrives.
     */
    public static void registerMessageTypes() {
        MessageRegistry.register(MSG_1, Message1Handler.class);
        MessageRegistry.register(MSG_2, Message2Handler.class);
        MessageRegistry.register(MSG_5, Message5Handler.class);
        MessageRegistry.register(MSG_4, Message4Handler.class);

        MessageRegistry.register(MSG_201, Message201Handler.class);

        MessageRegistry.register(MSG_101, Message101Handler.class);

        MessageRegistry.register(MSG_103, Message103Handler.class);

        MessageRegistry.register(MSG_104, Message104Handler.class);
        MessageRegistry.register(MSG_105, Message105Handler.class);

        MessageRegistry.register(MSG_301, Message301Handler.class);
        MessageRegistry.register(MSG_302, Message302Handler.class);

        MessageRegistry.register(MSG_304, Message304Handler.class);
        MessageRegistry.register(MSG_305, Message305Handler.class);
        MessageRegistry.register(MSG_306, Message306Handler.class);

        MessageRegistry.register(MSG_308, Message308Handler.class);

        MessageRegistry.register(MSG_309, Message309Handler.class);
        MessageRegistry.register(MSG_310, Message310Handler.class);
        MessageRegistry.register(MSG_311, Message311Handler.class);

        MessageRegistry.register(MSG_501, Message501Handler.class);
        MessageRegistry.register(MSG_502, Message502Handler.class);
        MessageRegistry.register(MSG_503, Message503Handler.class);

        MessageRegistry.register(MSG_505, Message505Handler.class);
        MessageRegistry.register(MSG_506, Message506Handler.class);
        MessageRegistry.register(MSG_507, Message507Handler.class);
        MessageRegistry.register(MSG_508, Message508Handler.class);
        MessageRegistry.register(MSG_509, Message509Handler.class);
        MessageRegistry.register(MSG_510, Message510Handler.class);

        MessageRegistry.register(MSG_601, Message601Handler.class);

        MessageRegistry.register(MSG_1004, AdminCommands.class);
        MessageRegistry.register(MSG_2000, Message2000Handler.class);
    }

    /**
     * Writes the 4-byte keep-alive frame and schedules itself again READ_TIMEOUT_MS later, so
     * keep-alives repeat while server is set. An IOException disconnects through MatchUpManager,
     * while a NullPointerException is only logged.
     */
    private void sendKeepAlive() {
        try {
            if (server != null) {
                heartbeatTimer.schedule(heartbeatTask, READ_TIMEOUT_MS);
                server.write(headerBuffer);
            }
        } catch (IOException e) {
            Log2.logException(e);
            MatchUpManager.getInstance().disconnect();
        } catch (NullPointerException e) {
            Log2.logException(e);
        }
    }


    /**
     * Runs on the connect worker thread after reading has started. It updates the dialog and the
     * manager, then sends the first message through Message1Handler.
     */
    @Override
    public void onConnected() {
        WaitingDialog.connected();
        Log2.log("Connection!");
        MatchUpManager.getInstance().onConnected();
        Message1Handler.send(this);
    }

    /**
     * Before writing, each send schedules the inactivity task 10 minutes ahead (skipped in test
     * mode) and the keep-alive 15 s ahead. A write failure is not rethrown; it closes the session
     * with an alert whose wording is chosen by isNetworkAvailable.
     */
    public void sendMessage(OutgoingMessage message) throws IOException {
        try {
            if (!DeviceConfig.isTestMode()) {
                inactivityTimer.schedule(inactivityTask, INACTIVITY_TIMEOUT_MS);
            }
            heartbeatTimer.schedule(heartbeatTask, READ_TIMEOUT_MS);
            message.writeTo(server);
        } catch (IOException e) {
            Log2.logException(e);
            WaitingDialog.hide();
            if (!isNetworkAvailable()) {
                closeWithAlert("Device Lost Internet Access!", "The device's signal to wifi or mobile network was interrupted.");
            } else {
                closeWithAlert("No Connection!", "The Connection to the server was lost.");
            }
        }
    }

    /**
     * Handles at most one stage per call: the 4-byte id, the 4-byte length, or the body.
     * allDataReceived stays true only when that stage completes, and only then is the heartbeat
     * timeout scheduled again. Bytes that do not yet complete a stage stay in reader for a later
     * call.
     */
    @Override
    public void onDataReceived(DataInputStream dataInput) throws IOException {
        boolean allDataReceived = true;
        if (messageId == -1) {
            reader.readFrom(dataInput, 4);
            if (reader.available() >= 4) {
                heartbeatTimeoutTask.cancel();

                reader.transferTo(inputBuffer, 4);

                messageId = this.dataInput.readInt();
                // A keep-alive reply has no length or body, so the parser goes straight back to
                // waiting for the next id.
                if (messageId == MSG_KEEPALIVE) {
                    onSessionStarted();
                    resetMessageState();
                } else if (!MessageRegistry.isRegistered(messageId)) {
                    Log2.log("Error received, invalid message " + messageId);
                    RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getScreen());
                    MatchUpManager.getInstance().disconnect();
                    IOException invalidMessage = new IOException("Error received, invalid message " + messageId);
                    messageLength = -1;
                    messageId = -1;
                    throw invalidMessage;
                }
            } else {
                allDataReceived = false;
            }
        } else if (messageLength == -1) {
            // Unlike the id branch, this checks the bytes already buffered before reading more, so
            // a length that arrived together with the id is used without another read.
            if (reader.available() >= 4) {
                heartbeatTimeoutTask.cancel();

                reader.transferTo(inputBuffer, 4);

                messageLength = this.dataInput.readInt();
                // A negative length marks an error reply, and its absolute value is the real
                // length. For example, -20 sets errorFlag and becomes 20, and 20 - 8 leaves 12
                // body bytes.
                errorFlag = messageLength < 0;
                if (errorFlag) {
                    messageLength = -messageLength;
                    Log2.log("Error received " + -messageLength);
                }
                // the length includes the 8 header bytes
                messageLength -= 8;
            } else {
                allDataReceived = false;
                reader.readFrom(dataInput, 4);
            }
        } else {
            // The body is consumed only once it is fully buffered. A length field of 8 gives a
            // zero-byte body, which passes this check at once.
            if (reader.available() >= messageLength) {
                heartbeatTimeoutTask.cancel();

                MessageHandler handler = MessageRegistry.getHandler(messageId);
                // getHandler can still return null; the body is then skipped so the stream stays
                // aligned on the next id.
                if (handler == null) {
                    Log2.log("Error:  Unknown message");
                    reader.skip(messageLength);
                } else {
                    reader.transferTo(inputBuffer, messageLength);
                    try {
                        // Handlers run under RSLMainApp.lock, the same lock the timer tasks take,
                        // so a handler and a timeout close do not interleave. If disconnect has
                        // cleared server, the handler is not called.
                        synchronized (RSLMainApp.lock) {
                            if (server != null) {
                                if (!handler.handle(this.dataInput)) {
                                    Log2.log("Message " + handler.getClass().getSimpleName() + " + returned false!");
                                }
                            } else {
                                Log2.log("Server was closed, ignore the rest of the messages " +handler.getClass().getSimpleName());
                            }
                        }
                    } catch (IOException e) {
                        Log2.logException(e);

                        MatchUpManager manager = MatchUpManager.getInstance();
                        manager.sendBugReport(false, " DISCONNECT");

                        MultiplayerMatch match = manager.getCurrentMatch();
                        if (match != null) {
                            MatchUpManager.getInstance().setMatchReady(match.matchId, false);
                        }
                        throw new IOException("Disconnecting from server after error");
                    }
                }

                resetMessageState();
            } else {
                allDataReceived = false;
                reader.readFrom(dataInput, messageLength);
            }
        }

        // The timeout is restarted only while server is set, so nothing is scheduled after
        // disconnect. An IllegalStateException from schedule is caught and logged.
        if (allDataReceived && (server != null)) {
            try {
                heartbeatTimer.schedule(heartbeatTimeoutTask, HEARTBEAT_TIMEOUT_MS);
            } catch (IllegalStateException ise) {
                Log2.logException(ise);
            }
        }
    }

    /**
     * Sets stage 2 so that if this attempt fails, the server is reported unreachable before giving
     * up; host and port are logged.
     */
    public void connectToNewServer(String host, int port) {
        Log2.log("Trying new server " + host + ":" + port);
        connectStage = 2;
        connect();
    }

    /**
     * Stops both timers and disconnects before the alert shows. reader is cleared last so no
     * partial frame carries over.
     */
    public void closeWithAlert(final String title, final String message) {
        Log2.log("fullClose " + title + " " + message);
        inactivityTimer.cancel();
        heartbeatTimer.cancel();
        MatchUpManager.getInstance().disconnect();
        RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getScreen());


        OKAlert.show(title, message);

        reader.clear();
    }

    /**
     * A failure at stage 0 triggers one server lookup and moves to stage 1. A failure at stage 1
     * or 2 ends in the alert, and stage 2 also reports the server unreachable.
     */
    @Override
    public void onConnectFailed() {
        if (connectStage == 0) {
            connectStage = 1;
            WaitingDialog.gettingLatestServerAddress();
            ServerLookupRequest.lookupServer();
        } else {
            if (connectStage == 2) {
                ServerLookupRequest.reportUnreachable();
            }

            WaitingDialog.hide();
            closeWithAlert("No Connection!", "Connection to the server could not be established!");
        }
    }

    @Override
    public void onConnectionLost() {
        WaitingDialog.hide();
        if (!isNetworkAvailable()) {
            closeWithAlert("Device Lost Internet Access!", "The device's signal to wifi or mobile network was interrupted.");
        } else {
            closeWithAlert("No Connection!", "The Connection to the server was lost.");
        }
    }

    /**
     * Each attempt gets a fresh ChunkReader so bytes from an earlier socket are discarded, then
     * opens the socket off the calling thread using MatchUpSettings.host and port.
     */
    public void connect() {
        Log2.log("Connecting");

        reader = new ChunkReader();

        new WorkerThread() {
            @Override
            public void run() {
                final String host = MatchUpSettings.host;
                final int port = MatchUpSettings.port;
                final ServerConnection connection = ServerConnection.open(host, port, true, 200, MatchUpConnection.this);
                server = connection;

                // disconnect may have run while open was blocking; if so, the new socket is closed
                // at once and the timers are stopped.
                if (connection != null && closing) {
                    connection.close();
                    server = null;
                    heartbeatTimer.cancel();
                    inactivityTimer.cancel();
                } else if (connection == null) {
                    heartbeatTimer.cancel();
                    inactivityTimer.cancel();
                } else {
                    // Reading starts before onConnected so the reply to the first message can be
                    // received.
                    connection.startReading();
                    onConnected();
                }
            }
        }.start();
    }

    /**
     * Sets closing before closing the socket, so a connect still in progress on the worker thread
     * also closes its socket.
     */
    public void disconnect() {
        inactivityTimer.cancel();
        heartbeatTimer.cancel();
        closing = true;
        if (server != null) {
            server.close();
            server = null;
        }
    }

    /**
     * Called when a keep-alive id arrives; it is empty here, for subclasses to override.
     */
    protected void onSessionStarted() {
    }

    public void resetMessageState() {
        messageId = -1;
        messageLength = -1;
        errorFlag = false;
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     * getActiveNetworkInfo returns null when there is no default network, which counts as
     * unavailable. The state is logged on every call.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) RSLMainApp.app.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        Log2.log("NetworkInfo " + ((netInfo != null) ? netInfo.toString() : "null"));
        return (netInfo != null && netInfo.isConnected());
    }
}
