/*
 * Base activity that ties an MVP presenter and an optional options menu to the activity lifecycle.
 * onCreate first copies the application-wide menu setting, then fixes portrait orientation,
 * injects route parameters, creates and attaches the presenter and registers with EventBus.
 * onDestroy detaches the presenter and unregisters. The menu resource and ids stored by setMenu
 * are read when the options menu is built, and each selected item is reported to an optional
 * MenuItemListener before normal handling.
 */
package cn.talririx.library.common.mvp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.talririx.library.common.base.BaseActivity;
import cn.talririx.library.common.base.XTBaseApplication;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.zalvolio.college.view.progress.ProgressDialogManager;
import common.ToastUtils;

/**
 * 说明：
 * BaseView使用，不使用MVP还是使用baseactivity
 */
@Route(path = "BaseMvpActivity")
public abstract class BaseMvpActivity<P extends Presenter> extends BaseActivity implements MvpView {

    protected P presenter;

    /**
     * 使用带参数的 Toast
     */
    @Override
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(BaseMvpActivity.this, message);
            }
        });
    }

    @Override
    public void showLoading(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    ProgressDialogManager.getInstance().showLoading(BaseMvpActivity.this);
                } else {
                    ProgressDialogManager.getInstance().dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //menu
        setMenu(XTBaseApplication.menuRes,XTBaseApplication.menuItemsIds);
        super.onCreate(savedInstanceState);
        // Every subclass is locked to portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //注入路由参数
        ARouter.getInstance().inject(this);
        // Runs after inject, so fields filled from route parameters are already set when
        // createPresenter runs.
        presenter = createPresenter();
        // A null presenter fails here at creation rather than at the first presenter call later.
        if (presenter == null) {
            throw new NullPointerException(
                    "Presenter is null! Do you return null in createPresenter()?");
        }
        presenter.attachView(this);
        // 与 BaseMvpFragment 一样接收 EventBus 事件（onWorkEvent），在 onDestroy 中断开
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int menuId = getMenuResId();
        // The default menuResId of -1, or any value not above zero, inflates nothing, but true is
        // still returned below.
        if (menuId > 0) {
            getMenuInflater().inflate(menuId, menu);
            // Items with a custom action view do not send taps to onOptionsItemSelected on their
            // own, so each listed id that has an action view gets a click listener that forwards
            // the tap.
            Integer[] itemIds = getMenuIds();
            if (itemIds != null) {
                final List<Integer> list = new ArrayList<>(Arrays.asList(itemIds));
                if (menu.size() > 0 && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        final MenuItem item = menu.findItem(list.get(i));
                        if (item != null && item.getActionView() != null) {
                            item.getActionView().setOnClickListener(new View
                                    .OnClickListener() {
                                public void onClick(View v) {
                                    onOptionsItemSelected(item);
                                }
                            });
                        }
                    }
                }
            }
        }
        // Kept for getMenu, which returns null until the system has built the options menu.
        this.menu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Detaches the presenter from this view; calling it again after that changes nothing.
     */
    protected void detachPresenter() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * EventBus 事件，子类按需处理；基类对事件无事可做
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkEvent(Object event) {
    }


    protected abstract P createPresenter();

    MenuItemListener menuItemListener;
    Menu menu;
    /**
     * -1 means no menu; menuIds lists the items whose action views get forwarded clicks.
     */
    int menuResId = -1;
    Integer[] menuIds = null;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (menuItemListener != null) {
            menuItemListener.onMenuItemClick(item.getItemId());
        }
        // The item still goes on to the hosted fragments and to up navigation.
        return super.onOptionsItemSelected(item);
    }

    public int getMenuResId() {
        return menuResId;
    }

    public Integer[] getMenuIds() {
        return menuIds;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenuItemListener(MenuItemListener listener) {
        this.menuItemListener = listener;
    }

    /**
     * Affects only menus built after this call. Calling with no ids gives an empty array, which is
     * allowed, but an explicit null array throws.
     */
    public void setMenu(int menuResId, Integer... menuIds) {
        if (menuIds == null) {
            throw new IllegalArgumentException("if you are set menu ,do not set id null");
        }
        this.menuResId = menuResId;
        this.menuIds = menuIds;
    }

    @Deprecated
    public void legacyInit() {
    }
}
