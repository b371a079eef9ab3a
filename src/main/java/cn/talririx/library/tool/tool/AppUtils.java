package cn.talririx.library.tool.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.talririx.library.common.base.XTBaseApplication;

public class AppUtils {

    /**
     * 当前网络类型：WIFI、MOBILE…，无网络时为 NONE
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) XTBaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }
}
