/*
 * Checks the app list on page 1 through Robolectric. Each test installs the fifteen example apps,
 * starts MainActivity and swipes to the list. It then searches, long-presses rows for their popup,
 * uses the letter grid or broadcasts package changes, reading the adapter behind the sticky-header
 * list. Filtering runs on a real thread, so each search is followed by Launcher.waitFor before its
 * result is read.
 */
package com.valroto.laucherwin10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valroto.laucherwin10.item.ItemApp;
import com.valroto.laucherwin10.item.ItemGridViewAphaB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/** Jobs 8 to 11 and 14: the app list on page 1. */
@RunWith(RobolectricTestRunner.class)
public class ListAppTest {
    private MainActivity activity;
    private StickyListHeadersListView list;
    private ViewPager pager;

    @Before
    public void setUp() {
        Launcher.installExamples();
        activity = Launcher.start();
        list = activity.findViewById(R.id.lv_all_app);
        pager = activity.findViewById(R.id.view_pager);
        Launcher.swipe(pager);
    }

    private String label(int position) {
        // Labels come from the ItemApp's ResolveInfo through the package manager, the same name
        // the list shows.
        return ((ItemApp) list.getAdapter().getItem(position)).resolveInfo.loadLabel(activity.getPackageManager()).toString();
    }

    /** Holds the row at position until its popup opens, and returns the popup. */
    private PopupWindow longPressRow(int position) {
        // Scrolls the row into view so that a child view exists for it before the long press.
        list.setSelection(position);
        Launcher.idle(100);
        ListView rows = list.getWrappedList();
        // Child indexes of the wrapped ListView count from the first visible row. Each child is a
        // WrapperView, and getItem gives the row view without its header.
        Launcher.longPress(((WrapperView) rows.getChildAt(position - rows.getFirstVisiblePosition())).getItem());
        // The popup that the long press opened is the latest one the application has seen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private TextView entry(PopupWindow popup, int id) {
        return popup.getContentView().findViewById(id);
    }

