/*
 * Exercises the network layer end to end against a local StubServer. Requests go out through
 * RequestHelper, ApiHelper or the API classes, and the test thread waits with waitFor until the
 * callback has written its result. Several tests expire access tokens on the server to drive the
 * refresh path: the expired request waits, the token is refreshed, and the request is replayed, or
 * the user is logged out when the refresh fails. Each test starts logged out, because setUp clears
 * the user in the shared UserManager singleton. Later tests cover JSON parsing of the reply
 * envelope, building request bodies, and whether the model beans can be serialized.
 */
package com.zalvolio.college.net;

import static com.zalvolio.college.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.talririx.library.common.user.UserBeanV1;
import cn.talririx.library.common.user.UserManager;
import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.net.request.XTRequest;
import cn.talririx.library.tool.tool.DeviceIdUtils;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.zalvolio.college.TestHost;
import com.zalvolio.college.model.AdvBeans;
import com.zalvolio.college.model.AdvNewBeans;
import com.zalvolio.college.model.ClassifyBean;
import com.zalvolio.college.model.ClassifyItemBean;
import com.zalvolio.college.model.CourseBean;
import com.zalvolio.college.model.CourseDetailBean;
import com.zalvolio.college.module.TestUsers;
import com.zalvolio.college.util.JsonUtil;

