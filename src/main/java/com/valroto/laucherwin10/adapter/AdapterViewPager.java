/*
 * Supplies the launcher's two pages, home at position 0 and the app list at 1, as fragments
 * created once and kept in public fields so the activity can call them directly. The constructor
 * starts the app-loading task, and when it completes both pages receive the same loaded list
 * reference.
 */
package com.valroto.laucherwin10.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valroto.laucherwin10.asynctack.AsyncTaskLoadApp;
import com.valroto.laucherwin10.fragment.FragmentHome;
import com.valroto.laucherwin10.fragment.FragmentListApp;
import com.valroto.laucherwin10.item.ItemApp;

import java.util.ArrayList;

public class AdapterViewPager extends FragmentPagerAdapter {
    public FragmentHome fragmentHome;
    public FragmentListApp fragmentListApp;

    public AdapterViewPager(FragmentManager fm, Context mContext) {
        super(fm);
        fragmentHome = new FragmentHome();
        fragmentListApp = new FragmentListApp();
        AsyncTaskLoadApp asyncTaskLoadApp = new AsyncTaskLoadApp(mContext, new AsyncTaskLoadApp.LoadAllAppComplete() {
            @Override
            public void loadAllAppComplete(ArrayList<ItemApp> arrAllApp) {
                // Both pages are handed the same list reference.
                fragmentHome.initData(arrAllApp);
                fragmentListApp.config(arrAllApp);
            }
        });
        asyncTaskLoadApp.execute();
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns the list page; getCount limits positions to 0 and 1.
        if (position == 0) {
            return fragmentHome;
        } else {
            return fragmentListApp;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