    /**
     * Returns null when the grid has no cell for that letter.
     */
    private ItemGridViewAphaB letter(String letter) {
        GridView grid = activity.findViewById(R.id.gv_alpha_b);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ItemGridViewAphaB item = (ItemGridViewAphaB) grid.getAdapter().getItem(i);
            if (item.alphaB.equals(letter)) {
                return item;
            }
        }
        return null;
    }

    private void tapLetter(String letter) {
        GridView grid = activity.findViewById(R.id.gv_alpha_b);
        // The grid position is taken as the letter's index in the arr_alpha_b string.
        shadowOf(grid).performItemClick(RuntimeEnvironment.getApplication().getString(R.string.arr_alpha_b).indexOf(letter));
        Launcher.idle(100);
    }

    @Test
    public void tappingARowStartsItsApp() {
        // Position 4 of the full list is Camera.
        shadowOf(list.getWrappedList()).performItemClick(4);
        assertEquals("com.example.camera", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void searchFiltersByCaseInsensitivePrefixAndEmptyTextRestoresAll() throws InterruptedException {
        EditText search = activity.findViewById(R.id.edt_search);
        View box = activity.findViewById(R.id.rl_search);
        // The match is a prefix that ignores case, so "AL" finds Alarm but not Calculator or
        // Calendar.
        search.setText("AL");
        Launcher.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Alarm", label(0));
        assertArrayEquals(new Character[]{'A'}, ((SectionIndexer) list.getAdapter()).getSections());
        // While the search has text the box shows the focused background; clearing the text brings
        // back the normal one.
        assertEquals(R.drawable.bg_layout_search_focus, shadowOf(box.getBackground()).getCreatedFromResId());

        search.setText("");
        Launcher.waitFor(() -> list.getAdapter().getCount() == 15);
        assertEquals(15, list.getAdapter().getCount());
        assertEquals(R.drawable.bg_layout_search, shadowOf(box.getBackground()).getCreatedFromResId());
    }

    @Test
    public void letterGridJumpsToTheFirstAppOfALetter() throws InterruptedException {
        View overlay = activity.findViewById(R.id.rl_alpha_b);
        // The header opens the letter overlay, which marks which letters have apps and where each
        // starts.
        activity.findViewById(R.id.tvHeader).performClick();
        Launcher.idle(20);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(letter("C").hasApp);
        // C starts at 2, after Alarm and Browser; no example app begins with D.
        assertEquals(2, letter("C").pos);
        assertFalse(letter("D").hasApp);
        GridView grid = activity.findViewById(R.id.gv_alpha_b);
        // Grid cells 2 and 3 are C and D: a letter with apps is white, one without is grey.
        assertEquals(Color.WHITE, ((TextView) grid.getChildAt(2)).getCurrentTextColor());
        assertEquals(Color.parseColor("#E2464646"), ((TextView) grid.getChildAt(3)).getCurrentTextColor());

        // A letter with no apps does nothing: the overlay stays and the list does not move.
        tapLetter("D");
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(0, list.getFirstVisiblePosition());
        tapLetter("C");
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(2, list.getFirstVisiblePosition());

        activity.findViewById(R.id.tvHeader).performClick();
        long time = SystemClock.uptimeMillis();
        // Any touch on the overlay closes it.
        overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, overlay.getVisibility());

        ((EditText) activity.findViewById(R.id.edt_search)).setText("cal");
        Launcher.waitFor(() -> list.getAdapter().getCount() == 2);
        Launcher.idle(20);
        activity.findViewById(R.id.tvHeader).performClick();
        assertEquals(0, letter("C").pos);
        assertFalse(letter("A").hasApp);
    }

    @Test
    public void pinAddsTheTileToHomeAndUninstallAsksToDelete() throws InterruptedException {
        EditText search = activity.findViewById(R.id.edt_search);
        // "m" leaves Mail, Maps and Music, so Music is row 2.
        search.setText("m");
        Launcher.waitFor(() -> list.getAdapter().getCount() == 3);
        PopupWindow popup = longPressRow(2);
        assertEquals("Music", label(2));
        // Pinning closes the popup, returns to home and clears the search. It adds a twelfth tile
        // with id 11, Music's place among the example apps.
        entry(popup, R.id.tv_popup_pin).performClick();
        assertFalse(popup.isShowing());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("", search.getText().toString());
        assertEquals(12, Launcher.tiles(activity).size());
        assertEquals(11, Launcher.tiles(activity).get(11).getId());

        Launcher.swipe(pager);
        popup = longPressRow(11);
        int grey = activity.getResources().getColor(R.color.tv_not_focus);
        // Music is already pinned, so Pin is greyed and has no listener.
        assertEquals(grey, entry(popup, R.id.tv_popup_pin).getCurrentTextColor());
        assertFalse(entry(popup, R.id.tv_popup_pin).hasOnClickListeners());
        // Remove asks the system to uninstall the app through an ACTION_DELETE intent naming the
        // package.
        entry(popup, R.id.tv_popup_remove).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.music"), uninstall.getData());

        // Phone is a system app: Remove is greyed, has no listener, and nothing is started.
        popup = longPressRow(13);
        assertEquals("Phone", label(13));
        assertEquals(grey, entry(popup, R.id.tv_popup_remove).getCurrentTextColor());
        assertFalse(entry(popup, R.id.tv_popup_remove).hasOnClickListeners());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void addedAppJoinsTheListInOrderAndRemovedAppLeavesListAndHome() throws InterruptedException {
        Launcher.installApp("com.example.dice", "Dice", false);
        // The broadcast makes the activity add the newly installed package to the list.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.dice")));
        Launcher.idle(0);
        assertEquals(16, list.getAdapter().getCount());
        // Dice is sorted in after Contacts at position 7 and takes the next free id, 15; D now has
        // apps starting at 7.
        assertEquals("Dice", label(7));
        assertEquals(15, ((ItemApp) list.getAdapter().getItem(7)).id);
        assertTrue(letter("D").hasApp);
        assertEquals(7, letter("D").pos);
        EditText search = activity.findViewById(R.id.edt_search);
        // The added app can also be found by the search.
        search.setText("di");
        Launcher.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Dice", label(0));
        search.setText("");
        Launcher.waitFor(() -> list.getAdapter().getCount() == 16);
        assertEquals(16, list.getAdapter().getCount());

        shadowOf(activity.getPackageManager()).removePackage("com.example.camera");
        // Removing Camera drops it from the list, so Clock moves up to 4. It also removes Camera's
        // tile, leaving ten tiles with id 5 right after id 3.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.camera")));
        Launcher.idle(0);
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("Clock", label(4));
        assertEquals(10, Launcher.tiles(activity).size());
        assertEquals(5, Launcher.tiles(activity).get(4).getId());
    }
}
