/*
 * Holds one shared queue of requests that failed on an expired token, and runs one token refresh
 * per batch. The first request queued into an empty list starts the refresh, and later ones only
 * wait in the list. On an OK code the new access token, refresh token and expiry are written into
 * the current user's credential. Each queued request is then run again and the list is emptied. On
 * failure or any other code the list is emptied and nothing is run again. The list is guarded by
 * the singleton's own monitor.
 */
package app.auth;

import cn.talririx.library.common.user.UserBeanV1;
import cn.talririx.library.common.user.UserManager;
import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.model.RefreshTokenBean;
import com.zalvolio.college.model.RefreshTokenBeanV1;
import com.zalvolio.college.module.user.RefreshTokenRequestModel;
import com.zalvolio.college.module.user.TokenRefreshApi;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import http.HttpResponse;

/**
 * 刷新token  统一单例 管理 请求处理接口
 */

public class TokenRefresher {

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and the JVM
     * makes that class initialisation thread-safe.
     */
    private static class SingletonHolder {
        private static final TokenRefresher instance = new TokenRefresher();
    }

    public static TokenRefresher getInstance() {
        return SingletonHolder.instance;
    }

    private TokenRefresher() {
        pendingRequests = new ArrayList<RefreshTokenRequestModel>();
    }

    /**
     * The null initialiser runs before the constructor body, so the list assigned in the
     * constructor is the one that stays.
     */
    private List<RefreshTokenRequestModel> pendingRequests = null;

    public synchronized void queueRefresh(XTRequest request, XTBaseBribery baseBribery) {
        if (null != request) {
            RefreshTokenRequestModel refreshTokenRequestModel = new RefreshTokenRequestModel();
            refreshTokenRequestModel.setRequest(request);
            refreshTokenRequestModel.setBaseBribery(baseBribery);
            pendingRequests.add(refreshTokenRequestModel);
            // Only the move from empty to one entry starts a refresh. For example, if three
            // requests arrive before the response, there is one refresh call and three replays.
            if ( pendingRequests.size() == 1 ) {//仅第一个挂起的请求触发刷新
                // 开始刷新Token
                TokenRefreshApi.refreshToken(new XTBaseBribery() {
                    @Override
                    public void onFailure(Object error) {
                        super.onFailure(error);
                        // A failed refresh drops every waiting request without running it.
                        clearRequests();
                    }
                    @Override
                    public void onSuccess(Object result) {

                        // Only an HttpResponse body is parsed into a RefreshTokenBean.
                        if (result instanceof HttpResponse) {

                            RefreshTokenBean refreshTokenBean = JsonUtil.fromJson(
                                    ((HttpResponse) result).getBody(), RefreshTokenBean.class);
                            String status = refreshTokenBean.getCode();
                            // 刷新Token成功
                            switch (status) {
                                case ApiPaths.CODE_OK:
                                    // The stored user's credential is changed in place and then
                                    // handed back through setUserBean.
                                    UserBeanV1 userBean = UserManager.getInstance().getUserInfo();
                                    RefreshTokenBeanV1 newToken = refreshTokenBean.getData();
                                    userBean.getCredential().setAccessToken(newToken.getAccessToken());
                                    userBean.getCredential().setRefreshToken(newToken.getRefreshToken());
                                    userBean.getCredential().setExpiresIn(newToken.getExpiresInX());
                                    UserManager.getInstance().setUserBean(userBean);
                                    // 发送挂起的请求，再清空缓存请求；在锁内进行，此时别的线程挂起的请求
                                    // 等到清空之后才加入（并开始新的刷新）
                                    synchronized (TokenRefresher.this) {
                                        for (RefreshTokenRequestModel model : pendingRequests) {
                                            model.excute();
                                        }
                                        clearRequests();
                                    }
                                    break;
                                default:
                                    // Any code other than CODE_OK goes through onFailure, which
                                    // clears the queue without replaying it.
                                    onFailure(result);
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }

    public void removeRequest(int idx) {
        if (!pendingRequests.isEmpty()) {
            // An index outside the list makes List.remove throw IndexOutOfBoundsException.
            pendingRequests.remove(idx);
        }
    }

    public synchronized void clearRequests() {
        if (!pendingRequests.isEmpty()) {
            pendingRequests.clear();
        }
    }
}
