// Part of the backend stand-in (stubs/server): the room's extras: golden eggs (hammers, smashes, prize pool, records,
// rank, exchange), the coin shop and lucky records, the room ranks counted from the gifts sent, reports, the public screen,
// each user's music library (songs get into it from outside the app: uploadMusic).
package com.elnoren.server;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Serves the golden-egg, coin-shop, rank, report, screen, seat-application and music-library
 * requests that register binds, and keeps their data in one Extras object per State. Smashing
 * spends the user's hammers, adds as much integral, and draws each prize from the pool by weight
 * (when the room's egg is upgraded, every index above pool.length / 2 counts four times). It puts
 * the prizes into the GiftApi pack and logs them as Prize entries, which eggRank and eggRecord
 * read back. It also fills the room's strip until an upgrade starts and a notice is posted to the
 * room's group. The Random has a fixed seed, so each new Extras draws the same sequence.
 */
public final class RoomExtraApi {
    public static final int NO_HAMMER = 1012;
    public static final int NO_INTEGRAL = 1013;
    public static final int NO_MUSIC = 1015;
    public static final int PAGE = 20;
    /** hammers smashed in a room that upgrade its egg, and how long the upgrade lasts */
    public static final int STRIP = 100;
    public static final int UPGRADE_SECONDS = 300;
    public static final String RULE = "1. 每把锤子砸一次金蛋，随机获得奖池中的礼物，礼物放入背包；\n2. 每砸一次得1积分，积分可兑换礼物；\n"
            + "3. 房间里累计砸满" + STRIP + "次，金蛋变身" + UPGRADE_SECONDS / 60 + "分钟，变身期间高价礼物爆率暴涨。";

    /** periods: the hour, the last hour, the day, yesterday, the week, all time */
    static final int HOUR = 0, LAST_HOUR = 1, DAY = 2, YESTERDAY = 3, WEEK = 4, TOTAL = 5;

    private RoomExtraApi() {
    }

    public static void register(BackendServer server) {
        server.on("chat2002/egg_index", RoomExtraApi::eggIndex);
        server.on("chat1009/buy_hammer", RoomExtraApi::buyHammer);
        server.on("welfare2005/smash_egg", RoomExtraApi::smash);
        server.on("chat2002/egg_jackpot", RoomExtraApi::jackpot);
        server.on("chat1009/egg_rank", RoomExtraApi::eggRank);
        server.on("chat2002/egg_rule", req -> new BackendServer.Msg(RULE));
        server.on("chat1009/egg_record", RoomExtraApi::eggRecord);
        server.on("chat1009/egg_exchange_list", RoomExtraApi::exchangeList);
        server.on("chat1009/egg_exchange", RoomExtraApi::exchange);
        server.on("chat2004/diamond_for_lucky", RoomExtraApi::coinShop);
        server.on("chat2004/lucky_record", RoomExtraApi::luckyRecord);
        server.on("chat2002/room_rank_list", RoomExtraApi::roomRank);
        server.on("chat2006/radio_rank_list", RoomExtraApi::roomRank);
        server.on("chat2006/radio_external_rank", RoomExtraApi::anchorRank);
        server.on("chat2006/chat_report", RoomExtraApi::report);
        server.on("chat2006/chat_close_screen", RoomExtraApi::closeScreen);
        server.on("chat2002/chat_apply_list", RoomExtraApi::applyList);
        server.on("chat2006/manager_operate", RoomExtraApi::managerOperate);
        server.on("chat2007/radio_chat_apply_list", RoomExtraApi::applyList);
        server.on("chat2001/my_music_library", req -> page(req, extras(req.state()).music(req.user().userId)));
        server.on("chat2001/my_music_del", RoomExtraApi::deleteMusic);
    }

    public static Extras extras(State state) {
        return state.ext(Extras.class, s -> new Extras());
    }

    public static final class Extras {
        public int hammerPrice = 20;
        public final Map<Integer, Integer> hammers = new HashMap<>();
        public final Map<Integer, Integer> integral = new HashMap<>();
        /** the prize pool: gift ids of the catalogue (0 = nothing) and their weights */
        public int[] pool = {0, 1, 2, 3, 4, 5, 6, 7, 8};
        public int[] weights = {300, 250, 150, 100, 80, 60, 30, 20, 10};
        public Random random = new Random(1009);
        /** the prizes won, oldest first */
        public final List<Prize> prizes = new ArrayList<>();
        /** room id -> hammers smashed towards the upgrade; room id -> when its upgrade ends (ms) */
        public final Map<String, Integer> strips = new HashMap<>();
        public final Map<String, Long> upgrades = new HashMap<>();
        /** what the integral buys: gift id -> integral */
        public final Map<Integer, Integer> goods = new LinkedHashMap<>();
        public final List<Report> reports = new ArrayList<>();
        /** rooms whose public screen is shut */
        public final Map<String, Boolean> shutScreens = new HashMap<>();
        /** user id -> the songs of the user's music library, newest first */
        public final Map<Integer, List<Music>> music = new HashMap<>();
        public int lastMusicId;

        Extras() {
            goods.put(6, 100);
            goods.put(7, 200);
            goods.put(8, 500);
        }

        public List<Music> music(int userId) {
            return music.computeIfAbsent(userId, id -> new ArrayList<>());
        }

        boolean upgraded(String roomId) {
            return upgrades.getOrDefault(roomId, 0L) > System.currentTimeMillis();
        }
    }

    public static final class Prize {
        public int userId, giftId, number;
        public long time;
    }

    /** A song as the app keeps it (MusicBean); size in MB, url where it is played from. */
    public static final class Music {
        public int musicId;
        public String name, singer, size, uploader, url;
    }

    /** The user uploads a song elsewhere (another device): it joins the user's music library. */
    public static Music uploadMusic(State state, int userId, String name, String singer, String size) {
        synchronized (state) {
            Music m = new Music();
            m.musicId = ++extras(state).lastMusicId;
            m.name = name;
            m.singer = singer;
            m.size = size;
            m.uploader = state.byId(userId).nickname;
            m.url = state.baseUrl + "/static/music/" + m.musicId + ".mp3";
            extras(state).music(userId).add(0, m);
            return m;
        }
    }

    public static final class Report {
        public int from, object, type;
        public String id;
    }

    /** [from, to) in ms of a period. */
    static long[] period(int kind) {
        ZonedDateTime now = ZonedDateTime.now();
        ZonedDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
        ZonedDateTime day = now.truncatedTo(ChronoUnit.DAYS);
        ZonedDateTime from = kind == HOUR ? hour : kind == LAST_HOUR ? hour.minusHours(1) : kind == DAY ? day
                : kind == YESTERDAY ? day.minusDays(1) : kind == WEEK ? day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)) : null;
        ZonedDateTime to = kind == LAST_HOUR ? hour : kind == YESTERDAY ? day : null;
        return new long[]{from == null ? 0 : from.toInstant().toEpochMilli(), to == null ? Long.MAX_VALUE : to.toInstant().toEpochMilli()};
    }

    private static boolean in(long[] period, long time) {
        return time >= period[0] && time < period[1];
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
    }

    private static GiftApi.Gift gift(Req req, int id) {
        return GiftApi.gifts(req.state()).gift(id);
    }

    private static Object eggIndex(Req req) {
        Account me = req.user();
        Extras x = extras(req.state());
        String roomId = req.need("room_id");
        long left = Math.max(0, x.upgrades.getOrDefault(roomId, 0L) - System.currentTimeMillis()) / 1000;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("price", x.hammerPrice);
        m.put("hammer", x.hammers.getOrDefault(me.userId, 0));
        m.put("balance", me.diamonds);
        m.put("exchange", 1);
        m.put("common", x.upgraded(roomId) ? 1 : 0);
        m.put("up_time", left);
        m.put("strip", 1);
        m.put("rate", String.format(Locale.US, "%.1f%%", x.strips.getOrDefault(roomId, 0) * 100.0 / STRIP));
        return m;
    }

    private static Object buyHammer(Req req) {
        Account me = req.user();
        Extras x = extras(req.state());
        int number = req.getInt("number", 0);
        if (number <= 0) {
            throw new ApiError(ApiError.MISSING, "请输入购买数量");
        }
        long cost = (long) x.hammerPrice * number;
        if (me.diamonds < cost) {
            throw new ApiError(GiftApi.NO_BALANCE, "钻石不足");
        }
        me.diamonds -= cost;
        x.hammers.merge(me.userId, number, Integer::sum);
        return new LinkedHashMap<>();
    }

    /**
     * type 0/1/2 smashes 1/10/100 hammers: each draws a prize from the pool (the upgraded egg draws the dear half four
     * times as often) into the pack and gains one integral; the room's smashes fill its strip, which upgrades the egg.
     */
    private static Object smash(Req req) {
        Account me = req.user();
        Extras x = extras(req.state());
        String roomId = req.need("room_id");
        RoomApi.Room room = RoomApi.rooms(req.state()).byId.get(roomId);
        int type = req.getInt("type", 0);
        int n = type == 2 ? 100 : type == 1 ? 10 : 1;
        int have = x.hammers.getOrDefault(me.userId, 0);
        if (have < n) {
            throw new ApiError(NO_HAMMER, "锤子数量不足，请购买后继续");
        }
        x.hammers.put(me.userId, have - n);
        x.integral.merge(me.userId, n, Integer::sum);
        boolean upgraded = x.upgraded(roomId);
        Map<Integer, Integer> won = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int total = 0;
            for (int j = 0; j < x.pool.length; j++) {
                total += x.weights[j] * (upgraded && j > x.pool.length / 2 ? 4 : 1);
            }
            int r = x.random.nextInt(total);
            int j = 0;
            while ((r -= x.weights[j] * (upgraded && j > x.pool.length / 2 ? 4 : 1)) >= 0) {
                j++;
            }
            if (x.pool[j] != 0) {
                won.merge(x.pool[j], 1, Integer::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : won.entrySet()) {
            GiftApi.Gift g = gift(req, e.getKey());
            GiftApi.gifts(req.state()).pack(me.userId).merge(g.id, e.getValue(), Integer::sum);
            Prize p = new Prize();
            p.userId = me.userId;
            p.giftId = g.id;
            p.number = e.getValue();
            p.time = System.currentTimeMillis();
            x.prizes.add(p);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("send", g.price >= 99 ? 1 : 0);
            m.put("number", e.getValue());
            m.put("icon", g.icon);
            m.put("price", String.valueOf(g.price));
            m.put("name", g.name);
            list.add(m);
        }
        if (!upgraded && x.strips.merge(roomId, n, Integer::sum) >= STRIP) {
            x.strips.put(roomId, 0);
            x.upgrades.put(roomId, System.currentTimeMillis() + UPGRADE_SECONDS * 1000L);
            upgradeNotice(roomId, room == null ? "" : room.name);
        }
        return Collections.singletonMap("list", list);
    }

    /** The room's IM group hears that its egg is upgraded (GOLDEN_EGGS_UPGRADE). */
    private static void upgradeNotice(String roomId, String roomName) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("roomId", roomId);
        info.put("roomName", roomName);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("opt", "GOLDEN_EGGS_UPGRADE");
        msg.put("chatId", roomId);
        msg.put("roomId", roomId);
        msg.put("roomInfo", info);
        TIMMessage m = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText(new Gson().toJson(msg));
        m.addElement(text);
        new Handler(Looper.getMainLooper()).post(() -> TIMCloud.send("admin", TIMConversationType.Group, roomId, m));
    }

    private static Object jackpot(Req req) {
        Extras x = extras(req.state());
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : x.pool) {
            if (id != 0) {
                GiftApi.Gift g = gift(req, id);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("icon", g.icon);
                m.put("name", g.name);
                m.put("price", String.valueOf(g.price));
                list.add(m);
            }
        }
        return list;
    }

    /** type 0 today, 1 yesterday, 2 this week: users by the value of the prizes they won. */
    private static Object eggRank(Req req) {
        Extras x = extras(req.state());
        int type = req.getInt("type", 0);
        long[] period = period(type == 1 ? YESTERDAY : type == 2 ? WEEK : DAY);
        Map<Integer, Long> sums = new HashMap<>();
        for (Prize p : x.prizes) {
            if (in(period, p.time)) {
                sums.merge(p.userId, (long) gift(req, p.giftId).price * p.number, Long::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : sorted(sums)) {
            Account a = req.state().byId(e.getKey());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("face", a.face);
            m.put("nickname", a.nickname);
            m.put("price", String.valueOf(e.getValue()));
            list.add(m);
        }
        return list;
    }

    private static List<Map.Entry<Integer, Long>> sorted(Map<Integer, Long> sums) {
        List<Map.Entry<Integer, Long>> list = new ArrayList<>(sums.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return list;
    }

    /** One page of items (newest first) as {total, data, last_page}. */
    private static Map<String, Object> page(Req req, List<?> newestFirst) {
        int page = Math.max(1, req.getInt("page", 1));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", newestFirst.size());
        m.put("data", newestFirst.subList(Math.min(newestFirst.size(), (page - 1) * PAGE), Math.min(newestFirst.size(), page * PAGE)));
        m.put("last_page", Math.max(1, (newestFirst.size() + PAGE - 1) / PAGE));
        return m;
    }

    private static Object eggRecord(Req req) {
        Account me = req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        List<Prize> prizes = extras(req.state()).prizes;
        for (int i = prizes.size() - 1; i >= 0; i--) {
            Prize p = prizes.get(i);
            if (p.userId == me.userId) {
                GiftApi.Gift g = gift(req, p.giftId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", g.name);
                m.put("icon", g.icon);
                m.put("price", String.valueOf(g.price));
                m.put("number", String.valueOf(p.number));
                m.put("create_time", time(p.time));
                list.add(m);
            }
        }
        return page(req, list);
    }

    private static Object exchangeList(Req req) {
        Account me = req.user();
        Extras x = extras(req.state());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : x.goods.entrySet()) {
            GiftApi.Gift g = gift(req, e.getKey());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(g.id));
            m.put("icon", g.icon);
            m.put("name", g.name);
            m.put("need_integral", e.getValue());
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("integral", x.integral.getOrDefault(me.userId, 0));
        m.put("list", list);
        return m;
    }

    /** The integral buys a gift into the pack. */
    private static Object exchange(Req req) {
        Account me = req.user();
        Extras x = extras(req.state());
        Integer need = x.goods.get(req.getInt("id", 0));
        if (need == null) {
            throw new ApiError(GiftApi.NO_GIFT, "礼物不存在");
        }
        int have = x.integral.getOrDefault(me.userId, 0);
        if (have < need) {
            throw new ApiError(NO_INTEGRAL, "积分不足，兑换失败");
        }
        x.integral.put(me.userId, have - need);
        GiftApi.gifts(req.state()).pack(me.userId).merge(req.getInt("id", 0), 1, Integer::sum);
        return new LinkedHashMap<>();
    }

    /** type 0 turns diamonds into lucky coins, 1 lucky coins into diamonds, one for one. */
    private static Object coinShop(Req req) {
        Account me = req.user();
        int number = req.getInt("number", 0);
        boolean toCoins = req.getInt("type", 0) == 0;
        if (number <= 0) {
            throw new ApiError(ApiError.MISSING, "请输入兑换数量");
        }
        if ((toCoins ? me.diamonds : me.coins) < number) {
            throw new ApiError(GiftApi.NO_BALANCE, toCoins ? "钻石不足" : "幸运币不足");
        }
        me.diamonds += toCoins ? -number : number;
        me.coins += toCoins ? number : -number;
        return new LinkedHashMap<>();
    }

    /** The user's lucky gift sends, newest first: what each cost and won. */
    private static Object luckyRecord(Req req) {
        Account me = req.user();
        List<GiftApi.Sent> sent = GiftApi.gifts(req.state()).log;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = sent.size() - 1; i >= 0; i--) {
            GiftApi.Sent e = sent.get(i);
            if (e.from == me.userId && e.gift.category == 2) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("use_price", String.valueOf(e.value));
                m.put("lucky_price", String.valueOf(e.won));
                m.put("create_time", time(e.time * 1000));
                m.put("icon", e.gift.icon);
                list.add(m);
            }
        }
        return page(req, list);
    }

    /** The RankBean of an account with its total. */
    private static Map<String, Object> rank(Req req, Account a, long total) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", a.userId);
        m.put("nickname", a.nickname);
        m.put("face", a.face);
        m.put("gender", a.gender);
        m.put("earning_total", String.valueOf(total));
        m.put("charm_level", CommonApi.level(req.state(), "charm", a.charm));
        m.put("wealth_level", CommonApi.level(req.state(), "wealth", a.wealth));
        for (RoomApi.Room r : RoomApi.rooms(req.state()).byId.values()) {
            if (r.owner == a && r.open) {
                m.put("room_id", Integer.parseInt(r.id));
                m.put("room_status", true);
            }
        }
        return m;
    }

    /** The room's contribution rank, type 0 this session, 1 today, 2 this week, 3 all time: senders by value sent in it. */
    private static Object roomRank(Req req) {
        String roomId = req.need("room_id");
        RoomApi.Room room = RoomApi.rooms(req.state()).byId.get(roomId);
        int type = req.getInt("type", 0);
        long[] period = type == 0 ? new long[]{room == null ? 0 : room.openedAt / 1000 * 1000, Long.MAX_VALUE} : period(type == 1 ? DAY : type == 2 ? WEEK : TOTAL);
        Map<Integer, Long> sums = new HashMap<>();
        for (GiftApi.Sent e : GiftApi.gifts(req.state()).log) {
            if (roomId.equals(e.roomId) && in(period, e.time * 1000)) {
                sums.merge(e.from, e.value, Long::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : sorted(sums)) {
            list.add(rank(req, req.state().byId(e.getKey()), e.getValue()));
        }
        return Collections.singletonMap("list", list);
    }

    /**
     * The anchors' charm rank, type 0 this hour, 1 last hour, 2 today, 3 this week, 4 all time: receivers by the value
     * of the gifts they got; anchor: the anchor_id's total and place (nip, 0 when not ranked).
     */
    private static Object anchorRank(Req req) {
        if (req.get("anchor_id") == null) {
            return ShopApi.radioRank(req);
        }
        Account anchor = CommonApi.userById(req, "anchor_id");
        int type = req.getInt("type", 0);
        long[] period = period(new int[]{HOUR, LAST_HOUR, DAY, WEEK, TOTAL}[Math.max(0, Math.min(4, type))]);
        Map<Integer, Long> sums = new HashMap<>();
        for (GiftApi.Sent e : GiftApi.gifts(req.state()).log) {
            if (in(period, e.time * 1000)) {
                sums.merge(e.to, e.value, Long::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        int nip = 0;
        for (Map.Entry<Integer, Long> e : sorted(sums)) {
            list.add(rank(req, req.state().byId(e.getKey()), e.getValue()));
            if (e.getKey() == anchor.userId) {
                nip = list.size();
            }
        }
        Map<String, Object> own = rank(req, anchor, sums.getOrDefault(anchor.userId, 0L));
        own.put("nip", nip);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        m.put("anchor", own);
        return m;
    }

    /** report_object 1 a user, 2 a room; type the reason. */
    private static Object report(Req req) {
        Account me = req.user();
        Report r = new Report();
        r.from = me.userId;
        r.id = req.need("id");
        r.object = req.getInt("report_object", 1);
        r.type = req.getInt("type", 0);
        if (r.object == 1 ? req.state().byId(req.getInt("id", 0)) == null : !RoomApi.rooms(req.state()).byId.containsKey(r.id)) {
            throw new ApiError(ApiError.USER_NOT_FOUND, "举报对象不存在");
        }
        extras(req.state()).reports.add(r);
        return new LinkedHashMap<>();
    }

    /** The user deletes a song of the library by its id. */
    private static Object deleteMusic(Req req) {
        int id = req.getInt("id", 0);
        if (!extras(req.state()).music(req.user().userId).removeIf(m -> m.musicId == id)) {
            throw new ApiError(NO_MUSIC, "歌曲不存在");
        }
        return new LinkedHashMap<>();
    }

    /** The ApplyInfoList: the users applying for a seat of the room. */
    private static Object applyList(Req req) {
        RoomApi.Room room = RoomApi.rooms(req.state()).byId.get(req.need("room_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : room == null ? Collections.<Integer>emptySet() : room.applicants) {
            Account a = req.state().byId(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", a.userId);
            m.put("nickname", a.nickname);
            m.put("face", a.face);
            list.add(m);
        }
        return Collections.singletonMap("list", list);
    }

    /** The owner makes a user of the room a manager, or no longer one: the RoleSetBean of the user. */
    private static Object managerOperate(Req req) {
        Account me = req.user();
        RoomApi.Room room = RoomApi.rooms(req.state()).byId.get(req.need("room_id"));
        Account a = CommonApi.userById(req, "user_id");
        if (room == null || room.owner != me || a == me) {
            throw new ApiError(RoomApi.NO_RIGHT, "没有权限");
        }
        if (!room.managers.remove(a.userId)) {
            room.managers.add(a.userId);
        }
        return Collections.singletonMap("user_role", room.role(a));
    }

    /** A manager shuts (type 1) or opens (0) the room's public screen. */
    private static Object closeScreen(Req req) {
        Account me = req.user();
        String roomId = req.need("room_id");
        RoomApi.Room room = RoomApi.rooms(req.state()).byId.get(roomId);
        if (room == null || !room.open) {
            throw new ApiError(RoomApi.ROOM_CLOSED, "房间已关闭");
        }
        if (room.role(me) == 0) {
            throw new ApiError(RoomApi.NO_RIGHT, "没有权限");
        }
        extras(req.state()).shutScreens.put(roomId, req.getInt("type", 0) == 1);
        return new LinkedHashMap<>();
    }
}
