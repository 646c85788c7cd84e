/*
 * Feeds an adapter-backed widget one round swatch per int in colors, using the CircleImageView
 * library, with position n tinted by colors[n].
 */
package com.weltevik.blandcollage.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weltevik.blandcollage.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ColorAdapter extends BaseAdapter {
    Context context;
    int[] colors;

    public ColorAdapter(Context context,int colors[]) {

        this.context = context;
        this.colors = colors;

    }

    public int getCount() {
        return this.colors.length;
    }

    /**
     * Gives back the position rather than the color, so callers read colors[position] themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder"})
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        // A new row is inflated on every call, with convertView left unused and a null root, so it
        // carries no layout params from the parent.
        View gridView = inflater.inflate(R.layout.color_item, null);
        ((CircleImageView) gridView.findViewById(R.id.color_img)).setColorFilter(this.colors[position]);
        return gridView;
    }
}
