package com.raltavel.armoredStrike;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupMenu;


import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLSurfaceView;
import com.raltavel.rslCore.RSLDebug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command: Robolectric is the host that runs the real main Activity, ArmoredStrike,
 * on a 480x320 landscape screen. The game's draw thread runs in real time; the host supplies its
 * surface, starts the Activities the game starts and hands their results back.
 * -Dsteps="wait 6000; shot title; tap 240 170; key back; menu menu_credits; click quit_game_no_button; text hello; drag x1 y1 x2 y2 [ms]"
 * -Dprefs="matchUpServer=127.0.0.1; matchUpPort=i:19090" is written to the game's settings before the start
 * (i: int, l: long, f: float, b: boolean, else a string; -DprefsFile names another preferences file).
 * -Daccount=NAME is the device's Google account (default player@example.com; empty for none).
 * Screenshots go to target/shots/NAME.png (-Dshots=DIR for another directory).
 * -Ddata=DIR keeps the game's saved settings and stats there from one run to the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi", shadows = Launcher.BitmapSurface.class)
public class Launcher {

    /** The host's surface: its holder draws into a bitmap and tells the callbacks when it exists. */
    @Implements(SurfaceView.class)
    public static class BitmapSurface extends ShadowSurfaceView {
        public volatile Bitmap frame;
        public volatile int frames;
        final List<SurfaceHolder.Callback> callbacks = new CopyOnWriteArrayList<>();
        final SurfaceHolder holder = new SurfaceHolder() {
            public void addCallback(Callback c) { callbacks.add(c); }
            public void removeCallback(Callback c) { callbacks.remove(c); }
            public boolean isCreating() { return false; }
            public void setType(int t) { }
            public void setFixedSize(int w, int h) { }
            public void setSizeFromLayout() { }
            public void setFormat(int f) { }
            public void setKeepScreenOn(boolean b) { }
            public Canvas lockCanvas() { return frame == null ? null : new Canvas(frame); }
            public Canvas lockCanvas(Rect r) { return lockCanvas(); }
            public void unlockCanvasAndPost(Canvas c) { frames++; }
            public Rect getSurfaceFrame() { return frame == null ? new Rect() : new Rect(0, 0, frame.getWidth(), frame.getHeight()); }
            public Surface getSurface() { return null; }
        };

        @Implementation
        protected SurfaceHolder getHolder() { return holder; }

        /** The surface comes into being at the view's size. */
        public void create(int w, int h) {
            frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            for (SurfaceHolder.Callback c : callbacks) {
                c.surfaceCreated(holder);
                c.surfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
            }
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** The intents for other apps (store links) the app has started, in order. */
    public final List<Intent> otherApps = new ArrayList<>();
    /** True once the app has ended (its process killed or its main Activity finished). */
    public boolean ended;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        String data = System.getProperty("data");
        File dataDir = RuntimeEnvironment.getApplication().getDataDir();
        if (data != null) copy(new File(data), dataDir);
        start(System.getProperty("prefs", ""));
        for (String step : System.getProperty("steps", "wait 6000; shot start").split(";")) {
            if (ended && !step.isBlank()) System.out.println("[launcher] not run, the app has ended: " + step.trim());
            else if (!step.isBlank()) step(step.trim());
        }
        end();
        if (data != null) copy(dataDir, new File(data));
    }

    /** A free port of this machine. */
    static int freePort() throws Exception {
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) { return free.getLocalPort(); }
    }

    /** The match-up stand-in started on a free port of this machine; its port. */
    static int matchUpServer() throws Exception {
        int port = freePort();
        Thread server = new Thread(() -> {
            try { standin.MatchUpServer.main(new String[] {"" + port}); } catch (java.io.IOException e) { throw new RuntimeException(e); }
        });
        server.setDaemon(true);
        server.start();
        return port;
    }

