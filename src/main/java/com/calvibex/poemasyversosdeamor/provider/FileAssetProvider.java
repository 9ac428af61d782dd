/*
 * Opens an asset for a content uri by dropping the path's leading slash and handing the rest to
 * the asset manager as a file descriptor. The MIME type is guessed from the path's file extension.
 * Queries return no cursor, and insert, delete and update always throw.
 */
package com.calvibex.poemasyversosdeamor.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

// Serves the app's assets, read-only, to other apps: the uri's path is the asset's path.
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // There is nothing to set up, and returning true marks the provider as loaded.
        return true;
    }

    /** Assets are stored uncompressed in the package, so each opens as a file descriptor. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            // A missing asset becomes FileNotFoundException, the type this method declares and
            // that ContentResolver.openInputStream passes on to its caller.
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Only the file name's extension counts: "a.png" gives "image/png", and an unknown
        // extension gives null.
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returning null means no cursor is available for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