import net.valnelor.GsonHelper;
import net.valnelor.HttpBeanParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.course.CourseApi;
import category.ClassifyApi;
import app.course.CourseListApi;
import callback.ResponseCallback;
import http.HttpResponse;
import okhttp3.RequestBody;
import okio.Buffer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestHost.server();
        // UserManager is a process-wide singleton, so a login from one test would otherwise leak
        // into the next.
        UserManager.getInstance().setUserBean(null);
    }

    /** Collects what a request hands its bribery. */
    private static class Result extends XTBaseBribery {
        volatile Object success;
        volatile Object failure;

        @Override
        public void onSuccess(Object obj) {
            success = obj;
        }

        @Override
        public void onFailure(Object obj) {
            failure = obj;
        }

        boolean done() {
            // A callback that hands over null sets nothing, so done() stays false and waitFor
            // keeps waiting.
            return success != null || failure != null;
        }
    }

    private static Result send(XTRequest request) {
        Result result = new Result();
        RequestHelper.sendRequest(request, result);
        waitFor(result::done);
        return result;
    }

    private static Result addToPlan(String courseId) {
        Result result = new Result();
        CourseApi.addStudyCourse(courseId, result);
        waitFor(result::done);
        return result;
    }

    @Test
    public void apiClassesReachTheServerWithCommonHeadersAndParseEachPage() {
        List<BaseHttpBean<CourseBean>> pages = new ArrayList<>();
        // The loop waits for each page before asking for the next, so pages.get(0) is page 1. The
        // copy into expected exists because the lambda needs an effectively final value.
        for (int page = 1; page <= 2; page++) {
            CourseListApi.getCourseList(page, 0, 2, new ResponseCallback<CourseBean>() {
                @Override
                public void onResponse(int code, BaseHttpBean<CourseBean> bean, HttpResponse response) {
                    pages.add(bean);
                }
            });
            int expected = page;
            waitFor(() -> pages.size() == expected);
        }
        // Only the last request's header is checked; it must carry the same device id that
        // DeviceIdUtils reports locally.
        assertEquals(DeviceIdUtils.getDeviceId(), server.lastRequestHeader("Device-ID"));
        String first = pages.get(0).getData().getCourseRecommend().get(0).getCourseTitle();
        String second = pages.get(1).getData().getCourseRecommend().get(0).getCourseTitle();
        assertNotNull(first);
        assertNotEquals(first, second);

        List<Object> categories = new ArrayList<>();
        CourseListApi.getCategory(new ResponseCallback<ClassifyBean>() {
            @Override
            public void onResponse(int code, BaseHttpBean<ClassifyBean> bean, HttpResponse response) {
                // getData() is typed as ClassifyBean, but for this list reply it holds a List at
                // runtime. The cast through Object gets past the compile-time type so the elements
                // can be checked.
                categories.addAll((List<?>) (Object) bean.getData());
            }
        });
        waitFor(() -> !categories.isEmpty());
        assertTrue(categories.get(0) instanceof ClassifyBean);
    }

    @Test
    public void serverErrorAndServerDownReachOnFailure() {
        // The 500 must reach onFailure as an Exception carrying the fixed service-error message,
        // not a parsed bean.
        server.failNext("/course/findCategory/v1", 500);
        Result error = send(new XTRequest(ApiHelper.buildSecondaryUrl("/course/findCategory/v1")));
        assertEquals("服务异常", ((Exception) error.failure).getMessage());

        // Port 1 on the loopback address gives a connection failure, which must reach onFailure as
        // an IOException.
        Result down = send(new XTRequest("http://127.0.0.1:1/course/findCategory/v1"));
        assertTrue(down.failure instanceof java.io.IOException);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheQueuedRequestReplayed() throws Exception {
        UserBeanV1 user = TestHost.login("13800000002", "abc12345");
        String oldToken = user.getCredential().getAccessToken();
        // With the access token expired, the first call triggers a refresh. The test then checks
        // that the replayed request used "Bearer " plus the new token and got envelope code "200".
        server.expireAccessTokens();

        Result result = addToPlan("1005");

        String newToken = UserManager.getInstance().getToken();
        assertNotEquals(oldToken, newToken);
        assertEquals("Bearer " + newToken, server.lastRequestHeader("Authorization"));
        assertNotNull(result.success);
        assertEquals("200", JsonUtil.fromJson(((HttpResponse) result.success).getBody(), BaseHttpBean.class).getCode());
    }

    @Test
    public void twoCallsAtOnceOnAnExpiredTokenBothGoThroughThoughOneArrivesAfterTheRefresh() {
        String oldToken = TestUsers.register().getCredential().getAccessToken();
        server.expireAccessTokens();
        assertNotNull(addToPlan("1005").success);

        // The second call left with the old token and reaches the server after the refresh.
        UserManager.getInstance().getUserInfo().getCredential().setAccessToken(oldToken);
        assertNotNull(addToPlan("1006").success);
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertNotEquals(oldToken, server.lastRequestHeader("Authorization").substring(7));
    }

    @Test
    public void unknownTokenLogsOutWithTheServersNotice() {
        // A user whose tokens the server doesn't know; the call must end in a toast from the
        // server's notice and a logout.
        UserManager.getInstance().setUserBean(GsonHelper.fromJson(
                "{\"userId\":\"u\",\"credential\":{\"accessToken\":\"gone\",\"refreshToken\":\"gone\"}}", UserBeanV1.class));

        CourseApi.addStudyCourse("1006", new Result());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void failedRefreshLogsOutAndLeavesNothingQueued() throws Exception {
        TestHost.login("13800000002", "abc12345");
        server.expireAccessTokens();
        // An unknown refresh token makes the refresh fail and log the user out. Logging in again
        // and repeating the same call must then succeed, which shows that nothing from the failed
        // refresh still holds new requests back.
        UserManager.getInstance().getUserInfo().getCredential().setRefreshToken("unknown");

        CourseApi.addStudyCourse("1007", new Result());
        waitFor(() -> !UserManager.getInstance().isLoggedIn());

        TestHost.login("13800000002", "abc12345");
        assertNotNull(addToPlan("1007").success);
    }

    @Test
    public void forbiddenRefreshCallIsNotQueuedBehindItself() throws Exception {
        TestHost.login("13800000002", "abc12345");
        server.expireAccessTokens();
        // Failing the refresh endpoint itself with 403 checks that the refresh call is not queued
        // behind the refresh it belongs to; otherwise the logout would never come.
        server.failNext(ApiPaths.REFRESH_TOKEN_PATH, 403);

        CourseApi.addStudyCourse("1008", new Result());
        waitFor(() -> !UserManager.getInstance().isLoggedIn());

        TestHost.login("13800000002", "abc12345");
        assertNotNull(addToPlan("1008").success);
    }

    @Test
    public void jsonHelpersParseTheEnvelopeTheServerSent() {
        String list = ((HttpResponse) send(new XTRequest(ApiHelper.buildSecondaryUrl("/course/findCategory/v1"))).success).getBody();
        XTRequest detailRequest = new XTRequest(ApiHelper.buildSecondaryUrl("/course/findCourseDetail/v1"));
        detailRequest.addParam("courseId", "1001");
        String detail = ((HttpResponse) send(detailRequest).success).getBody();

        assertNotNull(HttpBeanParser.parseList(list, ClassifyBean.class).getData().get(0).getCategory());
        assertNotNull(HttpBeanParser.parseBean(detail, CourseDetailBean.class).getData().getCourseTitle());
        assertEquals("200", GsonHelper.fromJson(detail, BaseHttpBean.class).getCode());
        // A body that isn't JSON gives null from JsonUtil.fromJson rather than an exception.
        assertNull(JsonUtil.fromJson("<html>", BaseHttpBean.class));
    }

    @Test
    public void aListReplyThatIsNotJsonReachesOnFailure() {
        List<Object> failures = new ArrayList<>();
        // The live-video path answers with something fastjson can't read as a list; the parse
        // error must come to onFailure as a fastjson JSONException.
        RequestHelper.requestList(new XTRequest(ApiHelper.buildSecondaryUrl("/video/live?courseId=1001")), ClassifyBean.class,
                new ResponseCallback<ClassifyBean>() {
                    @Override
                    public void onResponse(int code, BaseHttpBean<ClassifyBean> bean, HttpResponse response) {
                    }

                    @Override
                    public void onFailure(Object error) {
                        failures.add(error);
                    }
                });
        waitFor(() -> !failures.isEmpty());
        assertTrue(failures.get(0) instanceof com.alibaba.fastjson.JSONException);
    }

    @Test
    public void sendWithCallbackHandsTheDataAsTheCallbacksTypeAlsoAfterARefresh() {
        TestHost.login("13800000002", "abc12345");
        server.expireAccessTokens();
        List<BaseHttpBean<UserBeanV1>> beans = new ArrayList<>();
        // Even when the reply arrives through the replay after a token refresh, getData() must
        // hold an instance of the callback's type, UserBeanV1, with the logged-in mobile number.
        ApiHelper.sendWithCallback(new XTRequest(ApiHelper.buildServiceUrl("/sitechid/v2/user")), new ResponseCallback<UserBeanV1>() {
            @Override
            public void onResponse(int code, BaseHttpBean<UserBeanV1> bean, HttpResponse response) {
                beans.add(bean);
            }
        });
        waitFor(() -> !beans.isEmpty());
        Object data = beans.get(0).getData();
        assertTrue(data instanceof UserBeanV1);
        assertEquals("13800000002", ((UserBeanV1) data).getMobile());
    }

    private static String text(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        // Serializing the body into an okio Buffer and reading it back as UTF-8 turns any
        // RequestBody into text the assertions can search.
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void numbersNullsAndListsOfNumbersReachTheFormTheMultipartBodyAndTheQuery() throws Exception {
        XTRequest request = new XTRequest(ApiHelper.buildSecondaryUrl("/course/findCourse/v1"));
        request.addParam("pageSize", 10);
        // A null parameter must still appear in the form body, as "remark=" with an empty value.
        request.addParam("remark", null);
        request.addParam("ids", Arrays.asList(3, 4));
        assertTrue(text(request.buildFormBody()).contains("remark="));
        assertTrue(text(request.buildMultipartBody()).contains("name=\"pageSize\""));
        request.setHttpMethod("GET");
        // For GET, the parameters move into the query string, and a list value becomes one
        // repeated key per element, as in ids=3&ids=4.
        request.appendQueryParams();
        assertTrue(request.getUrl().contains("ids=3&ids=4"));
    }

    @Test
    public void adsAndCategoryCoursesFromTheServerSerializeWithTheirNestedLists() throws Exception {
        List<Object> beans = new ArrayList<>();
        CourseListApi.getHomeAdvs(new ResponseCallback<AdvNewBeans>() {
            @Override
            public void onResponse(int code, BaseHttpBean<AdvNewBeans> bean, HttpResponse response) {
                beans.add(bean.getData());
            }
        });
        ClassifyApi.getClassifyItems("1", 1, new ResponseCallback<ClassifyItemBean>() {
            @Override
            public void onResponse(int code, BaseHttpBean<ClassifyItemBean> bean, HttpResponse response) {
                beans.add(bean.getData());
            }
        });
        waitFor(() -> beans.size() == 2);
        beans.add(com.alibaba.fastjson.JSON.parseObject("{\"floors\":[{\"advList\":[{\"adCode\":\"a\"}]}]}", AdvBeans.class));
        for (Object bean : beans) {
            // writeObject throws if any object reachable from the bean, including elements of its
            // nested lists, is not Serializable. Each bean reaching the end of the loop is
            // therefore the assertion.
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(bean);
        }
    }
}
