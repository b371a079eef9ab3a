/*
 * Turns the search screen's requests into SearchApi calls and hands results back to the view only
 * while one is attached. Course and history responses first queue hiding the loading indicator,
 * then, for an OK code with a body, queue the view update through DelayedRunner. Failures of those
 * two requests show a network error toast and hide loading. History removal reaches the view only
 * on success, passing the searchId so the view can find the row.
 */
package com.zalvolio.college.module.search;

import cn.talririx.library.common.mvp.BasePresenter;
import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.tool.tool.DelayedRunner;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.model.ClassifyItemBean;
import com.zalvolio.college.net.ApiPaths;

import java.util.List;

import callback.ResponseCallback;
import http.HttpResponse;

public class SearchPresenter extends BasePresenter<SearchContract.View2>
        implements SearchContract.Presenter {


    @Override
    public void searchCourses(int page, String keyword) {
        SearchApi.queryCourseList(page, keyword, new ResponseCallback<ClassifyItemBean>() {
            @Override
            public void onFailure(Object o) {
                ifViewAttached(v -> {
                    v.showToast("网络异常");
                    v.showLoading(false);
                });
            }

            @Override
            public void onResponse(int code, BaseHttpBean<ClassifyItemBean> data, HttpResponse response) {
                // The loading indicator is hidden for every response, whatever its code.
                DelayedRunner.post(() ->
                        ifViewAttached(v -> {
                            ifViewAttached(vv -> {
                                vv.showLoading(false);
                            });
                        })
                );

                // A non-OK code or missing body leaves the shown results unchanged; an OK body
                // with no data sends null, which the view treats as an empty page.
                if (code == ApiPaths.HTTP_OK && data != null) {
                    DelayedRunner.post(() -> {
                        ifViewAttached(v -> v.showQueryResult(data.getData() == null ? null : data.getData().getCourseList()));
                    });
                }
            }
        });
    }

    @Override
    public void loadHistory() {
        SearchApi.queryHistory(new ResponseCallback<HistoryItemBean>() {
            @Override
            public void onFailure(Object o) {
                ifViewAttached(v -> {
                    v.showToast("网络异常");
                    v.showLoading(false);
                });
            }

            @Override
            public void onResponse(int code, BaseHttpBean<HistoryItemBean> data, HttpResponse response) {
                DelayedRunner.post(() ->
                        ifViewAttached(v -> {
                            ifViewAttached(vv -> {
                                vv.showLoading(false);
                            });
                        })
                );

                DelayedRunner.post(() -> {
                    // History is shown only for an OK code and a non-null payload; otherwise the
                    // current rows stay.
                    if (code == ApiPaths.HTTP_OK && data != null) {
                        ifViewAttached(v -> {
                            if (data.getData() != null) {
                                v.showHistory((List<HistoryItemBean>) data.getData());
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void removeHistory(int index, int id) {
        // The row leaves the screen only after the server reports success. It is found by its id,
        // since an earlier removal may have moved it from the index given when delete was tapped.
        SearchApi.removeHistory(id, new XTBaseBribery() {
            @Override
            public void onSuccess(Object responseData) {
                DelayedRunner.post(() -> {
                    ifViewAttached(v -> {
                        v.removeHistoryItem(id);
                    });
                });
            }
        });
    }
}
