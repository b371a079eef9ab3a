/*
 * Pairs the points screen's view, which shows a total and pages of entries, with a presenter that
 * starts loading, list and total fetches.
 */
package com.zalvolio.college.module.integral;

import cn.talririx.library.common.mvp.MvpView;

import java.util.List;

public class IntegralContract {
    interface View2 extends MvpView {
        void showScore(String score);

        void showIntegralList(int pageIndex, List<IntegralBean> items);
    }

    interface Presenter extends cn.talririx.library.common.mvp.Presenter<View2> {

        void showLoading();

        void loadIntegralList(int pageIndex);

        void loadTotal();
    }
}
