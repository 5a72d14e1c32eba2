// Part of the backend stand-in (stubs/server): levels, ranks, gift records, friends, dress-up, guards, nobles,
// families, wallet (cash-outs are only recorded) and the billing stand-in (orders stay unpaid unless a test marks them paid).
package com.elnoren.server;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Serves levels, ranks, gift records, follow lists, dress-up, guards, nobles, families, the
 * diamond wallet and earnings for the requests that register binds. It keeps their data in one
 * Shop object per State, whose constructor builds the fixed catalogues. Diamonds that go through
 * move are also written to the ledger that diamondsDetail pages through, newest first. Ranks,
 * intimacy and gift records are all counted from GiftApi's send log over a period. Guard entries
 * that have expired are dropped each time a room's guards are read. Exchange and cashout both
 * raise earningsSpent, so earnings (charm minus that total) go down for either. markPaid credits
 * an order's diamonds once, because it skips orders already marked paid.
 */
public final class ShopApi {
    public static final int NO_BALANCE = GiftApi.NO_BALANCE;
    public static final int REFUSED = 1006;
    public static final int NO_RIGHT = 1007;
    private static final int PAGE = 20;
    private static final long DAY = 24 * 3600;

    private ShopApi() {
    }

    public static void register(BackendServer server) {
        server.on("chat2002/chat_level", req -> {
            Account me = req.user();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("charm_level", CommonApi.level(req.state(), "charm", me.charm));
            m.put("wealth_level", CommonApi.level(req.state(), "wealth", me.wealth));
            return m;
        });
        server.on("gift/rank_list_one", ShopApi::rankList);
        server.on("chat2006/radio_external_rank", ShopApi::radioRank);
        server.on("chat2006/gift_record", ShopApi::giftRecord);
        server.on("chat2002/follower_list", req -> friends(req, true));
        server.on("chat2002/fans_list", req -> friends(req, false));
        server.on("draw2007/own_dress", ShopApi::ownDress);
        server.on("chat2002/use_dress", ShopApi::useDress);
        server.on("chat2006/regiment_info", ShopApi::guardInfo);
        server.on("chat2006/buy_guard", ShopApi::buyGuard);
        server.on("chat2006/regiment_rank_list", req -> guardRank(req.state(), room(req)));
        server.on("noble2008/noble_info", req -> shop(req.state()).nobles);
        server.on("nobleman2008/buy", ShopApi::buyNoble);
        server.on("chat1004/family_rank", ShopApi::familyRank);
        server.on("chat1004/family_apply", ShopApi::createFamily);
        server.on("chat1004/family_info", ShopApi::familyInfo);
        server.on("chat1004/family_join", ShopApi::joinFamily);
        server.on("chat1011/family_apply_list", ShopApi::applyList);
        server.on("chat1004/family_operate", ShopApi::operateFamily);
        server.on("user/user_balance", req -> map("balance", req.user().diamonds));
        server.on("chat1004/recharge_category", req -> shop(req.state()).goods);
        server.on("pay1003/buy_diamond", ShopApi::buyDiamond);
        server.on("red_packet2006/diamondsDetail", ShopApi::diamondsDetail);
        server.on("chat2002/earnings", ShopApi::earnings);
        server.on("chat2002/income_info", ShopApi::incomeInfo);
        server.on("chat2002/exchange", ShopApi::exchange);
        server.on("chat2002/exchange_pwd_set", req -> exchangePwd(req, 0));
        server.on("chat2002/exchange_pwd_update", req -> exchangePwd(req, 1));
        server.on("chat2002/exchange_pwd_close", req -> exchangePwd(req, 2));
        server.on("chat2002/cashout_info", ShopApi::cashoutInfo);
        server.on("info2001/bind_alipay_account", ShopApi::bindAlipay);
        server.on("chat2002/cashout", ShopApi::cashout);
        server.on("balance/cashout_record", ShopApi::cashoutRecord);
    }

    public static Shop shop(State state) {
        return state.ext(Shop.class, Shop::new);
    }

