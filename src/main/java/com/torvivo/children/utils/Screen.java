package com.torvivo.children.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Holds the screen size in pixels. initScreen fills the one shared instance, so an instance taken
 * before the call sees the values too.
 */
public class Screen {

    private static Screen instance;

    public int widthPixels;

    public static synchronized Screen getInstance() {
        if (instance == null) {
            instance = new Screen();
        }
        return instance;
    }

    /**
     * widthPixels stays 0 until this runs. This class does not update it afterwards.
     */
    public static void initScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        getInstance().widthPixels = metrics.widthPixels;
    }
}
