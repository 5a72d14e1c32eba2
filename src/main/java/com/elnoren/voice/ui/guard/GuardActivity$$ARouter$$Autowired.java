package com.elnoren.voice.ui.guard;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GuardActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GuardActivity substitute = (GuardActivity)target;
    substitute.roomId = substitute.getIntent().getIntExtra("room_id", substitute.roomId);
  }
}
