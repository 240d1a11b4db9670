package com.torvivo.children.utils;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the system display density.
 */
public class DipUtil {

    public static int dipToPixels(float dip) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dip * density + 0.5f);
    }
}
