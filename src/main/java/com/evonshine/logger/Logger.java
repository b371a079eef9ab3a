/*
 * Debug logging wrapper; String.valueOf turns a null message into "null" before it is logged.
 */
package com.evonshine.logger;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
