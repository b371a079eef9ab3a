/*
 * View-side contract that presenters call to show a message or toggle the loading dialog.
 */
package cn.talririx.library.common.mvp;

/**
 * 说明：辅助类，在view层那里实现
 */
public interface MvpView {

    /**
     * 显示提示
     */
    public void showToast(final String message);

    public void showLoading(final boolean visible);
}