    /** Copies the files of one directory tree into another. */
    private static void copy(File from, File to) throws Exception {
        File[] files = from.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) copy(f, new File(to, f.getName()));
            else {
                to.mkdirs();
                java.nio.file.Files.copy(f.toPath(), new File(to, f.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Sets the preferences and the device's account, starts ArmoredStrike and gives it its surface. */
    public ArmoredStrike start(String prefs) throws Exception {
        Class.forName(RSLMainApp.class.getName());
        RSLDebug.printing = true;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        writePrefs(prefs);
        String account = System.getProperty("account", "player@example.com");
        if (!account.isEmpty()) {
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(account, "com.google"));
        }
        // A device has an Android id; the online client signs in with a checksum of it.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, Integer.toHexString(("device " + account).hashCode()));
        ActivityController<ArmoredStrike> main = Robolectric.buildActivity(ArmoredStrike.class).setup();
        stack.add(main);
        requestCodes.add(-1);
        ArmoredStrike app = main.get();
        int w = app.surfaceView.getWidth() > 0 ? app.surfaceView.getWidth() : 480;
        int h = app.surfaceView.getHeight() > 0 ? app.surfaceView.getHeight() : 320;
        ((BitmapSurface) Shadow.extract(app.surfaceView)).create(w, h);
        return app;
    }

    /** Runs one step: wait MS, tap X Y, drag X1 Y1 X2 Y2 [MS], key NAME, menu ITEM_ID, text TEXT, click VIEW_ID, shot NAME. */
    public void step(String step) throws Exception {
        System.out.println("[launcher] " + step);
        String[] a = step.split("\\s+", 2);
        String arg = a.length > 1 ? a[1] : "";
        String[] n = arg.split("\\s+");
        Activity top = top();
        switch (a[0]) {
            case "wait": pump(Long.parseLong(arg)); break;
            case "tap": touch(top, i(n[0]), i(n[1]), i(n[0]), i(n[1]), 50); break;
            case "drag": touch(top, i(n[0]), i(n[1]), i(n[2]), i(n[3]), n.length > 4 ? i(n[4]) : 300); break;
            case "key": key(top, KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase())); break;
            case "menu": menu(top, arg); break;
            case "click": view(top, arg).performClick(); break;
            case "text": ((EditText) (top.getCurrentFocus() instanceof EditText ? top.getCurrentFocus() : firstEdit(top.getWindow().getDecorView()))).append(arg); break;
            case "shot": shot(arg); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        pump(50);
    }

    /** Ends the app's Activities (the draw thread stops with the main one). */
    public void end() {
        for (int k = stack.size() - 1; k >= 0; k--) {
            ActivityController<? extends Activity> c = stack.get(k);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        stack.clear();
        requestCodes.clear();
    }

    public Activity top() { return stack.get(stack.size() - 1).get(); }

    /** Pumps until the condition holds or the time is up; returns whether it holds. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) throws Exception {
        for (long t = 0; t < timeoutMs && !condition.getAsBoolean() && !ended; t += 50) pump(50);
        return condition.getAsBoolean();
    }

    private static int i(String s) { return Integer.parseInt(s); }

    private static int id(String name) {
        Context c = RuntimeEnvironment.getApplication();
        int id = c.getResources().getIdentifier(name, "id", c.getPackageName());
        if (id == 0) id = c.getResources().getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    /** The view of that id in a dialog the top Activity shows, else in the top Activity. */
    private static View view(Activity top, String name) {
        int id = id(name);
        View v = null;
        for (Dialog d : dialogs(top)) if (v == null) v = d.findViewById(id);
        if (v == null) v = top.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + name + " on screen");
        return v;
    }

    /** The dialogs that Activity shows, the one on top first. */
    private static List<Dialog> dialogs(Activity owner) {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c == owner) shown.add(0, d);
        }
        return shown;
    }

    /** Lets the draw thread run in real time while the UI thread's looper follows; starts and ends Activities as the app asks. */
    public void pump(long ms) throws Exception {
        for (long t = 0; t < ms && !ended; t += 16) {
            Thread.sleep(16);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            ShadowActivity top = shadowOf(top());
            List<Intent> started = new ArrayList<>();
            List<ShadowActivity.IntentForResult> forResults = new ArrayList<>();
            for (Intent it; (it = top.getNextStartedActivity()) != null; ) started.add(0, it);
            for (ShadowActivity.IntentForResult it; (it = top.getNextStartedActivityForResult()) != null; ) forResults.add(it);
            for (Intent next : started) {
                if (next.getComponent() == null) {
                    System.out.println("[launcher] intent for another app: " + next);
                    otherApps.add(next);
                    continue;
                }
                int code = -1;
                for (ShadowActivity.IntentForResult r : forResults) if (r.intent == next) code = r.requestCode;
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("[launcher] start " + cls.getSimpleName());
                requestCodes.add(code);
                stack.get(stack.size() - 1).pause();
                stack.add(Robolectric.buildActivity(cls, next).setup());
            }
            if (ShadowProcess.wasKilled(Process.myPid()) || stack.size() == 1 && top().isFinishing()) {
                System.out.println("[launcher] the app has ended");
                ended = true;
                end();
            } else if (stack.size() > 1 && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                int code = requestCodes.remove(requestCodes.size() - 1);
                ShadowActivity s = shadowOf(done.get());
                done.pause().stop().destroy();
                System.out.println("[launcher] " + done.get().getClass().getSimpleName() + " finished, result " + s.getResultCode());
                if (code >= 0) shadowOf(top()).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
                if (!top().isFinishing()) stack.get(stack.size() - 1).resume();
            }
        }
    }

