/*
 * Shows one course's detail screen. onCreate sets up the title bar, reads the course id, binds the
 * views and asks the presenter for the detail. The answer arrives in showCourseDetail, which fills
 * text and images, lists downloadable materials and sets the bottom buttons through
 * updateActionButtons; a null answer opens an empty page and closes this one instead. Each
 * material row is redrawn by a DownloadStatusRunnable, which reschedules itself through
 * postDownloadCheck about once a second while a progress value is reported. Joining the study plan
 * goes through submitLearn and comes back in onLearnUnlocked, which redraws the buttons.
 */
package com.zalvolio.college.module.discover.detail;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.talririx.library.common.base.ImageLoader;
import cn.talririx.library.common.mvp.BaseMvpActivity;
import cn.talririx.library.tool.tool.DelayedRunner;
import cn.talririx.library.tool.tool.StringUtils;

import com.zalvolio.college.R;
import com.zalvolio.college.model.CourseDetailBean;
import com.zalvolio.college.module.main.EmptyPageActivity;
import com.zalvolio.college.util.HeaderProvider;
import com.zalvolio.college.util.XTToolbarWgt;
import com.zalvolio.college.view.CommonDialog;
import com.zalvolio.college.view.ShareDialog;
import com.zalvolio.college.view.TitleBarHelper;

import download.MimeTypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

/**
 * 课程详情页
 */
public class CourseDetailActivity extends BaseMvpActivity<CourseDetailContract.Presenter> implements View.OnClickListener, CourseDetailContract.View2 {
    //后台课程ID
    private String courseId = "";
    private ImageView courseImage = null;
    private TextView titleText = null;
    private TextView teacherText = null;
    private TextView teacherDescText = null;
    private TextView contentDescText = null;
    private TextView titleDescText = null;
    private TextView teacherTitleText = null;
    private RelativeLayout playViewLayout = null;
    private RelativeLayout addPlanLayout = null;
    private XTToolbarWgt toolbar = null;
    private LinearLayout playButtonLayout = null;
    private TextView splitText = null;
    private LinearLayout resContainer;
    private ImageView statusImage;
    private ImageView playIcon;
    private TextView actionText;
    private View bottomFrame;
    private CourseDetailPresenter courseDetailPresenter;

    private TitleBarHelper titleBar;

