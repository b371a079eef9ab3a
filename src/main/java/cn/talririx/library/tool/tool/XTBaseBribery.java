/*
 * Callback base: subclasses must handle success, and failure is ignored unless overridden.
 */
package cn.talririx.library.tool.tool;

/**
 * 请求回调
 */
public abstract class XTBaseBribery {

    public abstract void onSuccess(Object obj);

    public void onFailure(Object obj) {
    }
}
