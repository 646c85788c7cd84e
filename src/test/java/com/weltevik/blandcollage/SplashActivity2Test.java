/*
 * Robolectric tests that click the splash screen's two buttons and check which screen each one
 * starts. The first test follows the whole photo flow. Clicking start sends a pick intent, and the
 * test answers it with a real PNG file. It then checks the static fields the activity fills and
 * that the crop screen is started next.
 */
package com.weltevik.blandcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.weltevik.blandcollage.ImageEditing.FreeCropActivity;
import com.weltevik.blandcollage.splashexit.activities.MyCreationActivity;
import com.weltevik.blandcollage.splashexit.activities.SplashActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode makes Bitmap encoding do real work, so the PNG written below holds real
 * pixels that can be read back from the file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivity2Test {

    @Test
    public void startPicksAPhotoAndOpensTheCropScreen() throws Exception {
        // This field is static, so a value left by an earlier test in the same JVM would let the
        // assertNotNull below pass untouched; clearing it makes that check depend on this result.
        SplashActivity2.firstselectedImage = null;
        SplashActivity2 activity = Robolectric.setupActivity(SplashActivity2.class);
        activity.findViewById(R.id.start).performClick();
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so the
        // later call sees the intent started after the result, not this pick again.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        File photo = File.createTempFile("photo", ".png");
        Bitmap picked = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the answer to the activity's result handler as if a gallery had returned the
        // file's Uri with RESULT_OK.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertEquals(Uri.fromFile(photo), SplashActivity2.selectedImageUri);
        assertNotNull(SplashActivity2.firstselectedImage);
        assertEquals(FreeCropActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCreationOpensTheSavedPictures() {
        SplashActivity2 activity = Robolectric.setupActivity(SplashActivity2.class);
        activity.findViewById(R.id.mycreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
