/*
 * Exposes device and OS facts from android.os.Build and the display metrics as plain values;
 * getSystemInfo joins several of them into one line.
 */
package cn.talririx.library.tool.tool;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height in pixels joined by "*", for example "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getSystemInfo() {
        // Format is "<os> <release>;<manufacturer> <model>", with a space inside each pair and a
        // semicolon between the pairs.
        return getOsName() + " " + getOsVersion() + ";" + getManufacturer() + " " + getModel();
    }
}
