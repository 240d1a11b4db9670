package com.torvivo.children.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of the book detail tabs (content intro, recommend reason, read advice); a plain TextView.
 */
public class JDTextView extends TextView {

    public JDTextView(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the view is inflated from XML.
     */
    public JDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
