/*
 * Subclasses implement only onSuccess. onResponse handles every answer in one posted task, which
 * dismisses the loading box before either branch runs. A null bean takes the failure branch
 * without a server toast, and the default onFailure then shows the network-error toast because
 * null is not a BaseHttpBean.
 */
package http;

import cn.talririx.library.common.base.XTBaseApplication;
import cn.talririx.library.net.model.BaseHttpBean;
import cn.talririx.library.tool.tool.DelayedRunner;

import com.zalvolio.college.net.ApiPaths;
import com.zalvolio.college.view.progress.ProgressDialogManager;

import callback.ResponseCallback;
import common.ToastUtils;

/**
 * 登录模块的请求回调。服务器的答复在主线程交出，先关掉加载框：body 的 code 为 "200" 时交给
 * onSuccess；否则提示服务器的 message，再把答复（BaseHttpBean）交给 onFailure。没有得到答复时
 * onFailure 关掉加载框并提示网络异常。
 */
public abstract class HttpCallback2<T> extends ResponseCallback<T> {

    public abstract void onSuccess(BaseHttpBean<T> bean, HttpResponse response);

    @Override
    public void onResponse(int code, BaseHttpBean<T> bean, HttpResponse response) {
        DelayedRunner.post(() -> {
            ProgressDialogManager.getInstance().dismiss();
            if (bean != null && ApiPaths.CODE_OK.equals(bean.getCode())) {
                onSuccess(bean, response);
            } else {
                if (bean != null) {
                    ToastUtils.show(XTBaseApplication.getInstance(), bean.getMessage());
                }
                onFailure(bean);
            }
        });
    }

    /**
     * 默认的失败处理：关掉加载框；失败不是服务器的答复（已经提示过它的 message）时提示网络异常
     */
    @Override
    public void onFailure(Object error) {
        super.onFailure(error);
        DelayedRunner.run(() -> {
            ProgressDialogManager.getInstance().dismiss();
            // A BaseHttpBean here means onResponse has already shown the server's message, so the
            // check avoids a second toast.
            if (!(error instanceof BaseHttpBean)) {
                ToastUtils.show(XTBaseApplication.getInstance(), "网络异常");
            }
        });
    }
}
