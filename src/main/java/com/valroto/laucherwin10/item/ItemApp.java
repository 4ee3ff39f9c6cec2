/*
 * Pairs one launchable activity with the display size state and numeric id that the launcher
 * assigns to it.
 */
package com.valroto.laucherwin10.item;

import android.content.pm.ResolveInfo;

public class ItemApp {
    public ResolveInfo resolveInfo;
    public int stateLayout =0;
    public boolean showImageMode;
    public int id;
    public ItemApp(ResolveInfo resolveInfo,int stateLayout,int id) {
        this.resolveInfo = resolveInfo;
        this.stateLayout = stateLayout;
        this.id = id;
    }
}
