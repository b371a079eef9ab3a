/*
 * Holds the signed-in user's profile and, in credential, the token set. UserManager stores this
 * object as Gson JSON, so the field names are the stored keys, and renaming a field loses its
 * value from a saved user.
 */
package cn.talririx.library.common.user;

import java.io.Serializable;

/**
 * 登录用户：资料和凭证
 */
public class UserBeanV1 implements Serializable {

    private String userId;
    private String mobile;
    private String nickName;
    private String avatarUrl;
    /**
     * This is null until a login or a saved user supplies it; UserManager.getToken treats null as
     * not logged in.
     */
    private CredentialBean credential;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public CredentialBean getCredential() {
        return credential;
    }

    public void setCredential(CredentialBean credential) {
        this.credential = credential;
    }

    /**
     * The password requests in AccountApi and PasswordApi also parse this class on its own as
     * their data.
     */
    public static class CredentialBean implements Serializable {

        private String accessToken;
        private String refreshToken;
        /**
         * The value is kept as a String, exactly as given, and is not parsed here.
         */
        private String expiresIn;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setExpiresIn(String expiresIn) {
            this.expiresIn = expiresIn;
        }

        /**
         * 刷新结果里的命令令牌
         */
        public static class CmdBean implements Serializable {
        }
    }
}
