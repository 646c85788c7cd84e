/*
 * Scans the Blend Me folder in external storage once, in onCreate, keeping the absolute paths of
 * files ending in .jpg in urllist, which the adapter shows. The adapter calls back with a position
 * into that same list; each callback turns the path into a file Uri and hands it to another app
 * through an intent, or deletes the file. Positions must stay in step with urllist, so a change to
 * the list is followed by notifying the adapter.
 */
package com.weltevik.blandcollage.splashexit.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.weltevik.blandcollage.Adapters.MycreationAdapter;
import com.weltevik.blandcollage.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the JPEGs saved under "Blend Me" in external storage; each can be opened, shared, deleted
 * or set as.
 */
public class MyCreationActivity extends AppCompatActivity implements MycreationAdapter.OnGalleryItemClick {

    ArrayList<String> urllist = new ArrayList<>();
    MycreationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        // listFiles returns null when the folder is missing or unreadable; the list then stays
        // empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Blend Me").listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case sensitive, so a name ending in .JPG is not listed.
                if (file.getName().endsWith(".jpg")) {
                    urllist.add(file.getAbsolutePath());
                }
            }
        }
        RecyclerView recyclerView = findViewById(R.id.rvcreation);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity serves as both the context and the click listener.
        adapter = new MycreationAdapter(this, this, urllist);
        recyclerView.setAdapter(adapter);
    }

    private Uri uriAt(int position) {
        return Uri.fromFile(new File(urllist.get(position)));
    }

    @Override
    public void OnGalleryDeleteItemClick(int position) {
        // The entry leaves the list whether or not the file delete succeeds.
        new File(urllist.remove(position)).delete();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnGalleryImageItemClick(int position) {
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uriAt(position), "image/*"));
    }

    @Override
    public void OnGallerySetAsItemClick(int position) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(uriAt(position), "image/*");
        // ACTION_ATTACH_DATA offers the image to apps that can use it, such as for a wallpaper or
        // contact photo; the chooser lets the user pick one.
        startActivity(Intent.createChooser(intent, "Set as"));
    }

    @Override
    public void OnGalleryShareItemClick(int position) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uriAt(position));
        startActivity(Intent.createChooser(intent, "Share"));
    }
}
