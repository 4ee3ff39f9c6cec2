/*
 * Forwards package broadcasts to a callback as add or remove calls carrying the bare package name;
 * nothing happens until setiCallbackChangeApp has stored a callback.
 */
package com.valroto.laucherwin10.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadCastChangeApp extends BroadcastReceiver {

    private ICallbackChangeApp iCallbackChangeApp;

    public void setiCallbackChangeApp(ICallbackChangeApp iCallbackChangeApp) {
        this.iCallbackChangeApp = iCallbackChangeApp;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null){
            String action = intent.getAction();
            if (action != null && iCallbackChangeApp != null){
                String pack = intent.getData().toString();
                // Keeps what follows the first colon of the data URI, so "package:com.example.app"
                // becomes "com.example.app".
                pack = pack.substring(pack.indexOf(":")+1);
                // Only ACTION_PACKAGE_ADDED leads to add; every other action leads to remove.
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)){
                    iCallbackChangeApp.add(pack);
                }else {
                    iCallbackChangeApp.remove(pack);
                }
            }
        }
    }


    public interface ICallbackChangeApp{
        void add(String pack);
        void remove(String pack);
    }
}
