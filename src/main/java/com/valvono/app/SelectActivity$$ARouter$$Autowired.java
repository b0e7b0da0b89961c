/*
 * Fills the target activity's type field from the launching intent's int extra named "type", using
 * the field's current value as the default when the extra is absent.
 */
package com.valvono.app;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SelectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelectActivity substitute = (SelectActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
