package com.raltavel.armoredStrike;

import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.ui.RSLTextBuilder;
import com.raltavel.RSL.ui.RSLTextContainer;
import com.raltavel.rslMatchUp.PrivateGamePasswordDialog;
import com.raltavel.rslMatchUp.RSLLobbyWindow;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.rslMatchUp.RSLSetUserDialog;
import com.raltavel.rslMatchUp.UserSettingsDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Online matches through the real ArmoredStrike Activity on the launcher's host, against the
 * match-up stand-in on a free port of this machine. The app is one player; the other is a plain
 * socket that speaks the client's framing, as another device would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi", shadows = Launcher.BitmapSurface.class)
public class OnlineMatchTest {
    private final Launcher host = new Launcher();
    private final List<Peer> peers = new ArrayList<>();
    private int port;

    @After
    public void end() throws IOException {
        host.end();
        System.clearProperty("account");
        if (RSLMatchUpMainApp.rslMatchUpSettings != null) {
            RSLMatchUpMainApp.rslMatchUpSettings.removeMuted("Bob");
            RSLMatchUpMainApp.rslMatchUpSettings.removeFriend("Bob");
        }
        for (Peer p : peers) p.socket.close();
    }

    /** Another player's device: sends frames, and keeps the frames the stand-in sends it. */
    private class Peer {
        final Socket socket;
        final DataOutputStream out;
        final List<int[]> types = new ArrayList<>();
        final List<byte[]> bodies = new ArrayList<>();

        Peer(String account, String name) throws IOException {
            socket = new Socket("127.0.0.1", port);
            out = new DataOutputStream(socket.getOutputStream());
            peers.add(this);
            Thread reader = new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        int type = in.readInt();
                        if (type == 99) continue;
                        byte[] body = new byte[in.readInt() - 8];
                        in.readFully(body);
                        synchronized (this) { types.add(new int[] {type}); bodies.add(body); }
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            reader.setDaemon(true);
            reader.start();
            send(1, m -> {
                m.writeLong(1); m.writeUTF(""); m.writeUTF("ArmoredStrike"); m.writeInt(1); m.writeUTF("Android");
                m.writeUTF("1.44"); m.writeUTF(account); m.writeUTF("device"); m.writeInt(3);
            });
            send(2, m -> m.writeUTF(name));
        }

        void send(int type, Body body) throws IOException {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            body.write(new DataOutputStream(bytes));
            synchronized (out) {
                out.writeInt(type);
                out.writeInt(8 + bytes.size());
                bytes.writeTo(out);
            }
        }

        /** The first frame of that type not taken yet, waiting for it while the app runs. */
        DataInputStream take(int type) throws Exception {
            assertTrue("message " + type, host.waitFor(() -> index(type) >= 0, 20000));
            synchronized (this) {
                int i = index(type);
                types.remove(i);
                return new DataInputStream(new ByteArrayInputStream(bodies.remove(i)));
            }
        }

        synchronized int index(int type) {
            for (int i = 0; i < types.size(); i++) if (types.get(i)[0] == type) return i;
            return -1;
        }

        /** The vehicle and shop of the first round, as ShopHUD sends them: nothing bought, the first vehicle. */
        void chooseVehicle(long id, Player self) throws IOException {
            send(301, m -> {
                m.writeLong(id); m.writeInt(0); m.writeInt(20);
                m.writeInt(7); m.writeInt(0); m.writeInt(-1); m.writeInt(self.money); m.writeInt(0);
            });
        }

        /** Creates a game (101) and returns its id. */
        long create(String gameName, String passwordHash, int seats) throws Exception {
            send(101, m -> {
                m.writeInt(7); m.writeUTF(passwordHash); m.writeUTF(gameName); m.writeInt(seats); m.writeInt(0);
                m.writeBoolean(false); m.writeInt(3); m.write(new byte[] {0, 0, 1});
            });
            DataInputStream created = take(101);
            assertTrue(created.readBoolean());
            return created.readLong();
        }
    }

    private interface Body {
        void write(DataOutputStream m) throws IOException;
    }

