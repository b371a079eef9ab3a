/*
 * Holds the constants the network layer shares: relative request paths for courses, study plans,
 * sign-in points, search history, captcha and token refresh, plus two absolute page URLs. Integer
 * and string forms of common HTTP status codes sit beside business result codes, which are kept as
 * strings. The three host fields are read from EnvironmentConfig, so the environment chosen there
 * decides which server roots code sees through this interface. CAPTCHA_FORMAT_PATH takes one value
 * through String.format in place of %s. CAPTCHA_PREFIX_PATH and VIDEO_SHARE_PATH instead stop just
 * before a value, the latter right after courseId=.
 */
package com.zalvolio.college.net;

/**
 * 后台接口PATH常量
 *
 */
public interface ApiPaths {
    /**
     * 发现:查询推荐课程首页图片
     */
    String CART_ADV_HOME_PATH = "/cart/adv/home/v1";
    /**
     * 发现:查询课程分类列表
     */
    String FIND_CATEGORY_PATH = "/course/findCategory/v1";
    /**
     * 发现:查询课程列表
     */
    String FIND_COURSE_PATH = "/course/findCourse/v1";
    /**
     * 发现:获取课程播放url
     */
    String FIND_URL_BY_COURSE_ID_PATH = "/course/findUrlByCourseId/v1";
    /**
     * 发现:分享获取课程详情
     */
    String FIND_COURSE_DETAIL_PATH = "/course/findCourseDetail/v1";
    /**
     * 发现:查询顶部banner
     */
    String ADVS_LIST_PATH = "/common/advs/query/advs/list";
    /**
     * 发现:查询课程列表
     */
    String FIND_COURSE_BY_CATEGORY_ID_PATH = "/course/findCourseByCategoryId/v1";
    /**
     * 学习:查询学习中心顶部数据统计总数
     */
    String FIND_LEARNING_PROGRESS_TOTAL_PATH = "/course/findLearningProgressTotal/v1";
    /**
     * 学习:获取学习计划课程列表
     */
    String FIND_STUDY_PLAN_COURSE_PATH = "/course/findStudyPlanCourse/v1";
    /**
     * 加入学习计划
     */
    String ADD_STUDY_COURSE_PATH = "/course/addStudyCourseByCourseId/v1";
    /**
     * 取消学习计划
     * **/
    String DELETE_STUDY_PLAN_COURSE_PATH = "/course/deleteStudyPlanCourse/v1";
    /**
     * 登录成功，初始化附赠课程
     * **/
    String LOGIN_SUCCESS_PATH = "/course/loginSuccess/v1";
    /**
     * 令牌刷新接口
     */
    String REFRESH_TOKEN_PATH = "/sitechid/v2/refreshtoken";
    /**
     * 获取时间戳接口
     */
    String TIMESTAMP_PATH = "/sitechid/v5/timestamp";
    /**
     * 验证码获取接口前缀
     */
    String CAPTCHA_PREFIX_PATH = "/sitechid/v2/captcha/";
    /**
     * 验证码获取接口
     */
    String CAPTCHA_FORMAT_PATH = "/sitechid/v2/captcha/%s";
    /**
     * 设置密码
     **/
    String MOBILE_RESET_PATH = "/sitechid/v2/user/mobile-reset";
    /**
     * 学习:直播
     **/
    String QUERY_TODAY_LIVE_LIST_PATH = "/course/queryTodayLiveList/v2";
    /**
     * BusSchool学分规则
     */
    String BUS_SCHOOL_RULE_URL = "https://www.appvendor.example/user/integrals/busSchoolRule";
    /**
     * 获取是否签到
     */
    String SIGN_STATUS_PATH = "/user/signStatus/v1";
    /**
     * 获取签到积分
     */
    String INTEGRAL_PATH = "/user/integral/v2";
    /**
     * 获取当前总积分
     */
    String MY_INTEGRAL_PATH = "/user/myIntegral/v1";
    /**
     * 签到
     */
    String SIGN_PATH = "/user/sign/v1";
    /**
     * BusSchool用户协议
     */
    String USER_AGREEMENT_URL = "https://club.appvendor.example/#/busSchool/userAgreement";
    /**
     * 删除所有搜索历史
     */
    String REMOVE_SEARCH_HISTORY_PATH = "/course/removeSearchHistory/v2";
    /**
     * 查找搜索历史
     */
    String QUERY_SEARCH_HISTORY_PATH = "/course/querySearchHistory/v2";
    /**
     * 渠道号
     */
    String SOURCE_CODE = "151638";
    /**
     * 搜索课程
     */
    String QUERY_COURSE_LIST_BY_NAME_PATH = "/course/queryCourseListByName/v2";
    /**
     * 来源
     */
    String SOURCE_TYPE = "2";
    /**
     * 分享接口
     */
    String VIDEO_SHARE_PATH = "/video/share?courseId=";


    /**
     * Fields of an interface are implicitly public static final, so these are compile-time
     * constants inlined into callers. They compare directly with an int status such as the one
     * OkHttp's Response.code() returns.
     */
    int HTTP_OK = 200;
    int HTTP_CREATED = 201;
    int HTTP_ACCEPTED = 202;
    int HTTP_BAD_REQUEST = 400;
    int HTTP_MULTIPLE_CHOICES = 300;
    int HTTP_UNAUTHORIZED = 401;
    int HTTP_FORBIDDEN = 403;
    int HTTP_INTERNAL_ERROR = 500;


    /**
     * String twins of the codes above, for codes that arrive as text. Compare them with equals,
     * since == on strings checks identity, not content.
     */
    String CODE_OK = "200";
    String CODE_CREATED = "201";
    String CODE_ACCEPTED = "202";
    String CODE_BAD_REQUEST = "400";
    String CODE_UNAUTHORIZED = "401";
    String CODE_FORBIDDEN = "403";
    String CODE_INTERNAL_ERROR = "500";

    /**
     * 已经购买此课程了，不需要再次添加到学习计划中
     **/
    String RESULT_CODE_10008003 = "10008003";

    /**
     * 已经购买此课程了，直接进入详情
     **/
    String RESULT_CODE_10008001 = "10008001";

    /**
     * 会员课程，请先加入学习计划再学习
     **/
    String RESULT_CODE_10008002 = "10008002";

    /**
     * Result codes with no description here; each constant's value is the digits in its name.
     */
    String RESULT_CODE_12002001 = "12002001";
    String RESULT_CODE_12022007 = "12022007";
    String RESULT_CODE_12032007 = "12032007";

    /**
     * These are assigned once, when ApiPaths is initialized, so they keep the values
     * EnvironmentConfig held at that moment. A later change there does not reach them.
     */
    String ENVIRONMENT_HOST_PRIMARY = EnvironmentConfig.currentCloudApiUrl;
    String ENVIRONMENT_HOST_SECONDARY = EnvironmentConfig.currentEcommerceApiUrl;
    String ENVIRONMENT_HOST_TERTIARY = EnvironmentConfig.currentWebsiteUrl;
}
