/*
 * Supplies a per-install id. The first call creates a random UUID with its dashes removed and
 * stores it through SharedPrefsUtils under "device_id"; later calls return the stored value.
 */
package cn.talririx.library.tool.tool;

import android.content.Context;

import java.util.UUID;

import cn.talririx.library.common.base.XTBaseApplication;

public class DeviceIdUtils {

    private static final String KEY = "device_id";

    /**
     * 本机的设备id：第一次生成后保存，之后不变
     */
    public static synchronized String getDeviceId() {
        Context context = XTBaseApplication.getInstance();
        String id = SharedPrefsUtils.getString(context, KEY);
        // An empty stored value is treated like a missing one and replaced. The method is
        // synchronized so two concurrent first calls cannot each save a different id.
        if (StringUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPrefsUtils.putString(context, KEY, id);
        }
        return id;
    }
}
