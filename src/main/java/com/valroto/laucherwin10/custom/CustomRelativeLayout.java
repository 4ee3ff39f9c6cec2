/*
 * Lays out app tiles in rows of six width units and lets the user edit them in place. The view
 * holds the caller's ItemApp list. Each change (resize, remove, reorder) edits that list, and
 * notiDataSetChange then throws away all rows and rebuilds them from it. A medium tile takes two
 * units, a large one four, and each column of two stacked small tiles one. Outside
 * MainActivity.mode a tap launches the app. In that mode the tile whose id is idSquare shows its
 * overlay controls and can be dragged. It moves to the tile it hovers over for half a second, or
 * to the tile it is dropped on.
 */
package com.valroto.laucherwin10.custom;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.valroto.laucherwin10.MainActivity;
import com.valroto.laucherwin10.R;
import com.valroto.laucherwin10.item.ItemApp;
import com.valroto.laucherwin10.until.SharedPreferencesController;

import java.util.ArrayList;

public class CustomRelativeLayout extends LinearLayout {

    private ArrayList<ItemApp> arrApp;
    private int margin;
    private Context mContext;
    private LinearLayout layoutHorizontal;
    private LinearLayout layoutVertical;
    /**
     * fullX is the number of width units still free in the current row (0 to 6). fullY is the
     * number of free slots in the current small-tile column (0 to 2), and 0 means the next small
     * tile needs a new column.
     */
    private int fullY, fullX;
    private int xMedium;
    private int xSmall;
    private int xLarge;
    private Handler handler;
    /**
     * Id of the tile currently under a drag; it is set to -1 once the drag leaves that tile or
     * drops.
     */
    private int idSquareDrag;
    private boolean flagModeRemove;
    private SharedPreferencesController preferences;
    private ITFClickItemLayoutCustom itfClickItemLayoutCustom;
    /**
     * Id of the tile in edit mode: the one showing overlay controls and the only one that can
     * start a drag.
     */
    private int idSquare;

    public void setItfClickItemLayoutCustom(ITFClickItemLayoutCustom itfClickItemLayoutCustom) {
        this.itfClickItemLayoutCustom = itfClickItemLayoutCustom;
    }

    /**
     * IMAGE_MEDIUM and IMAGE_LARGE also serve as the number of width units those tiles take in a
     * row. FULL_APP_X is the number of units per row and FULL_APP_Y the number of small tiles per
     * column.
     */
    public static final int FULL = 0;
    public static final int IMAGE_SMALL = 1;
    public static final int IMAGE_MEDIUM = 2;
    public static final int IMAGE_LARGE = 4;
    public static final int FULL_APP_Y = 2;
    public static final int FULL_APP_X = 6;

