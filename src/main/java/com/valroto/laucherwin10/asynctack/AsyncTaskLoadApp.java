/*
 * Loads the installed apps off the main thread and hands them to a listener on the main thread.
 * The constructor stores the context and the listener. doInBackground copies what
 * AllAppInstallController.load returns into a fresh list and pauses 500 ms before returning it.
 * onPostExecute then passes that list to LoadAllAppComplete.
 */
package com.valroto.laucherwin10.asynctack;

import android.content.Context;
import android.os.AsyncTask;

import com.valroto.laucherwin10.item.ItemApp;
import com.valroto.laucherwin10.until.AllAppInstallController;

import java.util.ArrayList;

public class AsyncTaskLoadApp extends AsyncTask<Void,Void,ArrayList<ItemApp>> {

    private Context mContext;
    private LoadAllAppComplete loadAllAppComplete;

    public AsyncTaskLoadApp(Context mContext, LoadAllAppComplete loadAllAppComplete) {
        this.mContext = mContext;
        this.loadAllAppComplete = loadAllAppComplete;
    }

    @Override
    protected ArrayList<ItemApp> doInBackground(Void... voids) {
        ArrayList<ItemApp> arr = new ArrayList<>();
        arr.addAll(AllAppInstallController.load(mContext));
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // If the pause is interrupted, the interruption is only logged and the loaded list is
            // still returned.
            e.printStackTrace();
        }
        return arr;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemApp> itemApps) {
        super.onPostExecute(itemApps);
        loadAllAppComplete.loadAllAppComplete(itemApps);
    }

    public interface LoadAllAppComplete{
        void loadAllAppComplete(ArrayList<ItemApp> arrApp);
    }
}
