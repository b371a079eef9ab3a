/*
 * Builds the member tab and switches it between a logged-in and a logged-out look. initView finds
 * each row and routes all clicks to the single onClick handler. Each onResume calls
 * refreshUserInfo, which checks the stored token to load the avatar and nickname and to show or
 * hide the account rows; when logged in, it also fetches the check-in status. Check-in status and
 * check-in requests run through network callbacks that post their UI work through DelayedRunner
 * and stop early if the fragment no longer has an activity. A password-change event logs the user
 * out and calls CommonUtils.resetPageJump.
 */
package com.zalvolio.college.module.member;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talririx.library.common.base.ImageLoader;
import cn.talririx.library.common.base.XTBaseApplication;
import cn.talririx.library.common.mvp.BaseMvpFragment;
import cn.talririx.library.common.mvp.Presenter;
import cn.talririx.library.common.user.UserManager;
import cn.talririx.library.tool.tool.DelayedRunner;
import cn.talririx.library.tool.tool.StringUtils;
import cn.talririx.library.tool.tool.XTBaseBribery;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.app_login.ui.modify.ModifyPasswordActivity;
import com.zalvolio.college.R;
import com.zalvolio.college.app.AppApplication;
import com.zalvolio.college.app.AppHelper;
import com.zalvolio.college.app.AppPresenter;
import com.zalvolio.college.module.integral.IntegralApi;
import com.zalvolio.college.module.integral.IntegralDialog;
import com.zalvolio.college.module.integral.MyIntegralActivity;
import com.zalvolio.college.module.web.WebActivity;
import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.util.CommonUtils;
import com.zalvolio.college.view.TitleBarHelper;

import event.WorkEvent;

import http.HttpResponse;

import logging.AppLog;

import common.ToastUtils;

public class MemberFragment extends BaseMvpFragment implements View.OnClickListener {

    private ImageView headerImage = null;
    private ImageView logoutButton = null;
    private TextView nickNameText = null;
    private RelativeLayout userInfoLayout = null;
    private RelativeLayout integralLayout = null;
    private RelativeLayout modifyPhoneLayout = null;
    private RelativeLayout modifyPwdLayout = null;
    private RelativeLayout agreementLayout = null;
    private RelativeLayout versionLayout = null;
    private RelativeLayout aboutLayout = null;
    private View signinLayout;
    private TextView signinText;

