/*
 * Checks the app's application class under Robolectric: it is the base application's singleton,
 * ARouter is available, and it follows the activity in front, pointing at a started activity and
 * dropping it when that activity is destroyed.
 */
package com.zalvolio.college.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.talririx.library.common.base.BaseActivity;
import cn.talririx.library.common.base.XTBaseApplication;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void appStartsWithRouterAndFollowsTheCurrentActivity() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        assertSame(app, XTBaseApplication.getInstance());
        assertNotNull(ARouter.getInstance());

        // A bare BaseActivity is enough to drive the tracking.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        assertSame(controller.get(), app.currentActivity);
        assertSame(controller.get(), app.getTopActivity());
        // currentActivity is checked only after destroy, so the test does not pin down which of
        // these steps clears it.
        controller.pause().stop().destroy();
        assertNull(app.currentActivity);
    }
}
