/*
 * Tab-hosted variant of BaseMvpFragment that keeps its own root view, presenter and activity in
 * separate fields and does not call the parent's view creation. onAttach stores the host activity.
 * onCreateView inflates the layout and creates and attaches the presenter once, then registers
 * with EventBus. onDestroy detaches the presenter and unregisters. Toast and loading calls are
 * posted to the UI thread and use the stored activity as their context.
 */
package cn.talririx.library.common.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.zalvolio.college.view.progress.ProgressDialogManager;
import common.ToastUtils;

/**
 * 说明：组件化如果有tab，请使用这个Fragment
 */
public abstract class BaseChildMvpFragment<P extends Presenter> extends BaseMvpFragment<P> implements MvpView {

    /**
     * Created in the first onCreateView and detached only in onDestroy, so it stays attached for
     * the whole fragment instance, not just while a view exists.
     */
    public P presenter2;
    private View rootView2;
    private AppCompatActivity activity2;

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
                    ToastUtils.show(activity2, message);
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
                        ProgressDialogManager.getInstance().showLoading(activity2);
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
        // Throws ClassCastException unless the host is an AppCompatActivity; the parent onAttach
        // does the same cast into its own field.
        activity2 = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view and presenter are built only on the first call, so a recreated view reuses the
        // same hierarchy and presenter, and initView runs once per instance.
        if (rootView2 == null) {
            rootView2 = inflater.inflate(getLayoutId(), null);
            setHasOptionsMenu(true);
            presenter2 = createPresenter();
            if (presenter2 == null) {
                throw new NullPointerException(
                        "Presenter is null! Do you return null in createPresenter()?");
            }
            presenter2.attachView(this);
            initView(rootView2);
        }

        //Fragment 想接收EventBus事件,必须在onCreateView中注册,且在onDestroy中断开
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter2 != null) {
            presenter2.detachView();
        }
        // super.onDestroy has already unregistered this object, so this check finds it
        // unregistered and no second unregister call is made.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public abstract P createPresenter();

    /**
     * 返回当前Fragment根View,可能为null
     *
     * @see #getAttachedActivity()
     */
    @Override
    public View getRootView() {
        return rootView2;
    }

    @Override
    public AppCompatActivity getAttachedActivity() {
        return activity2;
    }

    @Override
    public abstract void initView(View rootView);

    @Override
    public abstract int getLayoutId();

    /**
     * The Object parameter makes this a subscriber for every posted event; subclasses override it
     * to handle the events they need.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkEvent(Object event) {

    }
}
