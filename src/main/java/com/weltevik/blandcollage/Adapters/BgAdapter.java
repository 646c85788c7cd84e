/*
 * Feeds an adapter-backed widget one image per entry of an int array of drawable resource ids, in
 * array order, so position n shows imageIds[n].
 */
package com.weltevik.blandcollage.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltevik.blandcollage.R;

public class BgAdapter extends BaseAdapter {
    Context context;
    int[] imageIds;

    public BgAdapter(Context context,int imageIds[]) {

        this.context = context;
        this.imageIds = imageIds;

    }

    public int getCount() {
        return this.imageIds.length;
    }

    /**
     * Returns the position itself, not the resource id, so click handlers must index their own
     * copy of the array to find the drawable.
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
        // Each call inflates a fresh row with no parent root and ignores convertView, which is the
        // lint warning the annotation silences; imageIds[position] throws past the array's end.
        View gridView = inflater.inflate(R.layout.bg_item, null);
        ((ImageView) gridView.findViewById(R.id.bgitemimg)).setImageResource(this.imageIds[position]);
        return gridView;
    }
}
