/*
 * Loads the discover screen's data through CourseListApi callbacks: the ad carousel floor,
 * categories, a page of courses, today's live list and a course play address. Each loader stores
 * its result under a fixed key in the shared synchronized map and then tells an attached view to
 * show it. The view pulls the data from getCache() rather than being handed it. On failure, or on
 * a response without usable data, the ad, category and course loaders re-publish what their field
 * already holds: the last good result or the initial empty bean or list. Successful ad, category
 * and course results are also written as JSON to shared preferences, under keys separate from the
 * map keys. The loaders share no ordering and can be called independently.
 */
package com.zalvolio.college.module.discover;

import android.content.Context;
import android.util.ArrayMap;

import app.course.CourseListApi;
import cn.talririx.library.common.mvp.BasePresenter;
import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.tool.tool.DelayedRunner;
import cn.talririx.library.tool.tool.SharedPrefsUtils;

import com.alibaba.fastjson.JSON;
import com.zalvolio.college.model.AdvNewBeans;
import com.zalvolio.college.model.ClassifyBean;
import com.zalvolio.college.model.CourseBean;
import com.zalvolio.college.model.CoursePlayUrlBean;
import com.zalvolio.college.model.TodayLiveBean;
import com.zalvolio.college.model.TodayLiveListBean;
import com.zalvolio.college.net.ApiPaths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import callback.ResponseCallback;
import http.HttpResponse;
import logging.AppLog;

public class DiscoverPresenter extends BasePresenter<DiscoverContract.DiscoverView> implements DiscoverContract.DiscoverPresenter {

    /**
     * Shared-preferences keys for the persisted JSON copies; these are distinct from the in-memory
     * map keys such as "home_advs".
     */
    private static final String CATEGORY_CACHE_KEY = "_home_sell_category_cache";
    private static final String COURSE_CACHE_KEY = "_home_sell_course_cache";
    private static final String LOOP_CACHE_KEY = "_home_sell_loop_cache";
    /**
     * Results the view reads through getCache(). Keys used are "home_advs", "home_classify",
     * "home_courses" and "home_courses_today_live". Written on network threads and read on the
     * main thread, so every access is synchronized.
     */
    private Map<String, Object> cache = Collections.synchronizedMap(new ArrayMap<>());
    /**
     * Last selected carousel floor. It starts as an empty bean, so "home_advs" receives a non-null
     * value even if the first request fails.
     */
    private AdvNewBeans.FloorsBean loopAdv = new AdvNewBeans.FloorsBean();
    /**
     * Replaced wholesale by each successful category response and re-published unchanged on
     * failure.
     */
    private List<ClassifyBean> classifies = new ArrayList<>();
    private List<TodayLiveBean> todayLives = new ArrayList<>();
    /**
     * Holds only the most recently loaded course page, stamped with the page index it was
     * requested for.
     */
    private CourseBean courses = new CourseBean();
    private int pageIndex = 0;
    // Sample today-live response; not used.
    String mockTodayLiveJson = "{\"code\":\"200\",\"data\":[{\"courseId\":217146036,\"courseName\":\"\u6587\u5a31\u884c\u4e1a\u9762\u4e34\u4e25\u9177\u5bd2\u51ac\uff1f\u5f20\u660e\u5e26\u4f60\u4e00\u8d77\u7834\u754c\u601d\u8003\",\"img\":\"https://img.campus.example/info/img/2020/02/16/70b97a56b15d41a2b8b6098ed4526321.png\",\"liveStatus\":1,\"playNum\":1,\"startAt\":\"10:55\",\"teacherName\":\"\u5f20\u660e\",\"teacherTitle\":\"\u6df7\u6c8c\u5927\u5b66\u521b\u6295\u8425\u56db\u671f\u5b66\u5458\"},{\"courseId\":174983999,\"courseName\":\"ssnd\",\"img\":\"https://img.campus.example/info/img/2020/02/16/45f01c33e82b4665b4a8396199f45c1c.png\",\"liveStatus\":1,\"playNum\":1,\"startAt\":\"16:44\",\"teacherName\":\"an ss11  1\",\"teacherTitle\":\"zm z,x\"}],\"message\":\"\"}";
    /**
     * In the shown code, used only for writing the preference copies.
     */
    private Context context;

