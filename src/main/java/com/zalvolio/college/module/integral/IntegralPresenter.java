/*
 * Fetches points data through IntegralApi and pushes it to the attached view. Each view update
 * runs inside ifViewAttached, so results that arrive after the view detaches are dropped. The list
 * call hides the loading indicator once any response arrives, and shows a page only when the code
 * is OK and the data is non-null. The total call updates the score only under those same
 * conditions.
 */
package com.zalvolio.college.module.integral;

import cn.talririx.library.common.mvp.BasePresenter;
import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.tool.tool.DelayedRunner;

import com.zalvolio.college.net.ApiPaths;

import callback.ResponseCallback;

public class IntegralPresenter extends BasePresenter<IntegralContract.View2> implements IntegralContract.Presenter {


    @Override
    public void showLoading() {
        ifViewAttached(view -> view.showLoading(true));
    }

    @Override
    public void loadIntegralList(int pageIndex) {
        IntegralApi.getIntegralList(pageIndex, new ResponseCallback<IntegralListBean>() {
            @Override
            public void onResponse(int code, BaseHttpBean<IntegralListBean> bean, http.HttpResponse response) {
                // Hides loading for every response, including non-OK codes, so the spinner never
                // stays up after the server answers.
                DelayedRunner.post(() -> {
                    ifViewAttached(view2 -> {
                        ifViewAttached(view1 -> {
                            view1.showLoading(false);
                        });
                    });
                });
                if (code == ApiPaths.HTTP_OK) {
                    if (bean != null) {
                        DelayedRunner.post(() -> {
                            ifViewAttached(view -> {
                                view.showLoading(false);
                                if (bean.getData() != null) {
                                    // The requested pageIndex is passed back so the view can
                                    // decide whether to replace the list or append to it.
                                    view.showIntegralList(pageIndex, bean.getData().getList());
                                }
                            });

                        });
                    }
                }
            }

            @Override
            public void onFailure(Object o) {
                // Runs directly in the callback, unlike the success path, which goes through
                // DelayedRunner.
                ifViewAttached(view -> {
                    view.showToast("网络异常");
                    view.showLoading(false);
                });
            }
        });
    }

    @Override
    public void loadTotal() {
        IntegralApi.getAllIntegral(new ResponseCallback<AllIntegralBean>() {
            @Override
            public void onResponse(int code, BaseHttpBean<AllIntegralBean> bean, http.HttpResponse response) {
                // Any non-OK code or missing data leaves the shown score unchanged.
                if (code == ApiPaths.HTTP_OK) {
                    if (bean != null) {
                        DelayedRunner.post(() -> {
                            ifViewAttached(view -> {
                                if (bean.getData() != null) {
                                    view.showScore(bean.getData().getIntegral());
                                }
                            });

                        });
                    }
                }
            }
        });
    }


}
