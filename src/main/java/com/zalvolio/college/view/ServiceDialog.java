/*
 * Confirms before contacting customer service: cancel only dismisses the dialog, while OK first
 * closes it and then hands activity to CommonUtils.callCustomerService.
 */
package com.zalvolio.college.view;

import android.app.Activity;

import com.zalvolio.college.util.CommonUtils;

/**
 * 联系客服：确认后弹出客服电话的拨号框
 */
public class ServiceDialog extends CommonDialog {

    public ServiceDialog(Activity activity) {
        super(activity);
        setTitle("联系客服");
        setContent("如有问题，请拨打客服电话");
        bindCancelToDismiss();
        setOkButton("拨打电话", v -> {
            cancel();
            CommonUtils.callCustomerService(activity);
        });
    }
}
