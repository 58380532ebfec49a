package com.raltavel.armoredStrike;

import android.app.AlertDialog;
import android.preference.PreferenceManager;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ui.RSLText;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.rslMatchUp.RSLMatchUpSettings;
import com.raltavel.rslMatchUp.RSLSetUserDialog;
import com.raltavel.rslMatchUp.RSLUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import standin.HttpEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online stats (the lobby's Leader Board and the scores posted from an online game) and the
 * server lookup after a refused connection, through the real ArmoredStrike Activity on the HTTP
 * and match-up stand-ins, each on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi", shadows = Launcher.BitmapSurface.class)
public class OnlineStatsTest {
    /**
     * Runs the Activity; step sends taps, text or clicks, waitFor polls a condition while the app
     * runs, and pump runs the app for a span.
     */
    private final Launcher host = new Launcher();
    /**
     * Set by endpoints(); end() stops it only when a test created it.
     */
    private com.sun.net.httpserver.HttpServer http;

    @After
    public void end() throws Exception {
        host.end();
        // stop(0) closes the server without waiting for exchanges in progress, freeing its port at
        // once.
        if (http != null) http.stop(0);
    }

    /** The HTTP stand-in on a free port, its lookup naming the given match-up port; the game's URLs point at it. */
    private String endpoints(int matchUpPort) throws Exception {
        // Both collections are static and outlive a test, so they are cleared first; the size
        // checks, such as two scores after two posts, then count only this test's requests.
        HttpEndpoints.scores.clear();
        HttpEndpoints.lookups.clear();
        // The match-up port given here is what the lookup answers with; tests that never reach the
        // lookup pass 0.
        http = HttpEndpoints.serve(Launcher.freePort(), "127.0.0.1", matchUpPort);
        // The server is bound to a free port, so the real port is read back from its address.
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        // commit() writes at once, so the URLs are in place before start() launches the app.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("music", false)
                .putString("highScoresUrl", url + "/scores").putString("lookUpServerUrl", url + "/lookup").commit();
        return url;
    }

    /** Starts at the title on the given match-up port and taps Play. */
    private void start(int matchUpPort) throws Exception {
        // With nothing listening on the given match-up port, the app's connection is refused,
        // which is what the lookup tests rely on.
        host.start("lastVersionCode=i:1; wantsTutorial=b:false; matchUpServer=127.0.0.1; matchUpPort=i:" + matchUpPort);
        // Taps are sent only once the title is shown and no transition runs, or they could land on
        // the window being left.
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow && !RSLMainApp.isTransitioning(), 60000));
        host.step("tap 240 170");
        host.pump(1000);
    }

    /** Lobby: signs in, choosing a user name when the stand-in asks for one. */
    private void signIn() throws Exception {
        host.step("tap 240 206");
        assertTrue(host.waitFor(() -> host.top() instanceof RSLSetUserDialog || RSLMatchUp.get().isAuthenticated(), 15000));
        if (host.top() instanceof RSLSetUserDialog) {
            host.step("text Tanker");
            host.step("click set_user_ok_button");
        }
        assertTrue(host.waitFor(() -> RSLMatchUp.get().isAuthenticated() && RSLMainApp.currentWindow == RSLMatchUpMainApp.mLobbyWindow && !RSLMainApp.isTransitioning(), 15000));
    }

    /** Lifetime stats with the given kills, shots and hits. */
    private static CumulativeStats stats(int kills, int shots, int hits) {
        // init() runs before the totals are set; stats(9, 8, 7) gives 7 hits of 8 shots, the 87.5%
        // checked on the board.
        CumulativeStats s = new CumulativeStats();
        s.init();
        s.killsTotal = kills;
        s.numShotsTotal = shots;
        s.numHitsTotal = hits;
        return s;
    }

    /** A user of that name and total experience. */
    private static RSLUser user(String name, int experience) {
        RSLUser u = new RSLUser(name, name.toLowerCase() + "@example.com");
        // The experience lives in MatchUpUserStats, linked both ways with the user through
        // extendedUserData and setRSLUser.
        MatchUpUserStats s = new MatchUpUserStats();
        s.setTotalExperience(experience);
        s.setRSLUser(u);
        u.extendedUserData = s;
        return u;
    }

    /**
     * Reads the private text by reflection; a missing RSLText gives null, as for the name of a row
     * with no record.
     */
    private static String text(RSLText t) throws Exception {
        if (t == null) return null;
        java.lang.reflect.Field f = RSLText.class.getDeclaredField("text");
        f.setAccessible(true);
        return f.get(t).toString();
    }

    /** Opens the Leader Board from the lobby and waits for the answer; returns the stats window. */
    private OnlineStatsWindow leaderBoard() throws Exception {
        host.step("tap 100 299");
        OnlineStatsWindow w = (OnlineStatsWindow) RSLMatchUpMainApp.mOnlineStatsWindow;
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == w && !RSLMainApp.isTransitioning() && w.statisticsPicker.size() > 1
                && !((LeaderboardPickerItem) w.statisticsPicker.getItem(1)).wantsProgressCircle, 15000));
        return w;
    }

    /**
     * HUD rectangles are relative to the HUD, so the tap is the rectangle's center offset by
     * HUD_BOUNDS' top-left corner; a center x of 40 in a HUD whose left is 100 taps x 140.
     */
    private void tapIn(HUD hud, android.graphics.Rect r) throws Exception {
        host.step("tap " + (hud.HUD_BOUNDS.left + r.centerX()) + " " + (hud.HUD_BOUNDS.top + r.centerY()));
    }

    private static LeaderboardPickerItem board(OnlineStatsWindow w, int statistic) {
        // Statistic constants index the online records, which start at FIRST_ONLINE_RECORD_INDEX
        // in the picker.
        return (LeaderboardPickerItem) w.statisticsPicker.getItem(statistic + OnlineStatsWindow.FIRST_ONLINE_RECORD_INDEX);
    }

    @Test
    public void leaderBoardIsRankedFromTheSubmittedScoresWithTheUsersOwnLine() throws Exception {
        endpoints(0);
        start(Launcher.matchUpServer());
        signIn();
        HighScoresPost.sendScores(user("Ace", 2500), stats(9, 8, 7));
        HighScoresPost.sendScores(user("Rookie", 300), stats(12, 0, 0));
        assertTrue(host.waitFor(() -> HttpEndpoints.scores.size() == 2, 10000));

        OnlineStatsWindow w = leaderBoard();
        assertEquals(126, w.rankLegendPicker.size());
        LeaderboardPickerItem experience = board(w, LeaderboardPickerItem.EXPERIENCE);
        // Ace's 2500 beats Rookie's 300, so Ace is first; with two entries the third row reads "No
        // Record" and has no name.
        assertEquals("1)", text(experience.rankingTextArray[0]));
        assertEquals("Ace", text(experience.nameTextArray[0]));
        assertEquals("2500", text(experience.valueTextArray[0]));
        assertEquals("Rookie", text(experience.nameTextArray[1]));
        assertEquals("3) No Record ", text(experience.rankingTextArray[2]));
        assertNull(experience.nameTextArray[2]);
        LeaderboardPickerItem kills = board(w, LeaderboardPickerItem.KILLS);
        // On kills the order flips: Rookie's 12 beats Ace's 9.
        assertEquals("Rookie", text(kills.nameTextArray[0]));
        assertEquals("12", text(kills.valueTextArray[0]));
        assertEquals("87.5%", text(board(w, LeaderboardPickerItem.HIT_PERCENTAGE).valueTextArray[0]));
        // The signed-in user has posted nothing yet: the stand-in sends no own line.
        assertEquals("Your Record: 0", text(kills.yourRecordText));

        // Back in the lobby the user's scores go in; the board shows them and the user's own line.
        host.step("tap 465 295");
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == RSLMatchUpMainApp.mLobbyWindow && !RSLMainApp.isTransitioning(), 5000));
        RSLUser me = RSLMatchUp.get().getRSLUser();
        ((MatchUpUserStats) me.extendedUserData).setTotalExperience(900);
        // Kills 10 falls between Rookie's 12 and Ace's 9, and experience 900 between 2500 and 300,
        // so the user is row 1 on both boards; 1 hit of 4 shots gives 25.0%.
        HighScoresPost.sendScores(me, stats(10, 4, 1));
        assertTrue(host.waitFor(() -> HttpEndpoints.scores.size() == 3, 10000));
        w = leaderBoard();
        assertEquals(me.rslName, text(board(w, LeaderboardPickerItem.EXPERIENCE).nameTextArray[1]));
        assertEquals(me.rslName, text(board(w, LeaderboardPickerItem.KILLS).nameTextArray[1]));
        assertEquals("Your Record: 10", text(board(w, LeaderboardPickerItem.KILLS).yourRecordText));
        assertEquals("Your Record: 25.0%", text(board(w, LeaderboardPickerItem.HIT_PERCENTAGE).yourRecordText));
    }

    @Test
    public void scoresArePostedWhenTheOnlineGamesRoundEnds() throws Exception {
        endpoints(0);
        // Nothing listens on this port, so this game is played offline and becomes online only
        // through the match set below.
        start(Launcher.freePort());
        // An online game without a second client: a game against the computer whose human is a
        // signed-in user, in a match (the match that a started online game sets).
        host.step("tap 240 170");
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mPlayerSetupWindow, 5000));
        host.step("click player_setup_player_three_player_type");
        host.step("click player_type_1");
        host.step("click player_setup_player_four_player_type");
        host.step("click player_type_1");
        host.step("click player_setup_done_button");
        ArmoredStrike app = (ArmoredStrike) RSLMainApp.app;
        app.findViewById(R.c.aa).performClick();
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow && HUDController.vehicleHUD.state == 1, 30000));
        tapIn(HUDController.vehicleHUD, VehicleHUD.DONE_BOUNDS);
        assertTrue(host.waitFor(() -> HUDController.arsenalHUD.state == 1, 5000));
        tapIn(HUDController.arsenalHUD, ShopHUD.DONE_BOUNDS);
        // Both vehicles are deployed and the human is aiming, so the round can be ended by hand.
        assertTrue(host.waitFor(() -> GameEngine.allVehiclesDeployed && GameEngine.gameState == GameEngine.STATE_AIMING, 30000));
        // currentMatch is private; reflection sets it so the round counts as an online one.
        java.lang.reflect.Field match = RSLMatchUp.class.getDeclaredField("currentMatch");
        match.setAccessible(true);
        try {
            Player human = GameEngine.getASPlayer(0);
            Player computer = GameEngine.getASPlayer(1);
            // The match, the user and the kill are set while holding the app's lock, so code
            // taking the same lock sees them together.
            synchronized (RSLMainApp.lock) {
                match.set(RSLMatchUp.get(), new ArmoredStrikeMatch());
                human.rslUser = user("Tanker", 0);
                // Damage far beyond any health, credited to the human, gives the one kill and the
                // won round checked below.
                computer.damage(100000, human, true, 0, 0);
                human.forceEndTurn();
            }
            assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mPlayerStatsWindow, 30000));
            // The round's achievements raised the rank; each change of rank posts the scores.
            MatchUpUserStats stats = human.getMatchUpUserStats();
            // A post counts only once its checksum equals the stats' current one, so an earlier
            // post from the same round is not taken.
            assertTrue(host.waitFor(() -> HttpEndpoints.scores.containsKey("Tanker") && HttpEndpoints.scores.get("Tanker").checksum == stats.checksum, 10000));
            HttpEndpoints.Submission posted = HttpEndpoints.scores.get("Tanker");
            assertTrue(stats.getRank() > 0);
            // The posted experience may be below the total, yet it must give the same rank as the
            // stats.
            assertTrue(posted.values[LeaderboardPickerItem.EXPERIENCE] <= stats.getTotalExp());
            assertEquals(stats.getRank(), MatchUpUserStats.getRank(posted.values[LeaderboardPickerItem.EXPERIENCE]));
            assertEquals(1, posted.values[LeaderboardPickerItem.KILLS]);
            assertEquals(1, posted.values[LeaderboardPickerItem.ROUNDS_WON]);
            assertEquals(stats.checksum, Settings.cumulativeStats.lastWrittenChecksum);
        } finally {
            // Cleared in finally so the fake match is not left on RSLMatchUp when an assertion
            // fails.
            match.set(RSLMatchUp.get(), null);
        }
    }

    @Test
    public void aRefusedConnectionLooksUpTheServerAndSignsInThere() throws Exception {
        int matchUpPort = Launcher.matchUpServer();
        endpoints(matchUpPort);
        start(Launcher.freePort());
        signIn();
        assertEquals(1, HttpEndpoints.lookups.size());
        assertEquals("0", HttpEndpoints.lookups.get(0).get("type"));
        assertEquals(RSLMatchUp.get().title, HttpEndpoints.lookups.get(0).get("title"));
        // The looked-up port is kept both in the settings and in the app's stored preferences.
        assertEquals(matchUpPort, RSLMatchUpSettings.matchUpPort);
        assertEquals(matchUpPort, RuntimeEnvironment.getApplication().getSharedPreferences("ArmoredStrikeSettings", 0).getInt("matchUpPort", 0));
    }

    @Test
    public void aLookUpThatLeadsNowhereEndsWithNoConnection() throws Exception {
        // The server that the lookup names refuses too: the client reports it and gives up.
        int named = Launcher.freePort();
        // The port the lookup names is free, so the second connection is refused too.
        endpoints(named);
        start(Launcher.freePort());
        host.step("tap 240 206");
        // Two requests: the lookup itself, then the report of the failed address and port.
        assertTrue(host.waitFor(() -> HttpEndpoints.lookups.size() == 2 && RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow, 15000));
        Map<String, String> report = HttpEndpoints.lookups.get(1);
        assertEquals("2", report.get("type"));
        assertEquals("127.0.0.1", report.get("address"));
        assertEquals("" + named, report.get("port"));
        assertNoConnection();

        // The lookup itself can't be reached: the client gives up at once.
        host.end();
        http.stop(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("lookUpServerUrl", "http://127.0.0.1:" + Launcher.freePort() + "/lookup").commit();
        start(Launcher.freePort());
        host.step("tap 240 206");
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow && ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
        assertNoConnection();
        assertEquals(2, HttpEndpoints.lookups.size());
    }

    private void assertNoConnection() throws Exception {
        // Lets the dialog appear before it is read; it is dismissed and the shadow reset so a
        // later check sees only a newer dialog.
        host.pump(200);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Connection!", shadowOf(alert).getTitle().toString());
        alert.dismiss();
        ShadowAlertDialog.reset();
    }
}
