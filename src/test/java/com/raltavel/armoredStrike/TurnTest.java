package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.raltavel.RSL.ClipManager;
import com.raltavel.RSL.RSLMainApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Battle turns through the real ArmoredStrike Activity on the launcher's host: the human aims
 * with the HUD and fires, the shot flies and lands, the computer fires back on its own; and the
 * rules these rest on, on the running battle: flight under gravity and wind, craters, damage and
 * kill money, turn order to the round's end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi", shadows = Launcher.BitmapSurface.class)
public class TurnTest {
    /** Volcano (terrain type 5): no tree beside a tank or cave roof stops a shell as it leaves the muzzle. */
    private static final String PREFS = "lastVersionCode=i:1; wantsTutorial=b:false; terrainType=i:5";
    private final Launcher host = new Launcher();

    @After
    public void end() {
        host.end();
    }

    private void tapIn(HUD hud, Rect r) throws Exception {
        host.step("tap " + (hud.HUD_BOUNDS.left + r.centerX()) + " " + (hud.HUD_BOUNDS.top + r.centerY()));
    }

    /** Title, Play, Setup with the given seats left empty, Done, Start, vehicle Done, shop Done: the human's first turn. */
    private Player[] firstTurn(String... emptySeats) throws Exception {
        host.start(PREFS);
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow && !RSLMainApp.isTransitioning(), 60000));
        host.step("tap 240 170");
        host.pump(1000);
        host.step("tap 240 170");
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mPlayerSetupWindow, 5000));
        for (String seat : emptySeats) {
            host.step("click player_setup_player_" + seat + "_player_type");
            host.step("click player_type_1");
        }
        host.step("click player_setup_done_button");
        host.pump(200);
        host.top().findViewById(R.c.aa).performClick();
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow && HUDController.vehicleHUD.state == 1, 20000));
        tapIn(HUDController.vehicleHUD, VehicleHUD.DONE_BOUNDS);
        assertTrue(host.waitFor(() -> HUDController.arsenalHUD.state == 1, 3000));
        tapIn(HUDController.arsenalHUD, ShopHUD.DONE_BOUNDS);
        Player human = GameEngine.getASPlayer(0);
        assertTrue(host.waitFor(() -> GameEngine.allVehiclesDeployed && GameEngine.currentPlayer == human
                && HUDController.firingHUD.state == 1 && HUDController.infoHUD.state == 1, 20000));
        return GameEngine.getPlayersAsArray();
    }

    /** Lets the battle run until the player's shot has flown and exploded; the bullet's path. */
    private int[] followShot(Player shooter) throws Exception {
        int frames = 0, lastX = 0, lastY = 0, startY = Integer.MAX_VALUE, topY = Integer.MAX_VALUE;
        for (int t = 0; t < 20000 && GameEngine.currentPlayer == shooter; t += 16) {
            host.pump(16);
            synchronized (RSLMainApp.lock) {
                for (Bullet b : shooter.selectedGun.currentBullets) {
                    if (b.dead) continue;
                    frames++;
                    lastX = b.xPos;
                    lastY = b.yPos;
                    if (startY == Integer.MAX_VALUE) startY = b.yPos;
                    topY = Math.min(topY, b.yPos);
                }
            }
        }
        return new int[] {frames, lastX, lastY, startY, topY};
    }

    @Test
    public void humanAimsAndFiresThenComputerFiresBack() throws Exception {
        Player[] p = firstTurn("three", "four");
        Player human = p[0], computer = p[1];
        assertEquals(2, p.length);
        assertEquals(GameEngine.STATE_AIMING, GameEngine.gameState);

        // Aim 60 degrees up toward the computer, raise the power with the HUD's arrow, then fire at power 350.
        int angle = computer.xPos < human.xPos ? 240 : 300;
        human.setAngle(angle);
        human.setPower(30000);
        tapIn(HUDController.infoHUD, InfoHUD.INFO_METER_POWER_PLUS_BOUNDS);
        assertTrue(human.power > 30000);
        human.setPower(35000);
        tapIn(HUDController.firingHUD, FiringHUD.FIRE_BOUNDS);
        assertEquals(GameEngine.STATE_FIRING, GameEngine.gameState);

        int[] shot = followShot(human);
        assertTrue("the shell flew " + shot[0] + " frames from " + human.xPos + "," + human.yPos, shot[0] > 5);
        assertTrue("it rose", shot[4] < shot[3]);
        assertTrue("then fell", shot[2] > shot[4]);
        assertEquals(1, human.playerStats.shots);

        // The computer's turn: it picks its shot with test shots and fires it.
        assertSame(computer, GameEngine.currentPlayer);
        assertTrue(host.waitFor(() -> computer.state == Player.FIRED, 20000));
        assertEquals(computer.firingEngine.bestAngle, computer.angle);
        assertEquals(computer.firingEngine.bestPower, computer.power);
        followShot(computer);
        assertEquals(1, computer.playerStats.shots);
        assertTrue(host.waitFor(() -> GameEngine.currentPlayer == human && GameEngine.gameState == GameEngine.STATE_AIMING, 20000));
        assertTrue(host.waitFor(() -> HUDController.firingHUD.state == 1, 3000));
    }

    @Test
    public void aShakeDuringACameraSlideLeavesTheCameraOnItsDestination() throws Exception {
        firstTurn("three", "four");
        synchronized (RSLMainApp.lock) {
            int x = ClipManager.getXCenter(), y = ClipManager.getYCenter();
            ClipManager.slideClip(x, y - 10, 25);
            GameEngine.shake(2);
            for (int i = 0; i < 6; i++) ClipManager.update();
            assertEquals(y - 10, ClipManager.getYCenter());
        }
    }

    @Test
    public void pressOnThePowerArrowThatIsCancelledStopsThePower() throws Exception {
        Player human = firstTurn("three", "four")[0];
        human.setPower(20000);
        Rect r = InfoHUD.INFO_METER_POWER_PLUS_BOUNDS;
        int x = HUDController.infoHUD.HUD_BOUNDS.left + r.centerX(), y = HUDController.infoHUD.HUD_BOUNDS.top + r.centerY();
        View v = host.top().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        host.pump(200);
        assertTrue(human.power > 20000);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0));
        host.pump(200);
        int power = human.power;
        host.pump(300);
        assertEquals(power, human.power);
    }

    @Test
    public void airStrikeWhoseFlareLandsPassesTheTurn() throws Exception {
        Player[] p = firstTurn("three", "four");
        Player human = p[0], computer = p[1];

        // A carpet bomb air strike (GunType 19) whose flare lands between the two tanks.
        synchronized (RSLMainApp.lock) {
            human.addGun(GunType.GUN_INDEX_19, 1);
            human.selectGun(GunType.GUN_INDEX_19);
            human.setAngle(computer.xPos < human.xPos ? 240 : 300);
            human.setPower(20000);
        }
        Gun gun = human.selectedGun;
        tapIn(HUDController.firingHUD, FiringHUD.FIRE_BOUNDS);
        assertTrue("the plane comes", host.waitFor(() -> gun.plane != null, 20000));
        assertTrue("and goes", host.waitFor(() -> gun.plane == null, 30000));
        assertTrue(host.waitFor(() -> GameEngine.currentPlayer == computer, 20000));
    }

    /** The summed alpha of the vehicle drawn alone on a clear bitmap. */
    private static long opacity(Vehicle v) {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b), 100, 150, new Paint(), new Paint());
        long sum = 0;
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) sum += Color.alpha(b.getPixel(x, y));
        return sum;
    }

    @Test
    public void hitVehicleFlashesSeeThrough() throws Exception {
        Player[] p = firstTurn("three", "four");
        Player human = p[0], computer = p[1];
        synchronized (RSLMainApp.lock) {
            long solid = opacity(computer.vehicle);
            computer.damage(10, human, false, 0, 0);
            computer.update();
            assertEquals(1, computer.damageFlash % 2);
            assertTrue(opacity(computer.vehicle) < solid);
        }
    }

    @Test
    public void blastAtTheEdgeOfItsReachHealsNoTank() throws Exception {
        Player[] p = firstTurn("three", "four");
        Player computer = p[1];
        synchronized (RSLMainApp.lock) {
            // A nuke whose blast box just reaches the computer's upper corner, on the side toward the middle.
            int r = ScreenConst.EXPLOSION_RADIUS[Explosion.TYPE_7];
            int side = computer.xPos < Terrain.TERRAIN_BOUNDS.centerX() ? 1 : -1;
            int x = computer.getCollisionXPos() + side * (computer.getCollisionWidth() / 2 + r);
            int y = computer.getCollisionYPos() - computer.getCollisionHeight() / 2 - r;
            int hp = computer.hitPoints;
            new Explosion(Explosion.TYPE_7, x, y);
            assertTrue("hit points " + hp + " became " + computer.hitPoints, computer.hitPoints <= hp);
        }
    }

    @Test
    public void spiltFuelLeavesAQuarterTankNextTurn() throws Exception {
        Player[] p = firstTurn("three", "four");
        Player human = p[0], computer = p[1];

        // The radio's spilt fuel (power-up type 4) empties the tank and the turn ends.
        synchronized (RSLMainApp.lock) {
            human.addPowerUp(GunType.powerUpTypes[4], 1);
            assertEquals(0, human.fuel);
            human.forceEndTurn();
        }
        assertTrue(host.waitFor(() -> GameEngine.currentPlayer == computer && computer.state == Player.FIRED, 20000));
        followShot(computer);
        assertTrue(host.waitFor(() -> GameEngine.currentPlayer == human && GameEngine.gameState == GameEngine.STATE_AIMING, 20000));
        // The next turn starts with a quarter tank, not the half tank of an ordinary turn.
        assertEquals(human.vehicle.vehicleType.maxFuel / 4, human.fuel);
    }

    @Test
    public void flightCratersDamageMoneyAndTurnOrder() throws Exception {
        Player[] p = firstTurn("four");
        Player human = p[0], second = p[1], third = p[2];
        assertEquals(3, p.length);

        synchronized (RSLMainApp.lock) {
            Terrain terrain = GameEngine.currentTerrain;
            int gravity = terrain.terrainTypeObj.gravity;

            // Flight: each update adds gravity to the fall speed and a seventh of the wind to the sideways speed.
            GameEngine.currentWindSpeed = 1400;
            int x0 = Terrain.TERRAIN_BOUNDS.centerX();
            Bullet b = human.selectedGun.gunType.bulletType.createBullet(human.selectedGun);
            b.fireAtVelocity(x0, 10, 3000, -4000);
            for (int i = 0; i < 3; i++) assertTrue(b.update());
            assertEquals(-4000 + 3 * gravity, b.ySpeedLarge);
            assertEquals(3000 + 3 * 200, b.xSpeedLarge);
            assertEquals(x0 * 1000 + 3200 + 3400 + 3600, b.xPosLarge);
            assertEquals(10000 + 3 * -4000 + 6 * gravity, b.yPosLarge);

            // On its turn the computer's aiming fakes shots; a napalm one (GunType 31) runs to its end.
            GameEngine.currentPlayer = second;
            second.fakingShot = true;
            second.addGun(GunType.GUN_INDEX_31, 1);
            second.firingEngine.acquireEnemy();
            new TargetEnemyThread(second).fireTestShot(second.getGun(GunType.GUN_INDEX_31), second.xPos < human.xPos ? 300 : 240, 35000);
            assertFalse(second.getGun(GunType.GUN_INDEX_31).update());
            second.fakingShot = false;
            GameEngine.currentPlayer = human;

            // A crater: the explosion empties the ground around it.
            int x = x0;
            for (Player o : p) x += Math.abs(o.xPos - x) < 80 ? 160 : 0;
            int y = terrain.getTerrainHeight(x) + 10;
            assertTrue(terrain.isCollisionTerrain(x, y));
            new Explosion(Explosion.TYPE_2, x, y);
            assertFalse(terrain.isCollisionTerrain(x, y));
            assertFalse(terrain.isCollisionTerrain(x, y + 20));
            assertTrue(human.playerStats.terrainRemoved > 0);

            // Damage: a blast in the second player's hull takes the shooter's full damage.
            int hp = second.hitPoints, full = Math.round(175 * human.vehicle.vehicleType.damageModifier);
            new Explosion(Explosion.TYPE_0, second.getCollisionXPos(), second.getCollisionYPos());
            assertEquals(hp - full, second.hitPoints);
            assertEquals(full, human.playerStats.damageDealt);
            assertEquals(full, second.playerStats.damageTaken);

            // Money: 150 for a vehicle's worth of damage, shared out by the number of opponents (2 here).
            int money = human.money, max = second.vehicle.vehicleType.maxHitPoints;
            second.damage(200, human, true, 0, 0);
            assertEquals(money + (int) (200 * (150.0f / max)) / 2, human.money);

            // A kill pays 50 more (shared the same way) and counts in the stats.
            money = human.money;
            hp = second.hitPoints;
            second.damage(hp, human, true, 0, 0);
            assertTrue(second.isDead());
            assertEquals(money + ((int) (hp * (150.0f / max)) + 50) / 2, human.money);
            assertEquals(1, human.playerStats.kills);
            assertFalse(GameEngine.isRoundOver());

            // The human's turn ends without a shot; the dead second player is skipped.
            human.forceEndTurn();
        }
        assertTrue(host.waitFor(() -> GameEngine.currentPlayer == third, 10000));
        assertTrue(host.waitFor(() -> third.state == Player.FIRED, 20000));
        followShot(third);
        assertTrue(host.waitFor(() -> GameEngine.currentPlayer == human && GameEngine.gameState == GameEngine.STATE_AIMING, 20000));

        // The last opponent falls: the round is over and the human has won it.
        synchronized (RSLMainApp.lock) {
            third.damage(third.hitPoints, human, true, 0, 0);
            assertTrue(GameEngine.isRoundOver());
            human.forceEndTurn();
        }
        assertTrue(host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mPlayerStatsWindow, 10000));
        assertEquals(GameEngine.STATE_ROUND_OVER, GameEngine.gameState);
        assertEquals(1, human.playerStats.roundsWon);
        assertEquals(2, human.playerStats.kills);
        assertNotEquals(0, third.playerStats.shots);
    }
}
