package com.zalvolio.college.module.search;

import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.model.ClassifyItemBean;
import com.zalvolio.college.net.ApiHelper;

import callback.ResponseCallback;

public class SearchApi extends ApiHelper {

    public static void queryHistory(ResponseCallback<HistoryItemBean> callback) {
        XTRequest request = new XTRequest(buildSecondaryUrl("/course/querySearchHistory/v2"));
        // The reply is read as a list of HistoryItemBean.
        requestList(request, HistoryItemBean.class, callback);
    }

    public static void removeHistory(int id, XTBaseBribery callback) {
        XTRequest request = new XTRequest(buildSecondaryUrl("/course/removeSearchHistory/v2"));
        // The server identifies the entry by searchId, not by its row position.
        request.addRequestParam("searchId", id);
        sendRequestLogged(request, callback);
    }

    public static void queryCourseList(int currentPage, String name, ResponseCallback<ClassifyItemBean> callback) {
        XTRequest request = new XTRequest(buildSecondaryUrl("/course/queryCourseListByName/v2"));
        request.addRequestParam("currentPage", currentPage);
        // Fixed page size of 20; currentPage is the counter the activity starts at 1.
        request.addRequestParam("pageSize", 20);
        request.addRequestParam("name", name);
        requestBean(request, ClassifyItemBean.class, callback);
    }
}
