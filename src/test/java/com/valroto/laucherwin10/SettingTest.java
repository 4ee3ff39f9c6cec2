/*
 * Tests the launcher's settings screen and what the home screen shows after returning from it.
 * Each test starts from setUp, which opens the settings from home's settings icon and keeps the
 * request intent, so that back() can return the settings' result to home the way Android would.
 * The Pictures provider stands in for the device's picture store and returns one file path, held
 * in a static field that a test sets before the provider is registered. Preferences are read
 * through a controller on the settings activity to check what was stored.
 */
package com.valroto.laucherwin10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.valroto.laucherwin10.custom.CustomSquare;
import com.valroto.laucherwin10.until.SharedPreferencesController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Jobs 12 and 13: the settings screen, opened from home, and what home shows on return. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity activity;
    private Intent settingsIntent;
    private ActivitySetting setting;
    private SharedPreferencesController preferences;

    /** The device's picture store: answers the query for a picked picture's file path. */
    public static class Pictures extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider instance that
         * reads it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A MatrixCursor row must have one value per column, so this answers only a one-column
            // projection, with path as its single value.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Launcher.installExamples();
        activity = Launcher.start();
        activity.findViewById(R.id.im_setting).performClick();
        // The settings are started for a result, so this intent is kept for back() to match when
        // it returns that result.
        settingsIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        setting = Robolectric.buildActivity(ActivitySetting.class, settingsIntent).setup().get();
        preferences = new SharedPreferencesController(setting);
    }

    /** Back on the settings, and the launcher gets their result. */
    private void back() {
        // onBackPressed must run first, because it sets the result code and intent that the next
        // line hands to the launcher.
        setting.onBackPressed();
        shadowOf(activity).receiveResult(settingsIntent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        Launcher.idle(0);
    }

    private static int width(Activity activity, int id) {
        // Throws ClassCastException unless the view holds a BitmapDrawable; the width is how the
        // tests tell which picture is shown.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    private Intent pick() {
        setting.findViewById(R.id.ll_wallpaper).performClick();
        return shadowOf(setting).getNextStartedActivityForResult().intent;
    }

    @Test
    public void paletteSetsTheColourSeekBarItsAlphaAndHomeAndListTakeIt() {
        SeekBar seekBar = setting.findViewById(R.id.seek_bar_alpha);
        // The seek bar's starting progress, 0x49, becomes the alpha byte of the stored colour.
        assertEquals(0x49, seekBar.getProgress());
        shadowOf((GridView) setting.findViewById(R.id.gv_color)).performItemClick(6);
        assertEquals("#49e81123", preferences.getString("key_color", null));
        // Progress 10 is 0x0a, so only the alpha prefix of the stored string changes, from 49 to
        // 0a.
        seekBar.setProgress(10);
        assertEquals("#0ae81123", preferences.getString("key_color", null));
        int color = Color.parseColor("#0ae81123");
        assertEquals(color, ((ColorDrawable) setting.findViewById(R.id.rl_alpha_test).getBackground()).getColor());

        back();
        for (CustomSquare tile : Launcher.tiles(activity)) {
            assertEquals(color, ((ColorDrawable) tile.getBackground()).getColor());
        }
        // The list item is looked up only after this idle call.
        Launcher.idle(20);
        assertEquals(color, ((ColorDrawable) activity.findViewById(R.id.im_item_list_app).getBackground()).getColor());
    }

    @Test
    public void pickedWallpaperIsStoredAndShownAtHomeOnReturn() throws IOException {
        File picture = folder.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The 64 pixel width is what later shows that the picked file, and not another
            // picture, is on screen.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Pictures.path = picture.getPath();
        Robolectric.setupContentProvider(Pictures.class, "media");
        Intent pick = pick();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The returned content URI is resolved through Pictures into a file path, and that path is
        // what gets stored.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(picture.getPath(), preferences.getString("key_wallpaper", null));
        assertEquals(64, width(setting, R.id.im_wallpaper_test));

        back();
        assertEquals(64, width(activity, R.id.im_background));
        // After the swipe the background is expected to be no longer 64 pixels wide.
        Launcher.swipe(activity.findViewById(R.id.view_pager));
        assertEquals(8, width(activity, R.id.im_background));
        // A freshly started launcher still shows the picked picture, so the choice comes from
        // stored preferences and not from state kept in the activity.
        assertEquals(64, width(Launcher.start(), R.id.im_background));
    }

    @Test
    public void cancelledPickChangesNothing() {
        shadowOf(setting).receiveResult(pick(), Activity.RESULT_CANCELED, null);
        assertNull(preferences.getString("key_wallpaper", null));
        back();
        // The default given here is true, so the test passes only if the settings put an explicit
        // false for "change_background".
        assertFalse(shadowOf(setting).getResultIntent().getBooleanExtra("change_background", true));
        assertEquals(360, width(activity, R.id.im_background));
    }
}
