/*
 * Locks an activity to portrait or landscape by name. Any other string, null included, leaves the
 * requested orientation unchanged, because each equals call is made on the constant.
 */
package com.eltator.jubaofang.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationUtil {
    /**
     * @param orientation "portrait"（竖向）或 "landscape"（横向）
     */
    public void setOrientation(Activity activity, String orientation) {
        if ("portrait".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
