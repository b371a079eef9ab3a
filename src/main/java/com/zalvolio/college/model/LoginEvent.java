/*
 * Wraps one string key for a login event; getKey returns exactly what the constructor received,
 * null included.
 */
package com.zalvolio.college.model;

/**
 * 该类描述了用户登录事件模型
 */
public class LoginEvent {
    public static String EVENT_NAME_LOGIN_SUCCESS = "EVENT_NAME_LOGIN_SUCCESS";

    private String key = "";

    /**
     * @param key 事件标识
     */
    public LoginEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
