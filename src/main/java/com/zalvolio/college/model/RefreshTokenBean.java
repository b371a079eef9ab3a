/*
 * Response shape of the token refresh call: a code string and a RefreshTokenBeanV1 payload, read
 * through getters only.
 */
package com.zalvolio.college.model;

/**
 * 刷新令牌接口的返回
 */
public class RefreshTokenBean {

    private String code;
    private RefreshTokenBeanV1 data;

    public String getCode() {
        return code;
    }

    public RefreshTokenBeanV1 getData() {
        return data;
    }
}