    private void touch(Activity a, int x1, int y1, int x2, int y2, int ms) throws Exception {
        long t = SystemClock.uptimeMillis();
        View v = a.getWindow().getDecorView();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int k = 1; k <= 4; k++) {
            pump(ms / 5);
            v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * k / 4, y1 + (y2 - y1) * k / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static void key(Activity a, int code) {
        List<Dialog> shown = dialogs(a);
        if (!shown.isEmpty()) {
            shown.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            shown.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    /** The menu key, then a tap on the item of that id: the Activity builds, prepares and opens its options menu as a device would. */
    private static void menu(Activity a, String itemId) {
        Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        if (!a.onCreateOptionsMenu(menu) || !a.onPrepareOptionsMenu(menu) || !a.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu)) {
            System.out.println("[launcher] no options menu here");
            return;
        }
        MenuItem item = menu.findItem(id(itemId));
        if (item == null || !item.isEnabled()) {
            System.out.println("[launcher] menu item " + itemId + (item == null ? " absent" : " disabled"));
            return;
        }
        a.onOptionsItemSelected(item);
    }

    private static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
            EditText e = firstEdit(((ViewGroup) v).getChildAt(k));
            if (e != null) return e;
        }
        return null;
    }

    /**
     * The screen: the game's current frame as the draw thread draws it with the main Activity's other
     * views on top, then each dialog and Activity above it in turn, centred over a dimmed screen.
     */
    public void shot(String name) throws Exception {
        RSLMainApp app = (RSLMainApp) stack.get(0).get();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, app.rootView.getWidth()), Math.max(1, app.rootView.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        app.surfaceView.drawFrame(c);
        for (int k = 0; k < app.rootView.getChildCount(); k++) {
            View v = app.rootView.getChildAt(k);
            if (v instanceof RSLSurfaceView || v.getVisibility() != View.VISIBLE) continue;
            int save = c.save();
            c.translate(v.getLeft(), v.getTop());
            v.draw(c);
            c.restoreToCount(save);
        }
        for (int k = 0; k < stack.size(); k++) {
            Activity a = stack.get(k).get();
            List<View> above = new ArrayList<>();
            if (k > 0) above.add(a.getWindow().getDecorView());
            List<Dialog> shown = dialogs(a);
            for (int j = shown.size() - 1; j >= 0; j--) above.add(shown.get(j).getWindow().getDecorView());
            for (View v : above) {
                c.drawColor(0x99000000);
                int save = c.save();
                c.translate((bmp.getWidth() - v.getWidth()) / 2f, (bmp.getHeight() - v.getHeight()) / 2f);
                v.draw(c);
                c.restoreToCount(save);
            }
        }
        File f = new File(System.getProperty("shots", "target/shots"), name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("[launcher] wrote " + f);
    }

    private static void writePrefs(String spec) {
        if (spec == null || spec.isBlank()) return;
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor e = c.getSharedPreferences(System.getProperty("prefsFile", "ArmoredStrikeSettings"), Context.MODE_PRIVATE).edit();
        for (String kv : spec.split(";")) {
            String[] p = kv.trim().split("=", 2);
            if (p.length < 2) continue;
            String v = p[1];
            if (v.startsWith("i:")) e.putInt(p[0], Integer.parseInt(v.substring(2)));
            else if (v.startsWith("l:")) e.putLong(p[0], Long.parseLong(v.substring(2)));
            else if (v.startsWith("f:")) e.putFloat(p[0], Float.parseFloat(v.substring(2)));
            else if (v.startsWith("b:")) e.putBoolean(p[0], Boolean.parseBoolean(v.substring(2)));
            else e.putString(p[0], v);
        }
        e.commit();
    }
}
