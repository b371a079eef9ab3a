/*
 * Holds one view reference that attachView sets and detachView clears, so presenter code can check
 * attachment before it touches the view. checkViewAttached throws ViewNotAttachedException when no
 * view is held. ifViewAttached skips the action instead, so results that arrive after detach are
 * dropped.
 */
package cn.talririx.library.common.mvp;

/**
 * 说明：Presenter基类，持有并管理View的引用
 */
public class BasePresenter<T extends MvpView> implements Presenter<T> {

    private T view;

    public static class ViewNotAttachedException extends RuntimeException {
        public ViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before" +
                    " requesting data to the Presenter");
        }
    }

    public void checkViewAttached() {
        if (!isViewAttached()) {
            throw new ViewNotAttachedException();
        }
    }

    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    public void ifViewAttached(ViewAction<T> viewAction) {
        if (view != null) {
            viewAction.accept(view);
        }
    }

    public interface ViewAction<T> {
        void accept(T view);
    }
}
