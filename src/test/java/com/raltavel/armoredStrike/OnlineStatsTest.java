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
    private final Launcher host = new Launcher();
    private com.sun.net.httpserver.HttpServer http;

    @After
    public void end() throws Exception {
        host.end();
        if (http != null) http.stop(0);
    }

    private static int freePort() throws Exception {
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) { return free.getLocalPort(); }
    }

    /** A match-up stand-in on a free port. */
    private static int matchUpServer() throws Exception {
        int port = freePort();
        Thread server = new Thread(() -> {
            try { standin.MatchUpServer.main(new String[] {"" + port}); } catch (java.io.IOException e) { throw new RuntimeException(e); }
        });
        server.setDaemon(true);
        server.start();
        return port;
    }

    /** The HTTP stand-in on a free port, its lookup naming the given match-up port; the game's URLs point at it. */
    private String endpoints(int matchUpPort) throws Exception {
        HttpEndpoints.scores.clear();
        HttpEndpoints.lookups.clear();
        http = HttpEndpoints.serve(freePort(), "127.0.0.1", matchUpPort);
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("music", false)
                .putString("highScoresUrl", url + "/scores").putString("lookUpServerUrl", url + "/lookup").commit();
        return url;
    }

    /** Starts at the title on the given match-up port and taps Play. */
    private void start(int matchUpPort) throws Exception {
        host.start("lastVersionCode=i:1; wantsTutorial=b:false; matchUpServer=127.0.0.1; matchUpPort=i:" + matchUpPort);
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
        MatchUpUserStats s = new MatchUpUserStats();
        s.setTotalExperience(experience);
        u.extendedUserData = s;
        return u;
    }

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
                && !((OnlineStatsPickerItem1) w.statisticsPicker.getItem(1)).wantsProgressCircle, 15000));
        return w;
    }

    private static OnlineStatsPickerItem1 board(OnlineStatsWindow w, int statistic) {
        return (OnlineStatsPickerItem1) w.statisticsPicker.getItem(statistic + OnlineStatsWindow.FIRST_ONLINE_RECORD_INDEX);
    }

    @Test
    public void leaderBoardIsRankedFromTheSubmittedScoresWithTheUsersOwnLine() throws Exception {
        endpoints(0);
        start(matchUpServer());
        signIn();
        HighScoresPost.sendScores(user("Ace", 2500), stats(9, 8, 7));
        HighScoresPost.sendScores(user("Rookie", 300), stats(12, 0, 0));
        assertTrue(host.waitFor(() -> HttpEndpoints.scores.size() == 2, 10000));

        OnlineStatsWindow w = leaderBoard();
        assertEquals(126, w.rankLegendPicker.size());
        OnlineStatsPickerItem1 experience = board(w, OnlineStatsPickerItem1.EXPERIENCE);
        assertEquals("1)", text(experience.rankingTextArray[0]));
        assertEquals("Ace", text(experience.nameTextArray[0]));
        assertEquals("2500", text(experience.valueTextArray[0]));
        assertEquals("Rookie", text(experience.nameTextArray[1]));
        assertEquals("3) No Record ", text(experience.rankingTextArray[2]));
        assertNull(experience.nameTextArray[2]);
        OnlineStatsPickerItem1 kills = board(w, OnlineStatsPickerItem1.KILLS);
        assertEquals("Rookie", text(kills.nameTextArray[0]));
        assertEquals("12", text(kills.valueTextArray[0]));
        assertEquals("87.5%", text(board(w, OnlineStatsPickerItem1.HIT_PERCENTAGE).valueTextArray[0]));
        // The signed-in user has posted nothing yet: the stand-in sends no own line.
        assertEquals("Your Record: 0", text(kills.yourRecordText));

        // Back in the lobby the user's scores go in; the board shows them and the user's own line.
        host.step("tap 465 295");
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == RSLMatchUpMainApp.mLobbyWindow && !RSLMainApp.isTransitioning(), 5000));
        RSLUser me = RSLMatchUp.get().getRSLUser();
        ((MatchUpUserStats) me.extendedUserData).setTotalExperience(900);
        HighScoresPost.sendScores(me, stats(10, 4, 1));
        assertTrue(host.waitFor(() -> HttpEndpoints.scores.size() == 3, 10000));
        w = leaderBoard();
        assertEquals(me.rslName, text(board(w, OnlineStatsPickerItem1.EXPERIENCE).nameTextArray[1]));
        assertEquals(me.rslName, text(board(w, OnlineStatsPickerItem1.KILLS).nameTextArray[1]));
        assertEquals("Your Record: 10", text(board(w, OnlineStatsPickerItem1.KILLS).yourRecordText));
        assertEquals("Your Record: 25.0%", text(board(w, OnlineStatsPickerItem1.HIT_PERCENTAGE).yourRecordText));
    }
}
