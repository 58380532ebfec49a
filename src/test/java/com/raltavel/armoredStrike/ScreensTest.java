/*
 * Opens each screen that the title, the options menu and the preferences lead to, through the
 * Launcher host, and checks which Activity is on top and what the app's static settings become.
 * Screens are driven by host.step strings: taps at screen points, clicks on view ids, back keys
 * and menu items. The bug-report check runs a local HttpServer and points the app's bugReportUrl
 * preference at it. The menu check sets RSLMainApp.currentWindow under RSLMainApp.lock and
 * restores it. The review test resets the splash's static state first, because that state
 * otherwise carries over between tests in one process.
 */
package com.raltavel.armoredStrike;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.Menu;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import com.raltavel.RSL.ClipManager;
import com.raltavel.RSL.PromotionWindow;
import com.raltavel.RSL.RSLCreditsDialog;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLSplashWindow;
import com.raltavel.RSL.ReportBugDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The framework's screens through the real ArmoredStrike Activity on the launcher's host: the
 * title menu's screens, the options menu, the preferences and the store prompt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi", shadows = Launcher.BitmapSurface.class)
public class ScreensTest {
    /**
     * JUnit makes a new instance per test, so each test has its own host, which end() shuts down.
     */
    private final Launcher host = new Launcher();

    @After
    public void end() {
        host.end();
    }

    /** The splash's state is static (once per process): set back as a new process finds it. */
    private static void freshProcess() throws Exception {
        // Both statics are reset as a new process finds them: firstRun true, and the private state
        // field at -1.
        RSLSplashWindow.firstRun = true;
        java.lang.reflect.Field state = RSLSplashWindow.class.getDeclaredField("state");
        // The field is private, so reflection must make it accessible before setInt; null is the
        // target because the field is static.
        state.setAccessible(true);
        state.setInt(null, -1);
    }

