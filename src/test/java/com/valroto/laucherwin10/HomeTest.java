/*
 * Drives the launcher's home page and pager through Robolectric as a user would. Each test starts
 * with the fifteen example apps installed and a freshly started MainActivity. It then taps,
 * long-presses, swipes or sends drag events and checks the tiles, edit mode, the pager and the
 * wallpaper. The helpers read tiles in row order through Launcher, so tile indexes match ids until
 * a test moves or removes tiles.
 */
package com.valroto.laucherwin10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import com.valroto.laucherwin10.custom.CustomRelativeLayout;
import com.valroto.laucherwin10.custom.CustomSquare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Jobs 1 to 7: the start, and what the user does on the home page and between the pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The colour of every tile outside edit mode, and of the selected tile inside it.
     */
    private static final int TILE_COLOR = Color.parseColor("#492fa5f9");
    private MainActivity activity;

    /**
     * Runs before each test, so each one gets its own installed apps and a new activity with edit
     * mode off.
     */
    @Before
    public void setUp() {
        Launcher.installExamples();
        activity = Launcher.start();
    }

    private List<CustomSquare> tiles() {
        return Launcher.tiles(activity);
    }

    private Bitmap background() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.im_background)).getDrawable()).getBitmap();
    }

    /**
     * Ids in row order; a move or an unpin shows up as a change in this array.
     */
    private int[] ids() {
        return tiles().stream().mapToInt(View::getId).toArray();
    }

    /** The selected tile alone shows its two buttons in the tile colour; the others are dimmed. */
    private void assertSelected(int id) {
        for (CustomSquare tile : tiles()) {
            // The selected tile has three children: its own view plus the two buttons, child 1
            // unpinning and child 2 resizing. Every other tile keeps only its own view.
            assertEquals(tile.getId() == id ? 3 : 1, tile.getChildCount());
            assertEquals(tile.getId() == id ? TILE_COLOR : Color.parseColor("#34000000"),
                    ((ColorDrawable) tile.getBackground()).getColor());
        }
    }

    /** The window's drag event at the centre of the tile with this id, or the bottom-left corner for -1. */
    private void drag(int action, int id) {
        // Lets pending layout and posted work run first, since the centre points depend on the
        // laid-out tiles.
        Launcher.idle(20);
        View root = activity.getWindow().getDecorView();
        // Default point for id -1: one pixel in from the bottom-left corner of the window, where
        // the test takes no tile to lie.
        float[] at = {1, root.getHeight() - 1};
        for (CustomSquare tile : tiles()) {
            if (tile.getId() == id) {
                at = Launcher.center(tile);
            }
        }
        // Sending the event through the view root reaches the whole hierarchy, as a system drag
        // would, rather than a single view.
        root.getViewRootImpl().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(at[0]).setY(at[1]).build());
        Launcher.idle(0);
    }

    @Test
    public void startShowsWallpaperElevenMediumTilesAndTheList() {
        // 360 is the width of the unblurred wallpaper; the list page shows the blurred copy, which
        // is 360 / 8 = 45 wide.
        assertEquals(360, background().getWidth());
        // Eleven of the fifteen apps start as tiles, with ids 0 to 10.
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, ids());
        for (CustomSquare tile : tiles()) {
            assertEquals(CustomRelativeLayout.IMAGE_MEDIUM, tile.status);
            assertEquals(TILE_COLOR, ((ColorDrawable) tile.getBackground()).getColor());
        }
        StickyListHeadersListView list = activity.findViewById(R.id.lv_all_app);
        assertEquals(15, list.getAdapter().getCount());
        // Headers are first letters: Alarm opens the sorted list and Weather, at position 14,
        // closes it.
        assertEquals('A', list.getAdapter().getHeaderId(0));
        assertEquals('W', list.getAdapter().getHeaderId(14));
    }

    @Test
    public void tappingATileStartsItsApp() {
        tiles().get(4).performClick();
        // Tile 4 belongs to Camera, the fifth entry of Launcher.APPS.
        assertEquals("com.example.camera", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void longPressEntersEditModeAndTapOrBackLeavesIt() {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View overlay = activity.findViewById(R.id.view_mode_change_app_home);
        tiles().get(2).performLongClick();
        assertTrue(MainActivity.mode);
        assertEquals(0.95f, pager.getScaleX(), 0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertSelected(2);
        // The swipe is ignored while edit mode is on, so the pager stays on page 0.
        Launcher.swipe(pager);
        assertEquals(0, pager.getCurrentItem());

        // A tap on another tile moves the selection; a second tap on the selected tile leaves edit
        // mode.
        tiles().get(5).performClick();
        assertSelected(5);
        tiles().get(5).performClick();
        assertFalse(MainActivity.mode);
        assertEquals(1f, pager.getScaleX(), 0);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(1, tiles().get(5).getChildCount());

        tiles().get(1).performLongClick();
        // Back also leaves edit mode, restoring every tile's colour and its single child.
        activity.onBackPressed();
        assertFalse(MainActivity.mode);
        assertEquals(TILE_COLOR, ((ColorDrawable) tiles().get(0).getBackground()).getColor());
        assertEquals(1, tiles().get(1).getChildCount());
    }

    @Test
    public void resizeCyclesMediumSmallLargeMedium() {
        tiles().get(0).performLongClick();
        // Starting from medium, each press of the resize button steps to the next state in this
        // array, ending where it began.
        int[] cycle = {CustomRelativeLayout.IMAGE_SMALL, CustomRelativeLayout.IMAGE_LARGE, CustomRelativeLayout.IMAGE_MEDIUM};
        int medium = tiles().get(0).getLayoutParams().width;
        for (int state : cycle) {
            tiles().get(0).getChildAt(2).performClick();
            assertEquals(state, tiles().get(0).status);
            assertSelected(0);
        }
        assertEquals(medium, tiles().get(0).getLayoutParams().width);
    }

    @Test
    public void unpinRemovesTheTileAndSelectsThePreviousOrNewFirst() {
        tiles().get(3).performLongClick();
        // Unpinning tile 3 removes id 3 and selects the tile before it, id 2.
        tiles().get(3).getChildAt(1).performClick();
        assertArrayEquals(new int[]{0, 1, 2, 4, 5, 6, 7, 8, 9, 10}, ids());
        assertSelected(2);

        // This tap on the selected tile leaves edit mode before the next long press.
        tiles().get(2).performClick();
        tiles().get(0).performLongClick();
        // With no tile before the first one, unpinning id 0 selects the new first tile, id 1.
        tiles().get(0).getChildAt(1).performClick();
        assertEquals(1, tiles().get(0).getId());
        assertSelected(1);
    }

    @Test
    public void dragMovesTheSelectedTileOnDropOrAfterHovering() {
        tiles().get(4).performLongClick();
        // Dropping tile 4 on tile 1 puts it in front of tile 1.
        drag(DragEvent.ACTION_DRAG_STARTED, 4);
        drag(DragEvent.ACTION_DRAG_LOCATION, 1);
        drag(DragEvent.ACTION_DROP, 1);
        drag(DragEvent.ACTION_DRAG_ENDED, 1);
        assertArrayEquals(new int[]{0, 4, 1, 2, 3, 5, 6, 7, 8, 9, 10}, ids());

        drag(DragEvent.ACTION_DRAG_STARTED, 4);
        // Hovering over tile 7 and then moving to the corner before the wait runs out leaves the
        // order as it was. Hovering again for 500 ms moves tile 4 to just after tile 7, and it
        // stays selected.
        drag(DragEvent.ACTION_DRAG_LOCATION, 7);
        drag(DragEvent.ACTION_DRAG_LOCATION, -1);
        Launcher.idle(1000);
        assertArrayEquals(new int[]{0, 4, 1, 2, 3, 5, 6, 7, 8, 9, 10}, ids());
        drag(DragEvent.ACTION_DRAG_LOCATION, 7);
        Launcher.idle(500);
        assertArrayEquals(new int[]{0, 1, 2, 3, 5, 6, 7, 4, 8, 9, 10}, ids());
        assertSelected(4);
    }

    @Test
    public void swipeShowsTheListOnBlurredWallpaperAndBackReturnsHome() {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Launcher.swipe(pager);
        assertEquals(1, pager.getCurrentItem());
        // After the swipe the wallpaper is the blurred copy, and the pager gets a background with
        // alpha above 60.
        assertEquals(45, background().getWidth());
        assertTrue(Color.alpha(((ColorDrawable) pager.getBackground()).getColor()) > 60);

        // The first back returns from the list to home and restores the full wallpaper; a second
        // back on home keeps the activity running.
        activity.onBackPressed();
        Launcher.idle(1000);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(360, background().getWidth());
        activity.onBackPressed();
        Launcher.idle(1000);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
    }
}
