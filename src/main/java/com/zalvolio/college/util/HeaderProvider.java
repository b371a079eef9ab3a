/*
 * Holds the string keys and action names used for intent extras and page actions, builds the HTTP
 * request headers and two user-agent strings from version and device data, rewrites one query
 * parameter in a URL, and opens the live-video page in WebActivity. Every method is static and
 * keeps no state between calls, so they can be called in any order. The header map and the strings
 * are built anew on each call from the version, device and network utilities. openLiveVideo ties
 * the pieces together: it puts a built URL under KEY_OPEN_URL and the current user token under
 * KEY_TOKEN before starting the activity.
 */
package com.zalvolio.college.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.talririx.library.common.user.UserManager;
import cn.talririx.library.tool.tool.AppUtils;
import cn.talririx.library.tool.tool.VersionUtils;
import cn.talririx.library.tool.tool.DeviceIdUtils;
import cn.talririx.library.tool.tool.DeviceUtils;
import cn.talririx.library.tool.tool.StringUtils;

import com.zalvolio.college.module.web.WebActivity;
import com.zalvolio.college.net.ApiPaths;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HeaderProvider {

    /**
     * Action name for viewing a video, kept next to the other ACTION_ constants.
     */
    public static final String ACTION_VIEW_VIDEO = "viewVideo";

    /**
     * Extra keys for passing a message id and a user id between pages.
     */
    public static final String KEY_MESSAGE_ID = "message_id";
    public static final String KEY_USER_ID = "user_id";

    /**
     * Keys for extras that carry the page URL, login token, share flags and share-reward data, and
     * whether the page should be finished.
     */
    public static final String KEY_OPEN_URL = "openUrl";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CAN_SHARE = "can_share";
    public static final String KEY_SHARE_GET_REWARD = "share_get_reward";
    public static final String KEY_SHARE_GET_REWARD_PARA = "share_get_reward_para";
    public static final String KEY_NEED_FINISH_PAGE = "need_finish_page";

    public static final String KEY_OBJ = "obj";

    /**
     * Appends the arguments in order into one StringBuffer and returns the result. With no
     * arguments it returns "". A null element is appended as the text "null", so
     * concatStrings("a", null) gives "anull".
     */
    public static String concatStrings(String... strings){
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < strings.length; i++){
            sb.append(strings[i]);
        }
        return sb.toString();
    }

    /**
     * Builds a slash-separated agent of the form
     * Ralreno_Android/<versionName>/<osVersion>/<brand>/<resolution>. This format is separate from
     * the semicolon-separated User-Agent that getCommonHeaders puts in its map.
     */
    public static String getUserAgent(Context context){
        return "Ralreno_Android/"+VersionUtils.getVersionName()+"/"+ DeviceUtils.getOsVersion()+"/"
                +DeviceUtils.getDeviceBrand()+"/"+ DeviceUtils.getScreenResolution(context);
    }



    /**
     * 获取公共请求头
     */
    public static HashMap<String, String> getCommonHeaders() {
        // A new map is built on each call, so a caller can add or remove entries without changing
        // the headers another request gets.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent",
                "ZalvoLio_College_APP;android;v" + VersionUtils.getVersionName() + ";" + DeviceUtils.getSystemInfo());//自定义UA
        headers.put("Accept", "application/json; charset=UTF-8");
        // Device-Type and Device-Name both use getModel; Device-Name puts the manufacturer before
        // it, separated by a space.
        headers.put("Device-Type", DeviceUtils.getModel());
        headers.put("Device-ID", DeviceIdUtils.getDeviceId());
        headers.put("Device-Name", DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel());
        headers.put("Device-DevOsName", DeviceUtils.getOsName());
        // OS version and SDK level are joined with ';' into one header value.
        headers.put("Device-DevOsVersion", DeviceUtils.getOsVersion() + ";" + DeviceUtils.getSdkVersion());
        headers.put("Device-DevOsType", "android");
        headers.put("AppVersion", VersionUtils.getVersionName());
        // The network type is read on every call, so headers built at different times can carry
        // different values.
        headers.put("Device-Network", AppUtils.getNetworkType());
        headers.put("source", "ralreno_business_school");
        return headers;
    }

    /**
     * 替换URL中的Query参数
     *
     * @param url
     * @param replaceName
     * @param replaceValue
     * @return
     */
    public static String replaceQueryParam(String url, String replaceName, String replaceValue) {
        // An empty url or name returns the url as it is instead of building a regex from the name.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(replaceName)) {
            return url;
        } else {
            // Worked example: "a?id=1&page=2" with "page" and "5" becomes "a?id=1&page=5". Every
            // match is replaced, and the name must follow '?' or '&'. An absent name leaves
            // the url unchanged. Quoting makes regex characters in the name and '$' or '\' in the
            // value literal. The value is not URL-encoded.
            return url.replaceAll("(?<=[?&])(" + Pattern.quote(replaceName) + "=[^&]*)",
                    Matcher.quoteReplacement(replaceName + "=" + replaceValue));
        }
    }

    /**
     * Action names for comment viewing, liking a post or a comment, and opening the user center,
     * plus the key that tags a reply.
     */
    public static final String ACTION_VIEW_COMMENT = "viewComment";
    public static final String ACTION_ISLIKE = "islike";
    public static final String ACTION_ISLIKE_COMMENT = "islike_comment";
    public static final String KEY_REPLY_COMMENT_TAG = "reply_comment_tag";
    public static final String ACTION_USER_CENTER = "usercenter";

    /**
     * Starts WebActivity from the given activity. The live page URL is built from the tertiary
     * host, with the course id and the device id appended as raw, unencoded text. A null courseId
     * becomes the literal "courseId=null" through string concatenation. The token is passed in its
     * own extra and is not put in the URL.
     */
    public static void openLiveVideo(Activity activity, String courseId ) {
        Intent i = new Intent();
        i.setClass(activity, WebActivity.class);
        i.putExtra(KEY_OPEN_URL, ApiPaths.ENVIRONMENT_HOST_TERTIARY + "/video/live?courseId=" + courseId+"&deviceId="+ DeviceIdUtils.getDeviceId());
        i.putExtra(KEY_TOKEN, UserManager.getInstance().getToken());
        activity.startActivity(i);

    }

    /**
     * Action names and extra keys for forum topics, post changes, comment lists and the JSON
     * payloads passed with them.
     */
    public static final String ACTION_TOPIC = "topic";
    public static final String ACTION_DELETE_POST = "delete_post";
    public static final String ACTION_CHANGE_POST = "changePost";
    public static final String ACTION_CHANGE_HOT_COMMENTS = "changeHotComments";
    public static final String ACTION_CHANGE_NORMAL_COMMENTS = "changeNormalComments";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TYPE_BBS = "type_bbs";
    public static final String KEY_TITLE = "title";
    /**
     * The key string is literally "postion". Code that reads and writes the extra through this
     * constant still matches, but changing the string changes the key for both sides.
     */
    public static final String KEY_POSITION = "postion";
    public static final String KEY_POST_DATA = "post_data";
    public static final String KEY_DATA_JSON = "data_json";
    public static final String KEY_DATA_JSON_POPULAR_COMMENT = "data_json_popular_comment";
    public static final String KEY_DATA_JSON_NORMAL_COMMENT = "data_json_normal_comment";

    /**
     * Action names for app login, closing a video, posting, feedback, sharing, following, the
     * shopping cart, commenting and paging comments, and viewing images.
     */
    public static final String ACTION_APP_LOGIN = "appLogin";
    public static final String ACTION_CLOSE_VIDEO_EVENT = "closeVideoEvent";

    public static final String ACTION_PUSH_PERSONAL_POST = "appPushPersonalPostAction";
    public static final String ACTION_PUT_FEEDBACK_NOTIFICATION = "appPutFeedbackNotification";
    public static final String ACTION_SHARE = "appShareAction";//分享
    public static final String ACTION_ATTENTION = "attention";//关注
    public static final String ACTION_JUMP_SHOPPING_CART = "JumpShoppingCart";
    public static final String ACTION_COMMENT = "comment";
    public static final String ACTION_REPLY_COMMENT = "replyComment";
    public static final String ACTION_COMMENT_LIKE = "commentLike";
    public static final String ACTION_FOLLOW = "follow";
    public static final String ACTION_GET_NEXT_PAGE_COMMENTS = "getNextPageComments";
    public static final String ACTION_VIEW_IMAGES = "viewImages";


}
