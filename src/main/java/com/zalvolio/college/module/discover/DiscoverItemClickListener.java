/*
 * Routes taps on the discover list's course rows. A row tap opens the course detail screen with
 * the course id and images. A play tap opens live video for the id, sent as a string, from the
 * fragment's attached activity.
 */
package com.zalvolio.college.module.discover;

import android.view.View;

import com.zalvolio.college.model.CourseBean;
import com.zalvolio.college.module.discover.adapter.course.DiscoveryAdapter;
import com.zalvolio.college.module.discover.detail.CourseDetailActivity;
import com.zalvolio.college.util.HeaderProvider;

/**
 * 发现Item事件监听
 */
class DiscoverItemClickListener implements DiscoveryAdapter.OnCourseClickListener {
    final DiscoverFragment fragment;

    DiscoverItemClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCourseClick(View view, CourseBean.CourseRecommendBean course) {
        CourseDetailActivity.startWithIcon(fragment.getAttachedActivity(), course.getCourseId(), course.getCourseImages());
    }

    @Override
    public void onPlayClick(View view, CourseBean.CourseRecommendBean course) {
        HeaderProvider.openLiveVideo(fragment.getAttachedActivity(), course.getCourseId() + "");
    }
}
