/*
 * Holds the base addresses that the network helpers read. These are the production values, which
 * the college.api.host system property can redirect to one host, plus QA, mock and web addresses.
 * The current* fields start out at production, and switchEnvironment(true) overwrites them with QA
 * values. Readers such as RequestHelper.buildAppUrl pick up the new values on their next call.
 */
package com.zalvolio.college.net;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 环境配置管理 - 所有环境相关的地址配置集中管理
 */
public class EnvironmentConfig {
    // ==================== 环境常量 ====================
    public static final String PRODUCT_ENVIRONMENT = "PRODUCT";
    public static final String ALPHA_ENVIRONMENT = "ALPHA";

    /**
     * 环境标识注解
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Environment {}

    /**
     * 设置系统属性 college.api.host（如 http://127.0.0.1:8080）时，接口和网站地址都指向它；不设置时为生产地址
     */
    private static final String HOST_OVERRIDE = System.getProperty("college.api.host");

    /**
     * Static fields initialize in textual order, so HOST_OVERRIDE must stay above the URL fields
     * that call this method; otherwise it would still be null and the override would be ignored.
     * Only the cloud, app, ecommerce and website production URLs pass through here.
     */
    private static String host(String url) {
        return HOST_OVERRIDE == null ? url : HOST_OVERRIDE;
    }

    // ==================== 生产环境地址 ====================
    static String CLOUD_API_URL = host("https://cloud-api.appservice.example");
    static String APP_API_URL = host("https://app-api.appservice.example");
    static String ECOMMERCE_API_URL = host("https://ecommerce-api.appservice.example");
    public static String currentClubPostUrl = "https://club.appservice.example/#/post/view";

    // ==================== 测试环境地址 ====================
    static String QA_CLOUD_API_URL = "https://qa-cloud-api.appservice.example";
    static String QA_APP_API_URL = "https://qa-app-api.appservice.example";
    static String QA_ECOMMERCE_API_URL = "https://qa-ecommerce-api.appservice.example";

    // ==================== 通用地址 ====================
    static String MOCK_API_URL = "http://mock.appservice.example";
    static String CLUB_TEST_POST_URL = "https://club.appservice.example/index.html?v=222/#/post/test";
    static String WEBSITE_URL = host("https://www.appservice.example");
    static String MALL_URL = "https://mall.appservice.example";
    // ==================== 当前生效地址 ====================
    static String currentCloudApiUrl = CLOUD_API_URL;
    static String currentAppApiUrl = APP_API_URL;
    static String currentEcommerceApiUrl = ECOMMERCE_API_URL;
    public static String currentWebsiteUrl = WEBSITE_URL;

    /**
     * 切换环境
     * @param isAlpha true-测试环境 false-生产环境
     */
    public static void switchEnvironment(boolean isAlpha) {
        // false maps to PRODUCT, which falls into the default branch and leaves every current
        // value unchanged. It does not restore production after an earlier call with true.
        switchEnvironment(isAlpha ? ALPHA_ENVIRONMENT : PRODUCT_ENVIRONMENT);
    }

    /**
     * 切换环境，只有测试环境会改写当前生效地址
     * @param environment 环境标识
     */
    private static void switchEnvironment(@Environment String environment) {
        switch (environment) {
            // The QA addresses, including the literal website address, bypass host(), so the
            // system property has no effect once alpha is selected.
            case ALPHA_ENVIRONMENT:
                currentCloudApiUrl = QA_CLOUD_API_URL;
                currentAppApiUrl = QA_APP_API_URL;
                currentEcommerceApiUrl = QA_ECOMMERCE_API_URL;
                currentClubPostUrl = CLUB_TEST_POST_URL;
                currentWebsiteUrl = "https://qa-www.appservice.example";
                break;
            default:
                break;
        }
    }
}
