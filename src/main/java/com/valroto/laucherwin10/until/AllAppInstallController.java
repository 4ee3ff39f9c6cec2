/*
 * Queries the package manager for every activity that answers a launcher intent. It wraps each
 * one, except those from this app's own package, in an ItemApp with the medium image state.
 */
package com.valroto.laucherwin10.until;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.valroto.laucherwin10.custom.CustomRelativeLayout;
import com.valroto.laucherwin10.item.ItemApp;

import java.util.ArrayList;
import java.util.List;

public class AllAppInstallController {
    public static  ArrayList<ItemApp> load(Context mContext){

        PackageManager manager = mContext.getPackageManager();
        ArrayList<ItemApp> arrApps = new ArrayList<>();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
        int idCount = 0;
        for(ResolveInfo ri:availableActivities){
            // Skipping this package keeps the launcher out of its own list. idCount only advances
            // on kept entries, so ids run 0, 1, 2 without gaps.
            if(!mContext.getPackageName().equals(ri.activityInfo.applicationInfo.packageName)) {
                ItemApp itemApp = new ItemApp(ri,CustomRelativeLayout.IMAGE_MEDIUM,idCount);
                arrApps.add(itemApp);
                idCount++;
            }

        }
        return arrApps;
    }
    /**
     * An app counts as a user app when its FLAG_SYSTEM bit is zero.
     */
    public static boolean isUserApp(ApplicationInfo ai) {
        return (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }
}
