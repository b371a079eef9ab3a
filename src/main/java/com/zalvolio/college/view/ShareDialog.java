/*
 * Dialog that shares one course through the system share sheet. The constructor inflates the
 * layout and wires the share and cancel buttons. setCourseBean supplies the title, and share
 * builds the link from the fixed courseId and starts the chooser.
 */
package com.zalvolio.college.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.zalvolio.college.R;
import com.zalvolio.college.model.CourseDetailBean;
import com.zalvolio.college.net.ApiPaths;

/**
 * 课程分享弹窗：把课程页面（网站上的 VIDEO_SHARE_PATH）交给系统分享面板
 */
public class ShareDialog extends Dialog {
    private final String courseId;
    private CourseDetailBean courseBean;

    public ShareDialog(Context context, int themeResId, String courseId) {
        super(context, themeResId);
        this.courseId = courseId;
        setContentView(R.layout.dialog_share);
        findViewById(R.id.id_share_course).setOnClickListener(v -> share());
        findViewById(R.id.id_share_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * The course title goes with the link; the bean must be set before share is tapped.
     */
    public ShareDialog setCourseBean(CourseDetailBean courseBean) {
        this.courseBean = courseBean;
        return this;
    }

    private void share() {
        // The three parts are joined with nothing added between them, so courseId follows
        // VIDEO_SHARE_PATH directly.
        String url = ApiPaths.ENVIRONMENT_HOST_TERTIARY + ApiPaths.VIDEO_SHARE_PATH + courseId;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, courseBean.getCourseTitle());
        send.putExtra(Intent.EXTRA_TEXT, courseBean.getCourseTitle() + " " + url);
        // createChooser makes the system list every app that accepts plain text on each share,
        // rather than using a remembered default. The dialog closes right after the chooser
        // starts.
        getContext().startActivity(Intent.createChooser(send, "分享到"));
        dismiss();
    }
}
