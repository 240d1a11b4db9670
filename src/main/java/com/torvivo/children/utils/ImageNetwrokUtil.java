package com.torvivo.children.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.view.image.HttpImageCache;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from URLs into ImageViews through the app's Volley queue, with one shared bitmap
 * cache.
 */
public class ImageNetwrokUtil {

    private static final String TAG = "ImageNetwrokUtil";

    private static ImageNetwrokUtil instance;

    private Context context;

    /**
     * One cache serves every load made through this instance. A new instance starts with an empty
     * one.
     */
    private ImageLoader.ImageCache imageCache = HttpImageCache.newInstance();

    /**
     * The load running for each view, so a recycled list row drops the load of its earlier URL
     * and cannot show a stale image.
     */
    private Map<ImageView, ImageLoader.ImageContainer> loading = new WeakHashMap<ImageView, ImageLoader.ImageContainer>();

    private ImageNetwrokUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageNetwrokUtil getInstance(Context context) {
        // A different application context makes a new instance, and with it a new, empty cache.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ImageNetwrokUtil(context);
        }
        return instance;
    }

    /**
     * Sets the image at url on imageView once it is loaded, cut to a circle when round is true.
     * The view keeps what it shows until then, and also when the load fails. Call on the main
     * thread.
     */
    public void setBitmap(String url, final ImageView imageView, final boolean round) {
        // The earlier load for this view is cancelled first, so a late answer for its old URL
        // cannot replace the new image.
        ImageLoader.ImageContainer previous = loading.remove(imageView);
        if (previous != null) {
            previous.cancelRequest();
        }
        // The queue is asked for on each call, because VolleyUtil makes a new one when the
        // application changes.
        ImageLoader imageLoader = new ImageLoader(VolleyUtil.getHttpImageViewQueue(context), imageCache);
        ImageLoader.ImageContainer container = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // A null bitmap is the immediate answer of a load that is not cached yet. The view
                // keeps its image and the load stays tracked.
                if (bitmap == null) {
                    return;
                }
                loading.remove(imageView);
                // round cuts a new circular bitmap on each response. The cached bitmap is left as
                // it was.
                imageView.setImageBitmap(round ? ImageCropUtil.toRoundBitmap(bitmap) : bitmap);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.remove(imageView);
                LogUtil.e(TAG, "load " + error.toString());
            }
        });
        // A cached bitmap is delivered inside get(), so there is nothing to track then. Only a
        // load that is still running is stored.
        if (container.getBitmap() == null) {
            loading.put(imageView, container);
        }
    }
}
