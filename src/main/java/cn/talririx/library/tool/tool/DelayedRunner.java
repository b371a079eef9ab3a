/*
 * Sends work to the main thread through one shared Handler bound to the main Looper. run executes
 * inline when it is already on that thread, while post and postDelayed always queue.
 */
package cn.talririx.library.tool.tool;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行
 */
public class DelayedRunner {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return HANDLER;
    }

    /**
     * 在主线程调用时立即执行，否则post到主线程
     */
    public static void run(Runnable runnable) {
        // Comparing loopers detects the main thread, and only then has the runnable finished by
        // the time run returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
