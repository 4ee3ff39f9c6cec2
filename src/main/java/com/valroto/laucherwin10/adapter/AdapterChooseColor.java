/*
 * Fills a grid of colour swatches from a list of colour strings. getView inflates
 * item_grid_view_color once per recycled cell and keeps its swatch view in a ViewHolder tag. On
 * every call it paints the swatch with the string at that position.
 */
package com.valroto.laucherwin10.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valroto.laucherwin10.R;

import java.util.List;

/**
 * Palette grid: each cell shows its "#RRGGBB" entry.
 */
public class AdapterChooseColor extends ArrayAdapter<String> {

    private Context context;

    public AdapterChooseColor(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false gives the cell layout params from the grid,
            // while leaving the grid to add the cell itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_view_color, parent, false);
            viewHolder.view = convertView.findViewById(R.id.view_item_color);
            convertView.setTag(viewHolder);
        } else {
            // A recycled cell already carries its holder, so findViewById runs only once per cell.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so every
        // entry must be a valid colour string.
        viewHolder.view.setBackgroundColor(Color.parseColor(getItem(position)));
        return convertView;
    }

    class ViewHolder {
        View view;
    }
}
