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
 * Grid adapter over sticker drawable resource ids.
 */
public class StickerAdapter extends BaseAdapter {
    Context context;
    int[] imageIds;

    public StickerAdapter(Context context,int imageIds[]) {

        this.context = context;
        this.imageIds = imageIds;

    }

    public int getCount() {
        return this.imageIds.length;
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
        View gridView = inflater.inflate(R.layout.sticker_item, null);
        ((ImageView) gridView.findViewById(R.id.stritem)).setImageResource(this.imageIds[position]);
        return gridView;
    }
}
