/*
 * Lets the user pick a wallpaper image and a tile color with its transparency, showing each choice
 * on a preview and saving it to preferences at once. The color is held as a "#AARRGGBB" string:
 * the seek bar rewrites its alpha digits and the color grid rewrites its RGB digits, and each then
 * repaints the preview and stores the string. A wallpaper picked from the gallery is stored as a
 * file path. On back, the activity returns whether a wallpaper was picked, under
 * CHANGE_BACKGROUND.
 */
package com.valroto.laucherwin10;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.valroto.laucherwin10.adapter.AdapterChooseColor;
import com.valroto.laucherwin10.until.BitmapController;
import com.valroto.laucherwin10.until.SharedPreferencesController;

import java.util.ArrayList;
import java.util.Collections;

public class ActivitySetting extends Activity {
    /**
     * Request code for the gallery pick; onActivityResult acts only on results that carry it.
     */
    public static final int SELECT_BACKGROUND = 11;
    public static final String CHANGE_BACKGROUND = "change_background";
    private SharedPreferencesController preferences;
    private ImageView imWallpaperTest;
    private RelativeLayout rlAlphaTest;
    /**
     * Current color, read once in onCreate and kept in step with preferences by each edit; the
     * substring edits assume "#" followed by eight hex digits.
     */
    private String color;
    /**
     * Set once a wallpaper has been picked, and reported to the caller in onBackPressed.
     */
    private boolean imageHasChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        preferences = new SharedPreferencesController(this);
        // Read before the init calls, since initView parses this string and the listeners edit it.
        color = preferences.getString(SharedPreferencesController.KEY_COLOR, SharedPreferencesController.COLOR_DEFAULT);
        initImageWallpaper();
        initGridView();
        initView();
    }

    private void initView() {
        LinearLayout llSetWallpaper = (LinearLayout) findViewById(R.id.ll_wallpaper);
        llSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, SELECT_BACKGROUND);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rlAlphaTest = (RelativeLayout) findViewById(R.id.rl_alpha_test);
        // rlAlphaTest must be found before this first paint and before any seek bar or grid
        // callback repaints it.
        setColorRlTest();

        SeekBar seekBarAlpha = (SeekBar) findViewById(R.id.seek_bar_alpha);
        seekBarAlpha.setMax(255);
        // Characters 1 and 2 are the alpha byte, so "#80FF0000" starts the bar at 128.
        int progress = Integer.parseInt(color.substring(1, 3), 16);
        seekBarAlpha.setProgress(progress);
        seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String alpha = Integer.toString(progress, 16);
                // Pads single hex digits so the alpha stays two characters: progress 5 gives "05",
                // and the max of 255 gives "ff".
                if (alpha.length() <= 1) {
                    alpha = "0" + alpha;
                }
                // Keeps the "#" and the RGB part and swaps in the new alpha: "#80FF0000" at
                // progress 255 becomes "#ffFF0000".
                color = color.substring(0, 1) + alpha + color.substring(3);
                setColorRlTest();
                preferences.putString(SharedPreferencesController.KEY_COLOR, color);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initGridView() {
        ArrayList<String> arrColor = new ArrayList<>();
        String[] color_pick = getResources().getStringArray(R.array.color_pick);
        Collections.addAll(arrColor, color_pick);
        GridView gvColor = (GridView) findViewById(R.id.gv_color);
        final AdapterChooseColor adapterChooseColor = new AdapterChooseColor(this, R.layout.item_grid_view_color, arrColor);
        gvColor.setAdapter(adapterChooseColor);
        gvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps "#" and the current alpha, then appends the picked entry minus its first
                // character: an entry "#00FF00" turns "#80FF0000" into "#8000FF00". Entries need
                // six hex digits after "#" for the result to stay in #AARRGGBB form.
                color = color.substring(0, 3) + adapterChooseColor.getItem(position).substring(1);
                setColorRlTest();
                preferences.putString(SharedPreferencesController.KEY_COLOR, color);
            }
        });
    }

    private void initImageWallpaper() {
        imWallpaperTest = (ImageView) findViewById(R.id.im_wallpaper_test);
        String path = preferences.getString(SharedPreferencesController.KEY_WALLPAPER, "");
        // An empty path means no wallpaper has been saved, so the bundled drawable is shown.
        if (path.isEmpty()) {
            imWallpaperTest.setImageResource(R.drawable.wallpaper2);
        } else {
            imWallpaperTest.setImageBitmap(BitmapController.getBitmapFromPath(path));
        }
    }

    private void setColorRlTest() {
        rlAlphaTest.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == SELECT_BACKGROUND) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Resolves the picked content URI to a file path through the MediaStore DATA column;
            // if the query returns no cursor, the path stays empty.
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            String picturePath = "";
            if (cursor != null) {
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();
            }
            // The path is saved even when empty, and an empty stored path makes later loads here
            // and in MainActivity fall back to the bundled drawable.
            preferences.putString(SharedPreferencesController.KEY_WALLPAPER, picturePath);
            imWallpaperTest.setImageBitmap(BitmapController.getBitmapFromPath(picturePath));
            imageHasChange = true;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // setResult must come before super.onBackPressed finishes the activity, or the caller
        // would not receive this flag.
        intent.putExtra(CHANGE_BACKGROUND, imageHasChange);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
