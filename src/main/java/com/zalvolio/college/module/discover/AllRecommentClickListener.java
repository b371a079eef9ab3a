/*
 * Turns taps on a recommended-course row into navigation. A tap on the row opens the course detail
 * screen with the course's images. A tap on the play control opens live video, using the
 * activity's context.
 */
package com.zalvolio.college.module.discover;

import android.app.Activity;
import android.view.View;

import com.zalvolio.college.model.CourseBean;
import com.zalvolio.college.module.discover.adapter.course.Discovery4AllRecommentPageAdapter;
import com.zalvolio.college.module.discover.detail.CourseDetailActivity;
import com.zalvolio.college.util.HeaderProvider;

class AllRecommentClickListener implements Discovery4AllRecommentPageAdapter.OnCourseClickListener {
    final AllRecommentActivity activity;

    AllRecommentClickListener(AllRecommentActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCourseClick(View view, CourseBean.CourseRecommendBean course) {
        CourseDetailActivity.startWithIcon(activity.context, course.getCourseId(), course.getCourseImages());
    }

    @Override
    public void onPlayClick(View view, CourseBean.CourseRecommendBean course) {
        // The context is cast to Activity, and the course id is turned into a string for the video
        // call.
        HeaderProvider.openLiveVideo((Activity) activity.context, course.getCourseId() + "");
    }
}
