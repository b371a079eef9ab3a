/*
 * Static helpers that start screens through ARouter, either by a path from RouterPaths or by a
 * path the caller gives, and attach the extras each target expects under fixed keys. The ForResult
 * variants pass the calling activity and a request code so that the result comes back to that
 * activity.
 */
package cn.talririx.library.common.pagejump;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 说明：阿里ARouter公共统一跳转方法
 */
public class PageJumper {

    /**
     * 可以把多个模块的路由路径统一拼在这里，用时调用
     */
    public static void jumpTo(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    /**
     * 登录页面，注册页面
     */
    public static void jumpToLogin(){
        ARouter.getInstance().build(RouterPaths.LOGIN_ACTIVITY_PATH).navigation();
    }

    /**
     * 登录完成跳转到主页
     */
    public static void jumpToMain(){
        // CLEAR_TASK together with NEW_TASK empties the current task, so the main screen becomes
        // its only activity and Back does not return to login.
        ARouter.getInstance().build(RouterPaths.MAIN_ACTIVITY_PATH)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    /**
     * 跳转到登录页面并清除任务栈
     */
    public static void jumpToLoginClearTask(){
        ARouter.getInstance().build(RouterPaths.LOGIN_ACTIVITY_PATH)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
    }

    /**
     * 跳转menu的url
     */
    public static void jumpToWeb(String url){
        // The target reads the address from the extra named openUrl, so the key must match there.
        ARouter.getInstance().build(RouterPaths.MAIN_WEB_PATH)
                .withString("openUrl",url)
                .navigation();
    }

    /**
     * 地图展示
     * @param latitude
     * @param longtitude
     */
    public static void jumpToMapLocation(double latitude,double longtitude,String addreess){
        // The coordinates travel as doubles under lat and lng, and the text travels under address.
        ARouter.getInstance().build(RouterPaths.MAP_LOCATION_DISPLAY_PATH)
                .withDouble("lat",latitude)
                .withDouble("lng",longtitude)
                .withString("address",addreess)
                .navigation();
    }

    /**
     * 上传，跳转到指定界面
     * @param path
     * @param activity
     * @param requestCode
     */
    public static void jumpForResult(String path,Activity activity,int requestCode){
        // The result arrives in the activity's onActivityResult with this requestCode.
        ARouter.getInstance().build(path).navigation(activity,requestCode);
    }

    /**
     * 上传，跳转到指定界面
     * @param path
     * @param activity
     * @param requestCode
     * @param type
     */
    public static void jumpForResultWithType(String path,Activity activity,int requestCode,String type){
        ARouter.getInstance().build(path)
                .withString("type",type)
                .navigation(activity,requestCode);
    }

    /**
     * 跳转到指定界面并传递数据
     * @param path
     * @param activity
     * @param requestCode
     * @param bundle
     */
    public static void jumpForResultWithBundle(String path, Activity activity, int requestCode, Bundle bundle) {
        // The bundle is nested as a single extra named bundle rather than merged into the intent
        // extras, so the target must read that key.
        ARouter.getInstance().build(path).withBundle("bundle", bundle).navigation(activity, requestCode);
    }
}
