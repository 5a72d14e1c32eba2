/** Stand-in for Tencent IM (TIM v4 API): in-process messaging entry (init, login, listeners, conversations). */
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private TIMSdkConfig sdkConfig;
    private String loginUser;
    TIMUserConfig userConfig = new TIMUserConfig();

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * The context is not used and init always returns true; the SDK sets up its native layer here
     * and returns false when that fails.
     */
    public boolean init(Context context, TIMSdkConfig config) {
        sdkConfig = config;
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    /** Logs in (any non-empty signature is accepted), then calls back onConnected, cb.onSuccess and onRefresh. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (sdkConfig == null) {
            TIMCloud.post(() -> cb.onError(6013, "sdk not initialized"));
            return;
        }
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            TIMCloud.post(() -> cb.onError(TIMCloud.ERR_INVALID_PARAMETERS, "invalid identifier or userSig"));
            return;
        }
        loginUser = identifier;
        TIMUserConfig config = userConfig;
        TIMCloud.post(() -> {
            if (config.connListener != null) {
                config.connListener.onConnected();
            }
            cb.onSuccess();
            if (config.refreshListener != null) {
                config.refreshListener.onRefresh();
            }
        });
    }

    public void logout(TIMCallBack cb) {
        loginUser = null;
        TIMCloud.post(cb::onSuccess);
    }

    /** The logged-in user's id, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The logged-in user's conversation with peer (created if new, then listed). */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return loginUser == null ? new TIMConversation(type, peer) : TIMCloud.conversation(loginUser, type, peer);
    }

    /** The logged-in user's conversations, the one with the newest message first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = loginUser == null ? new ArrayList<TIMConversation>() : TIMCloud.conversations(loginUser);
        Collections.sort(list, (a, b) -> Long.compare(seq(b), seq(a)));
        return list;
    }

    void dispatch(TIMMessage msg) {
        List<TIMMessageListener> copy = new ArrayList<>(listeners);
        TIMCloud.post(() -> {
            for (TIMMessageListener listener : copy) {
                if (listener.onNewMessages(Collections.singletonList(msg))) {
                    break;
                }
            }
        });
    }

    private static long seq(TIMConversation conversation) {
        TIMMessage last = conversation.getLastMsg();
        return last == null ? 0 : last.seq;
    }
}
