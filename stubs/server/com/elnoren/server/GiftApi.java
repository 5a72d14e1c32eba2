// Part of the backend stand-in (stubs/server): the gift endpoints (gift lists, packs, guard and noble gifts, sends, balance).
package com.elnoren.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class GiftApi {
    public static final int NO_GIFT = 1003;
    /** GiftSendCallback answers this code with the recharge prompt (listener.onHide). */
    public static final int NO_BALANCE = 1004;
    public static final int LOCKED = 1007;

    private static final int COMMON = 0, PACK = 1, LUCK = 2, GUARD = 3, CHEST = 4, NOBLE = 7;

    private GiftApi() {
    }

    public static void register(BackendServer server) {
        server.on("draw2007/gift_list", req -> list(req, -1));
        server.on("chat2004/backpack_gift_list", req -> list(req, PACK));
        server.on("chat2004/my_backpack", GiftApi::myPack);
        server.on("chat2006/my_radio_backpack", req -> list(req, GUARD));
        server.on("chat2007/nuble_gift_list", req -> list(req, NOBLE));
        server.on("gift/gift_info", GiftApi::giftInfo);
        for (String path : new String[]{"welfare2005/gift_send", "chat2006/radio_gift_send"}) {
            server.on(path, req -> send(req, COMMON));
        }
        for (String path : new String[]{"chat2004/backpack_gift_send", "chat2006/radio_backpack_gift_send"}) {
            server.on(path, req -> send(req, PACK));
        }
        for (String path : new String[]{"welfare2005/new_lucky_gift_send", "chat2006/radio_lucky_gift_send"}) {
            server.on(path, req -> send(req, LUCK));
        }
        server.on("chat2006/radio_guard_gift_send", req -> send(req, GUARD));
        for (String path : new String[]{"chat2007/nuble_gift_send", "chat2007/nuble_radio_gift_send"}) {
            server.on(path, req -> send(req, NOBLE));
        }
        for (String path : new String[]{"draw2007/send_treasure_chest", "draw2007/send_radio_treasure_chest"}) {
            server.on(path, req -> send(req, CHEST));
        }
    }

    public static Gifts gifts(State state) {
        return state.ext(Gifts.class, Gifts::new);
    }

    /** The gift catalogue and what users hold: packs, noble grades, guards of rooms; the draws of lucky gifts and chests. */
    public static final class Gifts {
        public final List<Gift> catalogue = new ArrayList<>();
        /** user id -> gift id -> number in the user's pack */
        public final Map<Integer, Map<Integer, Integer>> packs = new HashMap<>();
        public final Map<Integer, Integer> nobles = new HashMap<>();
        /** room id -> user ids guarding it */
        public final Map<String, Set<Integer>> guards = new HashMap<>();
        public Random random = new Random(2007);
        /** a lucky send wins its cost times a multiple drawn from here (in lucky coins) */
        public int[] luckMultiples = {0, 0, 0, 0, 0, 0, 1, 1, 2, 5};
        /** every gift a receiver got, oldest first (ranks, gift records, guard intimacy) */
        public final List<Sent> log = new ArrayList<>();

        Gifts(State s) {
            String[] common = {"玫瑰", "么么哒", "棒棒糖", "啤酒", "蛋糕", "香水", "钻戒", "跑车", "城堡", "火箭"};
            int[] prices = {1, 5, 10, 20, 52, 99, 199, 520, 1314, 3344};
            for (int i = 0; i < common.length; i++) {
                add(s, i + 1, common[i], COMMON, prices[i], 0);
            }
            add(s, 11, "幸运星", LUCK, 10, 0);
            add(s, 12, "幸运草", LUCK, 50, 0);
            add(s, 13, "幸运钻", LUCK, 100, 0);
            add(s, 21, "青铜宝箱", CHEST, 100, 0).prizes = new int[]{1, 2, 3, 4};
            add(s, 22, "黄金宝箱", CHEST, 500, 0).prizes = new int[]{5, 6, 7, 8};
            add(s, 31, "守护之心", GUARD, 66, 0);
            add(s, 32, "守护之翼", GUARD, 188, 0);
            add(s, 41, "骑士之剑", NOBLE, 300, 1);
            add(s, 42, "国王权杖", NOBLE, 2000, 3);
            add(s, 51, "小熊", PACK, 10, 0);
            add(s, 52, "气球", PACK, 20, 0);
        }

        private Gift add(State s, int id, String name, int category, int price, int noble) {
            Gift g = new Gift();
            g.id = id;
            g.name = name;
            g.category = category;
            g.price = price;
            g.noble = noble;
            g.icon = s.baseUrl + "/static/gift/" + id + ".png";
            g.svg_url = price >= 520 ? s.baseUrl + "/static/gift/" + id + ".svga" : "";
            catalogue.add(g);
            return g;
        }

        public Gift gift(int id) {
            for (Gift g : catalogue) {
                if (g.id == id) {
                    return g;
                }
            }
            return null;
        }

        public Map<Integer, Integer> pack(int userId) {
            return packs.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        }

        public Set<Integer> guards(String roomId) {
            return guards.computeIfAbsent(roomId, k -> new HashSet<>());
        }

        boolean locked(Gift g, Account a, String roomId) {
            if (g.category == NOBLE) {
                return nobles.getOrDefault(a.userId, 0) < g.noble;
            }
            return g.category == GUARD && !guards(roomId).contains(a.userId);
        }
    }

    /** One receiver's share of a send: value = the gift's price x number. */
    public static final class Sent {
        public final int from, to, num;
        public final String roomId;
        public final Gift gift;
        public final long value, time = System.currentTimeMillis() / 1000;
        /** the lucky coins a lucky send won (on its first entry) */
        public long won;

        Sent(Account from, Account to, String roomId, Gift gift, int num) {
            this.from = from.userId;
            this.to = to.userId;
            this.roomId = roomId;
            this.gift = gift;
            this.num = num;
            value = (long) gift.price * num;
        }
    }

    public static final class Gift {
        public int id;
        public String name;
        public int category;
        public int price;
        /** the noble grade a noble gift needs */
        public int noble;
        public String icon;
        public String svg_url;
        /** the gifts a chest can give */
        public int[] prizes;
    }

    /** The JSON form of GiftBean.DataBean. */
    private static Map<String, Object> bean(State s, Gift g, int number, boolean lock) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("name", g.name);
        m.put("icon", g.icon);
        m.put("svg_url", g.svg_url);
        m.put("price", g.price);
        m.put("category", g.category);
        m.put("number", number);
        m.put("lock", lock);
        m.put("noble_label", g.category == NOBLE ? s.baseUrl + "/static/noble/" + g.noble + ".png" : "");
        m.put("label", new ArrayList<>());
        return m;
    }

    private static Object list(Req req, int category) {
        Account me = req.user();
        Gifts gifts = gifts(req.state());
        String roomId = req.get("room_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gift g : gifts.catalogue) {
            if (category < 0 || g.category == category) {
                list.add(bean(req.state(), g, 0, gifts.locked(g, me, roomId == null ? "" : roomId)));
            }
        }
        return list;
    }

    private static Object myPack(Req req) {
        Account me = req.user();
        Gifts gifts = gifts(req.state());
        List<Map<String, Object>> data = new ArrayList<>();
        int total = 0;
        for (Map.Entry<Integer, Integer> e : gifts.pack(me.userId).entrySet()) {
            Gift g = gifts.gift(e.getKey());
            if (g != null && e.getValue() > 0) {
                data.add(bean(req.state(), g, e.getValue(), false));
                total += g.price * e.getValue();
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", data);
        m.put("total", total);
        return m;
    }

    private static Object giftInfo(Req req) {
        Account me = req.user();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("balance", me.diamonds);
        m.put("luck_balance", me.coins);
        return m;
    }

    /**
     * A send: the sender pays price x number x receivers (lucky gifts in lucky coins, pack gifts from the pack,
     * the others in diamonds) and gains it as wealth; each receiver gains the gift's value as charm.
     */
    private static Object send(Req req, int kind) {
        Account me = req.user();
        State s = req.state();
        Gifts gifts = gifts(s);
        Gift gift = gifts.gift(req.getInt("gift_id", 0));
        if (gift == null || (kind != PACK && gift.category != kind)) {
            throw new ApiError(NO_GIFT, "礼物不存在");
        }
        int num = req.getInt("gift_num", 0);
        if (num <= 0) {
            throw new ApiError(ApiError.MISSING, "bad gift_num");
        }
        List<Account> receivers = new ArrayList<>();
        for (String id : req.need("get_id").split(",")) {
            Account a;
            try {
                a = s.byId(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                a = null;
            }
            if (a == null) {
                throw new ApiError(ApiError.MISSING, "收礼人不存在");
            }
            if (a == me) {
                throw new ApiError(ApiError.SELF, "不能给自己送礼物");
            }
            receivers.add(a);
        }
        String roomId = req.get("room_id") == null ? "" : req.get("room_id");
        if (gifts.locked(gift, me, roomId)) {
            throw new ApiError(LOCKED, gift.category == NOBLE ? "贵族等级不足" : "开通守护后才能赠送");
        }
        long cost = (long) gift.price * num * receivers.size();
        if (kind == PACK) {
            Map<Integer, Integer> pack = gifts.pack(me.userId);
            int have = pack.getOrDefault(gift.id, 0);
            if (have < num * receivers.size()) {
                throw new ApiError(NO_GIFT, "背包礼物不足");
            }
            pack.put(gift.id, have - num * receivers.size());
        } else if (kind == LUCK) {
            if (me.coins < cost) {
                throw new ApiError(NO_BALANCE, "幸运币不足");
            }
            me.coins -= cost;
        } else {
            if (me.diamonds < cost) {
                throw new ApiError(NO_BALANCE, "钻石不足");
            }
            me.diamonds -= cost;
        }
        me.wealth += cost;
        Map<String, Object> result = new LinkedHashMap<>();
        if (kind == CHEST) {
            List<Map<String, Object>> reward = new ArrayList<>();
            for (Account a : receivers) {
                Gift prize = gifts.gift(gift.prizes[gifts.random.nextInt(gift.prizes.length)]);
                a.charm += (long) prize.price * num;
                gifts.log.add(new Sent(me, a, roomId, prize, num));
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("user_id", a.userId);
                r.put("face", a.face);
                r.put("nickname", a.nickname);
                r.put("id", prize.id);
                r.put("gift_num", num);
                r.put("svg_url", prize.svg_url);
                r.put("icon", prize.icon);
                r.put("price", prize.price);
                r.put("name", prize.name);
                reward.add(r);
            }
            result.put("reward", reward);
            return result;
        }
        for (Account a : receivers) {
            a.charm += (long) gift.price * num;
            gifts.log.add(new Sent(me, a, roomId, gift, num));
        }
        if (kind == LUCK) {
            int multiple = gifts.luckMultiples[gifts.random.nextInt(gifts.luckMultiples.length)];
            long won = cost * multiple;
            me.coins += won;
            gifts.log.get(gifts.log.size() - receivers.size()).won = won;
            result.put("price", gift.price);
            result.put("lucky_balance", String.valueOf(me.coins));
            result.put("is_lucky", multiple >= 5 ? 2 : multiple > 0 ? 1 : 0);
            result.put("lucky_money", won);
            return result;
        }
        result.put("balance", me.diamonds);
        return result;
    }
}
