/*
 * Reads the app's versionName from the PackageManager for the application instance's own package,
 * turning both a null name and a failed lookup into "".
 */
package cn.talririx.library.tool.tool;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.talririx.library.common.base.XTBaseApplication;

public class VersionUtils {

    /**
     * 应用的版本名，取不到时为空串
     */
    public static String getVersionName() {
        Context context = XTBaseApplication.getInstance();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
