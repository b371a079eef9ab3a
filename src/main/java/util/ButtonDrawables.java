/*
 * Builds the login module's button backgrounds, drawing the enabled one in code and loading the
 * disabled one from a resource. Also completes a login by storing the user, opening main and
 * closing the calling screen.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import cn.talririx.library.common.pagejump.PageJumper;
import cn.talririx.library.common.user.UserBeanV1;
import cn.talririx.library.common.user.UserManager;
import cn.talririx.library.tool.tool.DensityUtils;

import com.ralreno.app_login.LoginConfig;
import com.ralreno.app_login.R;

/**
 * 登录模块的按钮背景，以及登录完成后的去向
 */
public class ButtonDrawables {

    /**
     * 可点击的按钮：宿主主题色的圆角背景
     */
    public static Drawable getEnabledBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        // getAccentColor gives a color resource id, which getColor resolves for this context.
        drawable.setColor(ContextCompat.getColor(context, LoginConfig.getAccentColor(context)));
        // A 23dp radius converted to pixels for the device's density.
        drawable.setCornerRadius(DensityUtils.dp2px(context, 23));
        return drawable;
    }

    /**
     * 不可点击的按钮：灰色圆角背景
     */
    public static Drawable getGrayButtonDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.shape_bg_button_login_gray);
    }

    /**
     * 登录成功：保存用户（含令牌），打开主页并关闭登录页面
     */
    public static void onLoginSuccess(Activity activity, UserBeanV1 user) {
        // The user is stored before the jump, so the main page starts with the session already
        // set.
        UserManager.getInstance().setUserBean(user);
        PageJumper.jumpToMain();
        activity.finish();
    }
}
