/*
 * Checks the layout and indexing rules directly, below the user actions. Apps are installed one by
 * one, then loaded and sorted the way the activity does it. They are fed to a
 * CustomRelativeLayout, an AdapterListApp or BitmapController, and the result is read back. Native
 * graphics mode makes the blur test work on real pixels.
 */
package com.valroto.laucherwin10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.valroto.laucherwin10.adapter.AdapterListApp;
import com.valroto.laucherwin10.custom.CustomRelativeLayout;
import com.valroto.laucherwin10.custom.CustomSquare;
import com.valroto.laucherwin10.item.ItemApp;
import com.valroto.laucherwin10.until.AllAppInstallController;
import com.valroto.laucherwin10.until.BitmapController;
import com.valroto.laucherwin10.until.OtherUntil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The rules under the jobs: tile rows, list sections and the blur. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // Each test installs only the apps it names, on top of an already started activity.
        activity = Launcher.start();
    }

    private ArrayList<ItemApp> apps(String... labels) {
        for (String label : labels) {
            Launcher.installApp("com.example." + label.toLowerCase(), label, false);
        }
        ArrayList<ItemApp> apps = AllAppInstallController.load(activity);
        // Sorts the list in place, in the order the app list uses.
        OtherUntil.arrangementArrayList(activity, apps);
        return apps;
    }

    /** Each row in brackets; a column of small tiles in parentheses. */
    private static String rows(ViewGroup layout) {
        // Each row is a ViewGroup whose cells are either one tile or a ViewGroup of tiles; for
        // example, "[(0)1]" is a row holding a column with tile 0, then tile 1.
        StringBuilder rows = new StringBuilder();
        for (int r = 0; r < layout.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) layout.getChildAt(r);
            rows.append('[');
            for (int c = 0; c < row.getChildCount(); c++) {
                View cell = row.getChildAt(c);
                if (cell instanceof CustomSquare) {
                    rows.append(cell.getId());
                } else {
                    rows.append('(');
                    for (int t = 0; t < ((ViewGroup) cell).getChildCount(); t++) {
                        rows.append(((ViewGroup) cell).getChildAt(t).getId());
                    }
                    rows.append(')');
                }
            }
            rows.append(']');
        }
        return rows.toString();
    }

    @Test
    public void tilesFillRowsOfSixUnitsTheSameOnEveryRebuild() {
        ArrayList<ItemApp> apps = apps("A", "B", "C", "D", "E", "F", "G", "H");
        int[] states = {CustomRelativeLayout.IMAGE_SMALL, CustomRelativeLayout.IMAGE_MEDIUM, CustomRelativeLayout.IMAGE_SMALL,
                CustomRelativeLayout.IMAGE_SMALL, CustomRelativeLayout.IMAGE_SMALL, CustomRelativeLayout.IMAGE_LARGE,
                CustomRelativeLayout.IMAGE_MEDIUM, CustomRelativeLayout.IMAGE_SMALL};
        for (int i = 0; i < apps.size(); i++) {
            // States are set by position in the sorted list, so A is small, B is medium, and so
            // on.
            apps.get(i).stateLayout = states[i];
        }
        CustomRelativeLayout layout = new CustomRelativeLayout(activity);
        layout.setArrAllApp(apps);
        // Small tile 0 sits alone in a column because medium tile 1 follows it, and tiles 2 and 3
        // share a column. Tile 4 is alone, large tile 5 starts the second row beside medium tile
        // 6, and tile 7 is alone in the third row.
        assertEquals("[(0)1(23)(4)][56][(7)]", rows(layout));
        // A rebuild from the same data must give the same rows, not add to the old ones.
        layout.notiDataSetChange();
        assertEquals("[(0)1(23)(4)][56][(7)]", rows(layout));
    }

    @Test
    public void listSectionsFollowFirstLettersAndFilterMatchesPrefixes() {
        AdapterListApp adapter = new AdapterListApp(activity, R.layout.item_list_all_app, apps("Alarm", "apps", "Browser", "Camera"));
        // "apps" and "Alarm" share section A, so four apps make three sections.
        assertArrayEquals(new Character[]{'A', 'B', 'C'}, adapter.getSections());
        assertEquals('A', adapter.getHeaderId(1));
        assertEquals(0, adapter.getSectionForPosition(1));
        // Input out of range is clamped. Position 5 gives the last section, section 9 gives the
        // last section's first position, 3, and section -1 gives position 0.
        assertEquals(2, adapter.getSectionForPosition(5));
        assertEquals(3, adapter.getPositionForSection(9));
        assertEquals(0, adapter.getPositionForSection(-1));
    }

    @Test
    public void blurMixesNeighbouringPixelsOfAShrunkCopy() {
        Bitmap bitmap = Bitmap.createBitmap(160, 16, Bitmap.Config.ARGB_8888);
        // Left half black, right half white, so the shrunk 20 by 2 copy has a sharp edge between
        // columns 9 and 10.
        bitmap.eraseColor(Color.BLACK);
        for (int x = 80; x < 160; x++) {
            for (int y = 0; y < 16; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }
        Bitmap blurred = BitmapController.blurWallpaper(activity, bitmap);
        assertEquals(20, blurred.getWidth());
        assertEquals(2, blurred.getHeight());
        // Pixel 0's window reaches only columns 0 to 4, all black, and pixel 19's only columns 15
        // to 19, all white, so both ends stay pure.
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        assertEquals(Color.WHITE, blurred.getPixel(19, 1));
        // Pixel 9 averages columns 5 to 13, five black and four white: 4 × 255 / 9 = 113. The
        // bounds leave room for filtering at the edge during the shrink.
        int grey = Color.red(blurred.getPixel(9, 0));
        assertTrue(grey > 60 && grey < 128);
        assertNull(BitmapController.blurWallpaper(activity, null));
    }
}
