// Part of the backend stand-in (stubs/server): the endpoints of the app's common IService (emoji, follow, users, config).
package com.elnoren.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CommonApi {
    private CommonApi() {
    }

    public static void register(BackendServer server) {
        server.on("emoji/emoji_list", req -> emojiBean(req.state().emojiGroups));
        server.on("chat2004/personal_emoji_list", CommonApi::personalEmojiList);
        server.on("friends1002/follower_operate", CommonApi::followerOperate);
        server.on("chat2002/user_batch_info", CommonApi::userBatchInfo);
        server.on("chat1008/im_develop", req -> develop(req.state()));
    }

    /** The IMDevelopBean: the config of /xxh/master, /xxh/develop and chat1008/im_develop. */
    public static Map<String, Object> develop(State s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("main", s.baseUrl);
        m.put("imSdkAppId", s.imSdkAppId);
        m.put("imAccountType", s.imAccountType);
        m.put("imBigGroupID", s.imBigGroupID);
        m.put("prefix", s.prefix);
        m.put("headline_cost", String.valueOf(s.headlineCost));
        m.put("upload", s.baseUrl + "/upload");
        m.put("new_main", s.baseUrl);
        return m;
    }

    /** A LevelBean for an experience total: grade g is reached at 100*g*g, suffer = what the next grade lacks. */
    public static Map<String, Object> level(State s, String kind, long exp) {
        int grade = (int) Math.sqrt(exp / 100.0);
        long next = 100L * (grade + 1) * (grade + 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("icon", s.baseUrl + "/static/level/" + kind + "_" + grade + ".png");
        m.put("grade", grade);
        m.put("suffer", (int) Math.min(Integer.MAX_VALUE, next - exp));
        m.put("total", (int) Math.min(Integer.MAX_VALUE, exp));
        return m;
    }

    public static Account userById(Req req, String param) {
        String id = req.need(param);
        Account a;
        try {
            a = req.state().byId(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            a = null;
        }
        if (a == null) {
            throw new ApiError(ApiError.USER_NOT_FOUND, "user not found");
        }
        return a;
    }

    private static Map<String, Object> emojiBean(List<State.EmojiGroup> groups) {
        return Collections.<String, Object>singletonMap("emoji_list", groups);
    }

    private static Object personalEmojiList(Req req) {
        Account me = req.user();
        List<State.EmojiGroup> groups = new ArrayList<>();
        if (!me.emojis.isEmpty()) {
            State.EmojiGroup g = new State.EmojiGroup();
            g.emoji_group_id = 0;
            g.emoji_group_name = "mine";
            g.emoji_group_icon = me.emojis.get(0).emoji_icon;
            g.emoji_list.addAll(me.emojis);
            groups.add(g);
        }
        return emojiBean(groups);
    }

    private static Object followerOperate(Req req) {
        Account me = req.user();
        Account other = userById(req, "follower_id");
        if (other == me) {
            throw new ApiError(ApiError.SELF, "cannot follow yourself");
        }
        boolean follow = !me.follows.remove(other.userId);
        if (follow) {
            me.follows.add(other.userId);
        }
        return Collections.singletonMap("is_follow", follow ? 1 : 0);
    }

    private static Object userBatchInfo(Req req) {
        Account me = req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (String part : req.need("user_ids").replace("[", "").replace("]", "").split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            Account a;
            try {
                a = req.state().byId(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(ApiError.MISSING, "bad user_ids");
            }
            if (a == null) {
                continue;
            }
            Map<String, Object> wealth = level(req.state(), "wealth", a.wealth);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", String.valueOf(a.userId));
            m.put("nickname", a.nickname);
            m.put("face", a.face);
            m.put("gender", a.gender);
            m.put("age", a.age());
            m.put("level", wealth.get("grade"));
            m.put("wealth_level", wealth);
            m.put("relation", me.relationTo(a));
            list.add(m);
        }
        return list;
    }
}
