package com.zalvolio.college.app;

import cn.talririx.library.common.mvp.BasePresenter;
import cn.talririx.library.common.mvp.MvpView;

/**
 * 没有自己业务逻辑的页面使用的 Presenter
 */
public class AppPresenter extends BasePresenter<MvpView> {
}
