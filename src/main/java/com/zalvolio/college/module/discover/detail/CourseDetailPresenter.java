/*
 * Loads the course detail and adds the course to the study plan through CourseApi, and passes each
 * result to the view through ifViewAttached. Each request shows a loading state first and hides it
 * again on every callback path. Any detail failure reaches the view as null. Learn results reach
 * onLearnUnlocked as the server message or as the failure object.
 */
package com.zalvolio.college.module.discover.detail;

import android.content.Context;

import app.course.CourseApi;
import cn.talririx.library.common.mvp.BasePresenter;
import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.model.CourseDetailBean;
import com.zalvolio.college.net.ApiPaths;

import org.json.JSONObject;

import callback.ResponseCallback;
import http.HttpResponse;

public class CourseDetailPresenter extends BasePresenter<CourseDetailContract.View2> implements CourseDetailContract.Presenter {
    private Context context;

    public CourseDetailPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void submitLearn(String courseId) {
        // Loading is shown before the call; onSuccess and onFailure both hide it before anything
        // else.
        ifViewAttached(view -> view.showLoading(true));
        CourseApi.addStudyCourse(courseId, new XTBaseBribery() {
            @Override
            public void onFailure(Object object) {
                super.onFailure(object);
                ifViewAttached(view -> {
                    view.showLoading(false);
                    // The failure object is passed on unchanged; the view acts only when it is a
                    // String.
                    view.onLearnUnlocked(object);
                });
            }

            @Override
            public void onSuccess(Object object) {
                ifViewAttached(view -> view.showLoading(false));
                // Only an HttpResponse is read further; any other success object just hides the
                // loading state.
                if (object instanceof HttpResponse) {
                    HttpResponse response = (HttpResponse) object;
                    try {
                        // The body must be JSON with a "message" field; if the field is missing
                        // getString throws, and the catch below sends the exception instead.
                        JSONObject responseJson = new JSONObject(response.getBody());
                        String message = responseJson.getString("message");
                        // A non-OK code sends the message String through onFailure, so it reaches
                        // onLearnUnlocked in the same form as a success message.
                        if (response.getCode() != ApiPaths.HTTP_OK) {
                            onFailure(message);
                        } else {
                            ifViewAttached(view -> {
                                view.onLearnUnlocked(message);
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Here this is the anonymous callback, so the exception takes the same
                        // onFailure path as the other failures.
                        this.onFailure(e);
                    }
                }

            }
        });
    }

    @Override
    public void fetchCourseDetail(String courseId) {
        ifViewAttached(view -> {
            view.showLoading(true);
        });
        CourseApi.getCourseDetail(courseId, new ResponseCallback<CourseDetailBean>() {
            @Override
            public void onResponse(int code, BaseHttpBean<CourseDetailBean> dataBean, HttpResponse httpResponse) {
                ifViewAttached(view -> view.showLoading(false));
                // Only code 200 hands data to the view. Any other code goes through onFailure, which
                // passes null.
                if (code == ApiPaths.HTTP_OK) {
                    // A 200 answer with null data also reaches the view as null and ends on the
                    // empty page.
                    CourseDetailBean courseDetailBean = dataBean.getData();
                    ifViewAttached(view -> view.showCourseDetail(courseDetailBean));
                } else {
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Object errorInfo) {
                super.onFailure(errorInfo);
                // Runs after onResponse has already hidden the loading state for a non-200 code;
                // hiding it twice has no visible effect.
                ifViewAttached(view -> view.showLoading(false));
                // The view treats null as an off-shelf course.
                ifViewAttached(view -> view.showCourseDetail(null));
            }
        });
    }
}
