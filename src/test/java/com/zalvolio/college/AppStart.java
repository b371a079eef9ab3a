package com.zalvolio.college;

import cn.talririx.library.common.base.XTBaseApplication;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the app in its host, Robolectric. Not a test (surefire skips it unless
 * asked for by name). The launcher, SplashActivity, is not in the build yet, so this creates the
 * application and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        XTBaseApplication app = XTBaseApplication.getInstance();
        ARouter.getInstance();
        System.out.println("Started " + app.getClass().getName() + " under Robolectric, ARouter initialised;"
                + " the launcher SplashActivity is not in the build yet.");
    }
}
