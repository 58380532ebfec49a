/*
 * Checks the launch sequence and the quit question through the Launcher host. NAME_ASCENDING makes
 * the a_ test run before the b_ test, so the splash check sees its once-per-process state
 * untouched. titleShown is the shared condition for a settled title.
 */
package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.os.Process;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLSplashWindow;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The start and the quit question, through the real ArmoredStrike Activity on the launcher's host.
 * The splash runs once per process (its state is static), so the start test runs first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi", shadows = Launcher.BitmapSurface.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    /** Not this version's first launch: no announcement over the title. */
    private static final String PREFS = "lastVersionCode=i:1";
    private final Launcher host = new Launcher();

    @After
    public void end() {
        host.end();
    }

    /**
     * The title counts as shown only when it is current and active and no transition is running.
     */
    private boolean titleShown() {
        return RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow && ArmoredStrike.mTitleWindow.isActive()
                && !RSLMainApp.isTransitioning();
    }

    @Test
    public void a_startShowsSplashThenDrawsTitle() throws Exception {
        // firstRun is read before the start, because a splash is only expected when this process
        // has not shown one yet.
        boolean firstInProcess = RSLSplashWindow.firstRun;
        ArmoredStrike app = host.start(PREFS);
        if (firstInProcess) {
            assertTrue(host.waitFor(() -> RSLMainApp.currentWindow instanceof SplashWindow && RSLMainApp.currentWindow.isActive(), 5000));
        }
        assertTrue("title shown", host.waitFor(this::titleShown, 60000));

        // The Launcher.BitmapSurface attached to the app's surface view counts frames and keeps
        // the last one drawn.
        Launcher.BitmapSurface surface = Shadow.extract(app.surfaceView);
        int frames = surface.frames;
        host.pump(300);
        // More frames after a 300 ms pump show the title is still being drawn, not just shown
        // once.
        assertTrue("title drawn", surface.frames > frames);
        Bitmap frame = surface.frame;
        Set<Integer> colours = new HashSet<>();
        // Samples every sixteenth pixel in each direction; finding more than two colours among
        // them shows a picture rather than a blank fill.
        for (int x = 0; x < frame.getWidth(); x += 16) for (int y = 0; y < frame.getHeight(); y += 16) colours.add(frame.getPixel(x, y));
        assertTrue("title has a picture", colours.size() > 2);
    }

    @Test
    public void b_backOnTitleAsksToQuit() throws Exception {
        ArmoredStrike app = host.start(PREFS);
        assertTrue(host.waitFor(this::titleShown, 60000));

        host.step("key back");
        assertTrue(host.top() instanceof QuitGameDialog);
        host.step("click quit_game_no_button");
        assertSame(app, host.top());
        // Answering no neither ends the host nor leaves the title.
        assertFalse(host.ended);
        host.pump(200);
        assertTrue(titleShown());

        host.step("key back");
        assertTrue(host.top() instanceof QuitGameDialog);
        host.step("click quit_game_yes_button");
        assertTrue(host.ended);
        // Answering yes ends the host and kills the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
