/*
 * Shows a grid of photo thumbnails whose file names come from string-array resources of asset
 * paths, and lets the user open a photo, share it or set it as wallpaper. onCreate sizes square
 * thumbnails from the display and hands that size to PhotoAdapter. The adapter's holders send taps
 * to onItemClick and build a context menu whose group id picks the action and whose item id
 * carries the adapter position. The wallpaper action checks the storage write permission first,
 * keeping selectedPosition so onRequestPermissionsResult can resume with setAsWallpaper.
 * setAsWallpaper copies the asset into the public Pictures folder, finds or creates its MediaStore
 * row and offers it through an ACTION_ATTACH_DATA chooser, falling back to a wallpaper picker or
 * to WallpaperManager. wallpaperPending is shared with WallpaperReceiver so a success toast
 * follows only a direct set.
 */
package com.calvibex.poemasyversosdeamor;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Photo gallery index showing the thumbnails in a grid.
public class Gallery183496 extends AndromoActivity implements ItemClickListener {

    /**
     * Static so the static nested ThumbnailHolder can read it when deciding whether to attach a
     * context menu; it is evaluated once when the class loads.
     */
    private static boolean canSetWallpaper = !FeatureChecks.isWallpaperDisabled();
    private static boolean canShare = true;
    /**
     * Used only by isParentReachable.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 just before a permission request; onRequestPermissionsResult reacts only to that
     * code.
     */
    int permissionRequestCode;
    /**
     * -1 means not yet resolved; onCreate fills it in from ThemeResolver on first creation.
     */
    int themeColor = -1;
    private int lastPosition = -1;
    /**
     * True from the moment a direct WallpaperManager set starts until WallpaperReceiver sees the
     * change or the set fails.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Holds the position across the asynchronous permission request, since
     * onRequestPermissionsResult receives no position.
     */
    private int selectedPosition;
    /**
     * Both computed in onCreate from the display size; 0 until then.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value gives a plain vertical list.
     */
    private int layoutMode = 1;

