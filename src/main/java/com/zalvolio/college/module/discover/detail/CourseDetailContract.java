/*
 * Pairs the detail screen's two view callbacks with the presenter's two requests. A null detail
 * means the load did not succeed, and learn results arrive as an untyped object.
 */
package com.zalvolio.college.module.discover.detail;

import cn.talririx.library.common.mvp.MvpView;

import com.zalvolio.college.model.CourseDetailBean;

public class CourseDetailContract {
    public interface View2 extends MvpView {
        void showCourseDetail(CourseDetailBean courseDetailBean);

        void onLearnUnlocked(Object result);
    }

    public interface Presenter extends cn.talririx.library.common.mvp.Presenter<View2> {
        void fetchCourseDetail(String courseId);
        void submitLearn(String courseId);
    }
}