    /** Catalogues and what users hold or did here; gifts themselves are in {@link GiftApi.Gifts#log}. */
    public static final class Shop {
        public final List<Map<String, Object>> nobles = new ArrayList<>();
        public final List<Map<String, Object>> goods = new ArrayList<>();
        public final List<Map<String, Object>> guardPlans = new ArrayList<>();
        public final List<Map<String, Object>> exchanges = new ArrayList<>();
        /** dress catalogue: id -> item (type 0 seat frame, 1 entry effect) */
        public final Map<Integer, Dress> dresses = new LinkedHashMap<>();
        /** user id -> dress ids given to him (level and noble items are had by level and rank) */
        public final Map<Integer, Set<Integer>> owned = new HashMap<>();
        /** user id -> {seat frame, entry effect} in use */
        public final Map<Integer, int[]> used = new HashMap<>();
        /** room id -> user id -> guard {plan, expire (s)} */
        public final Map<String, Map<Integer, long[]>> guards = new HashMap<>();
        public final Map<Integer, String> exchangePwd = new HashMap<>();
        public final Map<Integer, Long> earningsSpent = new HashMap<>();
        /** user id -> {name, Alipay account} */
        public final Map<Integer, String[]> alipay = new HashMap<>();
        /** cash-outs, kept only (no money moves): user id, money, Alipay account, time (s) */
        public final List<Object[]> cashouts = new ArrayList<>();
        public final List<Order> orders = new ArrayList<>();
        /** diamond movements of this group: user id, diamonds (+/-), note, time (s) */
        public final List<Object[]> ledger = new ArrayList<>();
        public final List<Family> families = new ArrayList<>();

        Shop(State s) {
            String[][] nobleNames = {{"骑士", "300"}, {"子爵", "1000"}, {"伯爵", "3000"}, {"侯爵", "8000"}, {"公爵", "20000"}};
            for (int i = 0; i < nobleNames.length; i++) {
                List<String> privilege = new ArrayList<>(Arrays.asList("贵族勋章", "专属礼物"));
                privilege.addAll(Arrays.asList("进场特效", "专属座位框", "防踢", "神秘人").subList(0, i));
                Map<String, Object> n = map("rank", i + 1);
                n.put("name", nobleNames[i][0]);
                n.put("price", Integer.parseInt(nobleNames[i][1]));
                n.put("icon", s.baseUrl + "/static/noble/" + (i + 1) + ".png");
                n.put("privilege", privilege);
                nobles.add(n);
            }
            int[][] recharge = {{60, 6}, {300, 30}, {980, 98}, {2980, 298}};
            for (int i = 0; i < recharge.length; i++) {
                Map<String, Object> g = map("id", i + 1);
                g.put("price", recharge[i][0]);
                g.put("pay_money", String.valueOf(recharge[i][1]));
                g.put("trade_name", recharge[i][0] + "钻石");
                goods.add(g);
            }
            String[] planNames = {"周守护", "月守护", "年守护"};
            int[][] plans = {{100, 7}, {300, 30}, {3000, 365}};
            for (int i = 0; i < plans.length; i++) {
                Map<String, Object> p = map("id", i + 1);
                p.put("trade_name", planNames[i] + "（" + plans[i][1] + "天）");
                p.put("price", plans[i][0]);
                p.put("days", plans[i][1]);
                guardPlans.add(p);
            }
            for (int n : new int[]{10, 100, 1000}) {
                Map<String, Object> e = map("id", exchanges.size() + 1);
                e.put("diamonds", n);
                e.put("earnings", n);
                exchanges.add(e);
            }
            // kind: 0 other, 1 activity, 2 level (iconLevel = the wealth grade it needs), 3 noble (iconLevel = rank)
            String[] names = {"星光", "春节限定", "青铜", "白银", "黄金", "骑士", "公爵"};
            int[][] kinds = {{0, 0}, {1, 0}, {2, 1}, {2, 3}, {2, 6}, {3, 1}, {3, 5}};
            for (int type = 0; type < 2; type++) {
                for (int i = 0; i < names.length; i++) {
                    Dress d = new Dress();
                    d.id = type * 100 + i + 1;
                    d.type = type;
                    d.name = names[i] + (type == 0 ? "座位框" : "特效");
                    d.kind = kinds[i][0];
                    d.iconLevel = kinds[i][1];
                    d.img = s.baseUrl + "/static/dress/" + d.id + ".png";
                    d.note = d.kind == 2 ? "财富等级达到" + d.iconLevel + "级" : d.kind == 3 ? "开通贵族获得" : "";
                    dresses.put(d.id, d);
                }
            }
        }

