/*
 * Robolectric test of the share item in a photo's context menu. Choosing it must start a chooser
 * that wraps an ACTION_SEND intent whose stream uri names the photo's asset path under the asset
 * provider. The uri is then opened through the content resolver, so the provider's bytes, its type
 * and its failure for a missing asset are checked as well.
 */
package com.calvibex.poemasyversosdeamor;

import static com.calvibex.poemasyversosdeamor.GalleryTest.photoPath;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Prefix of every shared uri: appending an asset path gives the uri that the send intent must
     * carry.
     */
    private static final String AUTHORITY = "content://com.calvibex.poemasyversosdeamor.provider.FileAssetProvider/";

    @Test
    public void shareSendsPhotoThatProviderServes() throws Exception {
        Gallery183496 gallery = GalleryTest.launch();
        // The menu's second item is share; only the chooser that it starts is checked.
        gallery.onContextItemSelected(GalleryTest.longPress(gallery, 1).getItem(1));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The type the send intent declares; the provider's type is checked separately below.
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The second photo's asset path is appended to the provider prefix, so the uri names the
        // asset directly.
        assertEquals(Uri.parse(AUTHORITY + photoPath(1)), stream);

        ContentResolver resolver = gallery.getContentResolver();
        try (InputStream shared = resolver.openInputStream(stream);
             InputStream asset = gallery.getAssets().open(photoPath(1))) {
            // The bytes must be the same as the asset's, so the provider serves the file
            // unchanged.
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }
        // The provider guesses this from the file name's extension, apart from the type the send
        // intent states.
        assertEquals("image/png", resolver.getType(stream));
        // A path with no asset behind it must reach the caller as FileNotFoundException.
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(Uri.parse(AUTHORITY + "Gallery183496/none.png")));
    }
}
