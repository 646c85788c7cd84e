/*
 * Tests FinalEdit with a yellow 120x80 blend put in FreeCropActivity.croppedBitmap before each
 * launch, covering the filter and sticker strips, the text panel, back handling and saving.
 * tapItem idles the looper so a strip has laid out its children, then taps an item's centre
 * through HorizontalListView's own touch handling. The save tests work in Robolectric's external
 * storage directory, where a plain file can stand in the way of the folder.
 */
package com.weltevik.blandcollage.ImageEditing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.weltevik.blandcollage.MySticker;
import com.weltevik.blandcollage.Touch;
import com.weltevik.blandcollage.ViewClass.HorizontalListView;
import com.weltevik.blandcollage.splashexit.activities.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalEditTest {

    FinalEdit finalEdit;

    @Before
    public void startWithABlend() {
        Bitmap blend = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        blend.eraseColor(Color.YELLOW);
        // FinalEdit shows this bitmap as its base image, so it is set before launch.
        FreeCropActivity.croppedBitmap = blend;
        finalEdit = Robolectric.setupActivity(FinalEdit.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapItem(HorizontalListView list, int position) {
        // Idling first lets the strip lay out its children so the tap point has a size to aim at.
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.getChildAt(position);
        Touch.tap(list, item.getLeft() + item.getWidth() / 2f, item.getHeight() / 2f);
    }

    @Test
    public void filtersTintTheBaseImageAndStickersAreAdded() {
        tapItem(finalEdit.filterList, 2);
        // Filter item 2 is expected to become a SRC_ATOP tint with colour 2, which recolours the
        // image while keeping its alpha.
        assertEquals(new PorterDuffColorFilter(finalEdit.filtercolor[2], PorterDuff.Mode.SRC_ATOP), finalEdit.mainImage.getColorFilter());

        finalEdit.stickerLayout.performClick();
        // Opening the sticker strip hides the filter strip.
        assertEquals(View.GONE, finalEdit.filterList.getVisibility());
        tapItem(finalEdit.stickerList, 0);
        // The base child plus one added sticker makes two children.
        assertEquals(2, finalEdit.mainLayout.getChildCount());
        assertTrue(finalEdit.mainLayout.getChildAt(1) instanceof MySticker);
    }

    @Test
    public void textBecomesAStickerAtItsOpacity() {
        finalEdit.textLayout.performClick();
        assertEquals(View.VISIBLE, finalEdit.textDemoLayout.getVisibility());
        finalEdit.doneButton.performClick();
        // Done with empty text only sets an error, so the child count stays 1.
        assertEquals("Please Enter Something !!", finalEdit.editText.getError().toString());
        assertEquals(1, finalEdit.mainLayout.getChildCount());

        finalEdit.editText.setText("Hello");
        assertEquals(2, finalEdit.fontGrid.getAdapter().getCount());
        finalEdit.textColorButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Calls performItemClick directly with position and id 2, bypassing the grid's touch
        // handling.
        finalEdit.colorGrid.performItemClick(finalEdit.colorGrid.getChildAt(2), 2, 2);
        assertEquals(finalEdit.textcolorarr[2], finalEdit.editText.getCurrentTextColor());
        finalEdit.textOpacityButton.performClick();
        // 128 of 255 is the alpha the finished text sticker must carry, about 0.502.
        finalEdit.opacitySeekBar.setProgress(128);
        shadowOf(Looper.getMainLooper()).idle();
        finalEdit.doneButton.performClick();
        View sticker = finalEdit.mainLayout.getChildAt(1);
        assertTrue(sticker instanceof MySticker);
        assertEquals(128 / 255f, sticker.getAlpha(), 0.01f);
        assertEquals(View.GONE, finalEdit.textDemoLayout.getVisibility());
        // After Done the panel closes and the text box is emptied for the next entry.
        assertEquals("", finalEdit.editText.getText().toString());
    }

    @Test
    public void closeDiscardsTheTextAndBackClosesThePanelFirst() {
        finalEdit.textLayout.performClick();
        finalEdit.editText.setText("Draft");
        // Close drops the draft instead of turning it into a sticker.
        finalEdit.closeButton.performClick();
        assertEquals("", finalEdit.editText.getText().toString());
        assertEquals(View.GONE, finalEdit.textDemoLayout.getVisibility());

        finalEdit.textLayout.performClick();
        // The first back press only closes the open panel; the second, with nothing open, finishes
        // the activity.
        finalEdit.onBackPressed();
        assertEquals(View.GONE, finalEdit.textDemoLayout.getVisibility());
        assertFalse(finalEdit.isFinishing());
        finalEdit.onBackPressed();
        assertTrue(finalEdit.isFinishing());
    }

    @Test
    public void saveWritesAJpegUnderBlendMeAndOpensTheShareScreen() {
        // The click is expected to write the JPEG, broadcast it to the media scanner, start
        // ShareActivity and finish before returning.
        finalEdit.saveButton.performClick();

        File saved = new File(FinalEdit.url);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Blend Me"), saved.getParentFile());
        // The name is eight digits, an underscore, six digits, then .jpg.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        assertTrue(saved.length() > 0);
        // The saved bitmap covers the whole mainLayout, so its width matches the layout's.
        assertEquals(finalEdit.mainLayout.getWidth(), FinalEdit.finaleditedbitmap.getWidth());
        // Index 0: the scan request has to be the first broadcast sent.
        Intent scan = shadowOf(finalEdit.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertEquals(ShareActivity.class.getName(), shadowOf(finalEdit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(finalEdit.isFinishing());
    }

    @Test
    public void aFailedSaveStaysOnTheEditScreen() throws IOException {
        Environment.getExternalStorageDirectory().mkdirs();
        // A plain file named Blend Me blocks making the folder of that name, so the save has to
        // fail.
        new File(Environment.getExternalStorageDirectory(), "Blend Me").createNewFile();
        finalEdit.saveButton.performClick();

        // A failed save shows a toast and neither starts ShareActivity nor finishes.
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(finalEdit).getNextStartedActivity());
        assertFalse(finalEdit.isFinishing());
    }
}
