/*
 * Walks the real ArmoredStrike Activity from its title through player setup, game rules and the
 * start of a battle, with a Launcher as host. Each test starts the app with preferences that skip
 * first-run prompts, reaches the player setup window with two taps, then acts through host steps
 * (tap, click, key) or direct performClick calls, pumping the main looper so the draw thread and
 * the picker Activities move on. The game's state lives in static fields
 * (RSLMainApp.currentWindow, GameEngine, HUDController), which the tests read only after waitFor
 * confirms the screen they expect. The host's Activities are destroyed after every test.
 */
package com.raltavel.armoredStrike;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPlayerTypeInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Player setup, game rules and the battle's round start, through the real ArmoredStrike Activity
 * on the launcher's host: Play, Setup, the pickers, Done, the rules, Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi", shadows = Launcher.BitmapSurface.class)
public class BattleSetupTest {
    /** Not this version's first launch, and no first-run tutorial question. */
    private static final String PREFS = "lastVersionCode=i:1; wantsTutorial=b:false";
    /**
     * JUnit makes a new instance for each test, so every test gets its own host with an empty
     * Activity stack.
     */
    private final Launcher host = new Launcher();
    private ArmoredStrike app;

    @After
    public void end() {
        // Destroys every Activity still on the host's stack, picker Activities included, so the
        // next test starts from only a new main Activity.
        host.end();
    }

