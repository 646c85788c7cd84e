/*
 * Feeds an adapter-backed widget one text row per string in fonts, each string being an asset path
 * loaded as the typeface of that row.
 */
package com.weltevik.blandcollage.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltevik.blandcollage.R;

public class FontAdapter extends BaseAdapter {
    Context context;
    String[] fonts;

    public FontAdapter(Context context,String fonts[]) {

        this.context = context;
        this.fonts = fonts;

    }

    public int getCount() {
        return this.fonts.length;
    }

    /**
     * Hands back the position, not the font path.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        // Rows are inflated anew on every call and convertView is not reused; InflateParams is
        // suppressed because the root passed is null.
        View gridView = inflater.inflate(R.layout.font_item, null);
        ((TextView) gridView.findViewById(R.id.font_tv)).setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.fonts[position]));
        return gridView;
    }
}
