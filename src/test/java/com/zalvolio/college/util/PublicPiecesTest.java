/*
 * Exercises shared UI and utility pieces inside a bare BaseActivity: toolbar widgets and
 * ToolbarHelper, TitleBarHelper and UpdateDialog setters, FragmentUtils with a minimal MVP child
 * fragment, the loading dialog manager, CameraUtil, and small helpers. Most tests build the
 * activity, install a content view by hand, then call the helper and check the views it filled.
 * The fragment test follows one fragment through adding, replacement with a back stack, and
 * destruction, checking that presenter attachment and EventBus registration follow the lifecycle.
 */
package com.zalvolio.college.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import cn.talririx.library.common.base.BaseActivity;
import cn.talririx.library.common.mvp.BaseChildMvpFragment;
import cn.talririx.library.common.mvp.BasePresenter;
import cn.talririx.library.common.mvp.MvpView;

import com.zalvolio.college.R;
import com.zalvolio.college.view.TitleBarHelper;
import com.zalvolio.college.view.UpdateDialog;
import com.zalvolio.college.view.progress.ProgressDialogManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicPiecesTest {

    public static class TabFragment extends BaseChildMvpFragment<BasePresenter<MvpView>> {
        /**
         * Holds the root view passed to initView, so the test can check that the base class calls
         * initView with its own root view.
         */
        View initialised;

        @Override
        public BasePresenter<MvpView> createPresenter() {
            return new BasePresenter<>();
        }

        @Override
        public void initView(View rootView) {
            initialised = rootView;
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_empty_page;
        }
    }

    private static ImageButton navigationButton(ViewGroup toolbar) {
        // Returns the first ImageButton child, which is the toolbar's navigation button once a
        // navigation icon is set; returns null when there is none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void toolbarsShowTheTitleAndBackFinishes() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // A title set as a layout attribute must be read by the constructor that takes an
        // AttributeSet.
        AttributeSet titleInLayout = Robolectric.buildAttributeSet().addAttribute(R.attr.title, "关于").build();
        assertEquals("关于", new XTToolbarWgt(activity, titleInLayout).getTitle().toString());
        LinearLayout content = new LinearLayout(activity);
        XTToolbarWgt toolbar = new XTToolbarWgt(activity);
        toolbar.setId(R.id.toolbar);
        XTToolbar4Appbar appbar = new XTToolbar4Appbar(activity);
        appbar.setId(View.generateViewId());
        TextView appbarTitle = new TextView(activity);
        appbarTitle.setId(R.id.toolbar_title);
        appbar.addView(appbarTitle);
        content.addView(toolbar);
        content.addView(appbar);
        // The content view holds a plain toolbar with the id R.id.toolbar, which setupToolbar
        // looks up, and an appbar whose title view is added after construction.
        activity.setContentView(content);

        assertSame(toolbar, ToolbarHelper.setupToolbar(activity, "学习计划"));
        assertEquals("学习计划", toolbar.getTitle().toString());
        // setupToolbar must return the toolbar it found, set the title, and enable home-as-up, so
        // that its navigation button finishes the activity.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        navigationButton(toolbar).performClick();
        assertTrue(activity.isFinishing());

        View.OnClickListener back = v -> appbarTitle.setTag("back");
        // The appbar is found by id under the decor view; the click listener only tags the title
        // view, so the navigation click can be checked without finishing the activity.
        ToolbarHelper.setupAppbar(activity, activity.getWindow().getDecorView(), appbar.getId(), "积分", back);
        assertEquals("积分", appbarTitle.getText().toString());
        appbar.getTitleFun().hide();
        // Hiding makes the title INVISIBLE, not GONE, so it keeps its space in the bar.
        assertEquals(View.INVISIBLE, appbarTitle.getVisibility());
        appbar.getTitleFun().show();
        assertEquals(View.VISIBLE, appbarTitle.getVisibility());
        // the toolbar's own calls find the title the layout gave it after construction
        appbar.hideTitle();
        assertEquals(View.INVISIBLE, appbarTitle.getVisibility());
        appbar.showTitle();
        assertEquals(View.VISIBLE, appbarTitle.getVisibility());
        navigationButton(appbar).performClick();
        assertEquals("back", appbarTitle.getTag());
    }

    @Test
    public void theTitleBarAndTheUpdateDialogFindEveryPartTheirSettersFill() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.setContentView(R.layout.layout_title_bar);
        TitleBarHelper titleBar = new TitleBarHelper(activity);
        titleBar.setSubtitle("共 3 门");
        assertNotNull(activity.findViewById(R.id.id_tv_subtitle));
        assertEquals("共 3 门", ((TextView) activity.findViewById(R.id.id_tv_subtitle)).getText().toString());
        View.OnClickListener share = v -> v.setTag("shared");
        // setExtraImage must both make the extra image visible and attach the given click listener
        // to it.
        titleBar.setExtraImage(R.drawable.ico_back, share);
        View extra = activity.findViewById(R.id.id_img_extra);
        assertEquals(View.VISIBLE, extra.getVisibility());
        extra.performClick();
        assertEquals("shared", extra.getTag());

        UpdateDialog dialog = new UpdateDialog(activity);
        // The action button starts hidden or unset; setActionButton must set its text, show it,
        // and wire the click.
        dialog.setActionButton("查看详情", v -> v.setTag("details"));
        TextView action = dialog.findViewById(R.id.id_btn_dialog_action);
        assertEquals("查看详情", action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        assertEquals("details", action.getTag());
    }

    @Test
    public void theTopActivityOfNoTaskIsNull() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // No app tasks are set on the shadow ActivityManager here, so the lookup finds no top
        // activity and gives null.
        assertNull(CommonUtils.getTopActivityClassName(activity));
    }

    @Test
    public void fragmentUtilsHostsChildMvpFragments() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = controller.get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(View.generateViewId());
        activity.setContentView(frame);

        TabFragment first = new TabFragment();
        Bundle args = new Bundle();
        args.putString("type", "plan");
        // addFragment tags the fragment with its class name and passes on the given arguments.
        // Idling the looper commits the transaction before the lookups.
        FragmentUtils.addFragment(activity, frame.getId(), first, args);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, activity.getSupportFragmentManager().findFragmentByTag(TabFragment.class.getName()));
        assertEquals("plan", first.getArguments().getString("type"));
        assertSame(first.getRootView(), first.initialised);
        assertTrue(first.presenter2.isViewAttached());
        assertTrue(EventBus.getDefault().isRegistered(first));
        first.showToast("已加入");
        // showToast is posted to the main looper, so the toast appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已加入", ShadowToast.getTextOfLatestToast());

        TabFragment second = new TabFragment();
        // The final true adds the replacement to the back stack; a back press then pops it and
        // first is shown again.
        FragmentUtils.replaceFragment(activity, frame.getId(), second, null, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, activity.getSupportFragmentManager().findFragmentById(frame.getId()));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, activity.getSupportFragmentManager().findFragmentById(frame.getId()));

        // Taking the activity through pause, stop and destroy must detach the presenter and
        // unregister first from EventBus.
        controller.pause().stop().destroy();
        assertFalse(first.presenter2.isViewAttached());
        assertFalse(EventBus.getDefault().isRegistered(first));
    }

    @Test
    public void twoLoadingRequestsInOneTurnLeaveOneDialogThatOneDismissCloses() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ProgressDialogManager.getInstance().showLoading(activity);
        ProgressDialogManager.getInstance().showLoading(activity);
        // Both showLoading calls and the dismiss all happen before the looper runs. Exactly one
        // dialog must have been shown, and it must be closed afterwards.
        ProgressDialogManager.getInstance().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cameraUtilOpensTheCameraFacingTheAskedWay() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Without the camera system feature, openCamera gives null without opening any camera.
        assertNull(CameraUtil.openCamera(true, activity));

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // Camera 0 faces back and camera 1 faces front. Passing false opens id 1 and passing true
        // opens id 0, so false asks for the front camera.
        Camera camera = CameraUtil.openCamera(false, activity);
        assertNotNull(camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        camera.release();
        CameraUtil.openCamera(true, activity).release();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        Camera.Parameters parameters = camera.getParameters();
        // With AUTO the only supported focus mode, findFocusMode must pick it.
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, CameraUtil.findFocusMode(parameters));
    }

    @Test
    public void smallHelpers() throws Exception {
        // The first call primes the throttle. An immediate second call counts as a fast click, and
        // one made 510 ms later does not.
        ClickThrottle.isFastClick();
        assertTrue(ClickThrottle.isFastClick());
        Thread.sleep(510);
        assertFalse(ClickThrottle.isFastClick());

        // Whole values drop the trailing ".0", while fractional values keep their digits.
        assertEquals("3", NumberUtils.formatNumber(3.0));
        assertEquals("3.5", NumberUtils.formatNumber(3.5));
    }
}
