/*
 * Feeds the app list with sticky letter headers, a section index for fast scrolling, and prefix
 * search on app labels. arrAllApp holds what is shown. The section indices and letters are derived
 * from it in the constructor and again after each filter, so headers and sections follow the
 * visible list. Filtering always searches arrFilter, the full starting list, so both narrowing and
 * widening a query work from all apps. Every label comes from resolveInfo.loadLabel through the
 * package manager, and each icon's background uses the saved tile color.
 */
package com.valroto.laucherwin10.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valroto.laucherwin10.R;
import com.valroto.laucherwin10.item.ItemApp;
import com.valroto.laucherwin10.until.SharedPreferencesController;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AdapterListApp extends ArrayAdapter<ItemApp> implements StickyListHeadersAdapter, SectionIndexer {
    private Context context;
    private SharedPreferencesController preferences;
    /**
     * Start position of each run of labels sharing a first letter, in ascending order; null when
     * the list is empty.
     */
    private int[] mSectionIndices;
    /**
     * Upper-cased first letter for each entry of mSectionIndices, with the same length and order.
     */
    private Character[] mSectionLetters;
    private ArrayList<ItemApp> arrAllApp;
    private ArrayList<ItemApp> arrFilter;

    public AdapterListApp(Context context, int resource, ArrayList<ItemApp> objects) {
        super(context, resource, objects);
        this.context = context;
        preferences = new SharedPreferencesController(context);
        // arrAllApp is the caller's list itself and is replaced by filter results. arrFilter is a
        // separate copy of the initial items that filtering always reads from.
        arrAllApp = objects;
        arrFilter = new ArrayList<>();
        arrFilter.addAll(objects);
        // Sections are computed from the list given here, and again for each filter result.
        mSectionIndices = getmSectionIndices();
        mSectionLetters = getmSectionLetters();
    }

    /**
     * Walks the list once and records each position where the first letter changes, ignoring case.
     * It groups consecutive runs, so each letter forms exactly one section only when the list is
     * sorted by label. Labels "Alarm", "apps", "Browser" give [0, 2], since "A" and "a" match.
     */
    private int[] getmSectionIndices() {
        int[] indices = null;
        if (arrAllApp.size() > 0) {
            ArrayList<Integer> sectionIndices = new ArrayList<>();
            String lastFirstChar = arrAllApp.get(0).resolveInfo.loadLabel(context.getPackageManager()).toString().substring(0, 1);
            sectionIndices.add(0);
            // Starting at 0 compares the first item with itself, which adds nothing; index 0 was
            // already added above.
            for (int i = 0; i < arrAllApp.size(); i++) {
                String firstChar = arrAllApp.get(i).resolveInfo.loadLabel(context.getPackageManager()).toString().substring(0, 1);
                if (!firstChar.equalsIgnoreCase(lastFirstChar)) {
                    lastFirstChar = arrAllApp.get(i).resolveInfo.loadLabel(context.getPackageManager()).toString().substring(0, 1);
                    sectionIndices.add(i);
                }
            }
            indices = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                indices[i] = sectionIndices.get(i);
            }
        }
        return indices;
    }

    /**
     * With the indices [0, 2] above, the letters are ['A', 'B']. When mSectionIndices is null,
     * reading its length throws inside the try and the letters become null.
     */
    private Character[] getmSectionLetters() {
        Character[] letters;
        try {
            letters = new Character[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = arrAllApp.get(mSectionIndices[i]).resolveInfo.loadLabel(context.getPackageManager()).toString().toUpperCase().charAt(0);
            }
        } catch (Exception e) {
            letters = null;
        }
        return letters;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }

        // Clamps out-of-range sections to the nearest end: with indices [0, 2, 5], section 7 maps
        // to position 5 and section -1 to position 0.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section just before the first start that lies past the position. With [0, 2,
        // 5], position 3 stops at 5 and gives 1, and positions from 5 on give 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.header, parent, false);
            headerViewHolder.tvHeader = (TextView) convertView.findViewById(R.id.tvHeader);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }


        // Upper-cased first character of the label, matching the letter that getHeaderId groups
        // by.
        CharSequence headerChar = arrAllApp.get(position).resolveInfo.loadLabel(context.getPackageManager()).toString().toUpperCase().subSequence(
                0, 1);
        headerViewHolder.tvHeader.setText(headerChar);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Returns the char code of the upper-cased first letter, so "apps" and "Alarm" share id 65
        // and one header.
        return arrAllApp.get(position).resolveInfo.loadLabel(context.getPackageManager()).toString().toUpperCase().subSequence(0, 1).charAt(0);
    }

    @Override
    public int getCount() {
        return arrAllApp.size();
    }

    @Override
    public ItemApp getItem(int position) {
        return arrAllApp.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ItemApp itemApp = getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_all_app, parent, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_list_app);
            viewHolder.imApp = (ImageView) convertView.findViewById(R.id.im_item_list_app);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(itemApp.resolveInfo.loadLabel(context.getPackageManager()).toString());
        viewHolder.imApp.setImageDrawable(itemApp.resolveInfo.loadIcon(context.getPackageManager()));
        // The color is reread from preferences on every bind, so a new tile color shows after the
        // next data-set change.
        viewHolder.imApp.setBackgroundColor(Color.parseColor(preferences.getString(SharedPreferencesController.KEY_COLOR, SharedPreferencesController.COLOR_DEFAULT)));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<ItemApp> filterArrList = new ArrayList<>();
                // A null or empty query restores the full arrFilter list.
                if (constraint != null && constraint.length() != 0) {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < arrFilter.size(); i++) {
                        String data = arrFilter.get(i).resolveInfo
                                .loadLabel(context.getPackageManager()).toString();
                        if (data.toLowerCase().startsWith(constraint.toString())) {
                            filterArrList.add(arrFilter.get(i));
                        }
                    }
                    results.count = filterArrList.size();
                    results.values = filterArrList;

                } else {
                    results.count = arrFilter.size();
                    // Passes arrFilter itself, so after publishing, arrAllApp and arrFilter are
                    // the same list object.
                    results.values = arrFilter;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the main thread. The result list replaces what is shown, and the
                // sections are rebuilt before notifying so the headers and the index match it.
                arrAllApp = (ArrayList<ItemApp>) results.values;
                mSectionIndices = getmSectionIndices();
                mSectionLetters = getmSectionLetters();
                notifyDataSetChanged();
            }
        };
    }

    class HeaderViewHolder {
        TextView tvHeader;
    }

    class ViewHolder {
        TextView tvName;
        ImageView imApp;
    }
}
