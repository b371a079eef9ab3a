/*
 * ARouter provider implemented by another module to open its screens, including one given by URL,
 * and to supply its login configuration; ServiceLocator fetches it by route path.
 */
package cn.talririx.library.common.pagejump;

import android.content.Context;

import cn.talririx.library.common.model.EcarLoginConifg;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IEcarService extends IProvider {

    /**
     * 打开车友圈
     */
    void launchEcar();

    /**
     * 跳转车友圈首页
     */
    void openEcarDetail();

    /**
     * 获取车友圈登录配置
     */
    EcarLoginConifg getEcarConfig(Context context);

    /**
     * 跳转车友圈指定界面
     */
    void launchEcarWithUrl(String url);

}
