/*
 * Robolectric tests that tap thumbnails in the launched gallery and check the intent each tap
 * starts: its target class, its "index_position" extra and its CLEAR_TOP flag. Each detail screen
 * is then built from that very intent, so its photo is checked against the asset at that position.
 * The last test presses Up and checks which screen is started and that the detail screen finishes.
 */
package com.calvibex.poemasyversosdeamor;

import static com.calvibex.poemasyversosdeamor.GalleryTest.photoColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Taps the child at this position, checks the started intent and builds the detail activity
     * from it; the position must be a child on screen.
     */
    private static Gallery183496_Content open(Gallery183496 gallery, int position) throws Exception {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        recycler.getChildAt(position).performClick();
        // getNextStartedActivity takes intents off the queue in order, so each call returns the
        // intent from this helper's own tap.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery183496_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("index_position", -1));
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Gallery183496_Content detail = Robolectric.buildActivity(Gallery183496_Content.class, intent).setup().get();
        ImageView photo = detail.findViewById(R.id.photo);
        // The top-left pixel is compared with the same pixel of the full asset, which shows that
        // the photo at this position was loaded.
        assertEquals(photoColor(position), ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
        return detail;
    }

    @Test
    public void tapOpensThatPhotoAndUpReturnsToGallery() throws Exception {
        Gallery183496 gallery = GalleryTest.launch();
        // Opening position 0 first shows that a later tap still carries its own position, not the
        // first one.
        open(gallery, 0);
        Gallery183496_Content detail = open(gallery, 1);

        // A detail screen always reports a reachable parent, so the home button is shown as Up.
        assertNotEquals(0, detail.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(detail).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(detail).getNextStartedActivity();
        assertEquals(Gallery183496.class.getName(), up.getComponent().getClassName());
        assertNotEquals(0, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // onOptionsItemSelected calls finish after starting the parent screen.
        assertTrue(detail.isFinishing());
    }
}
