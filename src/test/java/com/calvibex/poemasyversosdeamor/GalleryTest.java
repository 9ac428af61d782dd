/*
 * Shared gallery helpers plus one layout test. launch starts whichever activity the manifest's
 * launcher intent names and keeps idling the main looper until every visible thumbnail has a
 * drawable, because thumbnails are decoded by AsyncTasks and shown when their results are posted
 * back. The other helpers read photo paths and top-left colours straight from the assets, so the
 * tests compare the screen with the files themselves. The test checks the title, the grid size,
 * square thumbnails, spacing and colours, then saves a picture of the screen.
 */
package com.calvibex.poemasyversosdeamor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Asset folder that holds the full photos; the same folder the detail screen joins to a file
     * name.
     */
    static final String PHOTO_FOLDER = "Gallery183496/gallery_851964_604137_183496/";

    /** Starts the activity that the manifest's launcher intent names and waits for its thumbnails. */
    static Gallery183496 launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast to Gallery183496 fails if the launcher names another screen.
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Gallery183496 gallery = (Gallery183496) Robolectric.buildActivity(cls, launcher).setup().get();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Up to 500 rounds of 10 ms; each idle runs the onPostExecute calls posted so far. After
        // 5000 ms it returns anyway, and the later drawable checks then fail.
        for (int waited = 0; waited < 5000 && !thumbnailsLoaded(recycler); waited += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return gallery;
    }

    private static boolean thumbnailsLoaded(RecyclerView recycler) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null)
                return false;
        }
        // An empty grid does not count as loaded, so the wait cannot end before any child is laid
        // out.
        return recycler.getChildCount() > 0;
    }

    /** The menu that a long press on the thumbnail at this position builds. */
    static ContextMenuBuilder longPress(Gallery183496 gallery, int position) {
        // createContextMenu fills the builder as a real long press would, without a touch event.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
        return menu;
    }

    /**
     * Joins the folder and the file name at this position of the photo file array.
     */
    static String photoPath(int position) {
        return PHOTO_FOLDER + RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.Gallery183496_photo_files)[position];
    }

    /**
     * Decodes the whole asset and returns its top-left pixel as an ARGB int.
     */
    static int photoColor(int position) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(photoPath(position))) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    @Test
    public void launcherOpensGalleryWithSpacedSquareThumbnailsInTheirColours() throws Exception {
        Gallery183496 gallery = launch();

        ActionBar actionBar = gallery.getActionBar();
        assertEquals(gallery.getString(R.string.Gallery183496_activity_title), actionBar.getTitle());
        // The gallery is the top screen, so it shows no Up arrow.
        assertFalse((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        int width = recycler.getWidth();
        // The target cell size is a third of the display's shorter side.
        int side = Math.min(gallery.getWindowManager().getDefaultDisplay().getWidth() / 3,
                gallery.getWindowManager().getDefaultDisplay().getHeight() / 3);
        // Columns are rounded up so cells fit the grid: a 480 px grid with 160 px cells gives 3,
        // and a 500 px grid gives ceil(3.125) = 4.
        int columns = (int) Math.ceil((double) width / side);
        assertEquals(columns, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // One child per index file, which holds only while every thumbnail fits on screen at once.
        assertEquals(gallery.getResources().getStringArray(R.array.Gallery183496_photo_index_files).length,
                recycler.getChildCount());

        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // Each thumbnail is a square of the grid's width divided by the column count: 480 / 3
            // = 160 px.
            assertEquals(width / columns, thumbnail.getLayoutParams().width);
            assertEquals(width / columns, thumbnail.getLayoutParams().height);
            // Thumbnail i must show the colour of photo i, so thumbnails keep the order of the
            // photo files.
            assertEquals(photoColor(i), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
        }
        float density = gallery.getResources().getDisplayMetrics().density;
        // The gap between the first two neighbours is 4 dp in pixels: at density 2 that is
        // round(8) = 8 px.
        assertEquals(Math.round(4 * density), recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());

        // The README's start command: a picture of the screen.
        View screen = gallery.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the write fails if "target" does not
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/gallery-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
