package app.course;

import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.model.CourseDetailBean;
import com.zalvolio.college.net.ApiHelper;
import cn.talririx.library.common.user.UserManager;
import callback.ResponseCallback;

public class CourseApi extends ApiHelper {

    /**
     * Sends only the course id; the reply is parsed as a single CourseDetailBean.
     */
    public static void getCourseDetail(String id, ResponseCallback<CourseDetailBean> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl("/course/findCourseDetail/v1"));
        request.addRequestParam("courseId", id);
        requestBean(request, CourseDetailBean.class, callback);
    }

    public static void addStudyCourse(String courseId, XTBaseBribery bribery) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl("/course/addStudyCourseByCourseId/v1"));
        request.addRequestParam("courseId", courseId);
        // The user id is read from UserManager at call time, so a user must already be available
        // when this runs.
        request.addRequestParam("currentUserId", UserManager.getInstance().getUserInfo().getUserId());
        sendRequestLogged(request, bribery);
    }
}