    private ArmoredStrike startAtTitle(String prefs) throws Exception {
        ArmoredStrike app = host.start(prefs);
        // Up to 60 s for the title to be current, active and free of transitions.
        assertTrue("title shown", host.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow
                && ArmoredStrike.mTitleWindow.isActive() && !RSLMainApp.isTransitioning(), 60000));
        return app;
    }

    @Test
    public void titleMenuItemsOpenTheirScreensAndReturn() throws Exception {
        // A lastVersionCode of 1 keeps this from being treated as the version's first launch.
        ArmoredStrike app = startAtTitle("lastVersionCode=i:1");
        // Each title tap opens a separate Activity, and closing it must put the ArmoredStrike
        // Activity back on top.
        host.step("tap 240 206");
        assertTrue(host.top() instanceof Preferences);
        host.step("key back");
        assertSame(app, host.top());
        host.step("tap 240 242");
        assertTrue(host.top() instanceof HelpDialog);
        host.step("click help_dialog_close_button");
        assertSame(app, host.top());
        host.step("tap 240 278");
        assertTrue(host.top() instanceof PromotionWindow);
        host.step("click promotion_window_close_button");
        assertSame(app, host.top());
    }

    @Test
    public void optionsMenuItemsOpenTheirScreens() throws Exception {
        ArmoredStrike app = startAtTitle("lastVersionCode=i:1");
        host.step("menu menu_help");
        assertTrue(host.top() instanceof HelpDialog);
        // Back closes help, so the credits item is opened from the app itself.
        host.step("key back");
        host.step("menu menu_credits");
        assertTrue(host.top() instanceof RSLCreditsDialog);
        host.step("click rsl_credits_close");
        assertSame(app, host.top());

        // The report goes to the bug-report endpoint with the user's text.
        BlockingQueue<String> posted = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system choose a free port; the chosen port goes into the bugReportUrl
        // preference below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The body is URL-decoded before it is queued, so the check below can look for the
            // plain text. The queue holds one entry, enough for the single report.
            try (InputStream in = ex.getRequestBody()) { posted.add(URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), "UTF-8")); }
            // A length of -1 tells HttpServer to send the 200 status with no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            // The preference is committed before the menu item is chosen, so the report dialog
            // sends to this server.
            android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("bugReportUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/bug").commit();
            host.step("menu menu_bug_report");
            assertTrue(host.top() instanceof ReportBugDialog);
            host.step("text the tank fell through");
            host.step("click rsl_report_bug_send");
            assertSame(app, host.top());
            // Waits up to 10 s for the request to arrive.
            String body = posted.poll(10, TimeUnit.SECONDS);
            assertTrue(body, body.contains("the tank fell through") && body.contains("Bug Report"));
        } finally {
            // In a finally block, so the server stops even when an assertion above fails.
            server.stop(0);
        }

        // Help is disabled while the licensing window (or the splash) is current.
        synchronized (RSLMainApp.lock) {
            // The swap and its restore both happen under RSLMainApp.lock, so no other holder of
            // the lock works with the licensing window in between.
            RSLMainApp.currentWindow = RSLMainApp.mLicensingWindow;
            try {
                // A PopupMenu is used only to get a Menu object for the app's own menu callbacks.
                Menu menu = new PopupMenu(app, app.getWindow().getDecorView()).getMenu();
                app.onCreateOptionsMenu(menu);
                // onMenuOpened is where items are enabled or disabled for the current window, so
                // it runs after the menu is created.
                app.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
                assertFalse(menu.findItem(R.id.menu_help).isEnabled());
                assertTrue(menu.findItem(R.id.menu_credits).isEnabled());
            } finally {
                // Restoring the title window leaves the app in its normal state for end().
                RSLMainApp.currentWindow = ArmoredStrike.mTitleWindow;
            }
        }
    }

    @Test
    public void preferencesChangedAreInForceWhenTheTitleIsBack() throws Exception {
        startAtTitle("lastVersionCode=i:1");
        assertTrue("title music", RSLMainApp.themeManager.isActuallyPlaying(ThemeManager.TITLE_THEME));
        host.step("tap 240 206");
        Preferences prefs = (Preferences) host.top();
        host.step("wait 500");
        // The assertion that follows shows that this tap unchecks music.
        host.step("tap 240 60");
        host.step("wait 300");
        assertFalse(((CheckBoxPreference) prefs.findPreference("music")).isChecked());
        ((CheckBoxPreference) prefs.findPreference("sounds")).setChecked(false);
        ((CheckBoxPreference) prefs.findPreference("facebook_achievements")).setChecked(false);

        Preference camera = prefs.findPreference("camera_speed_dialog");
        // The click listener is called directly to open the camera speed dialog.
        camera.getOnPreferenceClickListener().onPreferenceClick(camera);
        host.pump(100);
        assertTrue(host.top() instanceof CameraSpeedDialog);
        ((SeekBar) host.top().findViewById(R.id.camera_speed_bar)).setProgress(80);
        host.step("click camera_speed_ok_button");
        assertSame(prefs, host.top());
        host.step("key back");
        assertTrue(host.top() instanceof ArmoredStrike);

        // Music, sound effects, Facebook posts and the camera follow the new settings.
        assertFalse(Preferences.useMusic);
        assertFalse(com.raltavel.RSL.RSLSettings.allowPostsToFacebook);
        // With music off, the theme manager still records the title theme as expected to be
        // playing but does not play it.
        assertTrue(RSLMainApp.themeManager.expectedToBePlaying(ThemeManager.TITLE_THEME));
        assertFalse(RSLMainApp.themeManager.isActuallyPlaying(ThemeManager.TITLE_THEME));
        ShadowSoundPool pool = shadowOf(SoundManager.soundPool);
        // Recorded plays are cleared so that only the next playSound call is checked.
        pool.clearPlayed();
        SoundManager.playSound(SoundManager.TITLE_MENU_UP);
        assertFalse(pool.wasResourcePlayed(R.raw.machine_powerup05));
        assertEquals(80, Settings.cameraSpeed);
        // ClipManager's slide speed follows the camera setting, reading 61 for a setting of 80.
        assertEquals(61, ClipManager.getSlideSpeed());

        // Switched back on, the title theme and the effects are heard again.
        host.step("tap 240 206");
        // The Preferences screen is opened again, so the earlier reference is replaced.
        prefs = (Preferences) host.top();
        ((CheckBoxPreference) prefs.findPreference("music")).setChecked(true);
        ((CheckBoxPreference) prefs.findPreference("sounds")).setChecked(true);
        host.step("key back");
        // Switching music back on makes the title theme play again without leaving the title.
        assertTrue(Preferences.useMusic);
        assertTrue(RSLMainApp.themeManager.isActuallyPlaying(ThemeManager.TITLE_THEME));
        SoundManager.playSound(SoundManager.TITLE_MENU_UP);
        assertTrue(pool.wasResourcePlayed(R.raw.machine_powerup05));
    }

    @Test
    public void reviewPromptOnTheFifthLaunchOpensTheStoreLink() throws Exception {
        // The splash state is reset so that this start runs the way a new process would.
        freshProcess();
        // A launchCount of 5 in the prefs is what brings up the review dialog on this start.
        ArmoredStrike app = startAtTitle("lastVersionCode=i:1; launchCount=i:5");
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(review != null && review.isShowing());
        assertEquals(host.top().getString(R.string.request_review_title), shadowOf(review).getTitle().toString());
        host.step("click button1");
        // otherApps records each Intent sent to another app; the positive button sends exactly
        // one.
        assertEquals(1, host.otherApps.size());
        Intent link = host.otherApps.get(0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(host.top().getString(R.string.market_full_google), link.getDataString());

        // The lite dialog's yes and the promotion screen's game open their store links too.
        app.showLiteDialog();
        // The lite dialog's positive button sends a second Intent with the same store link.
        host.step("click button1");
        assertEquals(host.top().getString(R.string.market_full_google), host.otherApps.get(1).getDataString());
        // Opens the promotion window; clicking its first list entry closes it and sends a third
        // Intent.
        host.step("tap 240 278");
        ((android.view.ViewGroup) host.top().findViewById(R.id.promotion_window_list)).getChildAt(0).performClick();
        host.pump(100);
        assertSame(app, host.top());
        assertEquals(Intent.ACTION_VIEW, host.otherApps.get(2).getAction());
        // The third Intent's link matches the link the app gives for promotion entry 0.
        assertEquals(app.getPromotionalLiteVersionMarketLink(0), host.otherApps.get(2).getDataString());
    }
}
