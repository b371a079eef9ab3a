/*
 * Turns the plan screen's requests into ApiClient calls and hands each outcome to the attached
 * view through ifViewAttached. Progress and course-page requests send their data to the view on
 * success and pass a non-OK code to showError with the raw body. On failure, both call
 * showProgress(null). Merge and delete show a loading indicator while pending. On failure they
 * send a JSON object with a message field, the same shape the view parses from server bodies.
 */
package com.zalvolio.college.module.plan;

import android.content.Context;

import cn.talririx.library.common.mvp.BasePresenter;
import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.model.AllLearningProgressBean;
import com.zalvolio.college.model.PlanCourseBean;
import com.zalvolio.college.net.ApiPaths;

import java.util.List;

import org.json.JSONObject;

import callback.ResponseCallback;
import http.HttpResponse;
import logging.AppLog;

public class PlanPresenter extends BasePresenter<PlanContract.View2> implements PlanContract.Presenter {

    private Context context;

    public PlanPresenter(Context context) {
        this.context = context;
    }


    @Override
    public void loadCourses(int pageIndex) {
        ApiClient.requestPlanCourses(pageIndex, new ResponseCallback<PlanCourseBean>() {
            @Override
            public void onResponse(int code, BaseHttpBean<PlanCourseBean> response, HttpResponse rsp) {
                // Loading is hidden before the code is checked, so it ends on success and error
                // alike.
                ifViewAttached(view -> {
                    view.showLoading(false);
                });
                if (code == ApiPaths.HTTP_OK) {
                    AppLog.info("PlanPresenterImpl", "getRecommendAdv HTTPRESPONSE_200");
                    List<PlanCourseBean> data = (List<PlanCourseBean>) response.getData();
                    // An OK response with null data reaches no view method.
                    if (data != null) {
                        ifViewAttached(view -> {
                            view.showCourses(data);
                        });
                    }
                } else {
                    ifViewAttached(view -> {
                        view.showError(rsp.getBody());
                    });
                }
            }

            @Override
            public void onFailure(Object obj) {
                super.onFailure(obj);
                // Failure reuses the view's progress path: showProgress(null) clears requesting
                // and stops the refresh.
                ifViewAttached(view -> {
                    view.showLoading(false);
                    view.showProgress(null);
                });
            }
        });

    }

    @Override
    public void loadProgress() {
        ApiClient.requestLearningProgress(new ResponseCallback<AllLearningProgressBean>() {
            @Override
            public void onResponse(int code, BaseHttpBean<AllLearningProgressBean> response, HttpResponse rsp) {
                // A non-null bean goes to showProgress, which itself requests the next course
                // page.
                if (code == ApiPaths.HTTP_OK) {
                    AppLog.info("PlanPresenterImpl", "getRecommendAdv HTTPRESPONSE_200");
                    AllLearningProgressBean data = response.getData();
                    if (data != null) {
                        ifViewAttached(view -> {
                            view.showProgress(data);
                        });
                    }
                } else {
                    ifViewAttached(view -> {
                        // The response body is forwarded, as in loadCourses.
                        view.showError(rsp.getBody());
                    });
                }
            }

            @Override
            public void onFailure(Object obj) {
                // Same fallback as loadCourses, so a failed progress request also ends the
                // refresh.
                super.onFailure(obj);
                ifViewAttached(view -> {
                    view.showLoading(false);
                    view.showProgress(null);
                });
            }
        });
    }

    @Override
    public void mergeDefault() {
        ifViewAttached(view -> {
            view.showLoading(true);
        });
        ApiClient.requestMergeDefault(new XTBaseBribery() {
            @Override
            public void onFailure(Object result) {
                super.onFailure(result);
                ifViewAttached(view -> {
                    view.showLoading(false);
                    // The failure text is wrapped as {"message": ...} so it has the same shape as
                    // a server body.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("message","请求错误，请稍后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // onMergeResult is called on failure as well as on success, so the screen
                    // still refreshes after a failed merge.
                    view.onMergeResult(object.toString());
                });
            }

            @Override
            public void onSuccess(Object result) {
                ifViewAttached(view -> {
                    view.showLoading(false);
                });
                // Only an HttpResponse result is forwarded; its body is passed on without checking
                // the code.
                if (result instanceof HttpResponse) {
                    HttpResponse response = (HttpResponse) result;
                    ifViewAttached(view -> {
                        view.onMergeResult(response.getBody());
                    });
                }
            }
        });
    }

    @Override
    public void deleteCourses(String courseIds) {
        ifViewAttached(view -> {
            view.showLoading(true);
        });
        ApiClient.requestDeleteCourses(courseIds, new XTBaseBribery() {
            @Override
            public void onFailure(Object result) {
                super.onFailure(result);
                ifViewAttached(view -> {
                    view.showLoading(false);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("message","请求错误，请稍后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    view.showError(object.toString());
                });
            }

            @Override
            public void onSuccess(Object result) {
                ifViewAttached(view -> {
                    view.showLoading(false);
                });
                if (result instanceof HttpResponse) {
                    HttpResponse response = (HttpResponse) result;
                    try {
                        // A non-OK code goes to showError, an OK one to showMessage, which shows a
                        // toast and reloads the list.
                        if (response.getCode() != ApiPaths.HTTP_OK) {
                            ifViewAttached(view -> {
                                view.showError(response.getBody());
                            });
                        } else {
                            ifViewAttached(view -> {
                                view.showMessage(response.getBody());
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception raised while reading the response is routed to onFailure,
                        // so the user sees the generic error message.
                        onFailure(e);
                    }
                }
            }
        });
    }
}
