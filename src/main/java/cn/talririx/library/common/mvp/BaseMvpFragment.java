/*
 * Base navigation-host fragment that wires an MVP presenter, EventBus registration and an optional
 * options menu into the fragment lifecycle. onAttach keeps the host activity. onCreateView
 * inflates the layout once, creates and attaches the presenter, calls initView and registers for
 * events. onDestroy detaches the presenter and unregisters. Menu settings from setMenu are read in
 * onCreateOptionsMenu, and selected items are reported to an optional MenuItemListener before
 * default handling. Toast and loading calls are posted to the UI thread with the stored activity
 * as context.
 */
package cn.talririx.library.common.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.zalvolio.college.view.progress.ProgressDialogManager;
import common.ToastUtils;

/**
 * 说明：如果有tab使用childfragment
 */
public abstract class BaseMvpFragment<P extends Presenter>
        extends NavHostFragment implements MvpView {
    /**
     * Created once per fragment instance and detached only in onDestroy, not when the view is
     * destroyed.
     */
    public P presenter;
    private View rootView;
    private AppCompatActivity activity;


    /**
     * 使用带参数的 Toast
     */
    @Override
    public void showToast(final String message) {
        // When the fragment has no activity, the message is silently dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(activity, message);
                }
            });

        }
    }


    @Override
    public void showLoading(final boolean visible) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (visible) {
                        ProgressDialogManager.getInstance().showLoading(activity);
                    } else {
                        ProgressDialogManager.getInstance().dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host is not an AppCompatActivity.
        activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The first call builds the view and presenter, and setHasOptionsMenu(true) makes the host
        // call onCreateOptionsMenu below. Later calls reuse the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            setHasOptionsMenu(true);
            presenter = createPresenter();
            if (presenter == null) {
                throw new NullPointerException(
                        "Presenter is null! Do you return null in createPresenter()?");
            }
            presenter.attachView(this);
            initView(rootView);

        } else {
            // A view can have only one parent, so the cached view is removed from its previous
            // container before it is returned; adding it again while it still has a parent would
            // throw IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        //Fragment 想接收EventBus事件,必须在onCreateView中注册,且在onDestroy中断开
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        //unregister
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public AppCompatActivity getAttachedActivity() {
        return activity;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 单独的menu
     */
    MenuItemListener menuItemListener;
    /**
     * -1 means no menu is inflated; these values are read only when the host builds the options
     * menu.
     */
    int menuResId = -1;
    Integer[] menuIds = null;

    public int getMenuResId() {
        return menuResId;
    }

    public Integer[] getMenuIds() {
        return menuIds;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        int menuId = getMenuResId();
        if (menuId > 0) {
            inflater.inflate(menuId, menu);
            Integer[] itemIds = getMenuIds();
            // Returning here keeps the inflated menu but wires no action-view listeners.
            if (itemIds == null) {
                return;
            }
            final List<Integer> list = new ArrayList<>(Arrays.asList(itemIds));
            if (menu.size() > 0 && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    final MenuItem item = menu.findItem(list.get(i));
                    // Action views take the taps themselves, so each listed item that has one gets
                    // a listener that forwards the tap to onOptionsItemSelected.
                    if (item != null && item.getActionView() != null) {
                        item.getActionView().setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        onOptionsItemSelected(item);
                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (menuItemListener != null) {
            menuItemListener.onMenuItemClick(item.getItemId());
        }
        // The item still goes on to the other fragments and to up navigation.
        return super.onOptionsItemSelected(item);
    }

    public void setMenuItemListener(MenuItemListener listener) {
        this.menuItemListener = listener;
    }

    /**
     * An explicit null array throws. Calling with no ids gives an empty array, which only skips
     * the listener wiring.
     */
    public void setMenu(int menuResId, Integer... menuIds) {
        if (menuIds == null) {
            throw new IllegalArgumentException("if you are set menu ,do not set id null");
        }
        this.menuResId = menuResId;
        this.menuIds = menuIds;
    }

    public abstract void initView(View rootView);

    public abstract P createPresenter();

    public abstract int getLayoutId();

    /**
     * Subscribes to every posted event type; subclasses override it to react to the events they
     * need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkEvent(Object event) {

    }
}
