/*
 * Application subclass that, after the base class's own setup, starts ARouter, the Bugly updater
 * and a crash handler at launch. It also offers logout, which drops the saved user and closes the
 * loading dialog, and exposes the base class's currentActivity.
 */
package com.zalvolio.college.app;

import android.app.Activity;

import cn.talririx.library.common.base.XTBaseApplication;
import cn.talririx.library.common.user.UserManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvolio.college.util.BuglyUpdater;
import com.zalvolio.college.view.progress.ProgressDialogManager;

import app.crash.CrashHandler;

/**
 * 应用入口
 */
public class AppApplication extends XTBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
        BuglyUpdater.getInstance().initBugly(this);
        new CrashHandler().install(this);
    }

    /**
     * 退出登录：清掉保存的用户，关掉加载框
     */
    public void logout() {
        // Clears the user before closing the dialog; the two steps do not depend on each other.
        UserManager.getInstance().setUserBean(null);
        ProgressDialogManager.getInstance().dismiss();
    }

    /**
     * 当前在最上面的Activity
     */
    public Activity getTopActivity() {
        return currentActivity;
    }
}
