package com.torvivo.children.utils;

import android.util.Base64;

/**
 * Base64 text of the bytes uploaded to the file service.
 */
public class Base64Util {

    public static String encode(byte[] bytes) {
        // NO_WRAP gives a single line with no newlines, ready to be used as one form field value.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
