/*
 * Shows one full-size gallery photo: the "index_position" extra picks a name from the photo file
 * array, which is joined to the gallery's asset folder, decoded and put into the photo view. The
 * base class sets the layout and action bar before the title is set here. The screen declares
 * itself a detail screen, so Up is always offered and leads to the first class named in the shared
 * parent array.
 */
package com.calvibex.poemasyversosdeamor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

// Detail screen of the gallery: the full-size photo at the position given in "index_position".
public class Gallery183496_Content extends AndromoActivity {

    /**
     * Holds no state, so one instance serves every detail screen.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery183496_activity_title);

        // A missing extra gives position 0, the first photo; a position past the array's end
        // throws when the name is read.
        int position = getIntent().getIntExtra("index_position", 0);
        String[] files = getResources().getStringArray(R.array.Gallery183496_photo_files);
        String photoPath = "Gallery183496" + "/" + "gallery_851964_604137_183496" + "/" + files[position];
        // The stream is closed by try-with-resources; a missing asset leaves the view empty and
        // only prints the trace.
        try (InputStream in = getAssets().open(photoPath)) {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery183496_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Up starts the first entry of this array with CLEAR_TOP.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Because isDetailActivity returns true, canReachParent returns true whatever style string
        // is passed.
        return navigationHelper.canReachParent(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // Called from the base onCreate, before the view lookup in this class's onCreate, so the
        // photo view exists by then.
        setContentView(R.layout.photo_detail);
    }
}
