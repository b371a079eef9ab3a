/*
 * ARouter provider that another module implements to supply the college login page configuration;
 * ServiceLocator fetches it by route path.
 */
package cn.talririx.library.common.pagejump;

import android.content.Context;

import cn.talririx.library.common.model.CollegeLoginConifg;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ICollegeService extends IProvider {

    /**
     * 获取登录页面配置
     */
    CollegeLoginConifg getCollegeConfig(Context context);


}
