/*
 * Tests of the saved-pictures list, which write placeholder files into a "Blend Me" folder on
 * Robolectric's external storage before opening the activity. Each visible row's title and size
 * texts are read into a map keyed "title / size", so a test can find a row by what it shows.
 * Clicks on a row's buttons are checked through the intents they start. Deleting is checked both
 * on disk and in the rebuilt list.
 */
package com.weltevik.blandcollage.splashexit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltevik.blandcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    /**
     * Writes size zero bytes: the content is never an image, and only the name and length matter
     * to the rows checked. The mkdirs result is ignored because the folder may already exist from
     * an earlier call.
     */
    private static File save(String name, int size) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Blend Me");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static Map<String, View> rows(MyCreationActivity activity) {
        // Running the main looper's pending work lets the list lay out its rows first; before that
        // the child count can be zero.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, View> rows = new HashMap<>();
        ViewGroup list = activity.findViewById(R.id.rvcreation);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Two files showing the same title and size would share one key, so the later row
            // would overwrite the earlier one and be counted once.
            rows.put(((TextView) row.findViewById(R.id.txtTitle)).getText() + " / " + ((TextView) row.findViewById(R.id.img_size)).getText(), row);
        }
        return rows;
    }

    private static Intent sent(MyCreationActivity activity, View row, int button) {
        row.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // When the started intent carries EXTRA_INTENT, as a chooser does, the inner intent is
        // returned so callers check the real action and data either way.
        return intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void listsOpensSharesSetsAsAndDeletesTheSavedPictures() throws IOException {
        File small = save("20261212_101010.jpg", 1024);
        save("20261212_101011.jpg", 1536);
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        Map<String, View> rows = rows(activity);
        assertEquals(2, rows.size());
        // The sizes pin the unit switch: 1024 bytes still shows as "1024 B", while 1536 bytes
        // shows as "1.5 KiB" (1536 / 1024 = 1.5).
        View row = rows.get("Name  :  20261212_101010.jpg / Size  :  1024 B");
        assertTrue(rows.containsKey("Name  :  20261212_101011.jpg / Size  :  1.5 KiB"));

        Intent view = sent(activity, row, R.id.iv_creationimage);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(small), view.getData());
        Intent share = sent(activity, row, R.id.imgShare);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(small), share.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent setAs = sent(activity, row, R.id.imgSetAS);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(Uri.fromFile(small), setAs.getData());

        row.findViewById(R.id.imgDelete).performClick();
        assertFalse(small.exists());
        assertEquals(1, rows(activity).size());
        // One file left on disk shows that only the clicked row's file was removed, not the whole
        // folder.
        assertEquals(1, small.getParentFile().listFiles().length);
    }

    @Test
    public void aPictureRemovedOutsideTheAppIsListedWithoutASize() throws IOException {
        File gone = save("20261212_101012.jpg", 10);
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        // The file vanishes after the list was built. Rebinding through notifyDataSetChanged must
        // then show the "not found" size text instead of failing on the missing file.
        gone.delete();
        activity.adapter.notifyDataSetChanged();
        assertTrue(rows(activity).containsKey("Name  :  20261212_101012.jpg / Size  :  not found"));
    }
}
