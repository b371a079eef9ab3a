/*
 * Persists the current user in private SharedPreferences as one Gson JSON string. The user is read
 * lazily on first use and rewritten on every set or save, and getToken and isLoggedIn derive the
 * login state from it.
 */
package cn.talririx.library.common.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import cn.talririx.library.common.base.XTBaseApplication;

/**
 * 登录用户：保存在本地，重启后还在
 */
public class UserManager {

    private static final String PREFS = "xt_user";
    private static final String KEY_USER = "user";
    private static final UserManager INSTANCE = new UserManager();

    private UserBeanV1 user;
    private boolean loaded;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // This throws NullPointerException if called before Application.onCreate has set
        // XTBaseApplication's instance.
        return XTBaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 未登录时返回一个空用户
     */
    public synchronized UserBeanV1 getUserInfo() {
        // The loaded flag separates "never read" from "read but absent", so a missing entry is
        // looked up only once.
        if (!loaded) {
            String json = prefs().getString(KEY_USER, null);
            user = json == null ? null : new Gson().fromJson(json, UserBeanV1.class);
            loaded = true;
        }
        // The empty bean is new on each call and is stored nowhere, so any edits to it are lost.
        return user == null ? new UserBeanV1() : user;
    }

    public synchronized void setUserBean(UserBeanV1 userBean) {
        user = userBean;
        loaded = true;
        save();
    }

    public synchronized void save() {
        if (user == null) {
            // commit writes synchronously on the calling thread, and a null user removes the
            // stored entry.
            prefs().edit().remove(KEY_USER).commit();
        } else {
            prefs().edit().putString(KEY_USER, new Gson().toJson(user)).commit();
        }
    }

    /**
     * 访问令牌，未登录时为 null
     */
    public String getToken() {
        UserBeanV1 u = getUserInfo();
        return u == null || u.getCredential() == null ? null : u.getCredential().getAccessToken();
    }

    public boolean isLoggedIn() {
        String token = getToken();
        return token != null && !token.isEmpty();
    }
}
