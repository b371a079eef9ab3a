/*
 * Shows a short toast from any thread using the application context, so the toast holds no
 * Activity. Off the main looper, the toast is handed to DelayedRunner.post.
 */
package common;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import cn.talririx.library.tool.tool.DelayedRunner;

public class ToastUtils {

    /**
     * 可以在任何线程调用：不在主线程时转到主线程显示
     */
    public static void show(Context context, String message) {
        // A null context or message shows nothing.
        if (context == null || message == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
        } else {
            DelayedRunner.post(() -> Toast.makeText(app, message, Toast.LENGTH_SHORT).show());
        }
    }
}
