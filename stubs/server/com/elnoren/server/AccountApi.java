// Part of the backend stand-in (stubs/server): the voice endpoints of the start path (codes, login, passwords,
// profile, adverts, banners, room lists, collected rooms, search, daily sign-in, teen mode, version).
package com.elnoren.server;

import java.time.Clock;
import java.time.DayOfWeek;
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

public final class AccountApi {
    public static final int BAD_MOBILE = 1010;
    public static final int WRONG_CODE = 1011;
    public static final int WRONG_LOGIN = 1012;
    public static final int BAD_PASSWORD = 1013;
    public static final int SIGNED = 1014;
    /** the gift Sunday's sign-in gives: 幸运星 */
    static final int SIGN_GIFT = 11;

    private AccountApi() {
    }

    public static void register(BackendServer server) {
        server.on("sms/send_verify_code_tt", AccountApi::sendCode);
        server.on("chat1005/sms_validation", AccountApi::validate);
        server.on("chat2002/login", AccountApi::login);
        server.on("chat2002/forget_pwd", AccountApi::forgetPwd);
        server.on("draw2007/own_info", req -> ownInfo(req.state(), req.user()));
        server.on("chat2002/new_edit_info", AccountApi::perfectInfo);
        server.on("draw2007/flash_screen", req -> accounts(req.state()).adverts);
        server.on("info/banner_other", req -> accounts(req.state()).banners);
        server.on("chat2002/hot_list", AccountApi::hotList);
        server.on("chat1011/collect_list", AccountApi::collectList);
        server.on("chat1011/chat_collect", AccountApi::collect);
        server.on("chat2006/radio_list", AccountApi::radioList);
        server.on("chat1008/get_room_label", req -> accounts(req.state()).labels);
        server.on("chat2006/radio_room_label", req -> accounts(req.state()).labels);
        server.on("radio2006/search", AccountApi::search);
        server.on("welfare2007/getUserSignData", AccountApi::signData);
        server.on("welfare2005/sign", AccountApi::sign);
        server.on("chat2002/young_pwd_set", AccountApi::youngPwdSet);
        server.on("chat2002/young_pwd_verify", AccountApi::youngPwdVerify);
        server.on("chat2002/young_pwd_close", AccountApi::youngPwdClose);
        server.on("info/version", AccountApi::version);
    }

    /** The table of this endpoint group. */
    public static Accounts accounts(State state) {
        return state.ext(Accounts.class, Accounts::new);
    }

    public static final class Accounts {
        public final Map<Integer, Extra> extras = new HashMap<>();
        /** unionid of a WeChat/QQ sign-in -> user id */
        public final Map<String, Integer> thirdParty = new HashMap<>();
        /** mobiles whose code passed sms_validation, for forget_pwd */
        public final Set<String> verified = new HashSet<>();
        public final List<Map<String, Object>> adverts = new ArrayList<>();
        public final List<Map<String, Object>> banners = new ArrayList<>();
        public final List<Map<String, Object>> labels = new ArrayList<>();
        public int versionCode = 1;
        public String versionContent = "";
        public int forceUpdate;
        /** the day of the daily sign-in */
        public Clock clock = Clock.systemDefaultZone();

        Accounts(State s) {
            addBanner(s, "新人福利", s.baseUrl + "/html/welfare");
            addBanner(s, "官方公告", s.baseUrl + "/html/notice");
            String[] names = {"交友", "聊天", "音乐", "情感"};
            for (int i = 0; i < names.length; i++) {
                Map<String, Object> label = new LinkedHashMap<>();
                label.put("id", i + 1);
                label.put("name", names[i]);
                labels.add(label);
            }
        }

        /** A banner; a url "ml_room<room id>?..." enters the room, "xxh..." is an app route, else a web page. */
        public void addBanner(State s, String title, String url) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", title);
            m.put("url", url);
            m.put("img", s.baseUrl + "/static/banner/" + banners.size() + ".png");
            banners.add(m);
        }

