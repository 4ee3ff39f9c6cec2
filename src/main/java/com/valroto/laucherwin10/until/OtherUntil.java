/*
 * Builds the per-app popup with pin and uninstall actions, sorts app entries by their visible
 * label, and hides the soft keyboard for a view. The methods share no state, and each takes the
 * Context it needs.
 */
package com.valroto.laucherwin10.until;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valroto.laucherwin10.R;
import com.valroto.laucherwin10.item.ItemApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OtherUntil {

    public static PopupWindow popupDisplay(Context context, View.OnClickListener listener, boolean isUserApp, boolean hasPinStart) {
        PopupWindow popupWindow = new PopupWindow(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dropView = layoutInflater.inflate(R.layout.popup, null);
        TextView tvPinStart = (TextView) dropView.findViewById(R.id.tv_popup_pin);
        TextView tvUninstall = (TextView) dropView.findViewById(R.id.tv_popup_remove);
        // An action that does not apply is greyed out and gets no click listener, so tapping it
        // does nothing. One listener receives the clicks for both entries.
        if (!isUserApp) {
            tvUninstall.setTextColor(context.getResources().getColor(R.color.tv_not_focus));
        } else {
            tvUninstall.setOnClickListener(listener);

        }

        if (hasPinStart) {
            tvPinStart.setTextColor(context.getResources().getColor(R.color.tv_not_focus));
        } else {
            tvPinStart.setOnClickListener(listener);
        }

        // A focusable popup takes key and touch input ahead of the window beneath it.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(dropView);

        return popupWindow;
    }

    public static void arrangementArrayList(Context context, ArrayList<ItemApp> arrApp) {
        Collections.sort(arrApp, new Comparator<ItemApp>() {
            @Override
            public int compare(ItemApp o1, ItemApp o2) {
                // Labels are compared case-insensitively, so "camera" sorts before "Clock". The
                // list is sorted in place, and both labels are reloaded from the package manager
                // on every comparison.
                return o1.resolveInfo.loadLabel(context.getPackageManager()).toString()
                        .compareToIgnoreCase(o2.resolveInfo.loadLabel(context.getPackageManager()).toString());
            }
        });
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