    /** The stand-in on a free port, the app started on it, in the lobby with a user name. */
    private void lobby() throws Exception {
        port = Launcher.matchUpServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("music", false).commit();
        // An account of its own: the stand-in's names live on in this JVM for the other tests.
        System.setProperty("account", "alice@example.com");
        host.start("lastVersionCode=i:1; wantsTutorial=b:false; matchUpServer=127.0.0.1; matchUpPort=i:" + port);
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow && !RSLMainApp.isTransitioning(), 60000));
        host.step("tap 240 170");
        host.pump(1000);
        host.step("tap 240 206");
        // The stand-in keeps names while it runs, so an account named in an earlier test is not asked again.
        assertTrue(host.waitFor(() -> host.top() instanceof RSLSetUserDialog || RSLMatchUp.get().isAuthenticated(), 10000));
        if (host.top() instanceof RSLSetUserDialog) {
            host.step("text Alice");
            host.step("click set_user_ok_button");
        }
        assertTrue(host.waitFor(() -> RSLMatchUp.get().isAuthenticated() && !RSLMainApp.isTransitioning(), 10000));
    }

    private static String me() {
        return RSLMatchUp.get().localUser.rslName;
    }

    /** Waits until the lobby lists that many games, then picks the first of the tab shown and joins it. */
    private void joinListed(int games) throws Exception {
        assertTrue(host.waitFor(() -> RSLMatchUp.get().matches.size() == games, 10000));
        host.step("tap 150 95");
        host.step("tap 408 258");
    }

    /** Bob creates a game, the app joins it from the lobby, Bob starts it: the app is in the battle. */
    private Peer joinBobsGame() throws Exception {
        lobby();
        Peer bob = new Peer("bob@example.com", "Bob");
        long id = bob.create("Duel", "", 2);
        joinListed(1);
        DataInputStream joined = bob.take(501);
        assertEquals(me(), joined.readUTF());
        bob.send(104, m -> { m.writeLong(id); m.writeInt(2); m.writeInt(8); m.writeLong(1234); });
        DataInputStream started = bob.take(104);
        assertEquals(id, started.readLong());
        assertTrue(started.readBoolean());
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow && GameEngine.currentPlayer != null, 30000));
        bob.chooseVehicle(id, GameEngine.getASPlayer(0));
        chooseVehicle();
        assertTrue(host.waitFor(() -> HUDController.chatHUD.isOpen() && GameEngine.currentPlayer == GameEngine.getASPlayer(0), 30000));
        return bob;
    }

    /** The app's vehicle and shop of the round. */
    private void chooseVehicle() throws Exception {
        assertTrue(host.waitFor(() -> HUDController.vehicleHUD != null && HUDController.vehicleHUD.state == 1, 30000));
        tapIn(HUDController.vehicleHUD, VehicleHUD.DONE_BOUNDS);
        assertTrue(host.waitFor(() -> HUDController.arsenalHUD.state == 1, 5000));
        tapIn(HUDController.arsenalHUD, ShopHUD.DONE_BOUNDS);
    }

    /** Taps until the condition holds: the window being switched to takes taps once it is shown. */
    private boolean tapUntil(String tap, java.util.function.BooleanSupplier condition) throws Exception {
        for (int k = 0; k < 10 && !condition.getAsBoolean(); k++) {
            host.step(tap);
            host.waitFor(condition, 1000);
        }
        return condition.getAsBoolean();
    }

    private void tapIn(HUD hud, Rect r) throws Exception {
        host.step("tap " + (hud.HUD_BOUNDS.left + r.centerX()) + " " + (hud.HUD_BOUNDS.top + r.centerY()));
    }

    /** The app creates the game Duel from the lobby; the game as Bob's lobby lists it. */
    private DataInputStream createDuel(Peer bob) throws Exception {
        host.step("tap 408 299");
        assertTrue(host.waitFor(() -> host.top() instanceof CreateGameDialog, 5000));
        host.step("text Duel");
        host.step("click create_game_create");
        return bob.take(505);
    }

    @Test
    public void aGameIsCreatedJoinedAndStartedByItsHost() throws Exception {
        lobby();
        Peer bob = new Peer("bob@example.com", "Bob");
        bob.take(510);
        DataInputStream listed = createDuel(bob);
        long id = listed.readLong();
        listed.readInt();
        listed.readUTF();
        assertEquals("Duel", listed.readUTF());

        bob.send(103, m -> m.writeLong(id));
        DataInputStream joined = bob.take(103);
        assertEquals(id, joined.readLong());
        assertTrue(joined.readBoolean());
        RSLMatch match = RSLMatchUp.get().getCurrentMatch();
        assertTrue(host.waitFor(() -> match.numUsers() == 2, 10000));
        host.step("click waiting_start_button");

        DataInputStream started = bob.take(503);
        assertEquals(id, started.readLong());
        assertEquals(2, started.readInt());
        assertEquals(me(), started.readUTF());
        assertTrue(host.waitFor(match::isPlaying, 10000));
        assertTrue(match.isHosting());
    }

    @Test
    public void aShotReachesTheOtherPlayer() throws Exception {
        lobby();
        Peer bob = new Peer("bob@example.com", "Bob");
        bob.take(510);
        long id = createDuel(bob).readLong();
        bob.send(103, m -> m.writeLong(id));
        assertTrue(host.waitFor(() -> RSLMatchUp.get().getCurrentMatch().numUsers() == 2, 10000));
        host.step("click waiting_start_button");

        // The host's vehicle and shop: the choice goes to Bob, whose turn comes next.
        chooseVehicle();
        DataInputStream choice = bob.take(301);
        assertEquals(id, choice.readLong());
        assertEquals(me(), choice.readUTF());

        // Bob's choice: the app plays it for him and the host aims.
        bob.chooseVehicle(id, GameEngine.getASPlayer(1));
        Player alice = GameEngine.getASPlayer(0);
        assertTrue(host.waitFor(() -> GameEngine.getASPlayer(1).isDeployed() && GameEngine.currentPlayer == alice
                && GameEngine.gameState == GameEngine.STATE_AIMING && HUDController.firingHUD.isOpen(), 30000));
        tapIn(HUDController.firingHUD, FiringHUD.FIRE_BOUNDS);

        // The shot ends with the end of the turn (event 6), from the host.
        for (int type = -1; type != 6; ) {
            DataInputStream play = bob.take(301);
            play.readLong();
            assertEquals(me(), play.readUTF());
            type = play.readInt();
        }
        // Each start of a turn that the host hands to Bob carries the host's count of turns.
        DataInputStream turn = bob.take(311);
        assertEquals(id, turn.readLong());
        assertTrue(turn.readInt() > 0);
        assertEquals("Bob", turn.readUTF());
    }

    @Test
    public void matchChatGoesBothWays() throws Exception {
        Peer bob = joinBobsGame();
        host.step("tap 22 22");
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == RSLMatchUpMainApp.mChatWindow && !RSLMainApp.isTransitioning(), 5000));
        host.step("text hello Bob");
        host.step("key enter");
        DataInputStream line = bob.take(302);
        line.readInt();
        assertEquals(me(), line.readUTF());
        line.readInt();
        assertEquals("hello Bob", line.readUTF());

        bob.send(302, m -> { m.writeInt(0); m.writeInt(0); m.writeUTF("hi Alice"); });
        assertTrue(host.waitFor(() -> RSLMatchUpMainApp.mChatWindow.getChatLog().contains("Bob - hi Alice"), 10000));
    }

    @Test
    public void aTurnIdledFromTwoSidesCountsOneIdle() throws Exception {
        Peer bob = joinBobsGame();
        int timeOut = RSLMatchUp.IDLE_TIME_OUT;
        RSLMatchUp.IDLE_TIME_OUT = 300;
        try {
            // The server's confirmed idle alert and leaving the app both start the timer for this turn.
            int turn = RSLMatchUp.get().getCurrentMatch().getTurnId();
            RSLMatchUp.get().startSkipTurnTimer(turn);
            RSLMatchUp.get().startSkipTurnTimer(turn);
            for (int type = -1; type != 4; ) {
                DataInputStream play = bob.take(301);
                play.readLong();
                play.readUTF();
                type = play.readInt();
            }
            host.pump(1500);
            assertNotNull("one idle skips the turn and does not kick", RSLMatchUp.get().getCurrentMatch());
        } finally {
            RSLMatchUp.IDLE_TIME_OUT = timeOut;
        }
    }

    @Test
    public void leavingTellsTheOtherAndReturnsToTheLobby() throws Exception {
        Peer bob = joinBobsGame();
        host.step("key back");
        host.step("click button1");
        DataInputStream left = bob.take(502);
        assertEquals(me(), left.readUTF());
        // Back in the lobby, which lists Bob's game again, with its Create button working.
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mLobbyWindow && RSLMatchUp.get().matches.size() == 1, 10000));
        assertNull(RSLMatchUp.get().getCurrentMatch());
        assertTrue(tapUntil("tap 408 299", () -> host.top() instanceof CreateGameDialog));
    }

    @Test
    public void aFullGameAndAWrongPasswordAreRefused() throws Exception {
        lobby();
        Peer bob = new Peer("bob@example.com", "Bob");
        Peer carol = new Peer("carol@example.com", "Carol");
        Peer dave = new Peer("dave@example.com", "Dave");
        long full = bob.create("Pair", "", 2);
        carol.send(103, m -> m.writeLong(full));
        assertEquals(full, carol.take(103).readLong());
        assertTrue(host.waitFor(() -> RSLMatchUp.get().matches.containsKey(full) && RSLMatchUp.get().matches.get(full).numUsers() == 2, 10000));
        joinListed(1);
        assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        assertEquals("The match is full!", shadowMessage());
        assertNull(RSLMatchUp.get().getCurrentMatch());
        host.step("click button1");

        long secret = dave.create("Den", RSLUtilities.getChecksum("secret" + "Den"), 4);
        host.step("tap 155 25");
        joinListed(2);
        assertTrue(host.waitFor(() -> host.top() instanceof PrivateGamePasswordDialog, 5000));
        host.step("text wrong");
        host.step("click password_ok_button");
        assertTrue(host.top() instanceof PrivateGamePasswordDialog);
        assertNull(RSLMatchUp.get().getCurrentMatch());
        ((EditText) host.top().findViewById(R.id.password_field)).setText("secret");
        host.step("click password_ok_button");
        assertEquals(me(), dave.take(501).readUTF());
        assertEquals(secret, RSLMatchUp.get().getCurrentMatch().matchId);
    }

    private static Object field(Class<?> c, Object o, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The lobby's footer line of players online, as it is drawn. */
    private static String playersOnline() {
        try {
            Object footer = field(RSLLobbyWindow.class, RSLMatchUpMainApp.mLobbyWindow, "totalPlayersFooterTextContainer");
            return (String) field(RSLTextBuilder.class, field(RSLTextContainer.class, footer, "textBuilder"), "content");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPlayerJoiningAFriendsGameIsCountedOnline() throws Exception {
        lobby();
        RSLMatchUpMainApp.rslMatchUpSettings.addFriend("Bob");
        Peer bob = new Peer("bob@example.com", "Bob");
        Peer carol = new Peer("carol@example.com", "Carol");
        long id = bob.create("Buddies", "", 2);
        assertTrue(host.waitFor(() -> RSLMatchUp.get().matches.containsKey(id), 10000));
        carol.send(103, m -> m.writeLong(id));
        assertTrue(host.waitFor(() -> RSLMatchUp.get().matches.get(id).numUsers() == 2, 10000));
        // Alice in the lobby, Bob and Carol in Bob's game, which is listed under Friends too.
        assertTrue(host.waitFor(() -> "Players online: 3".equals(playersOnline()), 10000));
    }

    private static String shadowMessage() {
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aMutedPlayersLinesAreDroppedAndAFriendsGameIsListedUnderFriends() throws Exception {
        lobby();
        Peer bob = new Peer("bob@example.com", "Bob");
        assertTrue(host.waitFor(() -> RSLMatchUpMainApp.mChatWindow.numUsers() == 2, 10000));
        host.step("tap 320 30");
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == RSLMatchUpMainApp.mChatWindow && !RSLMainApp.isTransitioning(), 5000));
        bob.send(201, m -> { m.writeInt(0); m.writeInt(0); m.writeUTF("before"); });
        assertTrue(host.waitFor(() -> RSLMatchUpMainApp.mChatWindow.getChatLog().contains("Bob - before"), 10000));

        // Bob's row in the chat's user list opens his settings: friend and mute.
        int row = RSLMatchUpMainApp.mChatWindow.getUserPickerItemIndex("Bob");
        host.step("tap 390 " + (48 + 40 * row));
        assertTrue(host.waitFor(() -> host.top() instanceof UserSettingsDialog, 5000));
        host.step("click user_settings_friend_checkbox");
        host.step("click user_settings_mute_checkbox");
        host.step("click user_settings_ok_button");
        assertTrue(host.waitFor(() -> !(host.top() instanceof UserSettingsDialog), 5000));
        assertTrue(RSLMatchUpMainApp.rslMatchUpSettings.isMuted("Bob"));

        // The muted line is dropped; the game Bob creates after it is listed under Friends.
        bob.send(201, m -> { m.writeInt(0); m.writeInt(0); m.writeUTF("after"); });
        bob.create("Buddies", "", 2);
        new Peer("carol@example.com", "Carol").create("Others", "", 2);
        assertTrue(host.waitFor(() -> RSLMatchUp.get().matches.size() == 2, 10000));
        assertFalse(RSLMatchUpMainApp.mChatWindow.getChatLog().contains("after"));
        host.step("tap 465 295");
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mLobbyWindow, 5000));
        assertEquals(2, RSLMatchUpMainApp.mLobbyWindow.getVisibleGamePicker().size());
        assertTrue(tapUntil("tap 255 25", () -> RSLMatchUpMainApp.mLobbyWindow.getVisibleGamePicker().size() == 1));
    }
}
