/*
 * Fetches the job and education option lists. Each sends a request with no params to its own
 * member path and uses requestList, so each callback gets a list of JobEduBean.
 */
package api;

import cn.talririx.library.net.request.XTRequest;

import com.ralreno.account.model.JobEduBean;
import com.zalvolio.college.net.ApiHelper;
import com.zalvolio.college.net.RequestHelper;

import java.util.List;

import http.HttpCallback2;

/**
 * 会员资料的可选项：职业、学历
 */
public class MemberApi extends RequestHelper {

    public static void getJobList(HttpCallback2<List<JobEduBean>> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl("/sitechid/v2/member/jobs"));
        requestList(request, JobEduBean.class, callback);
    }

    public static void getEducationList(HttpCallback2<List<JobEduBean>> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildServiceUrl("/sitechid/v2/member/educations"));
        requestList(request, JobEduBean.class, callback);
    }
}
