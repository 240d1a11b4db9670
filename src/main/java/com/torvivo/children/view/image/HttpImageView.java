/*
 * Image view that loads a picture from a URL through Volley, using resource id 0 as both the
 * default and the error image. Each loadHttpImage call builds a new ImageLoader from the context's
 * request queue and the HttpImageCache instance, then passes it with the URL to setImageUrl. The
 * callback overload registers its listener first.
 */
package com.torvivo.children.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.torvivo.children.http.VolleyUtil;

public class HttpImageView extends NetworkImageView {
    
    private static final String TAG = "HttpImageView";
    
    /**
     * Kept so that loadHttpImage can get the request queue later.
     */
    private Context context;

    private ImageLoader mImageLoader;
    
    private int default_image = 0;
    private int error_image = 0;

    public HttpImageView(Context context) {
        super(context);
        initialize(context);
    }
    
    public HttpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    private void initialize(Context context) {
        this.context = context;
        setDefaultImageResId(default_image);
        setErrorImageResId(error_image);
    }
    
    public void loadHttpImage(String url_image){
        mImageLoader = new ImageLoader(VolleyUtil
                .getHttpImageViewQueue(context), HttpImageCache.newInstance());
        setImageUrl(url_image, mImageLoader);
    }
    
    /**
     * The callback is set before loading starts, so it is in place when the request begins.
     */
    public void loadHttpImage(String url_image,IHttpImageCallbak mIHttpImageCallbak){
        setIHttpImageCallbak(mIHttpImageCallbak);
        loadHttpImage(url_image);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
       
    }

}
