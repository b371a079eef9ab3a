/*
 * Contract for binding a presenter to a view and releasing that binding.
 */
package cn.talririx.library.common.mvp;

public interface Presenter<T> {

    void detachView();

    void attachView(T view);
}
