package com.torvivo.children.view.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache for a Volley ImageLoader, holding up to 4 MB of pixels; the least
 * recently used bitmaps are dropped first.
 */
public class HttpImageCache implements ImageLoader.ImageCache {

    private static final int MAX_SIZE = 4 * 1024 * 1024;

    private LruCache<String, Bitmap> mCache;

    private HttpImageCache() {
        mCache = new LruCache<String, Bitmap>(MAX_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are in bytes to match MAX_SIZE. A 200 by 200 ARGB_8888 bitmap is 160,000
                // bytes, so about 26 such bitmaps fit in 4,194,304.
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Each call makes a new, empty cache.
     */
    public static ImageLoader.ImageCache newInstance() {
        return new HttpImageCache();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
