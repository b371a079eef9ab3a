/*
 * Builds the study-plan requests, each against a secondary URL from ApiHelper, and hands them to
 * the RequestHelper methods. The two queries use list and bean parsing, and the two calls that
 * change the plan use sendRequestLogged. No state is kept, and every method builds a fresh
 * XTRequest.
 */
package com.zalvolio.college.module.plan;

import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.model.AllLearningProgressBean;
import com.zalvolio.college.model.PlanCourseBean;
import com.zalvolio.college.net.ApiHelper;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.net.RequestHelper;

import callback.ResponseCallback;

/**
 * 学习计划的接口
 */
public class ApiClient extends RequestHelper {

    /**
     * 学习计划课程，一页10条，页码从1开始
     */
    public static void requestPlanCourses(int currentPage, ResponseCallback<PlanCourseBean> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl(ApiPaths.FIND_STUDY_PLAN_COURSE_PATH));
        request.addParam("currentPage", currentPage);
        // The page size is fixed, so page 2 covers items 11 to 20.
        request.addParam("pageSize", 10);
        requestList(request, PlanCourseBean.class, callback);
    }

    /**
     * 学习进度：已学课程数、课程总数、总进度
     */
    public static void requestLearningProgress(ResponseCallback<AllLearningProgressBean> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl(ApiPaths.FIND_LEARNING_PROGRESS_TOTAL_PATH));
        requestBean(request, AllLearningProgressBean.class, callback);
    }

    /**
     * 登录成功后把附赠的入门课程加入学习计划
     */
    public static void requestMergeDefault(XTBaseBribery callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl(ApiPaths.LOGIN_SUCCESS_PATH));
        // No parameters are added; the request only names the endpoint.
        sendRequestLogged(request, callback);
    }

    /**
     * 把课程移出学习计划，多个id用逗号分隔
     */
    public static void requestDeleteCourses(String courseIds, XTBaseBribery callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl(ApiPaths.DELETE_STUDY_PLAN_COURSE_PATH));
        // Passed as given, e.g. "12,34". The caller must join the ids itself, and an empty string
        // is sent unchanged.
        request.addParam("courseIds", courseIds);
        sendRequestLogged(request, callback);
    }
}
