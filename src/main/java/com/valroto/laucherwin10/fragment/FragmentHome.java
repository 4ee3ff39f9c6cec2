/*
 * Shows the home panel: a custom layout holding at most eleven app items, plus a settings icon.
 * The layout's callback turns the view pager on or off through MainActivity. A successful return
 * from ActivitySetting redraws this layout and the app list. If the background changed, it also
 * rebuilds a blurred wallpaper from the stored path.
 */
package com.valroto.laucherwin10.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valroto.laucherwin10.ActivitySetting;
import com.valroto.laucherwin10.MainActivity;
import com.valroto.laucherwin10.R;
import com.valroto.laucherwin10.custom.CustomRelativeLayout;
import com.valroto.laucherwin10.item.ItemApp;
import com.valroto.laucherwin10.until.BitmapController;
import com.valroto.laucherwin10.until.SharedPreferencesController;

import java.util.ArrayList;

public class FragmentHome extends Fragment {
    private SharedPreferencesController preferencesController;
    private ArrayList<ItemApp> arrAllApp;
    public CustomRelativeLayout customRelativeLayout;
    public static final int RESULT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before any view exists, because onActivityResult reads the saved wallpaper
        // path from it.
        preferencesController = new SharedPreferencesController(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        customRelativeLayout = (CustomRelativeLayout) view.findViewById(R.id.custom_layout);
        // Forwards the layout's request to enable or disable paging to the host activity, which
        // must be a MainActivity or the cast fails.
        customRelativeLayout.setItfClickItemLayoutCustom(new CustomRelativeLayout.ITFClickItemLayoutCustom() {
            @Override
            public void enableViewpager(boolean isEnable) {
                ((MainActivity) getActivity()).setEnableViewPager(isEnable);
            }
        });
        initView(view);
    }

    private void initView(View view) {
        ImageView imSetting = (ImageView) view.findViewById(R.id.im_setting);
        imSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT is the request code that onActivityResult checks before acting.
                startActivityForResult(new Intent(getActivity(), ActivitySetting.class), RESULT);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than an OK result for the settings request is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT) {
            changeColor();
            ((MainActivity) getActivity()).changeColorFragmentListApp();

            // The extra defaults to false, so a result without it only redraws.
            boolean imageHasChange = data.getBooleanExtra(ActivitySetting.CHANGE_BACKGROUND, false);

            if (imageHasChange) {
                String path = preferencesController.getString(SharedPreferencesController.KEY_WALLPAPER, "");
                // An empty stored path means no wallpaper was saved, so no blurred bitmap is built.
                if (!path.isEmpty()){
                    ((MainActivity) getActivity()).createBitmapBlurWallpaper(BitmapController.getBitmapFromPath(path));
                }
            }
        }
    }

    /**
     * Keeps a fresh list of at most the first eleven apps, since the loop stops once i exceeds 10;
     * a 20-item input keeps indices 0 to 10, and a 5-item input is kept whole. The layout receives
     * the list only if the view already exists.
     */
    public void initData(ArrayList<ItemApp> arrAllApp) {
        this.arrAllApp = new ArrayList<>();
        for (int i = 0; i < arrAllApp.size(); i++) {
            if (i > 10) break;
            this.arrAllApp.add(arrAllApp.get(i));
        }
        if (customRelativeLayout != null) customRelativeLayout.setArrAllApp(this.arrAllApp);
    }

    public void changeLayout() {
        // Only items in image mode are flipped, so every item ends with showImageMode false.
        // initData must have run first, since arrAllApp is null before it.
        for (int i = 0; i < arrAllApp.size(); i++) {
            if (arrAllApp.get(i).showImageMode)
                arrAllApp.get(i).showImageMode = !arrAllApp.get(i).showImageMode;
        }
        customRelativeLayout.notiDataSetChange();
    }

    public void changeColor() {
        // Only asks the layout to redraw its items; no data changes here.
        customRelativeLayout.notiDataSetChange();
    }

    public void removeApp(String pack) {
        // Removes just the first item whose application package matches and redraws; with no match
        // nothing changes.
        for (int i = 0; i < arrAllApp.size(); i++) {
            if (arrAllApp.get(i).resolveInfo.activityInfo.applicationInfo.packageName.equals(pack)) {
                arrAllApp.remove(i);
                customRelativeLayout.notiDataSetChange();
                break;
            }
        }
    }

    public ArrayList<ItemApp> getArrAllApp() {
        // Returns the fragment's own list rather than a copy, so a caller's changes show up here.
        return arrAllApp;
    }
}
