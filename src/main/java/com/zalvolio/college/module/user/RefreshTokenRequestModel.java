/*
 * Holds a request together with its XTBaseBribery, so the pair can be kept and sent later through
 * RequestHelper. The send route is picked from the request's HTTP method.
 */
package com.zalvolio.college.module.user;

import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.net.RequestHelper;

import java.io.Serializable;

public class RefreshTokenRequestModel implements Serializable {
    XTRequest request;
    XTBaseBribery baseBribery;

    /**
     * request must be set before this call. Only the exact upper-case strings "GET", "POST" and
     * "DELETE" match, and each uses a different RequestHelper send method. Any other method string
     * sends nothing.
     */
    public void excute() {
        switch (request.getHttpMethod()) {
            case "GET":
                RequestHelper.sendRequest(request, baseBribery);
                break;
            case "POST":
                RequestHelper.sendRequestLogged(request, baseBribery);
                break;
            case "DELETE":
                RequestHelper.sendRequestNoMode(request, baseBribery);
                break;

        }
    }

    public XTBaseBribery getBaseBribery() {
        return baseBribery;
    }

    public XTRequest getRequest() {
        return request;
    }

    public void setBaseBribery(XTBaseBribery baseBribery) {
        this.baseBribery = baseBribery;
    }

    public void setRequest(XTRequest request) {
        this.request = request;
    }


}
