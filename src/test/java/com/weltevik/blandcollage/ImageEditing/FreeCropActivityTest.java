/*
 * Follows the route through the crop screen: tracing a cut that starts Editing, adding a second
 * photo from Editing through a crop run for a result, and Editing's Done passing a flattened blend
 * to FinalEdit. Each test starts with a red 200x100 photo in SplashActivity2.firstselectedImage,
 * fromedit cleared and resultBitmap emptied, because these statics carry data between screens and
 * would otherwise carry over from one test to the next.
 */
package com.weltevik.blandcollage.ImageEditing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.weltevik.blandcollage.MySticker;
import com.weltevik.blandcollage.R;
import com.weltevik.blandcollage.Touch;
import com.weltevik.blandcollage.splashexit.activities.SplashActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCropActivityTest {

    @Before
    public void pickARedPhoto() {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        SplashActivity2.firstselectedImage = photo;
        // Makes Done start Editing rather than return a result, unless a test sets it again.
        Editing.fromedit = false;
        FreeCropActivity.resultBitmap = null;
    }

    @Test
    public void aTracedTriangleIsCutOutAndStartsTheBlend() {
        FreeCropActivity crop = Robolectric.setupActivity(FreeCropActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        FreeCropActivity.CropView view = crop.cropView;
        // The view's centre is the photo's centre, since CropView fits the photo centred.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        // Traces a triangle 80 px wide and 60 px tall in view pixels with its base at the bottom;
        // the photo scale cancels out in the 4:3 ratio checked below.
        Touch.send(view, MotionEvent.ACTION_DOWN, cx - 40, cy + 30);
        Touch.send(view, MotionEvent.ACTION_MOVE, cx + 40, cy + 30);
        Touch.send(view, MotionEvent.ACTION_MOVE, cx, cy - 30);
        Touch.send(view, MotionEvent.ACTION_UP, cx, cy - 30);
        crop.findViewById(R.id.done).performClick();

        Bitmap cut = FreeCropActivity.resultBitmap;
        // Smaller than the photo both ways, so the cut was trimmed to the outline.
        assertTrue(cut.getWidth() < 200 && cut.getHeight() < 100);
        assertEquals(4 / 3f, cut.getWidth() / (float) cut.getHeight(), 0.1f);
        // The top corners of the bounds lie outside the triangle and must be transparent; a pixel
        // just above the middle of the base is inside and keeps the photo's red.
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() - 1, 0)));
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() - 3));

        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(Editing.class.getName(), next.getComponent().getClassName());
        assertTrue(crop.isFinishing());
        // Editing is launched with the exact intent the crop screen started.
        Editing editing = Robolectric.buildActivity(Editing.class, next).setup().get();
        assertTrue(editing.mainLayout.getChildAt(1) instanceof MySticker);
        // Editing is expected to clear the static once it has made the cut into a sticker.
        assertNull(FreeCropActivity.resultBitmap);
    }

    @Test
    public void addCropsAnotherPhotoIntoASecondSticker() {
        // Gives Editing its first sticker without going through the crop screen.
        FreeCropActivity.resultBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        Editing editing = Robolectric.setupActivity(Editing.class);
        editing.addLayout.performClick();
        Intent pick = shadowOf(editing).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A picked file Uri is expected to set fromedit and open the crop screen for a result.
        shadowOf(editing).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///photo.png")));
        assertTrue(Editing.fromedit);

        Intent cropIntent = shadowOf(editing).getNextStartedActivity();
        FreeCropActivity crop = Robolectric.buildActivity(FreeCropActivity.class, cropIntent).setup().get();
        // With no outline traced, Done passes on the whole photo and, with fromedit set, returns
        // RESULT_OK instead of starting Editing.
        crop.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());

        // Delivering that result back to Editing adds the second sticker as child 2.
        shadowOf(editing).receiveResult(cropIntent, Activity.RESULT_OK, null);
        assertEquals(3, editing.mainLayout.getChildCount());
        assertTrue(editing.mainLayout.getChildAt(2) instanceof MySticker);
    }

    @Test
    public void doneOpensTheFinalEditWithTheFlattenedBlend() {
        FreeCropActivity.resultBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        Editing editing = Robolectric.setupActivity(Editing.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Done is expected to flatten mainLayout into croppedBitmap at the layout's width and
        // start FinalEdit.
        editing.doneButton.performClick();

        Bitmap blend = FreeCropActivity.croppedBitmap;
        assertEquals(editing.mainLayout.getWidth(), blend.getWidth());
        Intent next = shadowOf(editing).getNextStartedActivity();
        assertEquals(FinalEdit.class.getName(), next.getComponent().getClassName());
        FinalEdit finalEdit = Robolectric.buildActivity(FinalEdit.class, next).setup().get();
        // FinalEdit shows the very same bitmap object as its main image, not a copy.
        assertSame(blend, ((BitmapDrawable) ((ImageView) finalEdit.findViewById(R.id.mainimg)).getDrawable()).getBitmap());
    }
}
