/*
 * Base page that lets a subclass recolor the status bar and later restore its first color, and
 * that closes the shared loading dialog when asked.
 */
package cn.talririx.library.common.base;

import android.graphics.Color;
import android.os.Build;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zalvolio.college.view.progress.ProgressDialogManager;

/**
 * 基础Activity：状态栏颜色和页面销毁时的清理。
 */
public class BaseActivity extends AppCompatActivity {

    private Integer defaultStatusBarColor;

    /**
     * @param colorRes 颜色资源id
     */
    public void setStatusBarColor(int colorRes) {
        Window window = getWindow();
        // Only the first call records the window's color, so restoreStatusBar returns to the color
        // from before any change.
        if (defaultStatusBarColor == null) {
            defaultStatusBarColor = window.getStatusBarColor();
        }
        int color = ContextCompat.getColor(this, colorRes);
        window.setStatusBarColor(color);
        // From API 23 the whole flag set is replaced, so any color other than exact white resets
        // the flags to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 白色状态栏用深色图标
            window.getDecorView().setSystemUiVisibility(color == Color.WHITE
                    ? android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        }
    }

    /**
     * 页面销毁时调用：关掉还在显示的加载框
     */
    public void releaseResources() {
        ProgressDialogManager.getInstance().dismiss();
    }

    /**
     * 恢复进入页面时的状态栏颜色
     */
    public void restoreStatusBar() {
        // A null value means setStatusBarColor was never called, so there is nothing to restore.
        if (defaultStatusBarColor != null) {
            getWindow().setStatusBarColor(defaultStatusBarColor);
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }
}
