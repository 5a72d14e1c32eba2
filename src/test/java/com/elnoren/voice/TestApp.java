package com.elnoren.voice;

import com.elnoren.chatting.ChatManager;
import com.elnoren.voice.app.App;

import java.lang.reflect.Field;

/**
 * The app's start (App.onCreate) in every test; ARouter's static state is reset first.
 */
public class TestApp extends App {
    /**
     * Runs in place of App.onCreate in every test; the resets must come before super.onCreate so
     * the app's start sees them.
     */
    @Override
    public void onCreate() {
        // ARouter keeps the application it was first given in static state, which a sandbox shares between tests
        for (String name : new String[]{"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"}) {
            // Both classes keep their own hasInit flag; while it stays true, a new init is
            // skipped.
            try {
                Field hasInit = Class.forName(name).getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.set(null, false);
            } catch (ReflectiveOperationException e) {
                // A missing field stops the start, so a test never runs with ARouter state left
                // over from an earlier one.
                throw new IllegalStateException(e);
            }
        }
        // the route table as a new process has it
        try {
            java.lang.reflect.Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // a new process: no room left over from the previous test
        ChatManager.setRoomId("");
        // nor gift lists loaded
        org.robolectric.util.ReflectionHelpers.setStaticField(com.elnoren.gift.GiftManager.class, "instance", null);
        // Runs last, after every reset above.
        super.onCreate();
    }
}
