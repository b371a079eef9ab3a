/*
 * Sends a token refresh request to the cloud endpoint, passing the stored refresh token and
 * handing the reply to the caller's handler.
 */
package com.zalvolio.college.module.user;

import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.net.ApiHelper;
import com.zalvolio.college.net.RequestHelper;
import cn.talririx.library.common.user.UserManager;

public class TokenRefreshApi extends RequestHelper {

    /**
     * 刷新token
     * @param modeHandler
     */
    public static void refreshToken(XTBaseBribery modeHandler) {
        XTRequest request = new XTRequest(buildCloudUrl("/sitechid/v2/refreshtoken"));
        // This chain needs a logged-in user whose user info and credential are both non-null.
        request.addParam("refreshToken", UserManager.getInstance().getUserInfo()
                .getCredential()
                .getRefreshToken());
        sendRequestLogged(request, modeHandler);
    }
}
