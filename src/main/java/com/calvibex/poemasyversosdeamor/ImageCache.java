package com.calvibex.poemasyversosdeamor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

// Memory cache of decoded thumbnails, by asset path, shared by the whole app.
public class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null)
            instance = new ImageCache();
        return instance;
    }

    /** Returns the cached bitmap, or null after starting the task that loads it. */
    public BitmapDrawable loadBitmap(String path, ImageLoadTask task) {
        BitmapDrawable bitmap = cache.get(path);
        if (bitmap == null)
            task.execute();
        return bitmap;
    }

    void put(String path, BitmapDrawable bitmap) {
        cache.put(path, bitmap);
    }
}
