/*
 * Injects WebActivity's url field from the launching intent's "openUrl" string extra when ARouter
 * performs autowiring.
 */
package com.zalvolio.college.module.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    // If the extra is missing, getStringExtra returns null, which replaces the field's
    // empty-string default.
    substitute.url = substitute.getIntent().getStringExtra("openUrl");
  }
}
