/*
 * Static helpers for app-wide session and lifecycle work. initAll logs out through the
 * AppApplication instance and then drops requests waiting on a token refresh. showLoginExpired
 * posts a toast through DelayedRunner and falls back to a fixed message when the given one is
 * empty. exitApp finishes and removes every task this app owns.
 */
package com.zalvolio.college.app;

import android.app.ActivityManager;
import android.content.Context;

import cn.talririx.library.common.base.XTBaseApplication;
import cn.talririx.library.tool.tool.DelayedRunner;
import cn.talririx.library.tool.tool.StringUtils;

import app.auth.TokenRefresher;
import common.ToastUtils;

/**
 * 应用级的状态和操作
 */
public class AppHelper {

    /** 学习计划页已经显示过（登录后第一次显示时合并默认计划） */
    public static boolean foreground = false;
    /** 本次启动还没有合并过默认计划 */
    public static boolean launched = true;
    /** 从退出登录进入的登录页 */
    public static boolean fromLogout = false;

    /**
     * 登录状态失效：清掉本地用户和等待刷新token的请求
     */
    public static void initAll() {
        ((AppApplication) XTBaseApplication.getInstance()).logout();
        // Runs after logout, so pending requests are dropped once the user is already cleared.
        TokenRefresher.getInstance().clearRequests();
    }

    /**
     * 提示登录已失效
     */
    public static void showLoginExpired(final String message) {
        DelayedRunner.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(XTBaseApplication.getInstance(),
                        StringUtils.isEmpty(message) ? "登录已失效，请重新登录" : message);
            }
        });
    }

    /**
     * 退出应用：结束应用的所有页面
     */
    public static void exitApp() {
        // getAppTasks lists only this app's own tasks, so other apps are never affected.
        ActivityManager am = (ActivityManager) XTBaseApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }
}
