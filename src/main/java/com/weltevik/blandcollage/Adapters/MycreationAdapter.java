/*
 * Backs a RecyclerView of saved creations held as file path strings. Each row loads its image
 * straight from the path, shows the file name and a readable size, and has four buttons. Every
 * button, like the image itself, forwards only the row position to the OnGalleryItemClick
 * callback, so the caller must look the path up in the same list it passed in.
 */
package com.weltevik.blandcollage.Adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevik.blandcollage.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {
    Context context;
    OnGalleryItemClick onItemClickListener;
    /**
     * The caller's list is stored by reference, so changes made to it by the caller show up here
     * once the adapter is notified.
     */
    ArrayList<String> urllist;
    SparseBooleanArray selectionStates;
    ArrayList<String> pathList = new ArrayList<>();
    /**
     * Binary units: KiB is 1024 bytes and MiB is 1024 * 1024 = 1,048,576 bytes.
     */
    private static long KiB = 1024L;
    private static long MiB = KiB * KiB;
    /**
     * Keeps at most two decimals and drops trailing zeros, so 1.50 prints as 1.5 and 3.00 as 3.
     */
    private static DecimalFormat format = new DecimalFormat("#.##");

    public MycreationAdapter(Context context, OnGalleryItemClick onItemClickListener, ArrayList<String> urllist) {

        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.urllist = urllist;
        this.selectionStates = new SparseBooleanArray(this.pathList.size());
    }


    /**
     * Looks up the row's six child views once when the row is inflated, so binding does no
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {

        ImageView imgCreation,imgShare,imgDelete,imgSetAs;
        TextView txtSize,txtTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imgCreation = itemView.findViewById(R.id.iv_creationimage);
            this.imgShare = itemView.findViewById(R.id.imgShare);
            this.imgDelete = itemView.findViewById(R.id.imgDelete);
            this.imgSetAs = itemView.findViewById(R.id.imgSetAS);
            this.txtSize = itemView.findViewById(R.id.img_size);
            this.txtTitle = itemView.findViewById(R.id.txtTitle);
        }


    }


    public MycreationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for its layout params without attaching, since RecyclerView
        // attaches the row itself.
        return new MycreationAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_item, parent, false));
    }

    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Uri.parse on a plain path gives a Uri with no scheme, which ImageView.setImageURI opens
        // as a file path.
        holder.imgCreation.setImageURI(Uri.parse(this.urllist.get(position)));
        // Each listener captures the position at bind time, so after removing an item the adapter
        // must be notified or callbacks report the old index.
        holder.imgCreation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MycreationAdapter.this.onItemClickListener.OnGalleryImageItemClick(position);
            }
        });
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MycreationAdapter.this.onItemClickListener.OnGalleryShareItemClick(position);
            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MycreationAdapter.this.onItemClickListener.OnGalleryDeleteItemClick(position);
            }
        });
        holder.imgSetAs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MycreationAdapter.this.onItemClickListener.OnGallerySetAsItemClick(position);
            }
        });
        holder.txtTitle.setText("Name  :  " + new File(this.urllist.get(position)).getName());
        // getFileSize throws when the path is not a regular file, so a file deleted or moved since
        // the list was built shows "not found" instead.
        File file = new File(this.urllist.get(position));
        holder.txtSize.setText("Size  :  " + (file.isFile() ? getFileSize(file) : "not found"));
    }


    /**
     * Picks the unit by strict comparison: 1536 bytes gives 1536 / 1024 = 1.5, printed as "1.5
     * KiB", while exactly 1024 bytes is not above KiB and prints as "1024 B".
     */
    public String getFileSize(File file) {
        if (file.isFile()) {
            double bytes = file.length();
            if (bytes > MiB) {
                return format.format(bytes / MiB) + " MiB";
            } else if (bytes > KiB) {
                return format.format(bytes / KiB) + " KiB";
            } else {
                return format.format(bytes) + " B";
            }
        } else {
            throw new IllegalArgumentException("Expected a file");
        }
    }

    public int getItemCount() {
        return this.urllist.size();
    }

    public interface OnGalleryItemClick {
        void OnGalleryDeleteItemClick(int position);

        void OnGalleryImageItemClick(int position);

        void OnGallerySetAsItemClick(int position);

        void OnGalleryShareItemClick(int position);
    }
}
