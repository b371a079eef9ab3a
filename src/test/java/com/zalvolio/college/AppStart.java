package com.zalvolio.college;

import cn.talririx.library.common.base.XTBaseApplication;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the app in its host, Robolectric. Not a test (surefire skips it unless
 * asked for by name). The host's part runs first: the stand-in server on this machine, and ARouter's
 * route groups. The launcher, SplashActivity, is not in the build yet, so this creates the
 * application and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        String host = TestHost.server().baseUrl();
        TestHost.registerRoutes();
        XTBaseApplication app = XTBaseApplication.getInstance();
        ARouter.getInstance();
        System.out.println("Started " + app.getClass().getName() + " under Robolectric, ARouter initialised;"
                + " stand-in server at " + host + "; the launcher SplashActivity is not in the build yet.");
    }
}
