package com.elnoren.chatting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.elnoren.chatting.service.ChatServiceHelper;
import com.elnoren.common.bean.LocalUserBean;
import com.elnoren.common.bean.MsgBean;
import com.elnoren.common.core.CommonSdk;
import com.elnoren.common.core.event.EventCenter;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.NetworkState;
import com.elnoren.server.Account;
import com.elnoren.server.RoomApi;
import com.elnoren.voice.Backend;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Rooms driven through ChatManager as the screens call it, against the backend, IM and RTC stand-ins. The screen
 * behind /main/main is not written yet: a placeholder activity stands for it in ARouter's route table, so a
 * navigation shows up as a started intent carrying the postcard's extras.
 */
public abstract class RoomTest {
    /**
     * Records a ChatManager outcome; done() is true once either callback has fired.
     */
    public static class Result implements ChatManager.ActionCallback {
        public boolean ok;
        public String error;

        @Override
        public void onSuccess() {
            ok = true;
        }

        @Override
        public void onError(String msg) {
            error = msg;
        }

        public boolean done() {
            // An empty error message still counts as done, since only null means no answer yet.
            return ok || error != null;
        }
    }

    protected Application app;
    protected Activity activity;
    /**
     * TIM's own live listener list; timListeners is a copy taken to restore it in tearDownRoom.
     */
    private List<TIMMessageListener> listeners;
    private List<TIMMessageListener> timListeners;

    @Before
    public void setUpRoom() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        Backend.connect();
        CommonSdk.INSTANCE.initImSdk(app);
        // No room from an earlier test may count as the current one.
        ChatManager.setRoomId("");
        // TIM's singleton outlives the test's app, whose start registered EventCenter on it once more: once here
        listeners = ReflectionHelpers.getField(TIMManager.getInstance(), "listeners");
        timListeners = new ArrayList<>(listeners);
        // Removing before adding leaves exactly one EventCenter registration, so each IM message
        // is handled once.
        listeners.removeIf(l -> l == EventCenter.INSTANCE);
        listeners.add(EventCenter.INSTANCE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the splash does: the chat service bound (Robolectric hands out the binder of the created service)
        ChatService service = Robolectric.setupService(ChatService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), service.onBind(null));
        ChatServiceHelper.INSTANCE.initialize(app);
        // Binding completes on the looper, not inside initialize, so it is awaited.
        Backend.await(() -> ChatServiceHelper.INSTANCE.obtainService(app, false, false) == service);
    }

    /** The app ends with the test: answers still on the way are taken in, and no room is left for the next one. */
    @After
    public void tearDownRoom() {
        // Answers still pending are handled before the room id and listeners are reset under them.
        Backend.idleFor(200);
        ChatManager.setRoomId("");
        listeners.clear();
        listeners.addAll(timListeners);
    }

    /** A new account, signed in as LoginActivity leaves it: token, stored user, IM login. */
    protected Account login(String mobile, String nickname) {
        Account a = Backend.login(mobile, nickname);
        use(a);
        return a;
    }

    protected void use(Account a) {
        AppConfig.INSTANCE.setLoginToken(a.token);
        AppConfig.INSTANCE.setUserId(a.userId);
        LocalUserBean user = new LocalUserBean();
        user.setUser_id(a.userId);
        user.setNickname(a.nickname);
        user.setFace(a.face);
        AppConfig.INSTANCE.setLocalUser(user);
        boolean[] done = {false};
        // The user id doubles as the IM identity; the signature is a fixed value.
        NetworkState.INSTANCE.loginIm(a.userId, "sig", new NetworkState.ImLoginCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        Backend.await(() -> done[0]);
    }

    /** The app started afresh (another device) for the account. */
    protected void restartAs(Account a) {
        // The room id is cleared and ChatManager re-initialised before the account is set, in the
        // order a fresh launch takes.
        ChatManager.setRoomId("");
        ChatManager.INSTANCE.init(app);
        use(a);
    }

    protected Result await(Result result) {
        Backend.await(result::done);
        return result;
    }

    protected String createRoom(String password) {
        Result r = new Result();
        ChatManager.createRoom(activity, "", "room", "", "", 0, 0, password, "welcome", "2", r);
        assertTrue(await(r).ok);
        // Room creation must store the new room's id on the local user, or this returns the wrong
        // id.
        return AppConfig.INSTANCE.getLocalUser().getRoom_id();
    }

    protected String createRadioRoom() {
        Result r = new Result();
        ChatManager.INSTANCE.createRadioRoom(activity, "radio", "", "welcome", "1", r);
        assertTrue(await(r).ok);
        return AppConfig.INSTANCE.getLocalUser().getRadio_room_id();
    }

    protected Result enter(String roomId) {
        return await(enterAsync(roomId));
    }

    protected Result enterAsync(String roomId) {
        Result r = new Result();
        ChatManager.enterRoom(activity, roomId, r);
        return r;
    }

    /** The next screen started, which must be of the class. */
    protected Intent nextScreen(Class<? extends Activity> screen) {
        Intent[] next = {null};
        // getNextStartedActivity consumes the intent it returns, so successive calls see started
        // screens in order and none twice.
        Backend.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The actual class name is the failure message.
        assertTrue(next[0].getComponent().getClassName(), next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    protected RoomApi.Room room(String roomId) {
        return RoomApi.rooms(Backend.connect().state()).byId.get(roomId);
    }

    protected boolean inImGroup(String roomId) {
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            if (c.getType() == TIMConversationType.Group && c.getPeer().equals(roomId)) {
                return true;
            }
        }
        return false;
    }

    /** The last message of the room's IM group, as the app sends them. */
    protected MsgBean lastMsg(String roomId) {
        // The group must hold at least one message, and its first element must be a text element
        // carrying MsgBean JSON.
        TIMMessage last = TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId).getLastMsg();
        return new Gson().fromJson(((TIMTextElem) last.getElement(0)).getText(), MsgBean.class);
    }

    /** A field of the RTC stand-in's state. */
    protected <T> T rtc(String field) {
        // Reads ChatManager's private static rtcEngine; the field names passed in must match its
        // fields exactly.
        Object engine = ReflectionHelpers.getStaticField(ChatManager.class, "rtcEngine");
        return ReflectionHelpers.getField(engine, field);
    }
}
