/*
 * Lazily resolves the host app's login branding into one shared static config the first time a
 * getter runs, and holds the login callback the host sets. getAppName and getAccentColor call
 * checkConfig themselves, so callers need no setup order. Once config is set it is never rebuilt,
 * even if a host service registers later.
 */
package com.ralreno.app_login;

import android.content.Context;

import cn.talririx.library.common.base.XTBaseApplication;
import cn.talririx.library.common.model.CollegeLoginConifg;
import cn.talririx.library.common.model.EcarLoginConifg;
import cn.talririx.library.common.pagejump.ServiceLocator;

/**
 * 登录模块的配置：宿主应用的名称和主题色（取自宿主注册的服务：ecar 优先，其次 college，都没有时用默认值），
 * 以及宿主设置的登录结果回调
 */
public class LoginConfig {

    /**
     * 登录结果回调
     */
    public interface LoginCallback {
        void onLoginFailed();
    }

    /**
     * Null until the first checkConfig; after that every getter reads this same object.
     */
    private static CollegeLoginConifg config;
    private static LoginCallback loginCallback;

    /**
     * 还没有取过宿主的配置时，从宿主的服务取一次
     */
    public static synchronized void checkConfig() {
        if (config != null) {
            return;
        }
        Context context = XTBaseApplication.getInstance();
        // Only the logo, name and accent color are copied from the Ecar config into a fresh
        // object; its other fields are dropped.
        if (ServiceLocator.getEcarService() != null) {
            EcarLoginConifg ecarConfig = ServiceLocator.getEcarService().getEcarConfig(context);
            config = new CollegeLoginConifg();
            config.logoRes = ecarConfig.logoRes;
            config.appName = ecarConfig.appName;
            config.baseAccentColor = ecarConfig.baseAccentColor;
        } else if (ServiceLocator.getCollegeService() != null) {
            config = ServiceLocator.getCollegeService().getCollegeConfig(context);
        } else {
            config = new CollegeLoginConifg();
        }
    }

    public static String getAppName() {
        checkConfig();
        return config.appName;
    }

    /**
     * @return 主题色的颜色资源 id
     */
    public static int getAccentColor(Context context) {
        checkConfig();
        return config.baseAccentColor;
    }

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * A null argument clears the callback, and getLoginCallback returns null until a host sets
     * one.
     */
    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }
}
