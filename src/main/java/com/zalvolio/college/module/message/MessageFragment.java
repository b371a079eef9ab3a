/*
 * Builds the message-centre tab. initView sets up a white title bar titled 消息中心 on the fragment's
 * own view and makes the service row open a ServiceDialog when tapped. Events passed to
 * onWorkEvent are ignored.
 */
package com.zalvolio.college.module.message;

import android.view.View;
import android.widget.LinearLayout;

import cn.talririx.library.common.mvp.BaseMvpFragment;
import cn.talririx.library.common.mvp.Presenter;

import com.zalvolio.college.R;
import com.zalvolio.college.app.AppPresenter;
import com.zalvolio.college.view.ServiceDialog;
import com.zalvolio.college.view.TitleBarHelper;

public class MessageFragment extends BaseMvpFragment implements View.OnClickListener {


    @Override
    public Presenter createPresenter() {
        return new AppPresenter();
    }

    @Override
    public void onWorkEvent(Object object) {
        // NOP
    }

    /**
     * 绑定客服点击事件
     */
    private void bindServiceClick(View view) {
        LinearLayout serviceLayout = view.findViewById(R.id.id_service_layout);
        serviceLayout.setOnClickListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar(View view) {
        // The helper is built on the fragment's view rather than the activity's, so the title bar
        // inside this fragment's layout is the one configured.
        TitleBarHelper titleBarHelper = new TitleBarHelper(getAttachedActivity(), view);
        titleBarHelper.getRootView().setBackgroundColor(getResources().getColor(R.color.white));
        titleBarHelper.showMainChildView();
        titleBarHelper.setTitle("消息中心");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initView(View view) {
        initToolbar(view);
        bindServiceClick(view);
    }

    @Override
    public void onClick(View v) {
        // The service row is the only view registered with this listener, so every other id falls
        // through to the default case.
        switch (v.getId()) {
            case R.id.id_service_layout:
                new ServiceDialog(getAttachedActivity()).show();
                break;
            default:
                break;
        }
    }
}
