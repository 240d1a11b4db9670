package com.torvivo.children.view.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * An ImageView that shows the image at a URL, loaded through a Volley ImageLoader. The default
 * image shows until the load ends and the error image when it fails; 0 as either id means none.
 */
public class NetworkImageView extends ImageView {

    /**
     * Codes passed to IHttpImageCallbak when a load ends.
     */
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = -1;

    private int mDefaultImageId;

    private int mErrorImageId;

    private ImageLoader.ImageContainer mImageContainer;

    private IHttpImageCallbak mIHttpImageCallbak;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    public void setIHttpImageCallbak(IHttpImageCallbak callbak) {
        mIHttpImageCallbak = callbak;
    }

    /**
     * Starts loading the URL, dropping a load still running for an earlier one. An empty URL
     * just shows the default image. Must be called on the main thread.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (mImageContainer != null) {
            // Cancelling the earlier request keeps its late answer from replacing the image for
            // the new URL.
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        if (TextUtils.isEmpty(url)) {
            setDefaultImage();
            return;
        }
        mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // A cached image arrives here during the get call itself, before mImageContainer
                // is assigned.
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                    notifyState(STATE_SUCCESS);
                } else {
                    // The first, immediate answer of a load that is not cached yet.
                    setDefaultImage();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Without an error image, the view keeps the default image it has been showing.
                if (mErrorImageId != 0) {
                    setImageResource(mErrorImageId);
                }
                notifyState(STATE_FAILED);
            }
        });
    }

    private void setDefaultImage() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            // With no default image the view is cleared, so an earlier URL's image does not stay
            // visible while loading.
            setImageDrawable(null);
        }
    }

    private void notifyState(int state) {
        if (mIHttpImageCallbak != null) {
            // No callback set means the state is not reported to anyone.
            mIHttpImageCallbak.httpImageStatedChange(state);
        }
    }
}
