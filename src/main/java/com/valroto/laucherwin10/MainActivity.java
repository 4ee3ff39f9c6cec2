/*
 * Runs the launcher's main screen: a two-page pager with the home page at position 0 and the app
 * list at 1, drawn over a wallpaper image. onCreate registers a receiver for package installs and
 * removals and routes each package name to the pages. It then loads the saved wallpaper with a
 * blurred copy and builds the views; the blurred copy is shown only while page 1 is selected.
 * setEnableViewPager switches an edit mode, kept in the static mode flag, in which paging is off
 * and the pager is drawn shrunk. Back presses only leave that mode or return to page 0.
 */
package com.valroto.laucherwin10;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lib.rose.hope.comon.ConnectionNet;
import com.valroto.laucherwin10.adapter.AdapterViewPager;
import com.valroto.laucherwin10.broadcast.BroadCastChangeApp;
import com.valroto.laucherwin10.custom.CustomViewPager;
import com.valroto.laucherwin10.item.ItemApp;
import com.valroto.laucherwin10.until.BitmapController;
import com.valroto.laucherwin10.until.SharedPreferencesController;

public class MainActivity extends FragmentActivity {
    private CustomViewPager vpApp;
    private AdapterViewPager adapterViewPager;
    private ImageView imBackground;
    private Bitmap bmBackgroundBlur;
    private Bitmap bmWallpaper;
    private BroadCastChangeApp broadCastChangeApp;
    private SharedPreferencesController preferencesController;
    /**
     * True while paging is disabled; set only by setEnableViewPager and read by onBackPressed.
     */
    public static boolean mode;
    private View viewChangeAllApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ConnectionNet.runSer(this);
        preferencesController = new SharedPreferencesController(this);
        // initBitmap must run before initView, which shows bmWallpaper as the first background.
        initBroadcast();
        initBitmap();
        initView();
    }

    private void initBroadcast() {
        broadCastChangeApp = new BroadCastChangeApp();
        broadCastChangeApp.setiCallbackChangeApp(new BroadCastChangeApp.ICallbackChangeApp() {
            @Override
            public void remove(String pack) {
                // A removed package leaves both pages, while an added one goes only to the app
                // list. The callbacks reach the pages through adapterViewPager, which initView
                // assigns.
                adapterViewPager.fragmentHome.removeApp(pack);
                adapterViewPager.fragmentListApp.removeApp(pack);
            }

            @Override
            public void add(String pack) {
                adapterViewPager.fragmentListApp.addApp(pack);
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry "package:" data URIs, so without this scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        registerReceiver(broadCastChangeApp, intentFilter);
    }

    private void initBitmap() {
        String path = preferencesController.getString(SharedPreferencesController.KEY_WALLPAPER, "");
        // An empty path means no wallpaper is saved, so the bundled drawable is blurred instead.
        if (path.isEmpty()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wallpaper2);
            createBitmapBlurWallpaper(bitmap);
        } else {
            createBitmapBlurWallpaper(BitmapController.getBitmapFromPath(path));
        }
    }

    private void initView() {
        viewChangeAllApp = findViewById(R.id.view_mode_change_app_home);
        imBackground = (ImageView) findViewById(R.id.im_background);
        imBackground.setImageBitmap(bmWallpaper);
        vpApp = (CustomViewPager) findViewById(R.id.view_pager);
        adapterViewPager = new AdapterViewPager(getSupportFragmentManager(), this);
        vpApp.setAdapter(adapterViewPager);
        vpApp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    // Applies only while swiping between page 0 and page 1. The offset runs from 0
                    // to 1, so the black overlay's alpha runs from 0 to 120, for example 60
                    // halfway across.
                    vpApp.setBackgroundColor(Color.argb((int) (120 * positionOffset), 0, 0, 0));
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Falls back to the unblurred wallpaper when no blurred copy exists.
                if (position == 1 && bmBackgroundBlur != null) {
                    imBackground.setImageBitmap(bmBackgroundBlur);
                } else {
                    imBackground.setImageBitmap(bmWallpaper);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setEnableViewPager(boolean enableViewPager) {
        vpApp.setPagingEnabled(enableViewPager);
        // Edit mode is the inverse of paging: disabling paging enters it.
        mode = !enableViewPager;
        if (!enableViewPager) {
            // Entering edit mode shrinks the pager to 95% and shows the overlay view; leaving it
            // plays the reverse animation and restores full scale.
            vpApp.setScaleX(0.95f);
            vpApp.setScaleY(0.95f);
            vpApp.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in_viewpager));
            viewChangeAllApp.setVisibility(View.VISIBLE);
        } else {
            vpApp.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_out_viewpager));
            vpApp.setScaleX(1.0f);
            vpApp.setScaleY(1.0f);
            viewChangeAllApp.setVisibility(View.GONE);
        }
    }

    public void changeColorFragmentListApp() {
        adapterViewPager.fragmentListApp.changeColor();
    }

    public void createBitmapBlurWallpaper(Bitmap bitmap) {
        // Both bitmaps are replaced together, so the blurred copy is always derived from the
        // current wallpaper.
        bmWallpaper = bitmap;
        bmBackgroundBlur = BitmapController.blurWallpaper(this, bitmap);
        // A wallpaper picked in the settings shows at once on the home page. The first call, from
        // onCreate, comes before initView has found imBackground.
        if (imBackground != null) {
            imBackground.setImageBitmap(bmWallpaper);
        }
    }

    public boolean appHasPinStart(int id) {
        // Scans the home page's apps by id and returns true on the first match.
        for (ItemApp itemApp : adapterViewPager.fragmentHome.getArrAllApp()) {
            if (id == itemApp.id) {
                return true;
            }
        }
        return false;
    }

    public void pinAppToStart(ItemApp itemApp) {
        // Appends without checking for an entry with the same id, since appHasPinStart is that
        // check. It then refreshes the home layout and switches to page 0.
        itemApp.showImageMode = false;
        adapterViewPager.fragmentHome.getArrAllApp().add(itemApp);
        adapterViewPager.fragmentHome.customRelativeLayout.notiDataSetChange();
        vpApp.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never closes the launcher. It leaves edit mode and
        // restores the home layout, or moves from the list page to home; on the home page it does
        // nothing.
        if (mode) {
            setEnableViewPager(true);
            adapterViewPager.fragmentHome.changeLayout();
        } else if (vpApp.getCurrentItem() == 1) {
            vpApp.setCurrentItem(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initBroadcast.
        unregisterReceiver(broadCastChangeApp);
        super.onDestroy();
    }
}