        public Set<Integer> owned(int userId) {
            return owned.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        }

        public Family family(String id) {
            for (Family f : families) {
                if (String.valueOf(f.id).equals(id)) {
                    return f;
                }
            }
            return null;
        }

        public Family familyOf(int userId) {
            for (Family f : families) {
                if (f.members.containsKey(userId)) {
                    return f;
                }
            }
            return null;
        }

        void move(Account a, long diamonds, String note) {
            a.diamonds += diamonds;
            ledger.add(new Object[]{a.userId, diamonds, note, System.currentTimeMillis() / 1000});
        }
    }

    public static final class Dress {
        public int id, type, kind, iconLevel;
        public String name, img, note;
    }

    public static final class Order {
        public String id;
        public int userId, diamonds, payType;
        public String payMoney;
        public boolean paid;
    }

    public static final class Family {
        public int id;
        public String name, icon, note = "";
        /** user id -> 2 leader, 1 manager, 0 member */
        public final Map<Integer, Integer> members = new LinkedHashMap<>();
        public final Set<Integer> applicants = new LinkedHashSet<>();
    }

    /** The billing stand-in's callback that the app never gets here: a test marks its own order paid. */
    public static void markPaid(State state, String orderId) {
        synchronized (state) {
            for (Order o : shop(state).orders) {
                if (o.id.equals(orderId) && !o.paid) {
                    o.paid = true;
                    shop(state).move(state.byId(o.userId), o.diamonds, "充值");
                }
            }
        }
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    private static Map<String, Object> user(State s, Account a) {
        Map<String, Object> m = map("user_id", a.userId);
        m.put("nickname", a.nickname);
        m.put("face", a.face);
        m.put("gender", a.gender);
        m.put("age", a.age());
        m.put("charm_level", CommonApi.level(s, "charm", a.charm));
        m.put("wealth_level", CommonApi.level(s, "wealth", a.wealth));
        return m;
    }

    // ---------------------------------------------------------------- ranks and gift records

    /** Seconds since the epoch at which a period starts: 0 day, 1 week, else all time. */
    private static long since(int period) {
        LocalDate today = LocalDate.now();
        if (period == 0) {
            return today.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        }
        if (period == 1) {
            return today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        }
        return 0;
    }

    /** Users by the value of gifts they received (charm) or sent (wealth) since a time, highest first. */
    private static List<Map<String, Object>> rank(State s, boolean charm, long since, Predicate<GiftApi.Sent> filter) {
        Map<Integer, Long> totals = new LinkedHashMap<>();
        for (GiftApi.Sent g : GiftApi.gifts(s).log) {
            if (g.time >= since && filter.test(g)) {
                totals.merge(charm ? g.to : g.from, g.value, Long::sum);
            }
        }
        List<Map.Entry<Integer, Long>> sorted = new ArrayList<>(totals.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : sorted.subList(0, Math.min(sorted.size(), 50))) {
            Account a = s.byId(e.getKey());
            Map<String, Object> m = user(s, a);
            m.put("new_charm_level", m.get("charm_level"));
            m.put("new_wealth_level", m.get("wealth_level"));
            m.put("level", m.get(charm ? "charm_level" : "wealth_level"));
            m.put("earning_total", (charm ? "魅力值：" : "贡献值：") + e.getValue());
            list.add(m);
        }
        return list;
    }

    /** type 4/1/0 charm day/week/all, 5/3/2 wealth day/week/all. */
    private static Object rankList(Req req) {
        int type = req.getInt("type", 0);
        int[] period = {2, 1, 2, 1, 0, 0};
        if (type < 0 || type > 5) {
            throw new ApiError(ApiError.MISSING, "bad type");
        }
        return rank(req.state(), type == 0 || type == 1 || type == 4, since(period[type]), g -> true);
    }

    /** type 2/3/4 charm day/week/all, 5/6/7 wealth day/week/all, of gifts sent in radio rooms. */
    static Object radioRank(Req req) {
        int type = req.getInt("type", 0);
        if (type < 2 || type > 7) {
            throw new ApiError(ApiError.MISSING, "bad type");
        }
        Map<String, RoomApi.Room> rooms = RoomApi.rooms(req.state()).byId;
        return map("list", rank(req.state(), type <= 4, since((type - 2) % 3), g -> rooms.containsKey(g.roomId)
                && rooms.get(g.roomId).type == RoomApi.RADIO));
    }

    /** type 0 received, 1 sent; newest first, a page at a time. */
    private static Object giftRecord(Req req) {
        Account me = req.user();
        boolean sent = req.getInt("type", 0) == 1;
        List<GiftApi.Sent> log = GiftApi.gifts(req.state()).log;
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = log.size() - 1; i >= 0; i--) {
            GiftApi.Sent g = log.get(i);
            if ((sent ? g.from : g.to) == me.userId) {
                Map<String, Object> m = user(req.state(), req.state().byId(sent ? g.to : g.from));
                m.put("icon", g.gift.icon);
                m.put("price", g.gift.price);
                m.put("num", g.num);
                m.put("create_time", time(g.time));
                data.add(m);
            }
        }
        int page = Math.max(1, req.getInt("page", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        if ((page - 1) * PAGE < data.size()) {
            list.add(map("data", data.subList((page - 1) * PAGE, Math.min(data.size(), page * PAGE))));
        }
        return map("list", list);
    }

    private static Object friends(Req req, boolean follows) {
        Account me = req.user();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Account a : req.state().accounts.values()) {
            if (follows ? me.follows.contains(a.userId) : a.follows.contains(me.userId)) {
                Map<String, Object> m = user(req.state(), a);
                m.put("signature", a.signature);
                all.add(m);
            }
        }
        int page = Math.max(1, req.getInt("page", 1));
        return all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
    }

    // ---------------------------------------------------------------- dress-up

    private static boolean has(State s, Account a, Dress d) {
        if (d.kind == 2) {
            return (int) CommonApi.level(s, "wealth", a.wealth).get("grade") >= d.iconLevel;
        }
        if (d.kind == 3) {
            return GiftApi.gifts(s).nobles.getOrDefault(a.userId, 0) >= d.iconLevel;
        }
        return shop(s).owned(a.userId).contains(d.id);
    }

    private static Object ownDress(Req req) {
        Account me = req.user();
        State s = req.state();
        int type = req.getInt("type", 0);
        int[] used = shop(s).used.getOrDefault(me.userId, new int[2]);
        Map<String, Object> host = map("face", me.face);
        Dress frame = shop(s).dresses.get(used[0]);
        host.put("seat_frame", frame == null ? "" : frame.img);
        host.put("validity", frame == null ? "" : "永久");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Dress d : shop(s).dresses.values()) {
            if (d.type == type) {
                boolean have = has(s, me, d);
                Map<String, Object> m = map("id", d.id);
                m.put("name", d.name);
                m.put("img", d.img);
                m.put("img_gray", d.img);
                m.put("head_img", d.img);
                m.put("validity", have ? "永久" : "");
                m.put("note", have ? "" : d.note);
                m.put("kind", d.kind);
                m.put("iconLevel", d.iconLevel);
                m.put("have", have ? 1 : 0);
                m.put("use", used[type] == d.id ? 1 : 0);
                list.add(m);
            }
        }
        Map<String, Object> m = map("host_info", host);
        m.put("list", list);
        return m;
    }

