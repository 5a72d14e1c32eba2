package com.elnoren.voice;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.chatting.ChatManager;
import com.elnoren.common.core.CommonSdk;
import com.elnoren.common.core.event.EventCenter;

import org.litepal.LitePal;

import java.lang.reflect.Field;

/**
 * The app's start as far as it is in the build: the lines of App.onCreate whose classes compile.
 */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        EventCenter.INSTANCE.init(this);
        LitePal.initialize(this);
        CommonSdk.INSTANCE.init(this);
        ChatManager.INSTANCE.init(this);
        // ARouter keeps the application it was first given in static state, which a sandbox shares between tests
        for (String name : new String[]{"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"}) {
            try {
                Field hasInit = Class.forName(name).getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.set(null, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        ARouter.init(this);
    }
}
