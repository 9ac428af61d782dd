/*
 * Robolectric tests of the "set as wallpaper" item in the second photo's context menu. Two fakes
 * stand in for the device: a WallpaperManager shadow that decodes and keeps whatever is set, and a
 * MediaStore provider backed by an in-memory table with a _data column. The tests cover the
 * storage permission request and its rationale dialog, the copy into the public Pictures folder,
 * and the ATTACH_DATA chooser on the copy's MediaStore row. They also cover the direct wallpaper
 * set with its toasts when no app takes ATTACH_DATA, the wallpaper picker when one is installed,
 * and the failure toast when the copy cannot be written.
 */
package com.calvibex.poemasyversosdeamor;

import static com.calvibex.poemasyversosdeamor.GalleryTest.photoPath;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.WorkingWallpaperManager.class)
public class WallpaperTest {

    /**
     * The one permission the gallery is expected to request; array equality compares its contents.
     */
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Folder in the public Pictures directory where the copies must appear.
     */
    private final File folder = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Poemas y Versos de Amor");

    /**
     * The test application, whose shadow grants permissions and resolves activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Gallery183496 gallery;
    private MenuItem setAsWallpaper;

    /**
     * Robolectric's own WallpaperManager shadow names a class that SDK 35 lacks; this one keeps the
     * wallpaper that is set.
     */
    @Implements(WallpaperManager.class)
    public static class WorkingWallpaperManager {
        /**
         * Static because the shadow is instantiated by Robolectric; it holds the last bitmap that
         * was set, and the fields carry over between tests.
         */
        static Bitmap wallpaper;
        /**
         * The last stream handed to setStream, kept so the test can check afterwards that it was
         * closed.
         */
        static InputStream stream;
        /**
         * When true, setStream throws so the failure path can be tested; a test that sets it must
         * reset it.
         */
        static boolean fails;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which)
                throws IOException {
            // Throws the checked exception that setStream declares, as a refused set does.
            if (fails)
                throw new IOException("refused");
            // The stream is kept before decoding; the bitmap's top-left pixel is checked against
            // the photo.
            wallpaper = BitmapFactory.decodeStream(stream = data);
            // Returns an id of 1 for the wallpaper that was set.
            return 1;
        }
    }

    /**
     * The device's MediaStore as an app with legacy storage (target 28) sees it: rows name their
     * file in _data, which Robolectric's own fake MediaStore refuses.
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Passing null creates a database in memory, so each provider instance starts with no
         * rows.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);
        /**
         * Static so a test can reach the last cursor handed to the app and check that the app
         * closed it.
         */
        static Cursor lastQuery;

        @Override
        public boolean onCreate() {
            // Only the columns the tests use: the row id and the file path in _data.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored and every query reads the single images table; selection and
            // arguments pass through as given.
            return lastQuery = db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the uri it was given, so the caller gets a row uri such as
            // …/images/media/1.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Long press on the second thumbnail: its menu, whose first item is "set as wallpaper". */
    @Before
    public void openMenuOfSecondPhoto() throws Exception {
        // Registered under the MediaStore authority before launch, so every MediaStore call during
        // the test reaches this fake.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        gallery = GalleryTest.launch();
        ContextMenuBuilder menu = GalleryTest.longPress(gallery, 1);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        // Exactly two items: set as wallpaper, then share.
        assertEquals(2, menu.size());
        setAsWallpaper = menu.getItem(0);
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), setAsWallpaper.getTitle());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle());
        // Both items have item id 1 and differ only by group id, 1 and 3.
        assertEquals(1, setAsWallpaper.getGroupId());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals(1, setAsWallpaper.getItemId());
        assertEquals(1, menu.getItem(1).getItemId());
    }

    /**
     * The named file in the Pictures folder must match the second photo's asset byte for byte.
     */
    private void assertCopied(String name) throws Exception {
        try (InputStream asset = app.getAssets().open(photoPath(1))) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(folder, name).toPath()));
        }
    }

    @Test
    public void grantedCopiesPhotoAndOffersSetAsChooserOnItsMediaStoreRow() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // The row that the media scanner makes for the copy, found by its path.
        ContentValues scanned = new ContentValues();
        // The row points at the path of the expected first copy, so the app has to find it by its
        // _data value instead of inserting a new one.
        scanned.put(MediaStore.Images.Media.DATA, new File(folder, "wallpaper.png").getAbsolutePath());
        Uri scannedRow = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned);
        gallery.onContextItemSelected(setAsWallpaper);

        // The app must have closed the cursor from its lookup.
        assertTrue(LegacyMediaStore.lastQuery.isClosed());
        assertCopied("wallpaper.png");
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The attach intent must target the row inserted above.
        assertEquals(scannedRow, attach.getData());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Both read and write grants must be set on the intent.
        assertEquals(grants, attach.getFlags() & grants);

        // A second time: a numbered copy, not scanned yet, so a row is inserted for it.
        gallery.onContextItemSelected(setAsWallpaper);
        // wallpaper.png already exists, so the second copy is numbered: wallpaper1.png.
        assertCopied("wallpaper1.png");
        attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The last path segment of the attach uri is the row id that was inserted for the new
        // copy.
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "_id=?", new String[]{attach.getData().getLastPathSegment()}, null)) {
            row.moveToFirst();
            // That new row must name the numbered copy in _data.
            assertEquals(new File(folder, "wallpaper1.png").getAbsolutePath(),
                    row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
    }

    @Test
    public void permissionIsRequestedAndOnlyGrantSetsWallpaper() throws Exception {
        // Without the grant, choosing the item requests the write permission with request code 2.
        gallery.onContextItemSelected(setAsWallpaper);
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(WRITE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        // Cleared so the null check after denial sees only activities started from then on.
        shadowOf(gallery).clearNextStartedActivities();

        // A denial with the same request code starts nothing and writes no file.
        gallery.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(new File(folder, "wallpaper.png").exists());

        // A grant for the same request continues the action: the photo is copied and a chooser is
        // started.
        gallery.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertCopied("wallpaper.png");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleDialogRequestsOnlyOnPositiveButton() {
        // With a rationale due, choosing the item must show an explanation dialog before
        // requesting anything.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        gallery.onContextItemSelected(setAsWallpaper);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog button clicks are dispatched through the main looper, so it is idled before the
        // request is checked.
        ShadowLooper.idleMainLooper();
        // The negative button leaves the permission unrequested.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        gallery.onContextItemSelected(setAsWallpaper);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button requests it with the same code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void failedCopyShowsFailureToastAndOffersNothing() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // A file where the app's folder goes: the copy cannot be written.
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        gallery.onContextItemSelected(setAsWallpaper);
        // Nothing is started after a failed copy, and the failure toast is shown.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutSetAsAppThePickerElseTheWallpaperIsSetDirectlyWithItsToast() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // With this set, starting an unresolvable intent throws, and no app is registered for
        // ATTACH_DATA, so the gallery must set the wallpaper itself.
        shadowOf(app).checkActivities(true);

        gallery.onContextItemSelected(setAsWallpaper);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // The shadow decoded the photo; its top-left pixel matches the asset's.
        assertEquals(GalleryTest.photoColor(1), WorkingWallpaperManager.wallpaper.getPixel(0, 0));
        // available() throws only because the stream was closed after the set.
        assertThrows(Exception.class, () -> WorkingWallpaperManager.stream.available());
        // The success toast follows the WALLPAPER_CHANGED broadcast, which the shadow does not
        // send, so the test sends it and idles the looper.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // fails is static, so it is reset right after the one failing call to keep later steps
        // unaffected.
        WorkingWallpaperManager.fails = true;
        gallery.onContextItemSelected(setAsWallpaper);
        WorkingWallpaperManager.fails = false;
        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = picker.activityInfo.name = "picker";
        // Registers an app for ACTION_SET_WALLPAPER, so the gallery finds a picker.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        gallery.onContextItemSelected(setAsWallpaper);
        // With a picker available, the gallery starts it instead of setting the wallpaper
        // directly.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }
}
