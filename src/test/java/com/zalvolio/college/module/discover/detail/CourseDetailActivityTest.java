/*
 * Opens CourseDetailActivity, logged in as a test user, for course ids the StubServer knows, and
 * checks the details shown, adding the course to the study plan, the bottom button for each live
 * state, the off-shelf page for an unknown id, material downloads, and sharing. open() waits until
 * the title is filled or the activity is finishing, the two ways a detail load can end. The
 * download tests drive Robolectric's DownloadManager shadow by hand: finishDownload fetches the
 * file itself, writes it to the request's destination and broadcasts completion.
 */
package com.zalvolio.college.module.discover.detail;

import static com.zalvolio.college.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talririx.library.common.user.UserManager;

import com.zalvolio.college.R;
import com.zalvolio.college.TestHost;
import com.zalvolio.college.module.main.EmptyPageActivity;
import com.zalvolio.college.view.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import download.FileDownloader;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        // Logging in before each test gives the add-to-plan calls a valid token, and the guest
        // test clears it again.
        TestHost.login("13800000002", "abc12345");
    }

    private static CourseDetailActivity open(int courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class,
                intent.putExtra("courseId", courseId)).setup().get();
        TextView title = activity.findViewById(R.id.id_courses_title);
        // A loaded course fills the title. An unknown id ends the activity instead, so waiting on
        // the title alone would never finish.
        waitFor(() -> title.length() > 0 || activity.isFinishing());
        return activity;
    }

    /** The host's part: DownloadManager fetches the file and reports that it is done. */
    private static void finishDownload(CourseDetailActivity activity, String link) throws Exception {
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        // FileDownloader.downloadIds maps each material link to the id DownloadManager returned
        // for it, which is how the shadow request for that file is found.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(FileDownloader.downloadIds.get(link)));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(link).build()).execute()) {
            // The bytes are written to the request's own destination, so the file exists when the
            // activity later opens it.
            Files.write(new File(request.getDestination().getPath()).toPath(), response.body().bytes());
        }
        // The status is set before the broadcast, so a receiver that queries the download on
        // completion sees it as successful.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    @Test
    public void detailShowsTheCourseAndAddsItToThePlanOnTheServer() throws Exception {
        CourseDetailActivity activity = open(1004);
        assertEquals("王刚 | 管理顾问", text(activity, R.id.id_courses_teacher));
        assertEquals("角色转变、团队搭建与目标管理。", text(activity, R.id.id_course_content_desc));
        // Course 1004 has two materials, so two rows are added to the container.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.id_course_res_container)).getChildCount());
        assertEquals("播放课程", text(activity, R.id.id_tv_sure_play_text));
        View addPlan = activity.findViewById(R.id.id_relative_add_plan);
        assertEquals(View.VISIBLE, addPlan.getVisibility());

        addPlan.performClick();
        waitFor(() -> addPlan.getVisibility() == View.GONE);
        assertEquals("已加入学习计划", ShadowToast.getTextOfLatestToast());
        // The plan is read back from the server to confirm the add, then the course is deleted so
        // later tests see an empty plan.
        assertTrue(TestHost.call("/course/findStudyPlanCourse/v1", UserManager.getInstance().getToken()).toString().contains("新任经理的第一课"));
        TestHost.call("/course/deleteStudyPlanCourse/v1", UserManager.getInstance().getToken(), "courseIds", "1004");
    }

    @Test
    public void aGuestsAddToPlanIsRefusedWithNoLoadingBoxLeft() {
        UserManager.getInstance().setUserBean(null);
        CourseDetailActivity activity = open(1004);
        View addPlan = activity.findViewById(R.id.id_relative_add_plan);
        addPlan.performClick();
        // The loading box appears on the tap and must close once the refusal arrives. The
        // add-to-plan row stays visible because nothing was added.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, addPlan.getVisibility());
    }

    @Test
    public void theBottomButtonFollowsTheLiveStatusAndFileType() {
        // Course 1003 has not started, so the button shows its start time and is disabled. Course
        // 1005 has ended without a replay, so its button is disabled and the right-hand icon is
        // hidden.
        CourseDetailActivity notStarted = open(1003);
        assertEquals("19:30开播", text(notStarted, R.id.id_tv_sure_play_text));
        assertFalse(notStarted.findViewById(R.id.id_tv_sure_play).isEnabled());
        CourseDetailActivity endedWithoutReplay = open(1005);
        assertEquals("已结束直播", text(endedWithoutReplay, R.id.id_tv_sure_play_text));
        assertFalse(endedWithoutReplay.findViewById(R.id.id_tv_sure_play).isEnabled());
        assertEquals(View.GONE, endedWithoutReplay.findViewById(R.id.id_img_right).getVisibility());
    }

    @Test
    public void aCourseTheServerDoesNotHaveOpensTheOffShelfPage() {
        CourseDetailActivity activity = open(999);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmptyPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("课程已经下架 请学习其他课程", next.getStringExtra("empty_text"));
    }

    @Test
    public void aMaterialDownloadsShowsProgressAndOpensThroughTheFileProvider() throws Exception {
        com.zalvolio.college.TestHost.forgetFileProviderFolders();
        CourseDetailActivity activity = open(1001);
        View row = ((LinearLayout) activity.findViewById(R.id.id_course_res_container)).getChildAt(0);
        TextView op = row.findViewById(R.id.op);
        View opImage = row.findViewById(R.id.op_img);
        opImage.performClick();
        // Right after the tap, progress reads 0% and the icon hides while the download runs.
        assertEquals("0%", op.getText().toString());
        assertEquals(View.GONE, opImage.getVisibility());

        finishDownload(activity, TestHost.server().baseUrl() + "/materials/1001/m1001-1.pdf");
        waitFor(() -> opImage.getVisibility() == View.VISIBLE);

        opImage.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The content URI comes from the app's FileProvider authority and the download folder, and
        // the type is derived from the .pdf extension.
        assertEquals("content://com.zalvolio.college.filepath/download/m1001-1.pdf", view.getData().toString());
        assertEquals("application/pdf", view.getType());

        // With no app for the file's type, the page says so.
        shadowOf(activity.getApplication()).checkActivities(true);
        opImage.performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_dialog_title);
        assertEquals("暂时无法打开", title.getText().toString());
    }

    @Test
    public void aPageOpenedWhileTwoMaterialsDownloadChecksEachRow() throws Exception {
        TestHost.forgetFileProviderFolders();
        LinearLayout started = open(1004).findViewById(R.id.id_course_res_container);
        DownloadManager manager = started.getContext().getSystemService(DownloadManager.class);
        String materials = TestHost.server().baseUrl() + "/materials/1004/";
        for (int i = 0; i < 2; i++) {
            started.getChildAt(i).findViewById(R.id.op_img).performClick();
            String link = materials + (i == 0 ? "m1004-1.xlsx" : "m1004-2.docx");
            // Both requests are marked running, so a page opened afterwards finds two downloads
            // still in progress.
            shadowOf(shadowOf(manager).getRequest(FileDownloader.downloadIds.get(link))).setStatus(DownloadManager.STATUS_RUNNING);
        }

        // The new page must look up each row's download state for itself. The second row therefore
        // starts at 0% although this page never started that download.
        CourseDetailActivity reopened = open(1004);
        View second = ((LinearLayout) reopened.findViewById(R.id.id_course_res_container)).getChildAt(1);
        assertEquals("0%", ((TextView) second.findViewById(R.id.op)).getText().toString());
        finishDownload(reopened, materials + "m1004-2.docx");
        // Running the main looper two seconds ahead lets the page's handling of the completion
        // reach the second row, which then shows its open icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, second.findViewById(R.id.op_img).getVisibility());
    }

    @Test
    public void theShareIconSharesTheCoursePageThroughTheShareSheet() {
        CourseDetailActivity activity = open(1002);
        assertEquals("开始直播学习", text(activity, R.id.id_tv_sure_play_text));
        activity.findViewById(R.id.id_img_right).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.id_share_course).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share sheet is a chooser wrapping a send intent. Its text is the course name, a
        // space, and the share URL with courseId 1002, and the share dialog closes after the tap.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Excel数据分析入门 " + TestHost.server().baseUrl() + "/video/share?courseId=1002",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }
}
