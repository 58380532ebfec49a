/*
 * Drives whole games through the Launcher host with taps, clicks and waits, then checks the game's
 * static state in GameEngine, Settings, the achievement manager and the tutorial manager. Every
 * test calls start first, which turns music off in the default preferences and waits for a settled
 * title. In the round tests, newGame, deploy and winRound must run in that order, because each
 * waits for the window or state the previous one leaves. The Player returned by deploy is passed
 * to winRound, and the stats and awards windows are read through text. Other tests check the byte
 * round trip of CumulativeStats, a story post, and the tutorial's steps in sequence.
 */
package com.raltavel.armoredStrike;

import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Round end, game end, an achievement and the tutorial, through the real ArmoredStrike Activity on
 * the launcher's host. A round is won by the game's own damage path: the human's hit kills the
 * computer, and the human's turn ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi", shadows = Launcher.BitmapSurface.class)
public class RoundEndTest {
    /** Not this version's first launch; no first-run question unless a test asks for it. */
    private static final String PREFS = "lastVersionCode=i:1; wantsTutorial=b:false";
    /**
     * JUnit makes a new instance per test method, so each test gets its own host, and end() shuts
     * it down after the test.
     */
    private final Launcher host = new Launcher();
    /**
     * Set by start; the achievement test reassigns it when it restarts the host.
     */
    private ArmoredStrike app;

    @After
    public void end() {
        host.end();
    }

