/*
 * Builds the catalogue and home-page requests: categories, home advertisements, today's live list,
 * paged course lists and a course's play addresses. Each method fills an XTRequest, aimed at a
 * path from ApiPaths, with fixed or caller-supplied parameters. It then hands the request, a model
 * class and the caller's callback to the inherited requestBean or requestList. The methods share
 * no state, so they may be called in any order.
 */
package app.course;

import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.VersionUtils;

import com.zalvolio.college.model.AdvBeans;
import com.zalvolio.college.model.AdvNewBeans;
import com.zalvolio.college.model.ClassifyBean;
import com.zalvolio.college.model.CourseBean;
import com.zalvolio.college.model.CoursePlayUrlBean;
import com.zalvolio.college.model.TodayLiveListBean;
import com.zalvolio.college.net.ApiHelper;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.net.RequestHelper;
import callback.ResponseCallback;

public class CourseListApi extends RequestHelper {

    public static void getCategory(ResponseCallback<ClassifyBean> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl(ApiPaths.FIND_CATEGORY_PATH));
        requestList(request, ClassifyBean.class, callback);
    }

    public static void getHomeAdvs(ResponseCallback<AdvNewBeans> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl(ApiPaths.ADVS_LIST_PATH));
        // The platform, client, version and page values are fixed literals, so every call sends
        // the same four parameters.
        request.addParam("platformCode", "151638");
        request.addParam("clientId", "2");
        request.addParam("version", "v.1.0.0");
        request.addParam("pageCode", "151638_ANDROID_home_page");
        requestBean(request, AdvNewBeans.class, callback);
    }

    @Deprecated
    public static void getHomeAdvsLegacy(ResponseCallback<AdvBeans> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl(ApiPaths.CART_ADV_HOME_PATH));
        request.addParam("platformCode", "151638");
        request.addParam("clientId", "2");
        request.addParam("version", VersionUtils.getVersionName());
        request.addParam("pageCode", "151638_ANDROID_home_page");
        requestBean(request, AdvBeans.class, callback);
    }

    public static void getTodayLiveList(ResponseCallback<TodayLiveListBean> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl(ApiPaths.QUERY_TODAY_LIVE_LIST_PATH));
        // Always asks for page 1 with a page size of 50; no later page is ever requested.
        request.addParam("currentPage", 1);
        request.addParam("pageSize", 50);
        requestBean(request, TodayLiveListBean.class, callback);
    }

    public static void getCourseList(int currentPage, int unused, int type, ResponseCallback<CourseBean> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl(ApiPaths.FIND_COURSE_PATH));
        request.addParam("currentPage", currentPage);
        request.addParam("pageSize", 10);
        // The type parameter is sent only for 1 or 2; any other value, such as 0 or 3, sends no
        // type at all. Page size is fixed at 10, and currentPage is passed through unchanged.
        if (type == 1 || type == 2) {
            request.addParam("type", type);
        }
        requestBean(request, CourseBean.class, callback);
    }

    public static void getCoursePlayUrl(int courseId, ResponseCallback<CoursePlayUrlBean> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl(ApiPaths.FIND_URL_BY_COURSE_ID_PATH));
        request.addParam("courseId", courseId);
        requestList(request, CoursePlayUrlBean.class, callback);
    }
}
