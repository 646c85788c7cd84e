package com.weltevik.blandcollage.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltevik.blandcollage.R;

/**
 * Grid adapter over colour ints offered as text backgrounds, each shown as a tint.
 */
public class textBgAdapter extends BaseAdapter {
    Context context;
    int[] colors;

    public textBgAdapter(Context context,int colors[]) {

        this.context = context;
        this.colors = colors;

    }

    public int getCount() {
        return this.colors.length;
    }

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
        View gridView = inflater.inflate(R.layout.textbg_item, null);
        ((ImageView) gridView.findViewById(R.id.bg_img)).setColorFilter(this.colors[position]);
        return gridView;
    }
}
