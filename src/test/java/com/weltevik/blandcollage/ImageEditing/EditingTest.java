/*
 * Tests the Editing screen, each started with a plain blue 60x40 crop put in
 * FreeCropActivity.resultBitmap before the activity is created. Native graphics mode makes bitmap
 * drawing and pixel reads real, so sizes and colours can be compared. The main looper is idled
 * after setup so posted layout work finishes and children have sizes before tap points are worked
 * out from them.
 */
package com.weltevik.blandcollage.ImageEditing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.weltevik.blandcollage.R;
import com.weltevik.blandcollage.Touch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingTest {

    Editing editing;

    @Before
    public void startWithA60By40Crop() {
        Bitmap crop = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        crop.eraseColor(Color.BLUE);
        // Editing builds its first sticker from this static, so it is set before setupActivity.
        FreeCropActivity.resultBitmap = crop;
        editing = Robolectric.setupActivity(Editing.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backgroundStripSetsTheBackgroundAndBackLeaves() {
        View third = editing.bgList.getChildAt(2);
        // Taps the centre of strip item 2, so bg_3 is the expected background.
        Touch.tap(editing.bgList, third.getLeft() + third.getWidth() / 2f, third.getHeight() / 2f);
        // Compares only the top-left pixel of the decoded resource with the shown background.
        int expected = BitmapFactory.decodeResource(editing.getResources(), R.drawable.bg_3).getPixel(0, 0);
        assertEquals(expected, ((BitmapDrawable) editing.bgView.getDrawable()).getBitmap().getPixel(0, 0));

        editing.backButton.performClick();
        assertTrue(editing.isFinishing());
    }

    @Test
    public void stickersAreCopiedMovedScaledSelectedBlendedAndDeleted() {
        View first = editing.mainLayout.getChildAt(1);
        // Where an unscaled 60x40 crop sits centred in the sticker, as MySticker.place puts it;
        // (left + 60, top) is its top-right handle, and the test expects a third child after that
        // tap.
        float left = (first.getWidth() - 60) / 2f, top = (first.getHeight() - 40) / 2f;
        Touch.tap(editing.mainLayout, left + 60, top);
        assertEquals(3, editing.mainLayout.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        View copy = editing.mainLayout.getChildAt(2);

        // Drags from the crop's centre 100 px to the right; the topmost sticker takes it, which
        // the later asserts check is the copy.
        Touch.send(editing.mainLayout, MotionEvent.ACTION_DOWN, left + 30, top + 20);
        Touch.send(editing.mainLayout, MotionEvent.ACTION_MOVE, left + 130, top + 20);
        Touch.send(editing.mainLayout, MotionEvent.ACTION_UP, left + 130, top + 20);
        // Starts on the moved copy's bottom-right handle; going from (left + 160, top + 40) to
        // (left + 190, top + 60) takes the finger from (30, 20) to (60, 40) relative to the centre
        // (left + 130, top + 20), so scale 2 and no rotation.
        Touch.send(editing.mainLayout, MotionEvent.ACTION_DOWN, left + 160, top + 40);
        Touch.send(editing.mainLayout, MotionEvent.ACTION_MOVE, left + 190, top + 60);
        Touch.send(editing.mainLayout, MotionEvent.ACTION_UP, left + 190, top + 60);

        // The copy has moved away, so this tap reaches the first sticker and selects it for the
        // opacity change.
        Touch.tap(editing.mainLayout, left + 30, top + 20);
        editing.blendLayout.performClick();
        // 128 of 255 gives alpha of about 0.5 on the selected sticker alone.
        editing.opacitySeekBar.setProgress(128);
        assertEquals(0.5f, first.getAlpha(), 0.01f);
        assertEquals(1f, copy.getAlpha(), 0.01f);

        // Renders the copy and trims transparent edges to measure what is drawn: 60x40 doubled is
        // 120x80, with 2 px of slack for antialiasing.
        Bitmap shown = Editing.cropTransparentBorder(Editing.getBitmapFromView(copy));
        assertEquals(120, shown.getWidth(), 2);
        assertEquals(80, shown.getHeight(), 2);

        // The second tap hits the first sticker's top-left handle and deletes it, leaving the copy
        // as child 1.
        Touch.tap(editing.mainLayout, left + 30, top + 20);
        Touch.tap(editing.mainLayout, left, top);
        assertEquals(2, editing.mainLayout.getChildCount());
        assertSame(copy, editing.mainLayout.getChildAt(1));
    }
}
