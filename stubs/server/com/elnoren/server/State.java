// Part of the backend stand-in (stubs/server): the in-memory state (accounts, tokens, verify codes, emoji, config).
package com.elnoren.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * BackendServer runs every API handler while holding this object's lock; other endpoint groups keep their own
 * tables in {@link #ext(Class, Function)}.
 */
public final class State {
    public final String baseUrl;

    public int imSdkAppId = 1400000001;
    public int imAccountType = 36862;
    public String imBigGroupID = "@TGS#BIG_BROADCAST";
    public String prefix = "voice_";
    public long headlineCost = 100;

    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Account> tokens = new HashMap<>();
    /** mobile -> the last verify code sent to it */
    public final Map<String, String> codes = new HashMap<>();
    public final List<EmojiGroup> emojiGroups = new ArrayList<>();

    private final Map<Class<?>, Object> exts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100001;

    public State(String baseUrl) {
        this.baseUrl = baseUrl;
        EmojiGroup game = addEmojiGroup(1, "game");
        addEmoji(game, 1, "dice");
        addEmoji(game, 35, "ball");
        addEmoji(game, 36, "big");
        addEmoji(game, 75, "coin");
        addEmoji(game, 77, "mic");
        EmojiGroup faces = addEmojiGroup(2, "faces");
        addEmoji(faces, 101, "smile");
        addEmoji(faces, 102, "laugh");
        addEmoji(faces, 103, "cry");
        addEmoji(faces, 104, "angry");
    }

    public synchronized Account createAccount(String mobile, String password, String nickname) {
        Account a = new Account(nextUserId++, System.currentTimeMillis() / 1000);
        a.mobile = mobile;
        a.password = password;
        a.nickname = nickname == null || nickname.isEmpty() ? "user" + a.userId : nickname;
        a.face = baseUrl + "/static/face/" + a.userId + ".png";
        accounts.put(a.userId, a);
        newToken(a);
        return a;
    }

    /** Gives the account a fresh random token; the old one stops working. */
    public synchronized String newToken(Account a) {
        tokens.remove(a.token);
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        a.token = sb.toString();
        tokens.put(a.token, a);
        return a.token;
    }

    public synchronized Account byToken(String token) {
        return token == null || token.isEmpty() ? null : tokens.get(token);
    }

    public synchronized Account byId(int userId) {
        return accounts.get(userId);
    }

    public synchronized Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile != null && mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    public synchronized String sendCode(String mobile, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        return code;
    }

    /** The stand-in's SMS inbox: the last code sent to the mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized boolean checkCode(String mobile, String code) {
        return code != null && code.equals(codes.get(mobile));
    }

    /** The table of another endpoint group, made on first use, e.g. {@code state.ext(Rooms.class, Rooms::new)}. */
    public synchronized <T> T ext(Class<T> type, Function<State, T> make) {
        Object o = exts.get(type);
        if (o == null) {
            o = make.apply(this);
            exts.put(type, o);
        }
        return type.cast(o);
    }

    private EmojiGroup addEmojiGroup(int id, String name) {
        EmojiGroup g = new EmojiGroup();
        g.emoji_group_id = id;
        g.emoji_group_name = name;
        g.emoji_group_icon = baseUrl + "/static/emoji/group_" + id + ".png";
        emojiGroups.add(g);
        return g;
    }

    private void addEmoji(EmojiGroup g, int id, String name) {
        Emoji e = new Emoji();
        e.emoji_id = id;
        e.emoji_group_id = g.emoji_group_id;
        e.emoji_name = name;
        e.emoji_icon = baseUrl + "/static/emoji/" + id + ".png";
        e.emoji_gif = baseUrl + "/static/emoji/" + id + ".gif";
        g.emoji_list.add(e);
    }

    /** The JSON form of EmojiGroupBean. */
    public static final class EmojiGroup {
        public int emoji_group_id;
        public String emoji_group_name;
        public String emoji_group_icon;
        public List<Emoji> emoji_list = new ArrayList<>();
    }

    /** The JSON form of EmojiItemBean. */
    public static final class Emoji {
        public int emoji_id;
        public int emoji_group_id;
        public String emoji_name;
        public String emoji_icon;
        public String emoji_gif;
        public int emoji_result;
    }
}