    /** From the title: Play, then Setup. */
    private void openSetup() throws Exception {
        app = host.start(PREFS);
        // The first tap goes out only once the title is current and no window transition is
        // running.
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow && !RSLMainApp.isTransitioning(), 60000));
        // The same point is tapped twice: first Play on the title, then Setup on the window that
        // follows, with a second of pumping in between so that window is in place.
        host.step("tap 240 170");
        host.pump(1000);
        host.step("tap 240 170");
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mPlayerSetupWindow, 5000));
    }

    /** A seat's type or colour through its picker Activity. */
    private void pick(String picker, String choice) throws Exception {
        host.step("click " + picker);
        host.step("click " + choice);
        // The picker Activity must have finished and been popped, or the next click would land in
        // the picker instead of the setup.
        assertSame(app, host.top());
    }

    private EditText name(int id) {
        return (EditText) app.findViewById(id);
    }

    /** Done; returns the title of the alert it answers with, or null when it leaves the setup. */
    private String done() throws Exception {
        host.step("click player_setup_done_button");
        host.pump(200);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert may be an earlier one already dismissed, so only a showing alert counts
        // as an answer.
        if (alert == null || !alert.isShowing()) return null;
        String title = shadowOf(alert).getTitle().toString();
        // button1 is found through Launcher's fallback to the android package ids; closing the
        // alert must leave the setup window current.
        host.step("click button1");
        assertSame(ArmoredStrike.mPlayerSetupWindow, RSLMainApp.currentWindow);
        return title;
    }

    private void tapIn(HUD hud, Rect r) throws Exception {
        // HUD rectangles are relative to the HUD, so the HUD's origin is added to tap the
        // rectangle's centre in screen coordinates.
        host.step("tap " + (hud.HUD_BOUNDS.left + r.centerX()) + " " + (hud.HUD_BOUNDS.top + r.centerY()));
    }

    @Test
    public void setupChecksAnswerWithAlerts() throws Exception {
        openSetup();
        name(R.id.player_setup_player_two_name).setText("  ");
        assertEquals(app.getString(R.string.EMPTY_NAME_TITLE), done());
        // Seat one's default name is Player1, so "player1" raises the unique-names alert: the
        // comparison ignores case.
        name(R.id.player_setup_player_two_name).setText("player1");
        assertEquals(app.getString(R.string.UNIQUE_NAMES_TITLE), done());
        name(R.id.player_setup_player_two_name).setText("Bob");
        pick("player_setup_player_three_tank_color", "tank_color_1");
        assertEquals(app.getString(R.string.UNIQUE_COLORS_TITLE), done());
        for (String seat : new String[] {"one", "two", "three", "four"}) pick("player_setup_player_" + seat + "_player_type", "player_type_4");
        assertEquals(app.getString(R.string.NEED_ONE_HUMAN_TITLE), done());
        // player_type_1 leaves a seat empty (the battle test ends with two players after choosing
        // it for two seats), so seat one alone remains.
        for (String seat : new String[] {"two", "three", "four"}) pick("player_setup_player_" + seat + "_player_type", "player_type_1");
        pick("player_setup_player_one_player_type", "player_type_2");
        assertEquals(app.getString(R.string.NOT_ENOUGH_PLAYERS_TITLE), done());
        // No setup was accepted, so the engine holds no players.
        assertEquals(0, GameEngine.numPlayers());
    }

    @Test
    public void rulesCountBackAndStart() throws Exception {
        openSetup();
        assertEquals(null, done());
        assertSame(ArmoredStrike.mGameRulesWindow, RSLMainApp.currentWindow);
        TextView count = (TextView) app.findViewById(R.c.ai);
        // Twelve presses stop at 10 and twelve on the other button stop at 1, so the count stays
        // within 1 to 10; one more press then gives 2.
        for (int k = 0; k < 12; k++) app.findViewById(R.c.ad).performClick();
        assertEquals("10", count.getText().toString());
        for (int k = 0; k < 12; k++) app.findViewById(R.c.Z).performClick();
        assertEquals("1", count.getText().toString());
        app.findViewById(R.c.ad).performClick();
        ((Spinner) app.findViewById(R.c.ao)).setSelection(2);
        host.pump(200);

        // Back returns to setup, and Done again must show the rules with the count and the spinner
        // choice kept.
        host.step("key back");
        assertSame(ArmoredStrike.mPlayerSetupWindow, RSLMainApp.currentWindow);
        assertEquals(null, done());
        assertEquals("2", ((TextView) app.findViewById(R.c.ai)).getText().toString());
        assertEquals(2, ((Spinner) app.findViewById(R.c.ao)).getSelectedItemPosition());

        app.findViewById(R.c.aa).performClick();
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow, 20000));
        // The kept count becomes the number of rounds, and spinner position 2 becomes terrain type
        // 2; the four default seats give four players.
        assertEquals(2, GameEngine.totalRounds);
        assertEquals(2, GameEngine.currentTerrain.terrainType);
        assertEquals(4, GameEngine.numPlayers());
    }

    @Test
    public void typeSelectorButtonGivesTheTypeItShows() throws Exception {
        openSetup();
        host.step("click player_setup_player_two_player_type");
        Activity selector = host.top();
        // Offline the seat's picker holds five values (Empty, Human, three computers): no sixth button.
        assertEquals(View.GONE, selector.findViewById(R.id.player_type_6).getVisibility());
        Bitmap face = Globals.playerTypeInfo.getPlayerTypeIcon(RSLPlayerTypeInfo.COMPUTER, 2);
        String hard = null;
        for (int id : PlayerTypeSelector.PLAYER_TYPE_IDS) {
            ImageButton b = (ImageButton) selector.findViewById(id);
            // The icon is matched by identity, so this finds the visible button drawn with the
            // very bitmap for computer difficulty 2, and its resource name lets the host click it.
            if (b.getVisibility() == View.VISIBLE && ((BitmapDrawable) b.getDrawable()).getBitmap() == face) hard = app.getResources().getResourceEntryName(id);
        }
        host.step("click " + hard);
        assertEquals(null, done());
        app.findViewById(R.c.aa).performClick();
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow, 20000));
        // Seat two is player index 1.
        assertEquals(RSLPlayerTypeInfo.COMPUTER, GameEngine.getASPlayer(1).type);
        assertEquals(2, GameEngine.getASPlayer(1).computerDifficulty);
    }

    @Test
    public void tapUnderTheVehicleListPicksNoHiddenVehicle() throws Exception {
        openSetup();
        assertEquals(null, done());
        app.findViewById(R.c.aa).performClick();
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow && HUDController.vehicleHUD.state == 1, 20000));
        VehicleHUD hud = HUDController.vehicleHUD;
        int chosen = hud.getValue();
        // The fourth vehicle lies under the list's lower arrow strip, below the clip that hides it.
        Rect hidden = new Rect(VehicleHUD.itemTouchRects[3].getTouchRect());
        // The clip's origin and the list's current vertical drag place the fourth item where it is
        // drawn, so the assert can check that it starts at or below the clip while still inside
        // the HUD.
        hidden.offset(VehicleHUD.contentClip.left, VehicleHUD.contentClip.top + hud.dragOffset.y);
        assertTrue(hidden.top >= VehicleHUD.contentClip.bottom && hidden.top + 1 < hud.HUD_BOUNDS.height());
        // Tapping one pixel below the item's top hits the arrow strip, not the item, so the chosen
        // vehicle must not change.
        host.step("tap " + (hud.HUD_BOUNDS.left + hidden.centerX()) + " " + (hud.HUD_BOUNDS.top + hidden.top + 1));
        assertEquals(chosen, hud.getValue());
    }

    @Test
    public void battleReachesFirstTurnWithChosenPlayers() throws Exception {
        openSetup();
        pick("player_setup_player_three_player_type", "player_type_1");
        pick("player_setup_player_four_player_type", "player_type_1");
        pick("player_setup_player_two_tank_color", "tank_color_9");
        assertEquals(null, done());
        app.findViewById(R.c.aa).performClick();
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow && HUDController.vehicleHUD.state == 1, 20000));

        Player human = GameEngine.getASPlayer(0), computer = GameEngine.getASPlayer(1);
        assertEquals(2, GameEngine.numPlayers());
        assertEquals("Player1", human.name);
        assertEquals(1, human.type);
        assertEquals("Computer2", computer.name);
        assertEquals(4, computer.type);
        // tank_color_9 gives colour 8.
        assertEquals(8, computer.color);
        assertNotNull(GameEngine.currentTerrain);
        // The (br) tags are the line breaks RSLTextBuilder lays out.
        assertEquals("Health: -10%(br)Fuel: +20%(br)Power: +10%(br)Aim arc: 180 degrees(br)Damage: -2.5%",
                VehicleType.vehicleTypes[VehicleType.VEHICLE_SCOUT_TANK].statsString);

        tapIn(HUDController.vehicleHUD, VehicleHUD.DONE_BOUNDS);
        assertTrue(host.waitFor(() -> HUDController.arsenalHUD.state == 1, 3000));
        int money = human.money;
        GunType bought = GunType.gunTypesOrdered[1];
        Rect item = new Rect(ShopHUD.itemTouchRects[1].getTouchRect());
        // The shop list scrolls sideways, so its horizontal drag offset is added, unlike the
        // vehicle list's vertical one.
        item.offset(ShopHUD.contentClip.left + ShopHUD.dragOffset.x, ShopHUD.contentClip.top);
        tapIn(HUDController.arsenalHUD, item);
        tapIn(HUDController.arsenalHUD, ShopHUD.BUY_BOUNDS);
        // Buying takes exactly the gun's cost from the human's money.
        assertEquals(money - bought.cost, human.money);
        tapIn(HUDController.arsenalHUD, ShopHUD.DONE_BOUNDS);

        // Waits until every vehicle is deployed and the human's turn has opened the firing HUD,
        // which puts the engine in its aiming state.
        assertTrue(host.waitFor(() -> GameEngine.allVehiclesDeployed && GameEngine.currentPlayer == human
                && HUDController.firingHUD.state == 1, 20000));
        assertEquals(GameEngine.STATE_AIMING, GameEngine.gameState);
        assertNotNull(human.vehicle);
        assertNotNull(computer.vehicle);
        assertEquals(1, human.getAmmoCount(bought));
        assertFalse(human.isDead() || computer.isDead());
    }
}
