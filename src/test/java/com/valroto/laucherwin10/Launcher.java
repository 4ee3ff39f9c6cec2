/*
 * Stands in for the device around MainActivity, for the tests to call. It installs example apps in
 * Robolectric's package manager and starts the activity with its background app load held back
 * until after the first frame. It also offers touch, clock and view-walking helpers. Every helper
 * runs on the paused main looper, so time moves only when idle or waitFor advance it.
 */
package com.valroto.laucherwin10;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valroto.laucherwin10.custom.CustomSquare;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device's part: example launcher apps in the package manager, and MainActivity started as
 * the system starts it.
 */
public class Launcher {
    /** The example apps in their load order; Phone is a system app. */
    public static final String[] APPS = {"Alarm", "Browser", "Calculator", "Calendar", "Camera", "Clock",
            "Contacts", "Files", "Gallery", "Mail", "Maps", "Music", "Notes", "Phone", "Weather"};

    public static void installExamples() {
        for (String app : APPS) {
            // Package names come from the lowercased label, such as com.example.camera for Camera;
            // only Phone is flagged as a system app.
            installApp("com.example." + app.toLowerCase(), app, app.equals("Phone"));
        }
    }

    /** Installs an app whose activity pack.Main answers MAIN + LAUNCHER. */
    public static void installApp(String pack, String label, boolean system) {
        // The package, its activity and the filter are registered separately; the filter is what
        // lets a query for MAIN + LAUNCHER match pack.Main.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pack;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = pack;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM marks the app as one the list's Remove entry refuses, as ListAppTest checks
        // for Phone.
        packageInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        packageManager.installPackage(packageInfo);
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.name = pack + ".Main";
        activityInfo.packageName = pack;
        activityInfo.applicationInfo = packageInfo.applicationInfo;
        packageManager.addOrUpdateActivity(activityInfo);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(new ComponentName(pack, activityInfo.name), filter);
    }

    /**
     * Starts MainActivity and lets its background load of the apps finish after the first frame,
     * as on a device, where the load's half-second wait outlasts the start. Edit mode is off, as in
     * a new process; its static flag would otherwise outlive an earlier test.
     */
    public static MainActivity start() {
        MainActivity.mode = false;
        List<Runnable> loads = new ArrayList<>();
        // Each AsyncTask the activity runs is collected in loads instead of being executed, so
        // setup() finishes with no apps loaded.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 100 ms of looper time covers the first frame before the load runs.
        idle(100);
        for (Runnable load : loads) {
            load.run();
        }
        // Delivers what the loads posted back to the main thread, such as the filled list and the
        // tiles.
        idle(0);
        return activity;
    }

    /** The home page's tiles in the order of its rows. */
    public static List<CustomSquare> tiles(Activity activity) {
        List<CustomSquare> tiles = new ArrayList<>();
        collect(activity.findViewById(R.id.custom_layout), tiles);
        return tiles;
    }

    /**
     * Walks depth-first with children in index order, so tiles come out row by row, and left to
     * right inside nested columns.
     */
    private static void collect(View view, List<CustomSquare> tiles) {
        if (view instanceof CustomSquare) {
            tiles.add((CustomSquare) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), tiles);
            }
        }
    }

    /** A finger moved across the view from right to left. */
    public static void swipe(View view) {
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() - 5;
        // Eleven events 10 ms apart: DOWN, nine MOVEs, then UP. x falls from 0.9 to 0.1 of the
        // width, and the finger stays 5 pixels above the bottom edge.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, view.getWidth() * (0.9f - 0.08f * i), y, 0));
        }
        // The page scrolls in on the frames that the screen draws.
        View screen = view.getRootView();
        // An off-screen canvas the size of the root view; it is drawn into only so that the
        // pager's scrolling advances.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms move the clock forward about one second.
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            screen.draw(canvas);
        }
    }

    /** A finger held on the view until the long press fires. */
    public static void longPress(View view) {
        float x = center(view)[0];
        float y = center(view)[1];
        long time = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // A second of looper time outlasts the system long-press timeout, so the long press fires
        // before UP is sent.
        idle(1000);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** The view's centre in its window. */
    public static float[] center(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Location plus half the size, in window coordinates, which is what root-level touch and
        // drag events use.
        return new float[]{location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    /** Runs the main looper for millis of its clock. */
    public static void idle(long millis) {
        // idleFor moves the looper's clock forward and runs every message due in that time; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for work that runs on a real thread, such as the list's filter, to post its result. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 tries 20 ms apart, about two seconds in all. It returns quietly if done never
        // becomes true, so callers assert the outcome afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(0);
        }
    }
}
