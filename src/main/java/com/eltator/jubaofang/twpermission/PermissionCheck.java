/*
 * True only when the platform's self check reports the permission as granted; any other answer
 * counts as not granted.
 */
package com.eltator.jubaofang.twpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionCheck {
    /**
     * @return 是否已授予该权限
     */
    public static boolean check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
