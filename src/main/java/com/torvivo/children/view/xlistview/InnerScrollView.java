package com.torvivo.children.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView placed inside another ScrollView. While its own content is taller than it, a touch
 * that starts on it keeps parentScrollView from taking the gesture, so the inner text scrolls.
 */
public class InnerScrollView extends ScrollView {

    /**
     * The outer ScrollView; set by the screen that holds both. Nothing is blocked while it is null.
     */
    public ScrollView parentScrollView;

    public InnerScrollView(Context context) {
        super(context);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (parentScrollView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // The disallow flag is cleared by the parent on every new DOWN, so it is set
                    // again for each gesture.
                    if (canScroll()) {
                        parentScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing the flag at the end of each gesture lets the outer view scroll on
                    // gestures that do not need the inner one.
                    parentScrollView.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        // The event still reaches this view's normal handling, whether or not the parent was
        // blocked.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canScroll() {
        if (getChildCount() == 0) {
            return false;
        }
        // The view can scroll when its content is taller than the space inside the padding: a 500
        // px child in a 300 px view with 10 px padding on each side scrolls, since 500 > 280.
        return getChildAt(0).getHeight() > getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
