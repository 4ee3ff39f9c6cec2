/*
 * Produces screenshots rather than checking anything. It uses native graphics on a 360 by 640 dp
 * xhdpi screen, and saves a PNG of the home page, the list after a swipe, and the settings. The
 * settings screen is a second activity, built from the intent that the settings button started.
 */
package com.valroto.laucherwin10;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Not a test: the README's start command runs it through JUnitCore. It installs example apps,
 * starts the launcher and saves pictures of the home page, the app list and the settings under
 * target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherStart {
    @Test
    public void start() throws Exception {
        Launcher.installExamples();
        MainActivity activity = Launcher.start();
        save(activity, "home");
        Launcher.swipe(activity.findViewById(R.id.view_pager));
        save(activity, "list");
        activity.findViewById(R.id.im_setting).performClick();
        save(Robolectric.buildActivity(ActivitySetting.class, shadowOf(activity).getNextStartedActivity()).setup().get(), "settings");
    }

    private static void save(Activity activity, String name) throws IOException {
        // Runs pending work so the saved picture shows the settled screen.
        Launcher.idle(0);
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // target is resolved against the working directory and must already exist, as
        // FileOutputStream does not create directories.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
