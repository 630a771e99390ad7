/*
 * Writes info-level messages to logcat under one fixed tag.
 */
package com.eltator.jubaofang.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "jubaofang";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
