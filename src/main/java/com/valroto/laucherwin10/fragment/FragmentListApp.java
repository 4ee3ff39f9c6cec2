/*
 * Lists every launcher app in a sticky-header list that a search box filters, with a letter grid
 * overlay for jumping to the first app of a letter. config must run after the view is created,
 * since it fills the list view and builds both adapters. arrApp is the fragment's own ordered copy
 * and backs the list adapter. A tap launches an app, and a long press opens a popup to uninstall
 * it or pin it to start through MainActivity. removeApp and addApp edit arrApp, attach a new list
 * adapter and rebuild the letter grid.
 */
package com.valroto.laucherwin10.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.valroto.laucherwin10.MainActivity;
import com.valroto.laucherwin10.R;
import com.valroto.laucherwin10.adapter.AdapterGridViewAlphaB;
import com.valroto.laucherwin10.adapter.AdapterListApp;
import com.valroto.laucherwin10.custom.CustomRelativeLayout;
import com.valroto.laucherwin10.item.ItemApp;
import com.valroto.laucherwin10.item.ItemGridViewAphaB;
import com.valroto.laucherwin10.until.AllAppInstallController;
import com.valroto.laucherwin10.until.OtherUntil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FragmentListApp extends Fragment {

    /**
     * Fragment's own ordered copy of the app list and the data behind adapterListApp.
     */
    private ArrayList<ItemApp> arrApp;
    /**
     * One entry per grid letter; the same list object is kept and refilled so the grid adapter
     * sees changes.
     */
    private ArrayList<ItemGridViewAphaB> arrAlphaB;
    private StickyListHeadersListView listView;
    private GridView gridView;
    private EditText edtSearch;
    private AdapterListApp adapterListApp;
    private AdapterGridViewAlphaB adapterGridViewAlphaB;
    private RelativeLayout rlAlphaB, rlSearch;
    private PopupWindow popupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
        initEditText(view);
        initListView(view);
        initGridView(view);
    }

    private void initEditText(View view) {
        edtSearch = (EditText) view.findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The lowered text goes to the adapter's filter on every change, empty text
                // included. The search box shows the focused background only while it holds text.
                String charText = charSequence.toString().toLowerCase(Locale.getDefault());
                adapterListApp.getFilter().filter(charText);
                if (charText.isEmpty()) {
                    rlSearch.setBackgroundResource(R.drawable.bg_layout_search);
                } else rlSearch.setBackgroundResource(R.drawable.bg_layout_search_focus);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initListView(View view) {
        listView = (StickyListHeadersListView) view.findViewById(R.id.lv_all_app);
        listView.setFastScrollEnabled(false);
        listView.setFastScrollAlwaysVisible(false);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                ItemApp item = adapterListApp.getItem(pos);
                // Launches the package's launch intent; pos indexes the adapter's current,
                // possibly filtered, contents.
                Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(item.resolveInfo.activityInfo.packageName);
                startActivity(i);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int pos, long l) {
                // Builds the popup with the action listener plus two flags: whether the app is a
                // user app and whether it is already pinned to start.
                popupWindow = OtherUntil.popupDisplay(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_popup_remove:
                                // Clears the search, then opens the system uninstall screen for
                                // the package through a package: URI.
                                edtSearch.setText("");
                                Uri packageUri = Uri.parse("package:" + adapterListApp.getItem(pos).resolveInfo.activityInfo.packageName);
                                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                                startActivity(uninstallIntent);
                                break;
                            case R.id.tv_popup_pin:
                                ((MainActivity) getActivity()).pinAppToStart(adapterListApp.getItem(pos));
                                edtSearch.setText("");
                                break;
                        }
                        // Either action, or any other id, ends by dismissing the popup.
                        popupWindow.dismiss();
                    }
                }, (AllAppInstallController.isUserApp(adapterListApp.getItem(pos).resolveInfo.activityInfo.applicationInfo)), ((MainActivity) getActivity()).appHasPinStart(adapterListApp.getItem(pos).id));
                popupWindow.showAsDropDown(view, 10, 10);
                OtherUntil.hideKeyboard(getActivity(), edtSearch);
                // Returning true consumes the long press, so the tap listener does not also launch
                // the app.
                return true;
            }
        });

        listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View view, int i, long l, boolean b) {
                // Tapping any header opens the letter grid overlay, built from the list shown.
                initGridViewAlphaB();
                rlAlphaB.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initGridView(View view) {
        rlAlphaB = (RelativeLayout) view.findViewById(R.id.rl_alpha_b);
        // Any touch on the overlay hides it and is consumed, so it never reaches the list
        // underneath.
        rlAlphaB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rlAlphaB.setVisibility(View.GONE);
                return true;
            }
        });
        gridView = (GridView) view.findViewById(R.id.gv_alpha_b);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                ItemGridViewAphaB itemGridViewAphaB = adapterGridViewAlphaB.getItem(pos);
                // Letters with no matching app do nothing. pos is that app's index in the list
                // shown.
                if (itemGridViewAphaB.hasApp) {
                    rlAlphaB.setVisibility(View.GONE);
                    listView.setSelection(itemGridViewAphaB.pos);
                }
            }
        });
    }

    public void config(ArrayList<ItemApp> arrAllApp) {
        // A copy, so ordering and later removals do not alter the caller's list.
        arrApp = new ArrayList<>(arrAllApp);
        // Ordered before the adapter is built, so list positions and letter grid indices follow
        // the shown order.
        OtherUntil.arrangementArrayList(getActivity(), arrApp);
        adapterListApp = new AdapterListApp(getActivity(), R.layout.item_list_all_app, arrApp);
        listView.setAdapter(adapterListApp);
        // The letter grid comes last because it reads positions from the new adapter.
        initGridViewAlphaB();
    }

    public void initGridViewAlphaB() {
        // The list is reused rather than replaced, so an existing grid adapter built on it only
        // needs notifying.
        if (arrAlphaB == null) arrAlphaB = new ArrayList<>();
        else
            arrAlphaB.clear();

        String alpha_b = getResources().getString(R.string.arr_alpha_b);
        // One entry per character of the string resource. Each entry holds the index of the first
        // app in the list shown, possibly filtered, whose label starts with that character, ignoring
        // case. For example, if the first "C" app sits at index 4, the entry is ("C", true, 4). With
        // no match, the entry is (letter, false, 0).
        for (int x = 0; x < alpha_b.length(); x++) {
            String s = alpha_b.substring(x, x + 1);
            boolean hasApp = false;
            int pos = 0;

            for (int j = 0; j < adapterListApp.getCount(); j++) {
                // Only the first character of each label is compared, so each label must be
                // non-empty for substring to work.
                if (s.equalsIgnoreCase(adapterListApp.getItem(j).resolveInfo.loadLabel(getActivity().getPackageManager()).toString().substring(0, 1))) {
                    pos = j;
                    hasApp = true;
                    break;
                }
            }
            arrAlphaB.add(new ItemGridViewAphaB(s, hasApp, pos));
        }
        // The grid adapter is created once; later calls refill arrAlphaB, notify it, then set it
        // on the grid again.
        if (adapterGridViewAlphaB == null)
            adapterGridViewAlphaB = new AdapterGridViewAlphaB(getActivity(), R.layout.item_grid_view_alpha_b, arrAlphaB);
        else
            adapterGridViewAlphaB.notifyDataSetChanged();
        gridView.setAdapter(adapterGridViewAlphaB);
    }

    public void changeColor() {
        // Only redraws the rows; the data is unchanged.
        adapterListApp.notifyDataSetChanged();
    }

    public void removeApp(String pack) {
        // Matches on the activity's package name and removes just the first match.
        for (int i = 0; i < arrApp.size(); i++) {
            if (arrApp.get(i).resolveInfo.activityInfo.packageName.equals(pack)) {
                arrApp.remove(i);
                // A new adapter is built over the shortened list instead of notifying the old one.
                adapterListApp=null;
                adapterListApp=new AdapterListApp(getActivity(), R.layout.item_list_all_app, arrApp);
                listView.setAdapter(adapterListApp);
                break;
            }
        }
        // The letter grid is rebuilt in every case, even when no app matched, so its positions
        // follow the current list.
        initGridViewAlphaB();
    }

    public void addApp(String pack) {
        // The new item's id is one above the largest id present: ids 3, 7 and 5 give 8, and an
        // empty list gives 1.
        int id = 0;
        for (int i = 0; i < arrApp.size(); i++) {
            if (id < arrApp.get(i).id) id = arrApp.get(i).id;
        }
        id += 1;

        PackageManager manager = getActivity().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Queries every launcher activity on the device, then searches the results for the
        // package.
        List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);

        // Only the first launcher activity of the package is added. The list is re-sorted, then
        // the list adapter is rebuilt around it, so that search finds the new app. If nothing
        // matches, the list is unchanged.
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).activityInfo.applicationInfo.packageName.equals(pack)) {
                ResolveInfo r = apps.get(i);
                // New items start at the medium image size.
                ItemApp item = new ItemApp(r, CustomRelativeLayout.IMAGE_MEDIUM, id);
                arrApp.add(item);
                OtherUntil.arrangementArrayList(getActivity(), arrApp);
                adapterListApp = new AdapterListApp(getActivity(), R.layout.item_list_all_app, arrApp);
                listView.setAdapter(adapterListApp);
                break;
            }
        }
        initGridViewAlphaB();
    }
}
