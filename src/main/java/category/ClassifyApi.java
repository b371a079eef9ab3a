/*
 * Requests one page of a category's courses. The url is built with buildSecondaryUrl rather than
 * the buildServiceUrl used by the account requests, and requestBean parses the reply into
 * ClassifyItemBean.
 */
package category;

import cn.talririx.library.net.request.XTRequest;

import com.zalvolio.college.model.ClassifyItemBean;
import com.zalvolio.college.net.ApiHelper;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.net.RequestHelper;

import callback.ResponseCallback;

public class ClassifyApi extends RequestHelper {

    /**
     * One page (1-based, 10 courses) of a category's courses, with the category's course total.
     */
    public static void getClassifyItems(String categoryId, int currentPage, ResponseCallback<ClassifyItemBean> callback) {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl(ApiPaths.FIND_COURSE_BY_CATEGORY_ID_PATH));
        request.addParam("categoryId", categoryId);
        // currentPage and pageSize are stored as Integers; toJsonObject would send them as strings
        // such as "10".
        request.addParam("currentPage", currentPage);
        request.addParam("pageSize", 10);
        requestBean(request, ClassifyItemBean.class, callback);
    }
}