    /** Starts the app without music (the host's media player is not made for long loops). */
    private void start(String prefs) throws Exception {
        // Written and committed before host.start, so the setting is already stored when the app
        // launches; the prefs string passed to start does not set music.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("music", false).commit();
        app = host.start(prefs);
        // Allows up to 60 s for the title window with no transition running, so the tap that
        // follows lands on a settled title.
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow && !RSLMainApp.isTransitioning(), 60000));
        // newGame later taps this same point and waits for the player setup window; the one-second
        // pump lets this first tap take effect before then.
        host.step("tap 240 170");
        host.pump(1000);
    }

    private void tapIn(HUD hud, Rect r) throws Exception {
        // HUD rectangles are relative to the HUD, so the tap point is the rectangle's centre
        // shifted by the HUD's top-left corner. For example, HUD_BOUNDS at (100, 200) and a
        // rectangle centred at (30, 10) give "tap 130 210".
        host.step("tap " + (hud.HUD_BOUNDS.left + r.centerX()) + " " + (hud.HUD_BOUNDS.top + r.centerY()));
    }

    /** Setup with two seats (Player1, Computer2), the rules' rounds, Start. */
    private void newGame(int rounds) throws Exception {
        host.step("tap 240 170");
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mPlayerSetupWindow, 5000));
        // Seats three and four are each set to the player_type_1 choice; after this, the first
        // test finds Player1 and Computer2 on the stats window.
        for (String seat : new String[] {"three", "four"}) {
            host.step("click player_setup_player_" + seat + "_player_type");
            host.step("click player_type_1");
        }
        host.step("click player_setup_done_button");
        // This check runs straight after the done click, without a wait, so the rules window must
        // already be current once the click step returns.
        assertSame(ArmoredStrike.mGameRulesWindow, RSLMainApp.currentWindow);
        // The first control is clicked ten times and the second rounds - 1 times. For example,
        // newGame(2) clicks the second control once, and the first test then finds
        // GameEngine.totalRounds equal to 2.
        for (int k = 0; k < 10; k++) app.findViewById(R.c.Z).performClick();
        for (int k = 1; k < rounds; k++) app.findViewById(R.c.ad).performClick();
        app.findViewById(R.c.aa).performClick();
    }

    /** The vehicle and shop of a round; returns when the human may aim. */
    private Player deploy() throws Exception {
        // The vehicle HUD in state 1 is taken as the sign that it accepts the done tap; the
        // arsenal HUD is handled the same way below.
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow && HUDController.vehicleHUD.state == 1, 30000));
        tapIn(HUDController.vehicleHUD, VehicleHUD.DONE_BOUNDS);
        assertTrue(host.waitFor(() -> HUDController.arsenalHUD.state == 1, 5000));
        tapIn(HUDController.arsenalHUD, ShopHUD.DONE_BOUNDS);
        // Seat 0 is the human. The wait also requires every vehicle to be deployed and the game to
        // be aiming on the human's turn, so winRound starts from that turn.
        Player human = GameEngine.getASPlayer(0);
        assertTrue(host.waitFor(() -> GameEngine.allVehiclesDeployed && GameEngine.currentPlayer == human
                && GameEngine.gameState == GameEngine.STATE_AIMING, 30000));
        return human;
    }

    /** The human's hit kills the computer and the human's turn ends: the round is over. */
    private void winRound(Player human) throws Exception {
        Player computer = GameEngine.getASPlayer(1);
        // Both calls run under RSLMainApp.lock, so no other holder of the lock can see the
        // computer dead while the human's turn is still open.
        synchronized (RSLMainApp.lock) {
            // The damage amount is large enough that isDead() holds just after, as the next
            // assertion checks.
            computer.damage(100000, human, true, 0, 0);
            human.forceEndTurn();
        }
        assertTrue(computer.isDead());
        // The stats window with its end-game button is where a finished round lands; shown waits
        // for it before any text is read.
        shown(ArmoredStrike.mPlayerStatsWindow, R.id.player_stats_end_game_button);
    }

    private String text(int id) {
        // The view must be a TextView. Callers wait with shown first, so the id resolves.
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    /** Waits until the window is current and its layout is in place. */
    private void shown(Object window, int id) throws Exception {
        // The id check is there so that text() is only called once the window's views exist, not
        // merely once the window is current.
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == window && !RSLMainApp.isTransitioning() && app.findViewById(id) != null, 10000));
    }

    @Test
    public void roundsEndInStatsAndAwardsThenNextRoundThenTitle() throws Exception {
        start(PREFS);
        newGame(2);
        Player human = deploy();
        assertEquals(2, GameEngine.totalRounds);
        // Kept for an identity comparison after the next round starts, which proves a new Terrain
        // object was made.
        Terrain firstTerrain = GameEngine.currentTerrain;
        winRound(human);

        assertEquals("Player1", text(R.id.player_stats_col_name_p1));
        assertEquals("Computer2", text(R.id.player_stats_col_name_p2));
        assertTrue(text(R.id.player_stats_p1).length() > 0);
        // After one round, both the kill and the round won are counted on the human's playerStats.
        assertEquals(1, human.playerStats.kills);
        assertEquals(1, human.playerStats.roundsWon);
        // The button's label depends on rounds left: "Next Round" here, and "End Game" after the
        // last of the two rounds.
        assertEquals("Next Round", ((Button) app.findViewById(R.id.player_stats_end_game_button)).getText().toString());

        // Opening the awards window and coming back must leave the stats window usable for the
        // next-round click.
        host.step("click player_stats_view_awards_button");
        shown(ArmoredStrike.mPlayerAwardsWindow, R.id.player_awards_p1_name);
        assertEquals("Player1", text(R.id.player_awards_p1_name));
        assertTrue(text(R.id.player_awards_p1_awards).length() > 0);
        host.step("click player_awards_view_stats_button");
        shown(ArmoredStrike.mPlayerStatsWindow, R.id.player_stats_end_game_button);

        // Money is read before the next round so that the round change can be shown not to lower
        // it.
        int money = human.money;
        host.step("click player_stats_end_game_button");
        human = deploy();
        // The same Player object is in seat 0 across rounds, so the stats accumulate on it.
        assertSame(human, GameEngine.getASPlayer(0));
        // The round counter reads 1 in the second round, so it counts from 0.
        assertEquals(1, GameEngine.currentRound);
        assertTrue("a new terrain", GameEngine.currentTerrain != firstTerrain);
        assertTrue("money kept", human.money >= money);
        // The computer killed in the first round is alive again once the second round is deployed.
        assertFalse(GameEngine.getASPlayer(1).isDead());
        winRound(human);
        assertEquals(2, human.playerStats.roundsWon);
        assertEquals("End Game", ((Button) app.findViewById(R.id.player_stats_end_game_button)).getText().toString());

        host.step("click player_stats_end_game_button");
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow, 5000));
        // Ending the game from the last round's stats returns to the title with no players left in
        // GameEngine.
        assertEquals(0, GameEngine.numPlayers());
    }

    @Test
    public void achievementAwardedListedAndReadBackAtNextStart() throws Exception {
        // The achievements window opens from the lobby: a match-up stand-in on a free port of this machine.
        start(PREFS + "; matchUpServer=127.0.0.1; matchUpPort=i:" + Launcher.matchUpServer());
        newGame(1);
        Player human = deploy();
        // Baseline for the experience check, because earlier tests in the same process may have
        // changed this static value.
        int experience = Settings.experienceOffline;
        // Achievements already held before the win are recorded, so that the sum below counts only
        // the ones this round adds.
        java.util.Set<AchievementEnum> before = java.util.EnumSet.noneOf(AchievementEnum.class);
        for (AchievementEnum a : AchievementEnum.values()) if (ArmoredStrike.achievementManager.hasAchievement(a)) before.add(a);
        assertFalse(ArmoredStrike.achievementManager.hasAchievement(AchievementEnum.KILL_ALL_PLAYERS_2));
        winRound(human);

        // Each achievement earned pays its experience once.
        AchievementType won = ArmoredStrike.achievementManager.getAchievement(AchievementEnum.KILL_ALL_PLAYERS_2);
        assertTrue(ArmoredStrike.achievementManager.hasAchievement(AchievementEnum.KILL_ALL_PLAYERS_2));
        // An achievement already held is no longer eligible for the same player.
        assertFalse(AchievementManager.isEligible(AchievementEnum.KILL_ALL_PLAYERS_2, human));
        // If the win adds only KILL_ALL_PLAYERS_2 and its earnExp is 50, then earned is 50 and
        // experienceOffline must equal the baseline plus 50.
        int earned = 0;
        for (AchievementEnum a : AchievementEnum.values()) {
            if (!before.contains(a) && ArmoredStrike.achievementManager.hasAchievement(a)) earned += ArmoredStrike.achievementManager.getAchievement(a).earnExp;
        }
        assertEquals(experience + earned, Settings.experienceOffline);
        // Running the check a second time must not pay again, so experience stays at the same
        // total.
        AchievementManager.checkForAchievements(human);
        assertEquals(experience + earned, Settings.experienceOffline);
        boolean notice = false;
        // The achievement must also have queued a PickupAchievement among the pickup, promotion
        // and achievement messages.
        for (PickupMessage m : GameEngine.pickupPromotionAndAchievementVector) notice |= m instanceof PickupAchievement;
        assertTrue("on-screen notice", notice);
        // Cumulative totals count one kill and one round, which relies on the totals being empty
        // when this test starts.
        assertEquals(1, Settings.cumulativeStats.killsTotal);
        assertEquals(1, Settings.cumulativeStats.roundsWonTotal);

        host.step("click player_stats_end_game_button");
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow && !RSLMainApp.isTransitioning(), 5000));
        host.step("tap 240 170");
        host.pump(1000);
        // With a match-up server set in the prefs, this title tap asks for a user name before
        // anything else.
        host.step("tap 240 206");
        assertTrue(host.waitFor(() -> host.top() instanceof com.raltavel.rslMatchUp.RSLSetUserDialog, 10000));
        host.step("text Tanker");
        host.step("click set_user_ok_button");
        // Authentication must finish, and any transition must end, before the tap that opens the
        // achievements window.
        assertTrue(host.waitFor(() -> com.raltavel.rslMatchUp.RSLMatchUp.get().isAuthenticated() && !RSLMainApp.isTransitioning(), 10000));
        host.step("tap 230 299");
        AchievementsWindow list = (AchievementsWindow) ArmoredStrike.mAchievementsWindow;
        // The third list being built is taken as the sign that the window has filled its lists.
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == list && !RSLMainApp.isTransitioning() && list.achievementLists[2] != null, 10000));
        AchievementsPickerItem row = null;
        // Rows are searched in the list for the won achievement's difficulty, matching by
        // AchievementType identity.
        for (int i = 0; i < list.achievementLists[won.difficulty].size(); i++) {
            AchievementsPickerItem r = (AchievementsPickerItem) list.achievementLists[won.difficulty].getItem(i);
            if (r.achievementType == won) row = r;
        }
        assertNotNull("listed", row);

        // The next start reads the stats back from the settings.
        host.end();
        Settings.cumulativeStats = null;
        Settings.experienceOffline = 0;
        start(PREFS);
        assertEquals(1, Settings.cumulativeStats.killsTotal);
        assertEquals(experience + earned, Settings.experienceOffline);
        assertTrue(ArmoredStrike.achievementManager.hasAchievement(AchievementEnum.KILL_ALL_PLAYERS_2));
    }

    @Test
    public void cumulativeStatsAreWrittenAndReadBack() throws Exception {
        start(PREFS);
        // Counters and arrays are set after init(), and one achievement bit is set, so both kinds
        // of data travel through the stream.
        CumulativeStats saved = new CumulativeStats();
        saved.init();
        saved.killsTotal = 3;
        saved.roundsWonTotal = 2;
        saved.numShotsTotal = 11;
        saved.killsByBurningTreeTotal = 1;
        saved.shotsByWeapon[5] = 7;
        saved.vehicleUses[1] = 4;
        AchievementManager.setBit(AchievementEnum.KILL_ALL_PLAYERS_2, saved.achievementBitField, true);

        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        saved.writeObject(new java.io.DataOutputStream(bytes));
        CumulativeStats read = new CumulativeStats();
        // The stream written above is read into a fresh object, so every value checked below came
        // through the bytes.
        read.readObject(new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));

        // The version that was written comes back in versionFromServer.
        assertEquals(CumulativeStats.CUMULATIVE_STATS_VERSION, read.versionFromServer);
        assertEquals(3, read.killsTotal);
        assertEquals(2, read.roundsWonTotal);
        assertEquals(11, read.numShotsTotal);
        assertEquals(1, read.killsByBurningTreeTotal);
        org.junit.Assert.assertArrayEquals(saved.shotsByWeapon, read.shotsByWeapon);
        org.junit.Assert.assertArrayEquals(saved.vehicleUses, read.vehicleUses);
        assertTrue(AchievementManager.isBitSet(AchievementEnum.KILL_ALL_PLAYERS_2, read.achievementBitField));
        // Only the bit that was set comes back; a different achievement stays unset.
        assertFalse(AchievementManager.isBitSet(AchievementEnum.KILLS_10, read.achievementBitField));

        // clearAllStats resets both the counters and the achievement bits.
        read.clearAllStats();
        assertEquals(0, read.killsTotal);
        assertFalse(AchievementManager.isBitSet(AchievementEnum.KILL_ALL_PLAYERS_2, read.achievementBitField));
    }

    @Test
    public void aStoryIsPostedThroughTheFacebookStandIn() throws Exception {
        // Enough experience for a vehicle: the title offers the story, Share posts it.
        start(PREFS + "; experienceOffline=i:1000");
        // The pump gives the title time to offer the story, which the experience value set in the
        // prefs makes available.
        host.pump(500);
        // The flag at index 1 is false before the Share click and true after it.
        assertFalse(Settings.postedToFacebook[1]);
        host.step("click rsl_fb_post_share");
        host.pump(500);
        assertTrue(Settings.postedToFacebook[1]);
        // Posting leaves a valid session on RSLMainApp.facebook.
        assertTrue(RSLMainApp.facebook.isSessionValid());
    }

    @Test
    public void tutorialFromTheFirstRunQuestionStepsAsThePlayerActs() throws Exception {
        // With wantsTutorial true, the first-run question is asked.
        start("lastVersionCode=i:1; wantsTutorial=b:true");
        host.step("tap 240 170");
        host.pump(300);
        // button1 is the platform's id for a dialog's positive button; answering it clears
        // RSLSettings.wantsTutorial and starts the tutorial.
        host.step("click button1");
        assertFalse(RSLSettings.wantsTutorial);
        assertTrue(host.waitFor(() -> GameEngine.tutorial != null && GameEngine.tutorial.tutorialManager.currentEvent != null, 30000));
        RSLTutorialSteps steps = new RSLTutorialSteps();
        assertEquals(Tutorial.VEHICLE_MOVE, steps.id());
        assertNotNull(GameEngine.tutorial.tutorialManager.currentEvent.getCaption());
        // A tap near the top of the screen is used throughout to move the tutorial to its next
        // step.
        host.step("tap 240 20");
        assertTrue(host.waitFor(() -> steps.id() == Tutorial.VEHICLE_INTRO, 10000));
        // By the VEHICLE_INTRO step, the player in seat 1 is already deployed.
        assertTrue(GameEngine.getASPlayer(1).isDeployed());
        host.step("tap 240 20");
        assertTrue(host.waitFor(() -> steps.id() == Tutorial.VEHICLE_CHOOSE, 5000));
        assertEquals(2, HUDController.vehicleHUD.getValue());
        // The tutorial's ids are walked one by one from VEHICLE_STATS to INFO_HUD_SHOWN, which
        // requires those constants to be consecutive integers in step order.
        for (int id = Tutorial.VEHICLE_STATS; id <= Tutorial.INFO_HUD_SHOWN; id++) {
            host.step("tap 240 20");
            // A final copy of the loop counter, because the lambda cannot capture id directly.
            final int next = id;
            assertTrue("step " + id, host.waitFor(() -> steps.id() == next, 15000));
        }
        Player learner = GameEngine.getASPlayer(0);
        host.step("tap 240 20");
        assertTrue(host.waitFor(() -> steps.id() == Tutorial.AIMER_ARROW_MOVE, 15000));
        // At AIMER_ARROW_MOVE the learner holds exactly one round of the weapon at gunTypes[7],
        // has the turn, and has the firing HUD open.
        assertEquals(1, learner.getAmmoCount(GunType.gunTypes[7]));
        assertSame(learner, GameEngine.currentPlayer);
        assertTrue(HUDController.firingHUD.isOpen());

        // On to the end: the paratrooper of the second shot comes down in the learner's path, its
        // drive picks him up and opens the radio; the last step returns to the title.
        for (int i = 0; i < 40 && steps.id() != -1; i++) {
            // The loop has at most 40 passes and stops when id() returns -1. The wait's result is
            // not asserted, so a step that does not change just uses up one pass.
            final int before = steps.id();
            host.step("tap 240 20");
            host.waitFor(() -> steps.id() != before, 20000);
            // Once the MOVE_TANK step has been left, exactly one paratrooper pickup must be
            // counted.
            if (before == Tutorial.MOVE_TANK) assertEquals(1, learner.playerStats.paratroopersPickedUp);
        }
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow, 10000));
    }

    /** The id of the tutorial's current step. */
    private static class RSLTutorialSteps {
        /**
         * Returns -1 when there is no tutorial or no current event; this is the value that ends
         * the tutorial test's loop.
         */
        int id() {
            return GameEngine.tutorial == null || GameEngine.tutorial.tutorialManager.currentEvent == null ? -1
                    : GameEngine.tutorial.tutorialManager.currentEvent.getId();
        }
    }
}