    public DiscoverPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void loadAdvs() {
        // Both the failure and response paths end by publishing loopAdv and notifying the view, so
        // the view is refreshed on every outcome.
        CourseListApi.getHomeAdvs(new ResponseCallback<AdvNewBeans>() {
            @Override
            public void onFailure(Object t) {
                super.onFailure(t);
                cache.put("home_advs", loopAdv);
                ifViewAttached(view -> view.showAdv());
            }

            @Override
            public void onResponse(int httpStatus, BaseHttpBean<AdvNewBeans> baseresponse, HttpResponse response) {
                // A non-200 status, missing floors or no matching floor leave loopAdv as it was,
                // but the code still falls through to publish it.
                if (httpStatus == ApiPaths.HTTP_OK) {
                    AppLog.debug("DiscoverFragment", "getRecommendAdv HTTPRESPONSE_200");
                    if (baseresponse.getData() != null && baseresponse.getData().getFloors() != null &&
                            !baseresponse.getData().getFloors().isEmpty() && baseresponse.getData().getFloors().size() > 0) {
                        List<AdvNewBeans.FloorsBean> floorsBeans = baseresponse.getData().getFloors();
                        // Floors are scanned in order and the first one whose template code
                        // matches, ignoring case, wins. For example, floors [A, B(match),
                        // C(match)] select B and stop. Only that selected floor is persisted.
                        for (int i = 0; i < floorsBeans.size(); i++) {
                            AdvNewBeans.FloorsBean floorsBean = floorsBeans.get(i);
                            if ("151638_lunbo_template".equalsIgnoreCase(floorsBean.getTemplateCode())) {
                                loopAdv = floorsBean;
                                saveLoopCache(loopAdv);
                                AppLog.debug("DiscoverFragment", "getRecommendAdv advFloorLunboBean saveLoop");
                                break;
                            }
                        }
                    }
                }
                // This put is outside the status check, so the previous floor is re-published when
                // nothing new was found.
                cache.put("home_advs", loopAdv);
                AppLog.debug("DiscoverFragment", "getRecommendAdv advFloorLunboBean put");
                ifViewAttached(view -> {
                    AppLog.debug("DiscoverFragment", "getRecommendAdv advFloorLunboBean showLoopAdvView");
                    view.showAdv();
                });
                AppLog.debug("DiscoverFragment", "getRecommendAdv advFloorLunboBean showLoopAdvView 111111");
            }
        });
    }


    @Override
    public void loadClassifies() {
        CourseListApi.getCategory(new ResponseCallback<ClassifyBean>() {
            @Override
            public void onFailure(Object t) {
                super.onFailure(t);
                cache.put("home_classify", classifies);
                ifViewAttached(view -> view.showClassify());
            }

            @Override
            public void onResponse(int httpStatus, BaseHttpBean<ClassifyBean> baseresponse, HttpResponse response) {
                if (httpStatus == ApiPaths.HTTP_OK && baseresponse.getData() != null) {
                    // The response data object itself is used as the list through a raw cast, so
                    // at run time it must really be a list, or this line throws
                    // ClassCastException.
                    classifies = (List) baseresponse.getData();
                    saveCategoryCache(classifies);
                }
                cache.put("home_classify", classifies);
                ifViewAttached(view -> view.showClassify());
            }
        });
    }

    public Map<String, Object> getCache() {
        return cache;
    }

