/*
 * Defines the MVP contract for the discover screen: each presenter load call fetches one section
 * or one course page, and each view show call redraws one section.
 */
package com.zalvolio.college.module.discover;

import cn.talririx.library.common.mvp.MvpView;
import cn.talririx.library.common.mvp.Presenter;

/**
 * MVP发现
 */
public class DiscoverContract {
    public interface DiscoverView extends MvpView {
        void showCourses();

        void showLoading();

        void hideLoading();

        void showAdv();

        void showClassify();

        void showTodayLive();
    }

    public interface DiscoverPresenter extends Presenter<DiscoverContract.DiscoverView> {
        void loadAdvs();

        void loadClassifies();

        void loadTodayLive();

        void loadCoursePlayUrl(int courseId);

        void loadCoursePage(int curPageIndex);
    }
}
