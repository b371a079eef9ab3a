/*
 * Dialog in the theme_dialog style whose content the caller sets. showDialog avoids calling show
 * again while it is already visible.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

import com.zalvolio.college.R;

/**
 * 下载提示框，内容由调用方 setContentView 给出
 */
public class DownloadDialog extends Dialog {

    public DownloadDialog(Context context) {
        super(context, R.style.theme_dialog);
    }

    /**
     * 没有显示时才显示
     */
    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }
}
