// Part of the backend stand-in (stubs/server): the endpoints of the IM kit (blacklist, system messages) and share's report.
package com.elnoren.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImkitApi {
    static final int PAGE_SIZE = 20;

    private ImkitApi() {
    }

    /** The IM kit's tables: who blocked whom, each user's system messages, the rooms each user shared per day. */
    public static final class Tables {
        /** user id -> the user ids he has blocked */
        public final Map<Integer, Set<Integer>> blacks = new HashMap<>();
        /** user id -> his system messages (MessageBean items), newest last */
        public final Map<Integer, List<Map<String, Object>>> systemMessages = new HashMap<>();
        /** user id -> "day|room id" of the rooms he reported a share of */
        public final Map<Integer, Set<String>> shares = new HashMap<>();

        Tables(State s) {
        }

        public Set<Integer> blacks(int userId) {
            return blacks.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        }
    }

    public static Tables tables(State s) {
        return s.ext(Tables.class, Tables::new);
    }

    /** Puts a system message into a user's list (the back end's notices, e.g. from an operator). */
    public static void addSystemMessage(State s, int userId, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", content);
        m.put("time", System.currentTimeMillis() / 1000);
        synchronized (s) {
            tables(s).systemMessages.computeIfAbsent(userId, k -> new ArrayList<>()).add(m);
        }
    }

    public static void register(BackendServer server) {
        server.on("chat1005/if_black", ImkitApi::ifBlack);
        server.on("chat2006/black_operate", ImkitApi::blackOperate);
        server.on("message2006/info_list", ImkitApi::infoList);
        server.on("radio2006/shareReport", ImkitApi::shareReport);
    }

    /** black 1 when either user has blocked the other. */
    private static Object ifBlack(Req req) {
        Account me = req.user();
        Account other = CommonApi.userById(req, "user_id");
        Tables t = tables(req.state());
        boolean black = t.blacks(me.userId).contains(other.userId) || t.blacks(other.userId).contains(me.userId);
        return Collections.singletonMap("black", black ? 1 : 0);
    }

    /** Blocks the user, or unblocks him when already blocked. */
    private static Object blackOperate(Req req) {
        Account me = req.user();
        Account other = CommonApi.userById(req, "user_id");
        if (other == me) {
            throw new ApiError(ApiError.SELF, "cannot block yourself");
        }
        Set<Integer> blacks = tables(req.state()).blacks(me.userId);
        if (!blacks.remove(other.userId)) {
            blacks.add(other.userId);
        }
        return new LinkedHashMap<>();
    }

    /** The user's system messages, newest first, PAGE_SIZE a page (page from 1). */
    private static Object infoList(Req req) {
        Account me = req.user();
        int page = Math.max(1, req.getInt("page", 1));
        List<Map<String, Object>> all = new ArrayList<>(tables(req.state()).systemMessages.getOrDefault(me.userId, Collections.emptyList()));
        Collections.reverse(all);
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return Collections.singletonMap("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
    }

    /** Records a share of the room; the first share of a room each day is answered with a toast. */
    private static Object shareReport(Req req) {
        Account me = req.user();
        String roomId = req.need("room_id");
        boolean first = tables(req.state()).shares.computeIfAbsent(me.userId, k -> new HashSet<>())
                .add(LocalDate.now() + "|" + roomId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("show_toast", first);
        m.put("text", first ? "分享成功" : "");
        return m;
    }
}