    /**
     * Copies the asset at this position into the public Pictures folder and returns the target
     * URI. It is null when the path is empty, no target could be built or the copy failed.
     */
    private Uri copyPhotoToPictures(int position, boolean setAsWallpaper) {

        Uri targetUri = null;
        File targetFile = null;

        String photoPath = getPhotoPath(position);
        // getPhotoPath returns the "" literal for an empty array entry; in that case nothing is
        // copied and null is returned.
        if (photoPath != "") {
            Uri sourceUri = Uri.parse(photoPath);
            if (sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "rose.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));

                // Wallpaper copies always use the base name "wallpaper" with the source extension,
                // e.g. "rose.png" becomes "wallpaper.png", or "wallpaper1.png" if that name is
                // taken.
                if (setAsWallpaper) {
                    if ((fileName != null) && (!"".equals(fileName))) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else {

                    // Shared copies keep the original asset file name.
                    if ((fileName == null) || ("".equals(fileName))) {
                        //shouldn't happen
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                //ok, we have the source.
                //now for the destination:

                File targetRootFolder = null;
                // From API 8 the system public Pictures directory is used; older builds assemble
                // the same location by hand under the external storage root. Both end in the same
                // fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    targetRootFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Poemas y Versos de Amor");
                else {

                    String storagePath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Poemas y Versos de Amor";

                    targetRootFolder = new File(storagePath);

                }

                // The mkdirs result is not checked; if the folder cannot be made, the
                // FileOutputStream in copyDescriptorToFile throws and this method returns null.
                if (!targetRootFolder.exists())
                    targetRootFolder.mkdirs();


                String targetUriString = null;
                String targetRootFolderPath = targetRootFolder.getAbsolutePath();
                if (targetRootFolderPath != null) {
                    targetUriString = buildUniqueFileUri(targetRootFolderPath, fileName, extension);

                    if (targetUriString != null) {
                        targetUri = Uri.parse(targetUriString);
                        if (targetUri != null) {
                            targetFile = new File(targetUri.getPath());
                        }
                    }

                    if (targetFile != null) {
                        try {
                            // AssetManager.openFd throws for assets stored compressed in the
                            // package; that IOException also ends here with a null result.
                            AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoPath);
                            copyDescriptorToFile(assetFileDescriptor, targetFile);
                            // Asks the media scanner to index the copy. The scan is asynchronous,
                            // so setAsWallpaper may still find no MediaStore row and must insert
                            // one itself.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));

                        } catch (IOException e) {
                            e.printStackTrace();
                            // A null return makes setAsWallpaper show its failure toast.
                            targetUri = null;
                        }
                    }
                }
            }

        }

        return targetUri;
    }

    private static String buildUniqueFileUri(String targetRootFolderPath, String fileName, String extension) {

        String targetFileName = fileName + extension;

        File targetFile = new File(targetRootFolderPath, targetFileName);
        int count = 0;
        while (targetFile.exists()) {
            count++;
            targetFileName = fileName + count + extension;
            targetFile = new File(targetRootFolderPath, targetFileName);
        }

        return "file://" + targetRootFolderPath + File.separator + targetFileName;

    }

    /**
     * Streams the asset's bytes in 8 KB chunks into targetFile, creating or overwriting it.
     * Failures are logged and rethrown so copyPhotoToPictures can return null.
     */
    private static void copyDescriptorToFile(AssetFileDescriptor fileDescriptor, File targetFile) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            byte[] buffer = new byte[8192];
            // createInputStream reads only this asset's range within the package file, not the
            // whole package.
            inStream = new BufferedInputStream(fileDescriptor.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            int len;
            // read returns -1 at end of stream; only len bytes are written because the last chunk
            // is usually partial.
            while ((len = inStream.read(buffer)) != -1)
                outStream.write(buffer, 0, len);

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inStream != null) inStream.close();
                if (outStream != null) outStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Positions come from the thumbnail grid, which reads a different array
     * (Gallery183496_photo_index_files), so this array must list photos in the same order and have
     * at least as many entries; otherwise the lookup throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {

        Resources mainResources = getResources();
        String[] files = mainResources.getStringArray(R.array.Gallery183496_photo_files);


        if (files[position] != "")
            return "Gallery183496" + "/" + "gallery_851964_604137_183496" + "/" + files[position];
        return "";
    }

    /**
     * Runs only after the write permission is granted, either directly from onContextItemSelected
     * or from onRequestPermissionsResult.
     */
    private void setAsWallpaper(int position) {


        if (!canSetWallpaper)
            return;

        // API 9 and later, or devices where WallpaperHelper reports attach-data support, use the
        // chooser path; the rest set the wallpaper straight from the asset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData()) {

            if (canSetWallpaper) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {

                    // canSetWallpaper is true here, so the copy gets the "wallpaper" base name.
                    Uri copiedPhotoUri = copyPhotoToPictures(position, canSetWallpaper);
                    if (copiedPhotoUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File copiedFile = new File(copiedPhotoUri.getPath());

                    String filePath = copiedFile.getAbsolutePath();
                    // Looks up the copy's MediaStore row by matching its absolute path in the DATA
                    // column.
                    Cursor cursor = this.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                    Uri fileUri;
                    if (cursor != null && cursor.moveToFirst()) {

                        // The row id turns into a content URI, e.g. id 42 gives
                        // EXTERNAL_CONTENT_URI/42.
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                        fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                    } else if (copiedFile.exists()) {
                        // If the scanner has not indexed the file yet, a row holding only its path
                        // is inserted and the returned URI is used.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        fileUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    } else {
                        fileUri = null;
                    }
                    if (cursor != null)
                        cursor.close();

                    // With no URI the method returns without any message.
                    if (fileUri != null) {
                        // ACTION_ATTACH_DATA lets the user pick which app applies the image; the
                        // read and write grants let that app open the content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(fileUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooserIntent);
                            return;
                        } catch (ActivityNotFoundException e) {

                            if (WallpaperHelper.hasWallpaperPicker()) {

                                WallpaperHelper.openWallpaperPicker(this);

                                return;
                            }

                            // fall back to setting the wallpaper directly
                            try {
                                if (photoPath != "") {

                                    // Set before setStream so that the ACTION_WALLPAPER_CHANGED
                                    // broadcast this triggers finds the flag and shows the success
                                    // toast.
                                    wallpaperPending = true;
                                    // try-with-resources closes the asset stream whether setStream
                                    // succeeds or throws.
                                    try (InputStream imageStream = getResources().getAssets().open(photoPath)) {
                                        WallpaperManager.getInstance(this).setStream(imageStream);
                                    }

                                    getActivityTitleForAnalytics();

                                    return;
                                }
                            } catch (IOException e2) {

                                // Cleared on failure so that a later, unrelated wallpaper change
                                // does not show the success toast.
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

                                return;
                            } catch (NullPointerException e2) {

                                //can't happen
                            }

                        }
                    }
                }
            }
        }
        else {

            // older devices: set the wallpaper directly from the asset
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    // Same direct set as the fallback above, including the flag handling for
                    // WallpaperReceiver.
                    wallpaperPending = true;
                    try (InputStream imageStream = getResources().getAssets().open(photoPath)) {
                        WallpaperManager.getInstance(this).setStream(imageStream);
                    }

                    getActivityTitleForAnalytics();

                } catch (IOException e) {

                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Opens the detail screen for the tapped photo, passing its position as "index_position";
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of that screen in the task instead of
     * stacking another. The class is loaded by name, and a missing class simply returns.
     */
    @Override
    public void onItemClick(int position) {

        try {
            Class<?> cls = Class.forName("com.calvibex.poemasyversosdeamor.Gallery183496_Content");
            Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            Navigator.startActivity(this, intent);

            return;
        } catch (ClassNotFoundException e) {
            //Must never happen.
            return;

        }



    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery183496_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names read from the activity_000_classes array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the "material" style key.
        return navigationHelper.canReachParent(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int position = item.getItemId();
        // Item ids carry the adapter position; items without one go to the superclass. Group ids
        // select the action: 1 wallpaper, 3 share, matching onCreateContextMenu.
        if (position == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(item);


        switch (item.getGroupId()) {

            case 1://Wallpaper

                if (!canSetWallpaper) {
                    return true;
                }

                // The code and position are stored before the permission check because a granted
                // request resumes later in onRequestPermissionsResult.
                permissionRequestCode = 2;
                selectedPosition = position;

                if (android.support.v4.content.a_2.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        String message = getString(R.string.file_save_permission_request);

                        // Only the positive button requests the permission, reusing the stored
                        // code; any other button leaves the wallpaper unchanged.
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery183496.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                }
                            }
                        };

                        new android.support.v7.app.c.a(this)
                                .b(message)
                                .a(listener)
                                .b(listener)
                                .a()
                                .show();

                        // Show an explanation to the user asynchronously without blocking the thread.

                    } else {

                        // No explanation needed, we can request the permission.

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);


                    }
                }
                else {
                    //permission already granted
                    setAsWallpaper(selectedPosition);
                    break;
                }

                break;


            // Group 2 is never added by onCreateContextMenu; it is consumed without action.
            case 2:
                break;
            case 3:

                if (!canShare)
                    break;

                Intent shareIntent = null;

                if (canShare) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    // The MIME type is always image/jpeg, whatever the file's extension.
                    shareIntent.setType("image/jpeg");

                    String filePath = getPhotoPath(position);
                    if (filePath != "") {
                        // The asset path is appended to a content URI under the app's
                        // FileAssetProvider authority, so the receiving app reads the asset
                        // without a copy in Pictures.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.calvibex.poemasyversosdeamor.provider.FileAssetProvider/" + filePath));
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));

                    } else {
                        shareIntent = null;
                    }
                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                    return true;
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        // Handled cases report true even when no intent was started.
        return true;

    }

    /**
     * Registers the wallpaper receiver, sizes thumbnails, wires the RecyclerView and loads the
     * content ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the grid is built and left until onDestroy, so a wallpaper change is
        // noticed for as long as this activity exists.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (themeColor == -1) {
            themeColor = ThemeResolver.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery183496_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // A thumbnail starts at one third of the shorter side; the column count is then
            // rounded up and the size reset to fill the width. Example 1000x1920: min(333,
            // 640)=333, 1000/333=3, 3 < 3.003 so 4 columns, size 1000/4=250. Example 1080x1920:
            // 360, exactly 3 columns, size stays 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount =  display.getWidth() / thumbnailSize;
            if (spanCount < (double) display.getWidth() / thumbnailSize)
                spanCount += 1;
            thumbnailSize = display.getWidth() / spanCount;

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);
            // layoutMode is always 1 in the shown code, so the grid branch is taken.
            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            // Spacing is added only in grid mode, matching the grid layout manager chosen above.
            if (layoutMode == 1) {
                RecyclerView.ItemDecoration itemDecoration = new SpacingDecoration(this,4.0f);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // The container may be null if the layout lacks it; it is passed to AdLoader as found.
        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {

        super.onDelayedAdLoad();

        // Repeats the content ad load into the same container when the superclass signals a
        // delayed load.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver registered in onCreate; unregistering one that is not
        // registered would throw IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the code stored as permissionRequestCode; a denied or cancelled request
            // leaves grantResults empty or denied, and nothing happens.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted

                    setAsWallpaper(selectedPosition);

                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // onCreate looks up the recycler and contentAdLayout views in this layout; if recycler is
        // absent the grid is skipped.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Any wallpaper change while wallpaperPending is true produces the success toast once, then
     * the flag is cleared; changes at other times are ignored.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Reads the thumbnail file names once at construction; the item count is the length of that
     * array, and each item is a square view of the width given by the activity.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        int photoFilesResId = R.array.Gallery183496_photo_index_files;
        String[] photoFiles;
        private int thumbnailWidth;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailWidthSetAtRuntime, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            // One shared cache obtained through getInstance, not a cache per adapter.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailWidth = thumbnailWidthSetAtRuntime;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;

            if ((thumbHolder != null) && (thumbHolder.thumbnail != null)) {

                // Built with the same folder prefix as getPhotoPath, but from the thumbnail array.
                String filePath = "Gallery183496" + "/" + "gallery_851964_604137_183496" + "/" + photoFiles[position];

                ImageLoadTask imageLoadTask = new ImageLoadTask(thumbHolder.thumbnail, filePath);
                // The tag holds the requested path; when the cache already has the bitmap it is
                // shown at once and the tag cleared, otherwise the view keeps the tag and is left
                // to imageLoadTask, which the cache receives.
                thumbHolder.thumbnail.setTag(filePath);

                BitmapDrawable cachedBitmap = imageCache.loadBitmap(filePath, imageLoadTask);

                if (cachedBitmap != null) {
                    thumbHolder.thumbnail.setImageDrawable(cachedBitmap);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(view, thumbnailWidth, clickListener);

        }


        /**
         * Binds one grid cell: sizes its thumbnail square, forwards taps and builds the context
         * menu for wallpaper and share.
         */
        public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View view, int thumbnailWidthSetAtRuntime, ItemClickListener clickListener) {

                super(view);
                this.clickListener = clickListener;

                view.setOnClickListener(this);

                // Without either action no context menu listener is attached, so a long press
                // opens nothing.
                if (canSetWallpaper || canShare)
                    view.setOnCreateContextMenuListener(this);

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Width and height are both the runtime thumbnail size, keeping each cell
                    // square.
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailWidthSetAtRuntime, thumbnailWidthSetAtRuntime);

                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {

                    // The current adapter position is passed unchanged to the activity.
                    int position = getAdapterPosition();

                    clickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {

                // If the holder is mid-update this is RecyclerView.NO_POSITION, which
                // onContextItemSelected hands to the superclass.
                int position = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    // Group 1 is the wallpaper action and group 3 is share; the item id carries
                    // the position read back in onContextItemSelected.
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }

    }
}