        public Extra of(Account a) {
            return extras.computeIfAbsent(a.userId, id -> new Extra());
        }
    }

    public static final class Extra {
        /** signed up, profile not filled in yet */
        public boolean isNew;
        /** 9 a verified great god */
        public int legend;
        public String youngPwd = "";
        public final Set<LocalDate> signDays = new HashSet<>();
        public final Set<String> collects = new LinkedHashSet<>();
    }

    private static String mobile(Req req) {
        String mobile = req.need("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(BAD_MOBILE, "手机号格式不正确");
        }
        return mobile;
    }

    private static Object sendCode(Req req) {
        req.state().sendCode(mobile(req), req.getInt("type", 1));
        return new LinkedHashMap<>();
    }

    private static void checkCode(Req req, String mobile, String code) {
        if (!req.state().checkCode(mobile, code)) {
            throw new ApiError(WRONG_CODE, "验证码错误");
        }
        req.state().codes.remove(mobile);
    }

    private static Object validate(Req req) {
        String mobile = mobile(req);
        checkCode(req, mobile, req.need("verify_code"));
        accounts(req.state()).verified.add(mobile);
        return new LinkedHashMap<>();
    }

    /** type 1 mobile + code (signs up a new mobile), 2 WeChat, 3 QQ (sign up on first use), 4 ID/mobile + password. */
    private static Object login(Req req) {
        State s = req.state();
        Accounts accounts = accounts(s);
        int type = req.getInt("type", 0);
        Account a;
        if (type == 1) {
            String mobile = req.need("username");
            checkCode(req, mobile, req.need("verify_code"));
            a = s.byMobile(mobile);
            if (a == null) {
                a = s.createAccount(mobile, "", "");
                accounts.of(a).isNew = true;
            }
        } else if (type == 2 || type == 3) {
            // QQ gives no union id: its open id names the user
            String thirdId = req.get("unionid") == null || req.get("unionid").isEmpty() ? req.need("openid") : req.get("unionid");
            String unionId = type + ":" + thirdId;
            Integer id = accounts.thirdParty.get(unionId);
            a = id == null ? null : s.byId(id);
            if (a == null) {
                a = s.createAccount("", "", req.get("nickname"));
                if (req.get("face") != null && !req.get("face").isEmpty()) {
                    a.face = req.get("face");
                }
                a.gender = "2".equals(req.get("gender")) || "女".equals(req.get("gender")) ? 2 : 1;
                accounts.thirdParty.put(unionId, a.userId);
                accounts.of(a).isNew = true;
            }
            // the account-security screens' authorization: 1 WeChat, 2 QQ
            MineApi.Profile p = MineApi.tables(s).of(a);
            p.authorization = type - 1;
            p.thirdId = thirdId;
        } else if (type == 4) {
            String name = req.need("username");
            a = s.byMobile(name);
            if (a == null && name.matches("\\d{1,9}")) {
                a = s.byId(Integer.parseInt(name));
            }
            if (a == null || a.password == null || a.password.isEmpty() || !a.password.equals(req.get("pwd"))) {
                throw new ApiError(WRONG_LOGIN, "账号或密码错误");
            }
        } else {
            throw new ApiError(ApiError.MISSING, "bad type");
        }
        s.newToken(a);
        boolean isNew = accounts.of(a).isNew;
        RoomApi.Room room = roomOf(s, a, RoomApi.CHAT);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", a.token);
        m.put("user_id", a.userId);
        m.put("room_id", room == null ? 0 : Integer.parseInt(room.id));
        m.put("sig", "sig" + a.userId);
        m.put("is_new_user", isNew);
        m.put("new", isNew ? 1 : 0);
        return m;
    }

    /** A new password for the mobile that passed sms_validation (or with a valid code). */
    private static Object forgetPwd(Req req) {
        Accounts accounts = accounts(req.state());
        String mobile = mobile(req);
        String code = req.get("verify_code");
        if (code != null && !code.isEmpty()) {
            checkCode(req, mobile, code);
        } else if (!accounts.verified.contains(mobile)) {
            throw new ApiError(WRONG_CODE, "请先验证手机号");
        }
        Account a = req.state().byMobile(mobile);
        if (a == null) {
            throw new ApiError(ApiError.USER_NOT_FOUND, "该手机号未注册");
        }
        String pwd = req.need("new_pwd");
        if (pwd.length() < 8 || pwd.length() > 16) {
            throw new ApiError(BAD_PASSWORD, "请使用8~16位数字，字母组合密码");
        }
        if (!pwd.equals(req.get("repeat_pwd"))) {
            throw new ApiError(BAD_PASSWORD, "两次输入的密码不一致");
        }
        a.password = pwd;
        accounts.verified.remove(mobile);
        return new LinkedHashMap<>();
    }

    static RoomApi.Room roomOf(State s, Account a, int type) {
        for (RoomApi.Room r : RoomApi.rooms(s).byId.values()) {
            if (r.owner == a && r.type == type) {
                return r;
            }
        }
        return null;
    }

    /** The MineBean (a LocalUserBean) of the account. */
    public static Map<String, Object> ownInfo(State s, Account a) {
        Extra x = accounts(s).of(a);
        RoomApi.Room room = roomOf(s, a, RoomApi.CHAT);
        RoomApi.Room radio = roomOf(s, a, RoomApi.RADIO);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", a.userId);
        m.put("nickname", a.nickname);
        m.put("face", a.face);
        m.put("gender", a.gender);
        m.put("birth", a.birth);
        m.put("mobile", a.mobile);
        m.put("signature", a.signature);
        m.put("charm_level", CommonApi.level(s, "charm", a.charm));
        m.put("wealth_level", CommonApi.level(s, "wealth", a.wealth));
        m.put("room_id", room == null ? "0" : room.id);
        m.put("room_status", room != null && room.open ? 1 : 0);
        m.put("radio_room_id", radio == null ? "0" : radio.id);
        m.put("radio_room_status", radio != null && radio.open ? 1 : 0);
        m.put("is_pwd", a.password == null || a.password.isEmpty() ? 0 : 1);
        m.put("good_number", a.userId);
        m.put("legend", x.legend);
        m.put("legend_identity", x.legend == 9);
        m.put("young_pwd", x.youngPwd.isEmpty() ? 0 : 1);
        m.put("rank_id", GiftApi.gifts(s).nobles.getOrDefault(a.userId, 0));
        m.put("anchor_url", s.baseUrl + "/html/anchor");
        m.put("welfare_url", s.baseUrl + "/html/welfare");
        MineApi.putOwnInfo(s, a, m);
        return m;
    }

    private static Object perfectInfo(Req req) {
        Account a = req.user();
        String nickname = req.need("nickname").trim();
        if (nickname.isEmpty()) {
            throw new ApiError(ApiError.MISSING, "请输入昵称");
        }
        a.nickname = nickname;
        a.gender = req.getInt("gender", a.gender);
        if (req.get("birth") != null) {
            a.birth = req.get("birth");
        }
        if (req.get("face") != null && !req.get("face").isEmpty()) {
            a.face = req.get("face");
        }
        accounts(req.state()).of(a).isNew = false;
        return new LinkedHashMap<>();
    }

    /** The ChatListBean of a room. */
    private static Map<String, Object> chatItem(RoomApi.Room r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("chat_room_id", r.id);
        m.put("chat_room_name", r.name);
        m.put("chat_room_icon", r.icon);
        m.put("chat_online_num", r.members.size());
        m.put("chat_host_nick", r.owner.nickname);
        m.put("chat_host_gender", r.owner.gender);
        m.put("locked", r.password.isEmpty() ? 0 : 1);
        return m;
    }

    /** Open chat rooms, the fullest first, 10 a page. */
    private static Object hotList(Req req) {
        req.user();
        List<RoomApi.Room> open = new ArrayList<>();
        for (RoomApi.Room r : RoomApi.rooms(req.state()).byId.values()) {
            if (r.open && r.type == RoomApi.CHAT) {
                open.add(r);
            }
        }
        open.sort((x, y) -> y.members.size() - x.members.size());
        List<Map<String, Object>> list = new ArrayList<>();
        int page = Math.max(1, req.getInt("page", 1));
        for (int i = (page - 1) * 10; i < Math.min(open.size(), page * 10); i++) {
            list.add(chatItem(open.get(i)));
        }
        return list;
    }

    private static Object collectList(Req req) {
        Extra x = accounts(req.state()).of(req.user());
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : x.collects) {
            RoomApi.Room r = RoomApi.rooms(req.state()).byId.get(id);
            if (r != null) {
                list.add(chatItem(r));
            }
        }
        return req.getInt("page", 1) > 1 ? new ArrayList<>() : list;
    }

    /** Collects the room, or drops it when collected already. */
    private static Object collect(Req req) {
        Extra x = accounts(req.state()).of(req.user());
        String id = req.need("room_id");
        if (!RoomApi.rooms(req.state()).byId.containsKey(id)) {
            throw new ApiError(RoomApi.ROOM_CLOSED, "房间不存在");
        }
        boolean collected = !x.collects.remove(id);
        if (collected) {
            x.collects.add(id);
        }
        return Collections.singletonMap("is_collect", collected ? 1 : 0);
    }

    private static Object radioList(Req req) {
        Extra x = accounts(req.state()).of(req.user());
        List<Map<String, Object>> list = new ArrayList<>();
        for (RoomApi.Room r : RoomApi.rooms(req.state()).byId.values()) {
            if (r.open && r.type == RoomApi.RADIO) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", Integer.parseInt(r.id));
                m.put("name", r.name);
                m.put("nickname", r.owner.nickname);
                m.put("icon", r.icon);
                m.put("num", r.members.size());
                m.put("isFollowed", x.collects.contains(r.id));
                list.add(m);
            }
        }
        return list;
    }

    /** type 1 users by nickname or ID, else rooms (2 chat, 3 radio) by name or ID. */
    private static Object search(Req req) {
        req.user();
        String keyword = req.need("keyword").trim();
        int type = req.getInt("type", 1);
        List<Map<String, Object>> list = new ArrayList<>();
        if (req.getInt("page", 1) > 1) {
            return list;
        }
        if (type == 1) {
            for (Account a : req.state().accounts.values()) {
                if (a.nickname.contains(keyword) || String.valueOf(a.userId).equals(keyword)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("user_id", a.userId);
                    m.put("nickname", a.nickname);
                    m.put("face", a.face);
                    m.put("good_number", String.valueOf(a.userId));
                    list.add(m);
                }
            }
        } else {
            int roomType = type == 3 ? RoomApi.RADIO : RoomApi.CHAT;
            for (RoomApi.Room r : RoomApi.rooms(req.state()).byId.values()) {
                if (r.open && r.type == roomType && (r.name.contains(keyword) || r.id.equals(keyword))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("room_id", r.id);
                    m.put("room_name", r.name);
                    m.put("room_icon", r.icon);
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** The sign-in week runs Monday to Sunday: 1 signed, 0 not signed, 2 today still to sign. */
    private static Object signData(Req req) {
        Extra x = accounts(req.state()).of(req.user());
        LocalDate today = LocalDate.now(accounts(req.state()).clock);
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        int offset = (int) (today.toEpochDay() - monday.toEpochDay());
        List<Integer> data = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            boolean signed = x.signDays.contains(monday.plusDays(i));
            data.add(signed ? 1 : i == offset ? 2 : 0);
        }
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("name", GiftApi.gifts(req.state()).gift(SIGN_GIFT).name);
        gift.put("icon", req.state().baseUrl + "/static/gift/sign.png");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sign_offset", offset);
        m.put("signature_data", data);
        m.put("diamonds", 0);
        m.put("gift", gift);
        return m;
    }

    /** 50 coins a day, 200 and the promised gift (a 幸运星 into the pack) on Sunday. */
    private static Object sign(Req req) {
        Account a = req.user();
        Extra x = accounts(req.state()).of(a);
        LocalDate today = LocalDate.now(accounts(req.state()).clock);
        if (!x.signDays.add(today)) {
            throw new ApiError(SIGNED, "今天已经签到过了");
        }
        boolean sunday = today.getDayOfWeek() == DayOfWeek.SUNDAY;
        a.coins += sunday ? 200 : 50;
        if (sunday) {
            GiftApi.gifts(req.state()).pack(a.userId).merge(SIGN_GIFT, 1, Integer::sum);
        }
        return new LinkedHashMap<>();
    }

    private static Object youngPwdVerify(Req req) {
        Extra x = accounts(req.state()).of(req.user());
        if (x.youngPwd.isEmpty() || !x.youngPwd.equals(req.get("young_pwd"))) {
            throw new ApiError(BAD_PASSWORD, "密码错误");
        }
        return new LinkedHashMap<>();
    }

    /** Teen mode on: own_info's young_pwd is 1 while a password is stored. */
    private static Object youngPwdSet(Req req) {
        accounts(req.state()).of(req.user()).youngPwd = req.need("young_pwd");
        return new LinkedHashMap<>();
    }

    /** Teen mode off, with the stored password only. */
    private static Object youngPwdClose(Req req) {
        youngPwdVerify(req);
        accounts(req.state()).of(req.user()).youngPwd = "";
        return new LinkedHashMap<>();
    }

    private static Object version(Req req) {
        Accounts accounts = accounts(req.state());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", accounts.versionCode);
        m.put("content", accounts.versionContent);
        m.put("download_url", req.state().baseUrl + "/static/app.apk");
        m.put("status", accounts.forceUpdate);
        return m;
    }
}
