/*
 * ARouter service, registered under SERVICE_COLLEGE_PATH, that gives the login module this app's
 * branding. getCollegeConfig builds a new config on every call from the launcher icon, app name,
 * primary colour and user agreement URL.
 */
package com.zalvolio.college.app;

import android.content.Context;

import cn.talririx.library.common.model.CollegeLoginConifg;
import cn.talririx.library.common.pagejump.ICollegeService;
import cn.talririx.library.common.pagejump.RouterPaths;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvolio.college.R;
import com.zalvolio.college.net.ApiPaths;

/**
 * 本应用向登录模块提供的服务：登录页面的 logo、应用名、主题色和用户协议地址
 */
@Route(path = RouterPaths.SERVICE_COLLEGE_PATH)
public class CollegeService implements ICollegeService {

    @Override
    public CollegeLoginConifg getCollegeConfig(Context context) {
        CollegeLoginConifg config = new CollegeLoginConifg();
        config.logoRes = R.mipmap.ic_launcher;
        config.appName = context.getString(R.string.app_name);
        // This stores a colour resource id, not a resolved colour value.
        config.baseAccentColor = R.color.colorPrimary;
        config.agreement_url = ApiPaths.USER_AGREEMENT_URL;
        return config;
    }

    /**
     * ARouter 创建服务时调用；配置每次按需生成，这里没有要准备的
     */
    @Override
    public void init(Context context) {
    }
}
