/*
 * Lets the app's normal startup run under Robolectric by setting Beta's process name before the
 * parent onCreate runs its setup, so the upgrade part starts in this process as it would on a
 * device.
 */
package com.zalvolio.college;

import android.os.Process;

import com.tencent.bugly.beta.Beta;
import com.zalvolio.college.app.AppApplication;

/**
 * The app as Robolectric, its host, starts it (robolectric.properties names this class). On a
 * device Bugly reads the name of the app's process from /proc/&lt;pid&gt;/cmdline, which is the
 * package name, and starts its upgrade part (Beta) only in that process. Robolectric's process has
 * pid 0 and no such file, so Bugly names it by its pid: the host tells Beta that this is the
 * process to start in, then the app starts as it is.
 */
public class HostApplication extends AppApplication {

    @Override
    public void onCreate() {
        // Must come before super.onCreate(), because Bugly is started there; set afterwards, the
        // name would be read too late.
        Beta.initProcessName = String.valueOf(Process.myPid());
        super.onCreate();
    }
}
