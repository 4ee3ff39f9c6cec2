package com.valroto.laucherwin10;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part: example launcher apps in the package manager, and MainActivity started as
 * the system starts it.
 */
public class Launcher {

    /** Installs an app whose activity pack.Main answers MAIN + LAUNCHER. */
    public static void installApp(String pack, String label, boolean system) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pack;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = pack;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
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
     * as on a device, where the load's half-second wait outlasts the start.
     */
    public static MainActivity start() {
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Runnable load : loads) {
            load.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
