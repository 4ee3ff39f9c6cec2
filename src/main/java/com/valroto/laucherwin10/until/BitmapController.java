/*
 * Helpers for wallpaper pictures: one loads a picture from a file path, the other blurs it.
 * blurWallpaper shrinks the picture, then runs boxBlur twice over the same pixel array, once along
 * rows and once along columns. The two passes together give a square box blur at a fraction of the
 * cost.
 */
package com.valroto.laucherwin10.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapController {
    /**
     * The blur works on a copy shrunk by SCALE, averaging each pixel with RADIUS neighbours on
     * every side.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    /**
     * path is a file path, the MediaStore DATA column of the picked picture. A path with no
     * picture, such as "", gives null.
     */
    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A blurred copy of bitmap, or null for a null bitmap.
     */
    public static Bitmap blurWallpaper(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Math.max keeps a picture narrower than SCALE from giving a zero-sized bitmap: a width of
        // 5 gives 5 / 8 = 0, which is raised to 1. A 160 by 16 picture gives 20 by 2.
        int width = Math.max(1, bitmap.getWidth() / SCALE);
        int height = Math.max(1, bitmap.getHeight() / SCALE);
        int[] pixels = new int[width * height];
        Bitmap.createScaledBitmap(bitmap, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
        // Rows first, then columns.
        boxBlur(pixels, width, height, 1, width);
        // Here the lines are columns: each is height pixels long, its pixels are width apart, and
        // column l starts at index l.
        boxBlur(pixels, height, width, width, 1);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each channel along lines of length pixels: pixel i of line l sits at
     * l * lineStep + i * step.
     */
    private static void boxBlur(int[] pixels, int length, int lines, int step, int lineStep) {
        // The line is copied first because averages are written back into pixels; reading
        // neighbours from the copy keeps each average made from values not yet blurred in this
        // pass.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * lineStep + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Near the ends the window is clipped and n counts only the pixels inside it, so
                // pixel 0 with RADIUS 4 averages 5 pixels, not 9.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    // >>> keeps alpha unsigned; with >> a pixel whose alpha is above 127 would add
                    // a negative number.
                    a += line[k] >>> 24;
                    r += (line[k] >> 16) & 0xff;
                    g += (line[k] >> 8) & 0xff;
                    b += line[k] & 0xff;
                    n++;
                }
                // Integer division rounds each channel down; each sum is at most 9 × 255, so
                // nothing overflows.
                pixels[l * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
