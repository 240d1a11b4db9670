package com.torvivo.children.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class StringUtil {

    /**
     * The versionName of the manifest, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A mainland mobile number: eleven digits starting with 1 and 3 to 9.
     */
    public static boolean isMobile(String mobile) {
        // matches needs the whole string to fit: "13812345678" passes, but a twelfth digit or a
        // leading +86 fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