    /** operate 0 puts the item on, 1 takes it off. */
    private static Object useDress(Req req) {
        Account me = req.user();
        int type = req.getInt("type", 0);
        Dress d = shop(req.state()).dresses.get(req.getInt("id", 0));
        if (d == null || d.type != type) {
            throw new ApiError(ApiError.MISSING, "装扮不存在");
        }
        if (!has(req.state(), me, d)) {
            throw new ApiError(REFUSED, "尚未拥有该装扮");
        }
        int[] used = shop(req.state()).used.computeIfAbsent(me.userId, k -> new int[2]);
        used[type] = req.getInt("operate", 0) == 0 ? d.id : used[type] == d.id ? 0 : used[type];
        return map("id", used[type]);
    }

    // ---------------------------------------------------------------- guards

    private static RoomApi.Room room(Req req) {
        RoomApi.Room room = RoomApi.rooms(req.state()).byId.get(req.need("room_id"));
        if (room == null) {
            throw new ApiError(RoomApi.ROOM_CLOSED, "房间不存在");
        }
        return room;
    }

    /** The room's guards whose plan has not expired: user id -> {plan, expire}. */
    private static Map<Integer, long[]> guards(State s, RoomApi.Room room) {
        Map<Integer, long[]> all = shop(s).guards.computeIfAbsent(room.id, k -> new LinkedHashMap<>());
        long now = System.currentTimeMillis() / 1000;
        all.values().removeIf(g -> g[1] <= now);
        GiftApi.gifts(s).guards(room.id).retainAll(all.keySet());
        return all;
    }

