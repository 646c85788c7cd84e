/*
 * Checks that the share screen shows the bitmap held in FinalEdit's static fields, and that its
 * share button sends the file at FinalEdit.url. Both static fields are set before the activity
 * starts, since the screen reads them while it is being created.
 */
package com.weltevik.blandcollage.splashexit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.weltevik.blandcollage.ImageEditing.FinalEdit;
import com.weltevik.blandcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsTheSavedPictureAndSharesItsFile() {
        FinalEdit.finaleditedbitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The path need not exist on disk; only the Uri built from it is compared.
        FinalEdit.url = "/sdcard/Blend Me/20261212_101010.jpg";
        ShareActivity activity = Robolectric.setupActivity(ShareActivity.class);
        ImageView picture = activity.findViewById(R.id.shareimg);
        // assertSame requires the very Bitmap object set above, not an equal copy.
        assertSame(FinalEdit.finaleditedbitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());

        activity.findViewById(R.id.share).performClick();
        // The share intent arrives wrapped in the started intent's EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(FinalEdit.url)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
