/*
 * Entry screen passing the chosen photo on through static fields: Start opens the gallery picker,
 * onActivityResult decodes the picked image into firstselectedImage, and only then starts
 * FreeCropActivity, whose CropView reads that field. A cancelled pick or a failed decode leaves
 * the user on this screen.
 */
package com.weltevik.blandcollage.splashexit.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.weltevik.blandcollage.ImageEditing.FreeCropActivity;
import com.weltevik.blandcollage.R;

import java.io.IOException;

/**
 * Launcher: Start picks a photo from the gallery and opens the crop screen with it; My Creation
 * opens the saved pictures.
 */
public class SplashActivity2 extends AppCompatActivity {

    public static Uri selectedImageUri;
    public static Bitmap firstselectedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1 ties the reply to this pick in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.mycreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity2.this, MyCreationActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a different result code, and nothing happens.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            selectedImageUri = data.getData();
            try {
                // Decodes the whole image into memory; the crop screen only scales it for display.
                firstselectedImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
            } catch (IOException e) {
                e.printStackTrace();
                // Returns before starting the crop screen, so it does not open after a failed
                // decode.
                return;
            }
            startActivity(new Intent(this, FreeCropActivity.class));
        }
    }
}