    @Override
    public void loadCoursePage(int page) {

        // The page argument is passed through to the request and is also kept in the lambda for
        // stamping the result.
        CourseListApi.getCourseList(page, 10, 2, new ResponseCallback<CourseBean>() {
            @Override
            public void onFailure(Object t) {
                super.onFailure(t);
                cache.put("home_courses", courses);
                ifViewAttached(view -> view.showCourses());
            }

            @Override
            public void onResponse(int httpStatus, BaseHttpBean<CourseBean> baseresponse, HttpResponse response) {
                if (httpStatus == ApiPaths.HTTP_OK) {
                    AppLog.debug("DiscoverFragment", "getCoursesList HTTPRESPONSE_200");
                    if (baseresponse.getData() != null) {
                        courses = baseresponse.getData();
                        // Stamping the requested page lets the view tell which page it got. If
                        // page 2 succeeds and page 3 then fails, onFailure re-publishes the page-2
                        // bean, which still reports index 2.
                        courses.setCurPageIndex(page);
                        AppLog.debug("DiscoverFragment", "getCoursesList getCoursesList saveData");
                        saveCourseCache(courses);
                    }
                }
                cache.put("home_courses", courses);
                AppLog.debug("DiscoverFragment", "getCoursesList courseBean put");
                ifViewAttached(view -> {
                    AppLog.debug("DiscoverFragment", "getCoursesList courseBean show View");
                    view.showCourses();
                });
            }
        });
    }

    @Override
    public void loadTodayLive() {
        CourseListApi.getTodayLiveList(new ResponseCallback<TodayLiveListBean>() {
            @Override
            public void onFailure(Object t) {
                super.onFailure(t);
                // Unlike the other loaders, failure stores null here rather than the last list, so
                // the view must handle a null value under this key.
                cache.put("home_courses_today_live", null);
                // The view is notified through DelayedRunner.post rather than by a direct call,
                // and the same is done on success.
                DelayedRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        ifViewAttached(view -> view.showTodayLive());
                    }
                });
            }

            @Override
            public void onResponse(int httpStatus, BaseHttpBean<TodayLiveListBean> baseresponse, HttpResponse response) {
                // When a 200 response holds no data or a null list, neither the cache nor the view
                // is updated. No other loader in this class behaves this way.
                if (httpStatus == ApiPaths.HTTP_OK && baseresponse.getData() != null) {
                    // The field is overwritten even when the list is null, although only a
                    // non-null list reaches the map.
                    todayLives = baseresponse.getData().getTodayLiveList();

                    if (todayLives != null) {
                        cache.put("home_courses_today_live", todayLives);
                        DelayedRunner.post(new Runnable() {
                            @Override
                            public void run() {
                                ifViewAttached(view -> view.showTodayLive());
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void loadCoursePlayUrl(int courseId) {
        // Whatever the outcome, the only effect on the view is hiding the loading indicator.
        CourseListApi.getCoursePlayUrl(courseId, new ResponseCallback<CoursePlayUrlBean>() {
            @Override
            public void onFailure(Object t) {
                super.onFailure(t);
                ifViewAttached(view -> view.hideLoading());
            }

            @Override
            public void onResponse(int httpStatus, BaseHttpBean<CoursePlayUrlBean> baseresponse, HttpResponse response) {
                if (httpStatus == ApiPaths.HTTP_OK && baseresponse.getData() != null) {
                    List playUrls = (List) baseresponse.getData();
                }
                ifViewAttached(view -> view.hideLoading());
            }
        });
    }

    /**
     * All three save helpers serialize with fastjson and store the string under their own key. Any
     * exception is caught and printed, so a persistence failure never stops the in-memory publish
     * or the view update that follow in the callback.
     */
    private void saveLoopCache(AdvNewBeans.FloorsBean advsBean) {
        try {
            String data = JSON.toJSONString(advsBean);
            SharedPrefsUtils.putString(context, LOOP_CACHE_KEY, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCategoryCache(List<ClassifyBean> classifyBeans) {
        try {
            String data = JSON.toJSONString(classifyBeans);
            SharedPrefsUtils.putString(context, CATEGORY_CACHE_KEY, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCourseCache(CourseBean courseBean) {
        try {
            String data = JSON.toJSONString(courseBean);
            SharedPrefsUtils.putString(context, COURSE_CACHE_KEY, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