    /**
     * Puts the id in as an int extra; readIntentExtras reads it back and keeps it as a String.
     */
    public static void start(Context context, int courseId) {
        Intent intent = new Intent();
        intent.setClass(context, CourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    /**
     * Same launch as start, with the icon URL added as a second extra.
     */
    public static void startWithIcon(Context context, int courseId, String courseIconUrl) {
        Intent intent = new Intent();
        intent.setClass(context, CourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("courseIconUrl", courseIconUrl);
        context.startActivity(intent);
    }

    @Override
    protected CourseDetailContract.Presenter createPresenter() {
        // Keeps the concrete presenter in a field as well as returning it as the contract type
        // that the base class stores in presenter.
        courseDetailPresenter = new CourseDetailPresenter(this);
        return this.courseDetailPresenter;
    }

    /**
     * Binds every view the presenter callbacks touch; onCreate runs it before requestCourseDetail,
     * so those views are set when the answer arrives.
     */
    private void initViews() {
        courseImage = findViewById(R.id.id_courses_img);

        titleText = findViewById(R.id.id_courses_title);
        teacherText = findViewById(R.id.id_courses_teacher);
        teacherDescText = findViewById(R.id.id_course_teacher_desc);
        contentDescText = findViewById(R.id.id_course_content_desc);
        titleDescText = findViewById(R.id.id_course_title_desc);
        teacherTitleText = findViewById(R.id.id_teacher_title_desc);

        playViewLayout = findViewById(R.id.id_course_desc_play_view);
        playViewLayout.setOnClickListener(this);

        addPlanLayout = findViewById(R.id.id_relative_add_plan);
        playButtonLayout = findViewById(R.id.id_tv_sure_play);
        splitText = findViewById(R.id.id_tv_split);
        addPlanLayout.setOnClickListener(this);
        playButtonLayout.setOnClickListener(this);
        resContainer = findViewById(R.id.id_course_res_container);
        statusImage = findViewById(R.id.st_img);
        playIcon = findViewById(R.id.ic_play);
        actionText = findViewById(R.id.id_tv_sure_play_text);
        bottomFrame = findViewById(R.id.bottom_frame);
        resInfoView = findViewById(R.id.id_course_res_info);
    }

    /**
     * Turns the int extra into text, e.g. id 42 becomes "42"; a missing extra gives "-1", and a
     * null intent leaves courseId as its empty default.
     */
    private void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }
            courseId = String.valueOf(intent.getIntExtra("courseId", -1));
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Both play areas open the same live video for courseId. The add-plan area sends courseId to
     * submitLearn, whose result comes back in onLearnUnlocked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_course_desc_play_view:
                HeaderProvider.openLiveVideo(this, courseId);
                break;
            case R.id.id_tv_sure_play:
                HeaderProvider.openLiveVideo(this, courseId);
                break;
            case R.id.id_relative_add_plan:
                presenter.submitLearn(courseId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses_detail_info);
        // Order matters: the title bar exists before updateActionButtons uses it, and the id is
        // read and the views bound before the request that needs both.
        initTitleBar();
        readIntentExtras();
        initViews();
        requestCourseDetail();
    }

    private void addSampleMaterial() {
        CourseDetailBean courseDetailBean = new CourseDetailBean();
        List<CourseDetailBean.CourseResFile> materialVos = new ArrayList<>();
        CourseDetailBean.CourseResFile materialVo = new CourseDetailBean.CourseResFile();
        materialVo.setMaterialName("资料1");
        materialVo.setDownloadLink("http://file.foxitreader.cn/file/Channel/Phantom/foxitxz_GA_Phantom_Zh_BIZ_Online_Slim_v9.7.0.29495.msi");
        materialVos.add(materialVo);
        courseDetailBean.setCourseMaterialVos(materialVos);
        renderMaterials(courseDetailBean);
    }

    /**
     * Does nothing until showCourseDetail has stored a course, so the share icon has no effect
     * while loading or after a null answer.
     */
    private void showShareDialog() {
        if (this.courseBean == null) {
            return;
        }
        ShareDialog shareDialog = new ShareDialog(this, R.style.easy_dialog_style, courseId);
        shareDialog.setCourseBean(courseBean).show();
    }

    /**
     * Hides the status view and wires a left icon that closes the screen and a right share icon;
     * updateActionButtons later hides the share icon for courses whose status is neither 1 nor 2.
     */
    private void initTitleBar() {
        titleBar = new TitleBarHelper(this);
        titleBar.getStatusView().setVisibility(View.GONE);
        titleBar.getRootView().setBackgroundColor(getResources().getColor(R.color.course_detail_top_bg));
        titleBar.showMainChildView();
        titleBar.setLeftImageVisible(true);
        titleBar.setRightImageVisible(true);
        titleBar.getRightImage().setImageResource(R.drawable.icon_share);
        titleBar.getRightImage().setOnClickListener(v -> {
            showShareDialog();
        });
        titleBar.getLeftImage().setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Only the most recently scheduled check is kept here; each postDownloadCheck call replaces
     * the reference.
     */
    Runnable pendingDownloadCheck;
    private View resInfoView;

    /**
     * Start of each row refresh. Once the activity is finishing or destroyed it returns at once,
     * which ends every polling chain when the screen closes; otherwise a new
     * DownloadStatusRunnable for the row is posted through DelayedRunner.
     */
    final void runDownloadCheck(View view, CourseDetailBean.CourseResFile file) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        DelayedRunner.post(new DownloadStatusRunnable(this, view, file));
    }

    /**
     * Runs runDownloadCheck for the row one second later. DownloadStatusRunnable and
     * DownloadStartListener both call it, so a running download is redrawn about once a second.
     */
    void postDownloadCheck(View view, CourseDetailBean.CourseResFile file) {
        // Each row gets its own runnable, holding its own view and file.
        pendingDownloadCheck = new Runnable() {
            @Override
            public void run() {
                runDownloadCheck(view, file);
            }
        };
        DelayedRunner.postDelayed(pendingDownloadCheck, 1000L);
    }

    /**
     * Opens a downloaded file in another app, picked by the MIME type taken from the file path.
     */
    public void openFile(String filePath) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri data;
            // From Android N a plain file Uri cannot be handed to another app, so a content Uri is
            // built through FileProvider, whose authority must match a declared provider, and read
            // access is granted on the intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                data = FileProvider.getUriForFile(this, "com.zalvolio.college.filepath", new File(filePath));
            } else {
                data = Uri.fromFile(new File(filePath));
            }
            intent.setDataAndType(data, MimeTypeUtil.getMimeType(filePath));
            startActivity(intent);
            Intent.createChooser(intent, "选择打开方式");
        } catch (ActivityNotFoundException notFoundException) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle("暂时无法打开");
            dialog.setContent("未检测到可以打开次文件的应用，你可以安装支持此文件的应用后重试");
            dialog.setSingleButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                }
            });
            dialog.show();
        }
    }

    /**
     * Returns on a null or empty list and leaves the section as it was. Otherwise it shows the
     * section header and appends one row per material to resContainer.
     */
    private void renderMaterials(CourseDetailBean courseDetailBean) {
        if (courseDetailBean.getCourseMaterialVos() == null || courseDetailBean.getCourseMaterialVos().isEmpty()) {
            return;
        }
        List<CourseDetailBean.CourseResFile> materialVos = courseDetailBean.getCourseMaterialVos();
        if (materialVos != null && !materialVos.isEmpty()) {
            resInfoView.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < materialVos.size(); i++) {
            View courseView = LayoutInflater.from(this).inflate(R.layout.layout_course_res_item, null);
            resContainer.addView(courseView);
            TextView tvName = courseView.findViewById(R.id.title);
            tvName.setText(materialVos.get(i).getMaterialName());
            // Each row starts its own status check at once; that check picks the download icon,
            // the progress text or the open icon.
            runDownloadCheck(courseView, materialVos.get(i));
        }
    }

    /**
     * The answer arrives in showCourseDetail, either with data or as null.
     */
    private void requestCourseDetail() {
        presenter.fetchCourseDetail(courseId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles a null detail, which the presenter sends for failures, non-200 codes and a 200
     * answer without data.
     */
    private void showOffShelfAndFinish() {
        EmptyPageActivity.start(this, "课程详情", "课程已经下架 请学习其他课程");
        finish();
    }

    private CourseDetailBean courseBean;

    /**
     * The course is stored before the thread switch, so showShareDialog and onLearnUnlocked can
     * use it at once; all view work runs on the UI thread because the callback thread is not
     * assumed.
     */
    @Override
    public void showCourseDetail(CourseDetailBean courseDetailBean) {
        if (courseDetailBean == null) {
            showOffShelfAndFinish();
            return;
        }
        this.courseBean = courseDetailBean;
        runOnUiThread(() -> {
            //展示课程详情
            ImageLoader.with(this)
                    .load(courseDetailBean.getCourseImages())
                    .centerCrop()
                    .placeholder(R.drawable.default_img)
                    .into(courseImage);
            //直播状态：1直播中，2直播未开始
            if (courseDetailBean.getLiveStatus() == 1) {
                // A status other than 1 or 2 leaves statusImage unchanged.
                ImageLoader.with(this)
                        .load(R.drawable.ic_c_living)
                        .centerCrop()
                        .into(statusImage);
            } else if (courseDetailBean.getLiveStatus() == 2) {
                ImageLoader.with(this)
                        .load(R.drawable.ic_c_notliving)
                        .centerCrop()
                        .into(statusImage);
            }
            //title teacher
            String titleTeacherText = courseDetailBean.getTeacherName() + (StringUtils.isEmpty(courseDetailBean.getTeacherTitle()) ? "" : " | " + courseDetailBean.getTeacherTitle());
            // titleTeacherText adds the separator only when the title is non-empty, e.g. name
            // "Teacher" with title "Professor" gives "Teacher | Professor" and with an empty title
            // just "Teacher"; two views show the same text.
            titleText.setText(courseDetailBean.getCourseTitle());
            teacherText.setText(titleTeacherText);
            //老师介绍
            teacherDescText.setText(courseDetailBean.getTeacherProfile());
            //课程内容介绍
            contentDescText.setText(courseDetailBean.getCourseIntroduction());
            //课程标题
            titleDescText.setText(courseDetailBean.getCourseTitle());
            //老师头衔
            teacherTitleText.setText(titleTeacherText);
            // The material rows and the buttons are both built from this one bean.
            renderMaterials(courseDetailBean);
            updateActionButtons(courseDetailBean);
        });
    }

    /**
     * 根据直播状态与文件类型刷新底部按钮
     */
    private void updateActionButtons(CourseDetailBean courseDetailBean) {
        // Every call starts from the same state (bottom frame shown; add-plan, divider and play
        // icon hidden), so each branch only turns on what it needs and a second call can redraw
        // the buttons.
        bottomFrame.setVisibility(View.VISIBLE);
        addPlanLayout.setVisibility(View.GONE);
        splitText.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        //直播中
        if (courseDetailBean.getLiveStatus() == 1) {
            actionText.setText("开始直播学习");
            titleBar.getRightImage().setVisibility(View.VISIBLE);
        } else if (courseDetailBean.getLiveStatus() == 2) {
            //未开始
            playButtonLayout.setEnabled(false);
            // Upcoming course: the button is disabled and shows the start time followed by a fixed
            // suffix.
            actionText.setText(String.format("%s开播", courseDetailBean.getStartAt()));
            playButtonLayout.setBackgroundResource(R.drawable.button_bg_blue_disable);
            titleBar.getRightImage().setVisibility(View.VISIBLE);
        } else {
            // Any status other than 1 or 2 is treated as a past course, and the share icon is
            // hidden.
            titleBar.getRightImage().setVisibility(View.GONE);
            actionText.setText("播放课程");
            // File type 2 keeps the play button enabled and shows the play icon. It offers the
            // add-plan area and its divider only while the course is not yet learned.
            if (courseDetailBean.getFileType() == 2) {
                //已结束
                playIcon.setVisibility(View.VISIBLE);
                if (addPlanLayout != null) {
                    addPlanLayout.setVisibility(courseDetailBean.isLearn() ? View.GONE : View.VISIBLE);
                }

                if (splitText != null) {
                    splitText.setVisibility(courseDetailBean.isLearn() ? View.GONE : View.VISIBLE);
                }
            } else {
                // Any other file type gets a gray, disabled button with a fixed ended text.
                playButtonLayout.setBackgroundResource(R.drawable.button_bg_gray1);
                playButtonLayout.setEnabled(false);
                actionText.setText("已结束直播");
            }
        }
    }

    /**
     * Acts only on a String, which the presenter sends for a success message and also for the
     * message of a non-OK code; exceptions and other objects are ignored. It marks the stored
     * course as learned and redraws, so with file type 2 the add-plan area and divider disappear.
     * It relies on courseBean having been set by showCourseDetail.
     */
    @Override
    public void onLearnUnlocked(Object data) {
        if (data == null) {
            return;
        }
        if (data instanceof String) {
            String message = (String) data;
            runOnUiThread(() -> {
                showToast(message);
                courseBean.setIsLearn(1);
                updateActionButtons(courseBean);
            });
        }
    }


}
