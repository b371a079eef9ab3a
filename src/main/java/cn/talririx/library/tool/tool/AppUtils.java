/*
 * Labels the current network type. It reads the active network from the ConnectivityManager
 * obtained through the application instance, so callers need no Context.
 */
package cn.talririx.library.tool.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.talririx.library.common.base.XTBaseApplication;

public class AppUtils {

    /**
     * 当前网络类型：WIFI、MOBILE、OTHER，无网络时为 NONE
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) XTBaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network, or a network that exists but is not connected all
        // give "NONE", and this check runs before the type switch.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                return "OTHER";
        }
    }
}
