package com.zalvolio.college.module.discover.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * TEMPORARY (issue 7 branch only): compile stand-in until issue 6 brings the real CourseDetailActivity;
 * startWithIcon is the real one's. Delete with stubs/pending and its pom execution at merge.
 */
public class CourseDetailActivity extends Activity {

    public static void startWithIcon(Context context, int courseId, String myCourseImg) {
        Intent playIntent = new Intent();
        playIntent.setClass(context, CourseDetailActivity.class);
        playIntent.putExtra("courseId", courseId);
        playIntent.putExtra("courseIconUrl", myCourseImg);
        context.startActivity(playIntent);
    }
}