    /** What the user gave the room's host in the room during the last 7 days. */
    private static long intimacy(State s, RoomApi.Room room, int userId) {
        long total = 0;
        for (GiftApi.Sent g : GiftApi.gifts(s).log) {
            if (g.from == userId && g.to == room.owner.userId && room.id.equals(g.roomId)
                    && g.time >= System.currentTimeMillis() / 1000 - 7 * DAY) {
                total += g.value;
            }
        }
        return total;
    }

    private static List<Map<String, Object>> guardRank(State s, RoomApi.Room room) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, long[]> e : guards(s, room).entrySet()) {
            Account a = s.byId(e.getKey());
            Map<String, Object> m = map("user_id", String.valueOf(a.userId));
            m.put("nickname", a.nickname);
            m.put("face", a.face);
            m.put("grade", e.getValue()[0]);
            m.put("intimacy", intimacy(s, room, a.userId));
            m.put("expire_time", e.getValue()[1]);
            list.add(m);
        }
        list.sort((a, b) -> Long.compare((long) b.get("intimacy"), (long) a.get("intimacy")));
        return list;
    }

    private static Object guardInfo(Req req) {
        Account me = req.user();
        State s = req.state();
        RoomApi.Room room = room(req);
        long[] mine = guards(s, room).get(me.userId);
        Map<String, Object> info = map("identity", room.owner == me ? 1 : 0);
        info.put("guard", mine == null ? 0 : 1);
        info.put("grade", mine == null ? 0 : mine[0]);
        info.put("intimacy", intimacy(s, room, me.userId));
        info.put("expire_time", mine == null ? 0 : mine[1]);
        Map<String, Object> master = map("face", room.owner.face);
        master.put("nickname", room.owner.nickname);
        Map<String, Object> m = map("user_info", info);
        m.put("master_info", master);
        m.put("category_list", shop(s).guardPlans);
        m.put("mic_list", guardRank(s, room));
        return m;
    }

    /** type: the plan; a guard who renews gets the days added to what is left. */
    private static Object buyGuard(Req req) {
        Account me = req.user();
        State s = req.state();
        RoomApi.Room room = room(req);
        int type = req.getInt("type", 0);
        if (type < 1 || type > shop(s).guardPlans.size()) {
            throw new ApiError(ApiError.MISSING, "bad type");
        }
        if (room.owner == me) {
            throw new ApiError(ApiError.SELF, "不能守护自己");
        }
        Map<String, Object> plan = shop(s).guardPlans.get(type - 1);
        int price = (int) plan.get("price");
        if (me.diamonds < price) {
            throw new ApiError(NO_BALANCE, "钻石不足");
        }
        shop(s).move(me, -price, "守护 " + room.owner.nickname);
        long now = System.currentTimeMillis() / 1000;
        long[] g = guards(s, room).computeIfAbsent(me.userId, k -> new long[]{0, now});
        g[0] = Math.max(g[0], type);
        g[1] = Math.max(g[1], now) + (int) plan.get("days") * DAY;
        GiftApi.gifts(s).guards(room.id).add(me.userId);
        return map("balance", me.diamonds);
    }

    // ---------------------------------------------------------------- nobles

    private static Object buyNoble(Req req) {
        Account me = req.user();
        State s = req.state();
        int rank = req.getInt("rank", 0);
        if (rank < 1 || rank > shop(s).nobles.size()) {
            throw new ApiError(ApiError.MISSING, "贵族不存在");
        }
        if (GiftApi.gifts(s).nobles.getOrDefault(me.userId, 0) > rank) {
            throw new ApiError(REFUSED, "已拥有更高等级的贵族");
        }
        int price = (int) shop(s).nobles.get(rank - 1).get("price");
        if (me.diamonds < price) {
            throw new ApiError(NO_BALANCE, "钻石不足");
        }
        shop(s).move(me, -price, "开通贵族 " + shop(s).nobles.get(rank - 1).get("name"));
        GiftApi.gifts(s).nobles.put(me.userId, rank);
        Map<String, Object> m = map("rank_id", rank);
        m.put("balance", me.diamonds);
        return m;
    }

    // ---------------------------------------------------------------- families

    private static Family family(Req req) {
        Family f = shop(req.state()).family(req.need("family_id"));
        if (f == null) {
            throw new ApiError(ApiError.MISSING, "家族不存在");
        }
        return f;
    }

    private static long familyTotal(State s, Family f) {
        long total = 0;
        for (int id : f.members.keySet()) {
            total += s.byId(id).charm;
        }
        return total;
    }

    /** Families by what their members received (charm), highest first. */
    private static Object familyRank(Req req) {
        State s = req.state();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Family f : shop(s).families) {
            Map<String, Object> m = map("family_id", f.id);
            m.put("family_name", f.name);
            m.put("icon", f.icon);
            for (Map.Entry<Integer, Integer> e : f.members.entrySet()) {
                if (e.getValue() == 2) {
                    m.put("nickname", s.byId(e.getKey()).nickname);
                }
            }
            m.put("member", f.members.size());
            m.put("money_total", familyTotal(s, f));
            list.add(m);
        }
        list.sort((a, b) -> Long.compare((long) b.get("money_total"), (long) a.get("money_total")));
        return map("list", list);
    }

    private static Object createFamily(Req req) {
        Account me = req.user();
        Shop shop = shop(req.state());
        String name = req.get("family_name") == null ? "" : req.get("family_name").trim();
        if (name.isEmpty()) {
            throw new ApiError(ApiError.MISSING, "家族名称不能为空");
        }
        if (shop.familyOf(me.userId) != null) {
            throw new ApiError(REFUSED, "你已加入家族");
        }
        for (Family f : shop.families) {
            if (f.name.equals(name)) {
                throw new ApiError(REFUSED, "家族名称已存在");
            }
            f.applicants.remove(me.userId);
        }
        Family f = new Family();
        f.id = 1001 + shop.families.size();
        f.name = name;
        f.icon = req.need("icon");
        f.members.put(me.userId, 2);
        shop.families.add(f);
        return map("family_id", f.id);
    }

    private static Object familyInfo(Req req) {
        Account me = req.user();
        Family f = family(req);
        List<Map<String, Object>> members = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : f.members.entrySet()) {
            Account a = req.state().byId(e.getKey());
            Map<String, Object> m = map("user_id", a.userId);
            m.put("nickname", a.nickname);
            m.put("face", a.face);
            m.put("type", e.getValue());
            members.add(e.getValue() == 2 ? 0 : members.size(), m);
        }
        Map<String, Object> m = map("family_id", f.id);
        m.put("family_name", f.name);
        m.put("icon", f.icon);
        m.put("note", f.note);
        m.put("member", f.members.size());
        m.put("type", f.members.getOrDefault(me.userId, -1));
        m.put("apply", f.applicants.contains(me.userId) ? 1 : 0);
        m.put("family_info", members);
        return m;
    }

    private static Object joinFamily(Req req) {
        Account me = req.user();
        Family f = family(req);
        if (shop(req.state()).familyOf(me.userId) != null) {
            throw new ApiError(REFUSED, "你已加入家族");
        }
        if (!f.applicants.add(me.userId)) {
            throw new ApiError(REFUSED, "已申请，请等待审核");
        }
        return map("family_id", f.id);
    }

    private static Family managed(Req req) {
        Family f = family(req);
        if (f.members.getOrDefault(req.user().userId, 0) == 0) {
            throw new ApiError(NO_RIGHT, "没有权限");
        }
        return f;
    }

    private static Object applyList(Req req) {
        Family f = managed(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : f.applicants) {
            Account a = req.state().byId(id);
            Map<String, Object> m = user(req.state(), a);
            m.put("create_time", time(a.created));
            m.put("earning_total", String.valueOf(a.charm));
            list.add(m);
        }
        return list;
    }

    /** type "2" accepts the application, "3" rejects it. */
    private static Object operateFamily(Req req) {
        Family f = managed(req);
        Account a = CommonApi.userById(req, "user_id");
        String type = req.need("type");
        if (!f.applicants.remove(a.userId)) {
            throw new ApiError(REFUSED, "申请不存在");
        }
        if ("2".equals(type)) {
            if (shop(req.state()).familyOf(a.userId) != null) {
                throw new ApiError(REFUSED, "对方已加入家族");
            }
            f.members.put(a.userId, 0);
        } else if (!"3".equals(type)) {
            f.applicants.add(a.userId);
            throw new ApiError(ApiError.MISSING, "bad type");
        }
        return map("member", f.members.size());
    }

    // ---------------------------------------------------------------- recharge (billing stand-in) and wallet

    /** An order for a recharge item; it stays unpaid: the balance changes only when it is marked paid. */
    private static Object buyDiamond(Req req) {
        Account me = req.user();
        Shop shop = shop(req.state());
        Map<String, Object> item = null;
        for (Map<String, Object> g : shop.goods) {
            if (String.valueOf(g.get("price")).equals(req.get("price")) && g.get("pay_money").equals(req.get("pay_money"))) {
                item = g;
            }
        }
        int payType = req.getInt("pay_type", 0);
        if (item == null || (payType != 1 && payType != 2)) {
            throw new ApiError(ApiError.MISSING, "商品不存在");
        }
        Order o = new Order();
        o.id = "P" + (100001 + shop.orders.size());
        o.userId = me.userId;
        o.diamonds = (int) item.get("price");
        o.payMoney = (String) item.get("pay_money");
        o.payType = payType;
        shop.orders.add(o);
        Map<String, Object> m = map("pay_money", o.payMoney);
        m.put("order_info", "out_trade_no=" + o.id + "&total_amount=" + o.payMoney + "&subject=" + item.get("trade_name"));
        m.put("prepayid", o.id);
        m.put("appid", req.get("app_id") == null ? "" : req.get("app_id"));
        return m;
    }

    private static Object diamondsDetail(Req req) {
        Account me = req.user();
        List<Object[]> ledger = shop(req.state()).ledger;
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = ledger.size() - 1; i >= 0; i--) {
            Object[] e = ledger.get(i);
            if ((int) e[0] == me.userId) {
                Map<String, Object> m = map("note", e[2]);
                m.put("diamonds", ((long) e[1] > 0 ? "+" : "") + e[1]);
                m.put("create_time", time((long) e[3]));
                all.add(m);
            }
        }
        int page = Math.max(1, req.getInt("page", 1));
        return all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
    }

    /** Earnings: the value of the gifts received (charm), less what was exchanged for diamonds. */
    private static long earnings(State s, Account a) {
        return a.charm - shop(s).earningsSpent.getOrDefault(a.userId, 0L);
    }

    private static Object earnings(Req req) {
        Account me = req.user();
        Map<String, Object> m = map("earnings", earnings(req.state(), me));
        m.put("diamonds", me.diamonds);
        m.put("exchange_pwd", shop(req.state()).exchangePwd.containsKey(me.userId) ? 1 : 0);
        return m;
    }

    private static Object incomeInfo(Req req) {
        Map<String, Object> m = map("earnings", earnings(req.state(), req.user()));
        m.put("list", shop(req.state()).exchanges);
        return m;
    }

    private static void checkPwd(Req req, Account me) {
        String pwd = shop(req.state()).exchangePwd.get(me.userId);
        if (pwd != null && !pwd.equals(req.get("pwd"))) {
            throw new ApiError(REFUSED, "兑换密码错误");
        }
    }

    private static Object exchange(Req req) {
        Account me = req.user();
        Shop shop = shop(req.state());
        int id = req.getInt("id", 0);
        if (id < 1 || id > shop.exchanges.size()) {
            throw new ApiError(ApiError.MISSING, "bad id");
        }
        checkPwd(req, me);
        Map<String, Object> e = shop.exchanges.get(id - 1);
        int cost = (int) e.get("earnings");
        if (earnings(req.state(), me) < cost) {
            throw new ApiError(NO_BALANCE, "收益不足");
        }
        shop.earningsSpent.merge(me.userId, (long) cost, Long::sum);
        shop.move(me, (int) e.get("diamonds"), "收益兑换");
        return map("balance", me.diamonds);
    }

    /** what: 0 set (none yet), 1 change (pwd -> new_pwd), 2 close (pwd); passwords are 4 digits. */
    private static Object exchangePwd(Req req, int what) {
        Account me = req.user();
        Map<Integer, String> pwds = shop(req.state()).exchangePwd;
        String pwd = req.need("pwd");
        if (what == 0 && pwds.containsKey(me.userId)) {
            throw new ApiError(REFUSED, "已设置兑换密码");
        }
        if (what > 0 && !pwd.equals(pwds.get(me.userId))) {
            throw new ApiError(REFUSED, "兑换密码错误");
        }
        String next = what == 0 ? pwd : what == 1 ? req.need("new_pwd") : null;
        if (next != null && !next.matches("\\d{4}")) {
            throw new ApiError(ApiError.MISSING, "请输入4位数字密码");
        }
        if (next == null) {
            pwds.remove(me.userId);
        } else {
            pwds.put(me.userId, next);
        }
        return map("exchange_pwd", next == null ? 0 : 1);
    }

    // ---------------------------------------------------------------- cash-out to Alipay

    private static Object cashoutInfo(Req req) {
        Account me = req.user();
        String[] ali = shop(req.state()).alipay.getOrDefault(me.userId, new String[]{"", ""});
        Map<String, Object> m = map("earnings", earnings(req.state(), me));
        m.put("name", ali[0]);
        m.put("alipay_account", ali[1]);
        return m;
    }

    private static Object bindAlipay(Req req) {
        String name = req.get("name") == null ? "" : req.get("name").trim();
        String account = req.get("alipay_account") == null ? "" : req.get("alipay_account").trim();
        if (name.isEmpty() || account.isEmpty()) {
            throw new ApiError(ApiError.MISSING, "请输入姓名和支付宝账号");
        }
        shop(req.state()).alipay.put(req.user().userId, new String[]{name, account});
        return map("alipay_account", account);
    }

    /** money: whole units of earnings; the earnings go down and the cash-out is recorded, nothing is paid out. */
    private static Object cashout(Req req) {
        Account me = req.user();
        Shop shop = shop(req.state());
        String[] ali = shop.alipay.get(me.userId);
        if (ali == null) {
            throw new ApiError(REFUSED, "请先绑定支付宝账号");
        }
        int money = req.getInt("money", 0);
        if (money <= 0) {
            throw new ApiError(ApiError.MISSING, "请输入提现金额");
        }
        if (earnings(req.state(), me) < money) {
            throw new ApiError(NO_BALANCE, "收益不足");
        }
        shop.earningsSpent.merge(me.userId, (long) money, Long::sum);
        shop.cashouts.add(new Object[]{me.userId, money, ali[1], System.currentTimeMillis() / 1000});
        return map("earnings", earnings(req.state(), me));
    }

    private static Object cashoutRecord(Req req) {
        Account me = req.user();
        List<Object[]> cashouts = shop(req.state()).cashouts;
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = cashouts.size() - 1; i >= 0; i--) {
            Object[] c = cashouts.get(i);
            if ((int) c[0] == me.userId) {
                Map<String, Object> m = map("money", c[1]);
                m.put("alipay_account", c[2]);
                m.put("create_time", time((long) c[3]));
                all.add(m);
            }
        }
        int page = Math.max(1, req.getInt("page", 1));
        return map("list", all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE)));
    }
}
