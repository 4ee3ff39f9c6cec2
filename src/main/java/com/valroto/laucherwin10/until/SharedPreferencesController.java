/*
 * Wraps one private preferences file so callers can store and read string values, such as the
 * color and wallpaper choices, by key.
 */
package com.valroto.laucherwin10.until;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesController {
    public static final String PREFERENCES = "preferences";
    private SharedPreferences preferences;
    public static final String KEY_COLOR = "key_color";
    public static final String KEY_WALLPAPER = "key_wallpaper";
    public static final String COLOR_DEFAULT = "#492fa5f9";

    public SharedPreferencesController(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES,Context.MODE_PRIVATE);
    }
    public void putString (String key,String data){
        // apply() commits to memory at once and writes to disk in the background, so a getString
        // right after sees the new value.
        preferences.edit().putString(key,data).apply();
    }
    /**
     * defaultValue is returned when the key is absent.
     */
    public String getString(String key,String defaultValue){
        return preferences.getString(key,defaultValue);
    }
}
