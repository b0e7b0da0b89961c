/*
 * Fills CommonInfoActivity's type field from its launch intent. If the intent has no "type" extra,
 * the field keeps the value it already holds, which for an unset int is 0.
 */
package com.valvono.app;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommonInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CommonInfoActivity substitute = (CommonInfoActivity)target;
    // A missing extra leaves type at 0, and then neither the user-agreement branch nor the privacy
    // branch runs in CommonInfoActivity.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
