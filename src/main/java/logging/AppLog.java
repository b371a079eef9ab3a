/*
 * Static wrappers over android.util.Log. String.valueOf turns a null message into the text "null"
 * before it reaches Log.
 */
package logging;

import android.util.Log;

/**
 * 应用日志
 */
public class AppLog {

    private static final String TAG = "AppLog";

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(Throwable throwable) {
        // The throwable's text is the message, and the throwable itself is passed too, so its
        // stack trace is logged under AppLog.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