    /**
     * Posted with a 500 ms delay when a dragged tile enters another tile, so hovering that long
     * reorders without a drop.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startChangeLocationSquare();
        }
    };


    public CustomRelativeLayout(Context context) {
        super(context);
        mContext = context;
        config();
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        config();
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        config();
    }

    private void config() {
        preferences = new SharedPreferencesController(mContext);
        // Bound to the looper of the thread that builds the view; the delayed reorder runs on that
        // thread.
        handler = new Handler();
        setOrientation(VERTICAL);
        margin = (int) mContext.getResources().getDimension(R.dimen._5dp);
        float width = mContext.getResources().getDisplayMetrics().widthPixels;
        // Each tile carries one margin at its left. Three medium tiles or six small tiles, with
        // their margins, fill the width minus one margin. A large tile plus its margin equals two
        // medium slots. For example, width 1080 and margin 15 give xMedium 340, xSmall 162 and
        // xLarge 695.
        xMedium = (int) ((width - margin * 4) / 3);
        xSmall = (int) ((width - margin * 7) / 6);
        xLarge = xMedium * 2 + margin;
    }

    /**
     * arrApp must already be set through setArrAllApp. The method opens the first row. Then, for
     * each app, it builds a CustomSquare, sizes and colours it, places it by its stateLayout and
     * wires its listeners.
     */
    public void addView() {
        if (arrApp.size() > 0) {
            createLayoutHorizontal();
            for (int i = 0; i < arrApp.size(); i++) {
                final CustomSquare customSquare = new CustomSquare(mContext);
                customSquare.setInterface(new CustomSquare.ITFClickImage() {
                    @Override
                    public void clickImageCustomSquare(int id, boolean changeSize) {
                        // Called from a tile's overlay. With changeSize true, that item cycles
                        // small to large, large to medium and medium to small; with false, it is
                        // removed. In both cases the grid is rebuilt.
                        for (int i = 0; i < arrApp.size(); i++) {
                            if (id == arrApp.get(i).id) {
                                if (changeSize) {
                                    switch (arrApp.get(i).stateLayout) {
                                        case IMAGE_SMALL:
                                            arrApp.get(i).stateLayout = IMAGE_LARGE;
                                            break;
                                        case IMAGE_MEDIUM:
                                            arrApp.get(i).stateLayout = IMAGE_SMALL;
                                            break;
                                        case IMAGE_LARGE:
                                            arrApp.get(i).stateLayout = IMAGE_MEDIUM;
                                            break;
                                    }
                                } else {
                                    // After a removal, edit mode moves to the previous tile, or to
                                    // the new first tile if the first was removed. If the list is
                                    // now empty, idSquare keeps the removed id.
                                    arrApp.remove(i);

                                    if (arrApp.size() > 0) {
                                        if (i != 0) {
                                            arrApp.get(i - 1).showImageMode = true;
                                            idSquare = arrApp.get(i - 1).id;
                                        } else {
                                            arrApp.get(0).showImageMode = true;
                                            idSquare = arrApp.get(0).id;
                                        }
                                    }
                                }
                                notiDataSetChange();
                                break;
                            }
                        }
                    }
                });
                paramImage(arrApp.get(i).stateLayout, customSquare, arrApp.get(i).resolveInfo.loadLabel(mContext.getPackageManager()).toString());
                customSquare.status = arrApp.get(i).stateLayout;
                customSquare.setImageDrawable(arrApp.get(i).resolveInfo.loadIcon(mContext.getPackageManager()));
                customSquare.setBackgroundColor(Color.parseColor(preferences.getString(SharedPreferencesController.KEY_COLOR, SharedPreferencesController.COLOR_DEFAULT)));
                customSquare.setId(arrApp.get(i).id);
                // Worked example from a fresh row (fullX 6) with small, small, small, medium,
                // large. The first small opens a column (fullX 5, fullY 1 after adding) and the
                // second fills it. The third opens another column (fullX 4), and the medium fits
                // (fullX 2). The large needs four units, so it starts a new row and leaves fullX
                // at 2.
                switch (arrApp.get(i).stateLayout) {
                    case IMAGE_SMALL:
                        if (fullY == 0) {
                            createLayoutVertical();
                        }
                        // A column that still has a free slot keeps taking small tiles, even after
                        // a full row has opened a new row below it.
                        if (fullY >= 1) {
                            layoutVertical.addView(customSquare);
                            fullY--;
                        }
                        break;
                    case IMAGE_MEDIUM:
                        // A medium or large tile ends any half-filled small column, so the next
                        // small tile starts a new one.
                        fullY = 0;
                        if (fullX < IMAGE_MEDIUM) {
                            createLayoutHorizontal();
                        }
                        if (fullX >= IMAGE_MEDIUM) {
                            layoutHorizontal.addView(customSquare);
                            fullX -= IMAGE_MEDIUM;
                        }
                        break;
                    case IMAGE_LARGE:
                        fullY = 0;
                        if (fullX < IMAGE_LARGE) {
                            createLayoutHorizontal();
                        }
                        if (fullX >= IMAGE_LARGE) {
                            layoutHorizontal.addView(customSquare);
                            fullX -= IMAGE_LARGE;
                        }
                        break;
                }
                // A full row opens the next row right away.
                if (fullX == 0) {
                    createLayoutHorizontal();
                }
                // A long press outside edit mode selects this tile. It records idSquare, asks
                // itfClickItemLayoutCustom (which must be set) to disable the view pager, marks
                // the item's showImageMode and rebuilds. The event is consumed in both modes.
                customSquare.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (!MainActivity.mode) {
                            idSquare = view.getId();
                            flagModeRemove = true;
                            itfClickItemLayoutCustom.enableViewpager(false);
                            for (int j = 0; j < arrApp.size(); j++) {
                                if (arrApp.get(j).id == view.getId()) {
                                    arrApp.get(j).showImageMode = true;
                                    break;
                                }
                            }
                            notiDataSetChange();
                            return true;
                        }
                        return true;
                    }
                });
                customSquare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In edit mode the first pass always decides and then breaks. Tapping the
                        // selected tile calls clearModeChangeApp; tapping another tile moves the
                        // overlay controls to it and rebuilds. Outside edit mode the loop finds
                        // the tapped item and starts its package's launch intent.
                        for (int j = 0; j < arrApp.size(); j++) {
                            if (MainActivity.mode) {
                                if (view.getId() == idSquare) {
                                    clearModeChangeApp();
                                } else {
                                    for (int x = 0; x < arrApp.size(); x++) {
                                        if (idSquare == arrApp.get(x).id) {
                                            arrApp.get(x).showImageMode = false;
                                        }
                                        if (view.getId() == arrApp.get(x).id) {
                                            arrApp.get(x).showImageMode = true;
                                        }
                                    }
                                    idSquare = view.getId();
                                    notiDataSetChange();
                                }
                                break;
                            } else {
                                if (view.getId() == arrApp.get(j).id) {
                                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(arrApp.get(j).resolveInfo.activityInfo.packageName);
                                    mContext.startActivity(intent);
                                    break;
                                }
                            }
                        }
                    }
                });
                // This replaces the background set earlier. The selected tile keeps the saved
                // colour and gains overlay controls. Other tiles get a translucent dark colour in
                // edit mode and the saved colour otherwise.
                if (arrApp.get(i).showImageMode) {
                    customSquare.addImageMode();
                    customSquare.setBackgroundColor(Color.parseColor(preferences.getString(SharedPreferencesController.KEY_COLOR, SharedPreferencesController.COLOR_DEFAULT)));
                } else {
                    if (MainActivity.mode) {
                        customSquare.setBackgroundColor(Color.parseColor("#34000000"));
                    } else {
                        customSquare.setBackgroundColor(Color.parseColor(preferences.getString(SharedPreferencesController.KEY_COLOR, SharedPreferencesController.COLOR_DEFAULT)));
                    }
                    customSquare.removeImageMode();
                }

                // Only the selected tile in edit mode starts a drag, on a move event, passing
                // itself as local state. Returning false lets click and long-click handling still
                // run.
                customSquare.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (MainActivity.mode && view.getId() == idSquare) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                                ClipData clipData = ClipData.newPlainText("", "");
                                View.DragShadowBuilder builder = new View.DragShadowBuilder(view);
                                view.startDrag(clipData, builder, view, 0);
                            }
                        }

                        return false;
                    }
                });

                // Every tile except the selected one reacts. Returning true keeps the drag's later
                // events coming to this tile.
                customSquare.setOnDragListener(new OnDragListener() {
                    @Override
                    public boolean onDrag(View view, DragEvent dragEvent) {
                        if (view.getId() != idSquare) {
                            switch (dragEvent.getAction()) {
                                case DragEvent.ACTION_DRAG_ENTERED:
                                    idSquareDrag = view.getId();
                                    handler.postDelayed(runnable, 500);
                                    break;
                                case DragEvent.ACTION_DRAG_EXITED:
                                    idSquareDrag = -1;
                                    handler.removeCallbacks(runnable);
                                    break;
                                // A drop reorders at once and cancels the pending hover reorder,
                                // so the same move is not applied a second time.
                                case DragEvent.ACTION_DROP:
                                    startChangeLocationSquare();
                                    idSquareDrag = -1;
                                    handler.removeCallbacks(runnable);
                                    break;
                            }
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Moves the selected item to the hovered item's index by removing it and inserting it again.
     * For example, in [A,B,C,D] with A selected and C hovered, removing index 0 gives [B,C,D] and
     * inserting at 2 gives [B,C,A,D]. So a forward move lands after the target and a backward move
     * before it. If an id is not found, its index stays 0.
     */
    private void startChangeLocationSquare() {
        int appMove = 0;
        int appMoveTo = 0;
        for (int i = 0; i < arrApp.size(); i++) {
            if (arrApp.get(i).id == idSquare) {
                appMove = i;
            } else if (arrApp.get(i).id == idSquareDrag) {
                appMoveTo = i;
            }
        }
        ItemApp itemApp = arrApp.get(appMove);
        arrApp.remove(appMove);
        arrApp.add(appMoveTo, itemApp);
        notiDataSetChange();
    }

    /**
     * Small tiles get 5 px padding and no label; medium and large tiles show the app name. Only
     * left and top margins are set, which matches the width formulas in config.
     */
    private void paramImage(int state, CustomSquare im, String name) {
        LayoutParams params;
        if (state == IMAGE_LARGE) {
            params = new LayoutParams(xLarge, xMedium);
            im.setName(name);
        } else if (state == IMAGE_MEDIUM) {
            params = new LayoutParams(xMedium, xMedium);
            im.setName(name);
        } else {
            params = new LayoutParams(xSmall, xSmall);
            im.setPadding(5, 5, 5, 5);
            im.setName(null);
        }
        params.setMargins(margin, margin, 0, 0);
        im.setLayoutParams(params);
    }


    /**
     * Leaving edit mode is handed to the host activity's back handling, so the context must be a
     * MainActivity.
     */
    private void clearModeChangeApp() {
        ((MainActivity) mContext).onBackPressed();
    }

    public void notiDataSetChange() {
        // Clears every row before rebuilding, which also resets layoutHorizontal through
        // createLayoutHorizontal. fullY is reset too, so no small tile goes into a column of the
        // cleared rows.
        removeAllViews();
        fullY = 0;
        addView();
    }


    /**
     * Resets the row budget to six units and appends a full-width row. Every later medium tile,
     * large tile or small column goes into this newest row.
     */
    private void createLayoutHorizontal() {
        fullX = FULL_APP_X;
        layoutHorizontal = new LinearLayout(mContext);
        layoutHorizontal.setOrientation(HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutHorizontal.setLayoutParams(params);
        addView(layoutHorizontal);
    }

    /**
     * Starts a two-slot column in the current row and charges it one width unit.
     */
    private void createLayoutVertical() {
        fullY = FULL_APP_Y;
        fullX--;
        layoutVertical = new LinearLayout(mContext);
        layoutVertical.setOrientation(VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        layoutVertical.setLayoutParams(params);
        layoutHorizontal.addView(layoutVertical);
    }


    /**
     * Stores the caller's list itself, so edits made here change that list, and then builds the
     * tiles. It must run before any other rebuild.
     */
    public void setArrAllApp(ArrayList<ItemApp> arrApp) {
        this.arrApp = arrApp;
        addView();
    }

    public interface ITFClickItemLayoutCustom {
        void enableViewpager(boolean isEnable);
    }
}
