/*
 * Builds the three search requests: loading search history as a list, deleting one history entry
 * by its searchId, and fetching one page of courses whose name matches a keyword. Results come
 * back only through the given callbacks.
 */
package com.zalvolio.college.module.search;

import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.model.ClassifyItemBean;
import com.zalvolio.college.net.ApiHelper;
import com.zalvolio.college.net.RequestHelper;

import callback.ResponseCallback;

public class SearchApi extends RequestHelper {

    public static void queryHistory(ResponseCallback<HistoryItemBean> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl("/course/querySearchHistory/v2"));
        requestList(request, HistoryItemBean.class, callback);
    }

    public static void removeHistory(int id, XTBaseBribery callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl("/course/removeSearchHistory/v2"));
        request.addParam("searchId", id);
        sendRequestLogged(request, callback);
    }

    public static void queryCourseList(int currentPage, String name, ResponseCallback<ClassifyItemBean> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl("/course/queryCourseListByName/v2"));
        request.addParam("currentPage", currentPage);
        // Page size is fixed at 20 per request; callers supply only the page number.
        request.addParam("pageSize", 20);
        request.addParam("name", name);
        requestBean(request, ClassifyItemBean.class, callback);
    }
}
