/*
 * Central list of ARouter route paths shared by modules; interface fields are implicitly public,
 * static and final. Each full path starts with its group segment, /login or /main_module, which
 * ARouter uses to group routes. The two service paths at the end share the /main_module prefix and
 * locate provider implementations through ServiceLocator.
 */
package cn.talririx.library.common.pagejump;

/**
 * 说明：阿里ARouter统一管理路由路径
 */
public interface RouterPaths {

    /**
     * 登录注册
     */
    public static final String LOGIN_PATH = "/login";
    public static final String LOGIN_ACTIVITY_PATH = "/login/login_activity";

    /**
     * 主模块
     */
    public static final String MAIN_PATH = "/main_module";
    public static final String MAIN_ACTIVITY_PATH = MAIN_PATH + "/main_activity";
    public static final String SELECT_LOCATION_PATH = MAIN_PATH + "/main_select_location";
    public static final String MAP_LOCATION_DISPLAY_PATH = MAIN_PATH + "/main_map_location_displayF";
    public static final String MAIN_WEB_PATH = MAIN_PATH + "/main_web";
    public static final String SELECT_MY_FINDCAR_PATH = MAIN_PATH + "/main_select_my_findcar";
    public static final String SELECT_MY_CARSOURCE_PATH = MAIN_PATH + "/main_select_my_carsource";
    public static final String FINDCAR_DETAIL_PATH = MAIN_PATH + "/main_findcar_detail";
    public static final String SELLCAR_DETAIL_PATH = MAIN_PATH + "/main_sellcar_detail";
    public static final String PERSON_HOME_PATH = MAIN_PATH + "/main_person_home";
    //---------------------------------第三方组件---------------------------------------------------------
    /**
     * 车友圈跳转路由
     */
    final String SERVICE_ECAR_PATH = "/main_module/service_ecar";
    /**
     * 学院路由
     */
    final String SERVICE_COLLEGE_PATH = "/main_module/service_college";
}
