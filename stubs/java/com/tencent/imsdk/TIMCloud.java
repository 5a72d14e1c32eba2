/**
 * Stand-in for Tencent IM (TIM v4 API): the in-process "cloud" holding every user's groups, conversations, messages
 * and read marks. Not a TIM class. It is the stand-in's test/back-end entry: {@link #send} lets another user (or the
 * back end) put a message into a group or a C2C conversation, delivering it to the logged-in user's message
 * listeners when he is the receiver or a group member; {@link #read} makes another user read his C2C conversation
 * with a peer, which tells the peer's receipt listener when the peer is logged in and read receipts are enabled.
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.message.TIMMessageReceipt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TIMCloud {
    static final int ERR_FILE = 6004;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_MEMBER = 10007;
    static final int ERR_INVALID_GROUP = 10015;
    static final int ERR_GROUP_ID_USED = 10025;

    /** Group id -> members. */
    static final Map<String, Set<String>> groups = new HashMap<>();
    private static final Map<String, List<TIMMessage>> messages = new HashMap<>();
    private static final Map<String, Map<String, Long>> readMarks = new HashMap<>();
    private static final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private static long seq;

    private TIMCloud() {
    }

    /** Sender puts msg into group receiver, or into his C2C conversation with user receiver. False: no such group or unstorable file. */
    public static boolean send(String sender, TIMConversationType type, String receiver, TIMMessage msg) {
        Set<String> members = groups.get(receiver);
        if ((type == TIMConversationType.Group && members == null) || !msg.upload()) {
            return false;
        }
        store(sender, type, receiver, msg);
        String login = TIMManager.getInstance().getLoginUser();
        if (login != null && !login.equals(sender)
                && (type == TIMConversationType.Group ? members.contains(login) : receiver.equals(login))) {
            TIMManager.getInstance().dispatch(msg);
        }
        return true;
    }

    /** User reader reads all of his C2C conversation with peer. */
    public static void read(String reader, String peer) {
        markRead(reader, TIMConversationType.C2C, peer, seq);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static String key(TIMConversationType type, String user, String peer) {
        if (type == TIMConversationType.Group) {
            return "group|" + peer;
        }
        return user.compareTo(peer) < 0 ? "c2c|" + user + "|" + peer : "c2c|" + peer + "|" + user;
    }

    static void store(String sender, TIMConversationType type, String receiver, TIMMessage msg) {
        msg.stored(sender, type, receiver, key(type, sender, receiver), ++seq);
        List<TIMMessage> list = messages.get(msg.key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(msg.key, list);
        }
        list.add(msg);
        if (type == TIMConversationType.Group) {
            for (String member : groups.get(receiver)) {
                conversation(member, type, receiver);
            }
        } else {
            conversation(sender, type, receiver);
            conversation(receiver, type, sender);
        }
    }

    static TIMConversation conversation(String user, TIMConversationType type, String peer) {
        Map<String, TIMConversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(user, map);
        }
        TIMConversation conversation = map.get(type + "|" + peer);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            map.put(type + "|" + peer, conversation);
        }
        return conversation;
    }

    static List<TIMConversation> conversations(String user) {
        Map<String, TIMConversation> map = conversations.get(user);
        return map == null ? new ArrayList<TIMConversation>() : new ArrayList<>(map.values());
    }

    static boolean removeConversation(String user, TIMConversationType type, String peer) {
        Map<String, TIMConversation> map = conversations.get(user);
        return map != null && map.remove(type + "|" + peer) != null;
    }

    /** The messages of a conversation that user has not removed, oldest first. */
    static List<TIMMessage> visible(String user, String key) {
        List<TIMMessage> out = new ArrayList<>();
        List<TIMMessage> list = messages.get(key);
        if (list != null) {
            for (TIMMessage m : list) {
                if (!m.deletedBy.contains(user)) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** Up to count messages before last (all when null), newest first, as the SDK returns them. */
    static List<TIMMessage> history(String user, String key, int count, TIMMessage last) {
        List<TIMMessage> all = visible(user, key);
        List<TIMMessage> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
            if (last == null || all.get(i).seq < last.seq) {
                out.add(all.get(i));
            }
        }
        return out;
    }

    static long mark(String user, String key) {
        Map<String, Long> marks = readMarks.get(user);
        Long mark = marks == null ? null : marks.get(key);
        return mark == null ? 0 : mark;
    }

    static long unread(String user, String key) {
        long mark = mark(user, key);
        long n = 0;
        for (TIMMessage m : visible(user, key)) {
            if (m.seq > mark && !user.equals(m.sender)) {
                n++;
            }
        }
        return n;
    }

    static void markRead(String reader, TIMConversationType type, String peer, long upTo) {
        String key = key(type, reader, peer);
        if (upTo <= mark(reader, key)) {
            return;
        }
        Map<String, Long> marks = readMarks.get(reader);
        if (marks == null) {
            marks = new HashMap<>();
            readMarks.put(reader, marks);
        }
        marks.put(key, upTo);
        TIMManager manager = TIMManager.getInstance();
        TIMUserConfig config = manager.userConfig;
        if (type == TIMConversationType.C2C && peer.equals(manager.getLoginUser())
                && config.readReceipt && config.receiptListener != null) {
            TIMMessageReceipt receipt = new TIMMessageReceipt(conversation(peer, type, reader),
                    System.currentTimeMillis() / 1000);
            post(() -> config.receiptListener.onRecvReceipt(Collections.singletonList(receipt)));
        }
    }
}
