/*
 * Carries the result of a token refresh as a serializable bean: access token, refresh token, the
 * expiresInX value as text, and a nested CmdBean from UserBeanV1. Each getter and setter stores or
 * returns its field unchanged.
 */
package com.zalvolio.college.model;

import cn.talririx.library.common.user.UserBeanV1;

import java.io.Serializable;

public class RefreshTokenBeanV1 implements Serializable {

    private String accessToken;
    /**
     * Serializing an instance also serializes this object, so its type must be serializable too.
     */
    private UserBeanV1.CredentialBean.CmdBean cmdTokenDTO;
    private String expiresInX;
    private String refreshToken;

    public String getAccessToken() {
        return this.accessToken;
    }

    public UserBeanV1.CredentialBean.CmdBean getCmdTokenDTO() {
        return this.cmdTokenDTO;
    }

    public String getExpiresInX() {
        return this.expiresInX;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCmdTokenDTO(UserBeanV1.CredentialBean.CmdBean cmdTokenDTO) {
        this.cmdTokenDTO = cmdTokenDTO;
    }

    public void setExpiresInX(String expiresInX) {
        this.expiresInX = expiresInX;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
