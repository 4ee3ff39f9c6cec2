/*
 * Binds letter items to grid cells, reusing each cell's TextView through a tag holder and choosing
 * the letter's color by whether hasApp is set.
 */
package com.valroto.laucherwin10.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valroto.laucherwin10.R;
import com.valroto.laucherwin10.item.ItemGridViewAphaB;

import java.util.List;

/**
 * Grid of letters. Items with hasApp are drawn white, the rest in a fixed dimmer color.
 */
public class AdapterGridViewAlphaB extends ArrayAdapter<ItemGridViewAphaB> {

    /**
     * Kept for inflating cells in getView.
     */
    private Context context;

    public AdapterGridViewAlphaB(Context context, int resource, List<ItemGridViewAphaB> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemGridViewAphaB itemGridViewAphaB = getItem(position);
        ViewHolder viewHolder;
        // A new cell is inflated and its TextView cached in the tag; a recycled cell reuses that
        // holder, which skips another lookup.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_view_alpha_b, parent, false);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_item_alpha_b);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the text and the color, so a recycled cell keeps nothing from its
        // previous item.
        if (itemGridViewAphaB.hasApp) {
            viewHolder.tv.setTextColor(Color.WHITE);
            viewHolder.tv.setText(itemGridViewAphaB.alphaB);
        } else {
            viewHolder.tv.setTextColor(Color.parseColor("#E2464646"));
            viewHolder.tv.setText(itemGridViewAphaB.alphaB);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv;
    }
}
