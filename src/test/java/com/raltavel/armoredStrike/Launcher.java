package com.raltavel.armoredStrike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command: Robolectric is the host that runs the real main Activity, ArmoredStrike.
 * -Dsteps="wait 3000; tap 240 160; key BACK; menu menu_credits; click some_id; text hello; drag x1 y1 x2 y2; shot title"
 * -Dprefs="matchUpServer=127.0.0.1; matchUpPort=i:19090" is written to the game's settings before the start
 * (i: int, l: long, b: boolean, else a string). Screenshots go to target/shots/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class Launcher {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        writePrefs(System.getProperty("prefs", ""));
        stack.add(Robolectric.buildActivity(ArmoredStrike.class).setup());
        for (String step : System.getProperty("steps", "wait 3000; shot start").split(";")) {
            String[] a = step.trim().split("\\s+", 2);
            if (a[0].isEmpty()) continue;
            System.out.println("[launcher] " + step.trim());
            String arg = a.length > 1 ? a[1] : "";
            String[] n = arg.split("\\s+");
            Activity top = top();
            switch (a[0]) {
                case "wait": pump(Long.parseLong(arg)); break;
                case "tap": touch(top, i(n[0]), i(n[1]), i(n[0]), i(n[1]), 50); break;
                case "drag": touch(top, i(n[0]), i(n[1]), i(n[2]), i(n[3]), n.length > 4 ? i(n[4]) : 300); break;
                case "key": key(top, KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase())); break;
                case "menu": top.onOptionsItemSelected(new RoboMenuItem(id(arg))); break;
                case "click": top.findViewById(id(arg)).performClick(); break;
                case "text": ((EditText) top.getCurrentFocus() != null ? (EditText) top.getCurrentFocus() : firstEdit(top.getWindow().getDecorView())).append(arg); break;
                case "shot": shot(top, arg); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            pump(50);
        }
    }

    private static int i(String s) { return Integer.parseInt(s); }

    private static int id(String name) {
        Context c = ApplicationProvider.getApplicationContext();
        int id = c.getResources().getIdentifier(name, "id", c.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    private Activity top() { return stack.get(stack.size() - 1).get(); }

    /** Lets the draw thread run in real time while the UI thread's looper follows, and hands on started and finished Activities. */
    private void pump(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 16) {
            Thread.sleep(16);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Activity top = top();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    System.out.println("[launcher] start " + cls.getSimpleName());
                    stack.add(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("[launcher] not an activity of the app: " + next);
                }
            } else if (next != null) {
                System.out.println("[launcher] intent " + next);
            }
            if (stack.size() > 1 && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                ShadowActivity s = shadowOf(done.get());
                Activity caller = top();
                ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
                done.pause().stop().destroy();
                System.out.println("[launcher] " + done.get().getClass().getSimpleName() + " finished, result " + s.getResultCode());
                shadowOf(caller).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
            } else if (stack.size() == 1 && top().isFinishing()) {
                System.out.println("[launcher] the app has finished");
                return;
            }
        }
    }

    private void touch(Activity a, int x1, int y1, int x2, int y2, int ms) throws InterruptedException {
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
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
            EditText e = firstEdit(((ViewGroup) v).getChildAt(k));
            if (e != null) return e;
        }
        return null;
    }

    /** The frame as the draw thread draws it, with the Activity's other views on top. */
    private static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        if (a instanceof RSLMainApp) {
            RSLMainApp app = (RSLMainApp) a;
            app.surfaceView.drawFrame(c);
            for (int k = 0; k < app.rootView.getChildCount(); k++) {
                View v = app.rootView.getChildAt(k);
                if (v instanceof RSLSurfaceView || v.getVisibility() != View.VISIBLE) continue;
                int save = c.save();
                c.translate(v.getLeft(), v.getTop());
                v.draw(c);
                c.restoreToCount(save);
            }
        } else {
            root.draw(c);
        }
        File f = new File("target/shots/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("[launcher] wrote " + f);
    }

    private static void writePrefs(String spec) {
        if (spec.isBlank()) return;
        Context c = ApplicationProvider.getApplicationContext();
        SharedPreferences.Editor e = c.getSharedPreferences(System.getProperty("prefsFile", "ArmoredStrikeSettings"), Context.MODE_PRIVATE).edit();
        for (String kv : spec.split(";")) {
            String[] p = kv.trim().split("=", 2);
            if (p.length < 2) continue;
            String v = p[1];
            if (v.startsWith("i:")) e.putInt(p[0], Integer.parseInt(v.substring(2)));
            else if (v.startsWith("l:")) e.putLong(p[0], Long.parseLong(v.substring(2)));
            else if (v.startsWith("b:")) e.putBoolean(p[0], Boolean.parseBoolean(v.substring(2)));
            else e.putString(p[0], v);
        }
        e.commit();
    }
}
