/*
 * Shows and hides a loading dialog through two shared managers, each holding its own dialog. A
 * show call that finds the current dialog showing does nothing. Otherwise the dialog is created
 * and shown inside a task given to DelayedRunner.run. dismiss cancels the dialog and clears the
 * field inside such a task too, so the showing check in show is made at call time, while the
 * dialog field is only set when the task runs.
 */
package com.zalvolio.college.view.progress;

import android.content.Context;

import cn.talririx.library.tool.tool.DelayedRunner;

import com.zalvolio.college.R;

/**
 * 进度条管理类
 * 关于进度条的销毁注意点: 传入context生命周期
 *
 */
public class ProgressDialogManager {

    private RotatingProgressDialog dialog;

    private ProgressDialogManager() {
    }

    /**
     * The nested holder class creates both instances on first use of either accessor, by the
     * standard class-initialisation rules.
     */
    private static class InstanceHolder {
        private final static ProgressDialogManager instance = new ProgressDialogManager();
        private final static ProgressDialogManager altInstance = new ProgressDialogManager();
    }

    public static ProgressDialogManager getInstance() {
        return InstanceHolder.instance;
    }

    public static ProgressDialogManager getAltInstance() {
        return InstanceHolder.altInstance;
    }

    /**
     * A null context is ignored. The message comes from a string resource.
     */
    public void showLoading(Context context) {
        if (null == context) {
            return;
        }
        show(context, context.getString(R.string.str_common_loading));
    }

    /**
     * 可以多次调用show方法
     */
    public synchronized void show(Context context, String msg) {
        // 如果dialog没有销毁，则不能从新show，否则需要对context次数进行保存，进行对应次数的dismiss
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        DelayedRunner.run(() -> {
            dialog = RotatingProgressDialog.createWithMessage(msg, context);
            dialog.show();
        });
    }


    public synchronized void showCancelable(Context context, String msg, boolean isCancelable) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        DelayedRunner.run(() -> {
            dialog = RotatingProgressDialog.createWithMessage(msg, context);
            // This flag only affects outside touches. Back-key cancelling stays enabled by
            // createWithMessage.
            dialog.setCanceledOnTouchOutside(isCancelable);
            dialog.show();
        });
    }

    /**
     * The field is cleared only when the dialog was showing. A dialog that is not showing keeps
     * its reference.
     */
    public synchronized void dismiss() {
        DelayedRunner.run(() -> {
            if (null == dialog) {
                return;
            }
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
        });
    }
}
