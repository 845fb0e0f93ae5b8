/*
 * Wraps android.util.Log so debug and error lines appear only in debug builds.
 */
package com.brarino.se.common;

import android.util.Log;

/**
 * Log output that is written only while Common.IS_DEBUG is on; the one-argument forms log under
 * Constants.LOG_TAG.
 */
public class LogUtils {

    public static void d(String msg) {
        d(Constants.LOG_TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf hands a null message to Log as the text "null".
        if (Common.IS_DEBUG)
            Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(Constants.LOG_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (Common.IS_DEBUG)
            Log.e(tag, String.valueOf(msg));
    }
}
