/*
 * Declares the two sides of the study-plan screen: the presenter requests course pages, learning
 * progress, course deletion and the default-plan merge, and the view receives their results,
 * errors and messages.
 */
package com.zalvolio.college.module.plan;

import cn.talririx.library.common.mvp.MvpView;

import com.zalvolio.college.model.AllLearningProgressBean;
import com.zalvolio.college.model.PlanCourseBean;

import java.util.List;

public class PlanContract {

    public interface Presenter extends cn.talririx.library.common.mvp.Presenter<View2> {

        /**
         * page is the page number to fetch; PlanFragment passes 1 for the first page after a
         * reset.
         */
        void loadCourses(int page);

        void deleteCourses(String ids);

        void loadProgress();

        void mergeDefault();
    }

    public interface View2 extends MvpView {


        void showProgress(AllLearningProgressBean data);

        void showCourses(List<PlanCourseBean> data);

        void onDataEvent(Object data);

        void onMergeResult(String data);

        void showError(String errorMsg);

        void showMessage(String msg);
    }
}