    /**
     * Holds the time of the last accepted click, in epoch milliseconds. onClick drops any click
     * that comes within 300 ms of it.
     */
    long lastClickTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_member;
    }

    @Override
    public void initView(View view) {
        // The title bar and the rows are both found inside the fragment's root view passed in
        // here.
        initTitleBar(view);
        initViews(view);
    }

    private void initTitleBar(View view) {
        TitleBarHelper titleBarHelper = new TitleBarHelper(getAttachedActivity(), view);
        titleBarHelper.getRootView().setBackgroundColor(getResources().getColor(R.color.course_detail_top_bg));
    }

    private void initViews(View view) {
        AppLog.debug("MemberFragment", "===============>initPageView===>");
        this.userInfoLayout = view.findViewById(R.id.id_user_info);
        this.logoutButton = view.findViewById(R.id.id_user_logout);
        this.headerImage = view.findViewById(R.id.id_user_header_img);
        this.nickNameText = view.findViewById(R.id.id_user_nick_name);

        this.modifyPhoneLayout = view.findViewById(R.id.id_rela_modify_phone);
        this.modifyPwdLayout = view.findViewById(R.id.id_rela_modify_pwd);
        this.agreementLayout = view.findViewById(R.id.id_rela_agreement);
        this.versionLayout = view.findViewById(R.id.id_rela_version);
        this.aboutLayout = view.findViewById(R.id.id_rela_about);
        this.signinLayout= view.findViewById(R.id.custom_personal_info_signin_layout);
        this.signinText=view.findViewById(R.id.custom_personal_info_signin_tv);
        this.integralLayout=view.findViewById(R.id.id_rela_my_integral);

        this.logoutButton.setOnClickListener(this);
        this.userInfoLayout.setOnClickListener(this);
        this.modifyPhoneLayout.setOnClickListener(this);
        this.modifyPwdLayout.setOnClickListener(this);
        this.agreementLayout.setOnClickListener(this);
        this.versionLayout.setOnClickListener(this);
        this.aboutLayout.setOnClickListener(this);
        this.signinLayout.setOnClickListener(this);
        this.integralLayout.setOnClickListener(this);
    }

    private void logout() {
        // Clears AppHelper.foreground before the application-level logout, which is reached by
        // casting the shared application instance to AppApplication.
        AppHelper.foreground= false;
        ((AppApplication) XTBaseApplication.getInstance()).logout();
    }

    private void refreshUserInfo() {
        // A non-empty token counts as logged in. In that branch the user info is read without a
        // null check, so it must be present whenever a token is set.
        if (!StringUtils.isEmpty(UserManager.getInstance().getToken())) {
            ImageLoader.with(getAttachedActivity())
                    .load(UserManager.getInstance().getUserInfo().getAvatarUrl())
                    .centerCrop()
                    .placeholder(R.drawable.defalut_head_icon)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headerImage);
            this.nickNameText.setText(UserManager.getInstance().getUserInfo().getNickName());

            this.modifyPhoneLayout.setVisibility(View.VISIBLE);
            this.integralLayout.setVisibility(View.VISIBLE);
            this.modifyPwdLayout.setVisibility(View.VISIBLE);

            this.logoutButton.setVisibility(View.VISIBLE);

            // While logged in, the user info row has no click listener, so tapping it does
            // nothing. The logged-out branch puts the listener back.
            this.userInfoLayout.setOnClickListener(null);

            //显示签到的布局
            signinLayout.setVisibility(View.VISIBLE);
            // Status is fetched on every refresh, so each resume while logged in sends one status
            // request.
            loadCheckInStatus(signinLayout,signinText);

        } else {
            // Logged out: the default head icon goes through the same circular crop, so both
            // states render alike.
            ImageLoader.with(getAttachedActivity())
                    .load(R.drawable.defalut_head_icon)
                    .centerCrop()
                    .placeholder(R.drawable.defalut_head_icon)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headerImage);
            this.nickNameText.setText("星河学员");

            this.userInfoLayout.setOnClickListener(this);

            // 未登录时去掉已经不适应的组件
            this.logoutButton.setVisibility(View.GONE);

            this.modifyPhoneLayout.setVisibility(View.GONE);
            this.integralLayout.setVisibility(View.GONE);
            this.modifyPwdLayout.setVisibility(View.GONE);

            signinLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public Presenter createPresenter() {
        return new AppPresenter();
    }

    private void checkIn(View layout,TextView text){
        // The success branch acts only on an HttpResponse with code HTTP_OK and a data field. Any
        // other reply is ignored, and the row keeps its previous look.
        IntegralApi.sign(new XTBaseBribery(){

            @Override
            public void onFailure(Object tag) {
                super.onFailure(tag);
                DelayedRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page may have been left while the request was out.
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtils.show(getActivity(),getActivity().getString(R.string.network_error));
                    }
                });

            }

            @Override
            public void onSuccess(Object tag) {
                if(tag instanceof HttpResponse){
                    HttpResponse response=(HttpResponse)tag;
                    if(response.getCode() == ApiPaths.HTTP_OK && response.getJson().has("data")){
                        final JSONObject data=JSON.parseObject(response.getJson().optString("data"));
                        // In data, integral is the points granted now, integral1 is the points
                        // offered tomorrow, and days is the streak shown in the dialog.
                        // getIntValue returns 0 for a missing key.
                        final int integral=data.getIntValue("integral");
                        final int tomorrowIntegral=data.getIntValue("integral1");
                        final  int days=data.getIntValue("days");
                        DelayedRunner.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                // A positive integral opens a dialog with the score and streak;
                                // zero or less shows the already-checked-in tip. Example: integral
                                // 5, days 3 and integral1 6 give a dialog with score 5 and a line
                                // about a 3-day streak and 6 points tomorrow.
                                if(integral>0){
                                    IntegralDialog integralDialog=new IntegralDialog(getActivity(), R.style.easy_dialog_style, new IntegralDialog.OnCloseListener() {
                                        @Override
                                        public void onClose(Dialog dialog, boolean confirm) {

                                        }
                                    }).setScore(String.valueOf(integral))
                                            .setDescription("已连续签到"+days+"天，明天可领"+tomorrowIntegral+"积分");
                                    integralDialog.show();
                                }else{
                                    String msg=getActivity().getString(R.string.checkin_already_tip);
                                    ToastUtils.show(getActivity(),msg);
                                }
                                // In both cases the row switches to the checked-in look, loses its
                                // icon, and stops accepting clicks.
                                text.setText("已签到");
                                text.setSelected(true);
                                text.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                                layout.setClickable(false);
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * 加载签到状态
     *
     * @param layout
     */
    private void loadCheckInStatus(View layout,TextView text) {
        IntegralApi.requestSignStatus(new XTBaseBribery() {
            @Override
            public void onFailure(Object tag) {
                super.onFailure(tag);
            }

            @Override
            public void onSuccess(Object tag) {
                if (tag instanceof HttpResponse) {
                    HttpResponse response = (HttpResponse) tag;
                    if (response.getCode() == ApiPaths.HTTP_OK && response.getJson().has("data")) {
                        final JSONObject data = JSON.parseObject(response.getJson().optString("data"));
                        // Status 0 means not yet checked in: the row shows the check-in label and
                        // the checkin_nor icon and stays clickable. Any other value, such as 1,
                        // shows the checked-in label selected, with no icon and no clicks.
                        final int status=data.getIntValue("status");
                        DelayedRunner.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                text.setText(status==0?"签到":"已签到");
                                text.setSelected(status!=0);
                                layout.setClickable(status==0);
                                if(status==0){
                                    Drawable drawable = getResources().getDrawable(R.drawable.checkin_nor);
                                    text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                }else{
                                    text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                }
                            }
                        });
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Example: a click at 1000 ms is handled and recorded. A second click at 1200 ms is
        // dropped. A click at 1300 ms or later is handled.
        if (System.currentTimeMillis() - lastClickTime < 300) return;
        lastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            // The about and version rows both fall through to opening AboutActivity.
            case R.id.id_rela_about:
            case R.id.id_rela_version: {
                Intent intent = new Intent();
                intent.setClass(getAttachedActivity(), AboutActivity.class);
                getAttachedActivity().startActivity(intent);
            }
            break;
            case R.id.id_rela_agreement: {
                Intent intent = new Intent();
                intent.setClass(getAttachedActivity(), WebActivity.class);
                intent.putExtra("openUrl", "https://club.campus.example/#/busSchool/userAgreement");
                getAttachedActivity().startActivity(intent);
            }
            break;
            case R.id.id_rela_modify_pwd: {
                Intent intent = new Intent();
                intent.setClass(getAttachedActivity(), ModifyPasswordActivity.class);
                getAttachedActivity().startActivity(intent);
            }
            break;
            case R.id.id_rela_modify_phone: {
                Intent intent = new Intent();
                intent.setClass(getAttachedActivity(), PhoneValidActivity.class);
                getAttachedActivity().startActivity(intent);
            }
            break;
            case R.id.id_user_logout: {
                logout();
                // The page is refreshed right after logout, so the rows reflect whatever token
                // state the logout leaves, without waiting for onResume.
                refreshUserInfo();
            }
            break;
            case R.id.id_user_info:
                // After a refresh this is reachable only while logged out, because refreshUserInfo
                // removes the listener when a token is present.
                CommonUtils.resetPageJump(getAttachedActivity());
                break;
            case  R.id.custom_personal_info_signin_layout: {
                // Passes the same row and label fields that loadCheckInStatus updates, so both
                // requests style the same views.
                checkIn(this.signinLayout,this.signinText);
            }
            break;
            case R.id.id_rela_my_integral:{
                MyIntegralActivity.start(getAttachedActivity());
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug("MemberFragment", "===============>onResume===>" + UserManager.getInstance().getToken());
        // Runs on every resume, so coming back from login or from another page updates the rows
        // and the check-in state.
        refreshUserInfo();
    }

    @Override
    public void onWorkEvent(Object event) {
        if (event instanceof WorkEvent) {
            // Only the password-change tag is handled. Logout and the page jump are posted through
            // DelayedRunner rather than run inside the event callback.
            if (((WorkEvent) event).getTag().equals("tag_change_password_success")) {
                // 修改密码成功
                DelayedRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        logout();
                        CommonUtils.resetPageJump(getAttachedActivity());
                    }
                });
            }
        }
    }

}
