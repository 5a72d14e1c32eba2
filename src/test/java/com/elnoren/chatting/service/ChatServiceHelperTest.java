/*
 * Checks how ChatServiceHelper binds ChatService, without the RoomTest base. The first test shows
 * that initialize binds the service and runs it in the foreground with a notification, and that an
 * EventBus event announces it. The second shows that entering a room while unbound fails straight
 * away with toasts and rebinds the service in the background.
 */
package com.elnoren.chatting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;

import com.elnoren.chatting.ChatManager;
import com.elnoren.chatting.ChatService;
import com.elnoren.common.bean.event.ServiceOpenBean;
import com.elnoren.voice.Backend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatServiceHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Records the ServiceOpenBean event; it is registered only around initialize so it cannot
     * catch events from other tests.
     */
    public static class Splash {
        boolean opened;

        @Subscribe
        public void onServiceOpen(ServiceOpenBean bean) {
            opened = true;
        }
    }

    /** Robolectric does not bind by itself: it hands out the binder of the service it created. */
    private ChatService bindable() {
        // Robolectric creates and starts this instance, and its binder is registered for the
        // component, so a bind returns exactly this object, which assertSame then compares.
        ChatService service = Robolectric.setupService(ChatService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), service.onBind(null));
        return service;
    }

    @Test
    public void initializeBindsTheServiceInTheForeground() {
        Backend.connect();
        ChatService service = bindable();
        Splash splash = new Splash();
        EventBus.getDefault().register(splash);
        ChatServiceHelper.INSTANCE.initialize(app);
        Backend.await(() -> splash.opened);
        EventBus.getDefault().unregister(splash);
        assertEquals(22222, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("聊天室正在运行", notification.extras.getString(Notification.EXTRA_TEXT));
        assertSame(service, ChatServiceHelper.INSTANCE.obtainService(app, false, false));
    }

    @Test
    public void enteringWithoutTheServiceBindsItAndAsksToEnterAgain() {
        Backend.connect();
        ChatService service = bindable();
        // Marks the helper unbound, so the enterRoom below finds no service.
        ChatServiceHelper.INSTANCE.setBound(false);
        String[] error = {null};
        ChatManager.enterRoom(app, "800001", new ChatManager.ActionCallback() {
            @Override
            public void onSuccess() {
                throw new AssertionError("entered");
            }

            @Override
            public void onError(String msg) {
                error[0] = msg;
            }
        });
        // Checked without waiting: the error, an empty message, and the first toast come
        // synchronously, while the rebind and the second toast come later.
        assertEquals("", error[0]);
        assertEquals("服务启动出了点小问题，请稍等~", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> "服务启动成功，请重新加入房间".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ChatServiceHelper.INSTANCE.getBound());
        assertSame(service, ChatServiceHelper.INSTANCE.obtainService(app, false, false));
    }
}
