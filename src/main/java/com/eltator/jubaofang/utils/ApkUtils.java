/*
 * Asks the PackageManager for package info, either for this app's own versionName or just to learn
 * whether a named package exists. A NameNotFoundException becomes a fallback: an empty version, or
 * false.
 */
package com.eltator.jubaofang.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtils {
    /**
     * @return 清单里的 versionName
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
