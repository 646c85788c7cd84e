/*
 * Displays FinalEdit.finaleditedbitmap and, on the share button, sends FinalEdit.url as a file Uri
 * through a chooser. Both statics have to be set by FinalEdit's save before this screen starts.
 */
package com.weltevik.blandcollage.splashexit.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.weltevik.blandcollage.ImageEditing.FinalEdit;
import com.weltevik.blandcollage.R;

import java.io.File;

/**
 * Shows the picture FinalEdit has just saved and shares its file.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        ((ImageView) findViewById(R.id.shareimg)).setImageBitmap(FinalEdit.finaleditedbitmap);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // Shares the saved file rather than the bitmap in memory, so other apps receive
                // the written JPEG.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FinalEdit.url)));
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
    }
}
