/*
 * Builds the requests that fetch one course's details and add a course to the current user's study
 * list, each with the course id as its "courseId" parameter. Both requests are passed to helpers
 * inherited from RequestHelper. Details come back through the callback as a CourseDetailBean. The
 * add request goes to sendRequestLogged together with the given XTBaseBribery.
 */
package app.course;

import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.model.CourseDetailBean;
import com.zalvolio.college.net.ApiHelper;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.net.RequestHelper;
import cn.talririx.library.common.user.UserManager;
import callback.ResponseCallback;

public class CourseApi extends RequestHelper {

    public static void getCourseDetail(String id, ResponseCallback<CourseDetailBean> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl(ApiPaths.FIND_COURSE_DETAIL_PATH));
        // The id string is sent as given, with no null or empty check here.
        request.addParam("courseId", id);
        requestBean(request, CourseDetailBean.class, callback);
    }

    public static void addStudyCourse(String courseId, XTBaseBribery bribery) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl(ApiPaths.ADD_STUDY_COURSE_PATH));
        request.addParam("courseId", courseId);
        // The user id is read from UserManager at call time; a guest's is empty and the server
        // refuses the call.
        request.addParam("currentUserId", UserManager.getInstance().getUserInfo().getUserId());
        sendRequestLogged(request, bribery);
    }
}
