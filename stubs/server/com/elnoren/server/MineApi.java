// Part of the backend stand-in (stubs/server): the endpoints of the Mine tab's account and profile screens (profile
// edit, phone bind/change, password, third-party unbind, account removal, identity, feedback, great-god certification,
// user homepage).
package com.elnoren.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MineApi {
    public static final int WRONG_CODE = 1011;
    public static final int BAD_PASSWORD = 1013;
    public static final int MOBILE_TAKEN = 1020;
    public static final int NOT_BOUND = 1021;

    private MineApi() {
    }

    public static void register(BackendServer server) {
        server.on("welfare2005/edit_info", MineApi::editInfo);
        server.on("welfare2005/bind", MineApi::bindPhone);
        server.on("chat2002/update_mobile_verify", MineApi::mobileVerify);
        server.on("chat2002/update_mobile_bind", MineApi::mobileBind);
        server.on("welfare2005/change_pwd", MineApi::changePwd);
        server.on("chat2005/remove_warrant", MineApi::removeWarrant);
        server.on("chat2005/remove_account_third", MineApi::removeAccountThird);
        server.on("chat2005/remove_account_mobile", MineApi::removeAccountMobile);
        server.on("welfare2005/user_authentication", MineApi::authenticate);
        server.on("chat2002/info", MineApi::identifyInfo);
        server.on("opinion/feedback", MineApi::feedback);
        server.on("legend2005/getCategories", MineApi::categories);
        server.on("legend2005/getCategory", MineApi::category);
        server.on("legend2005/apply", MineApi::apply);
        server.on("noble2008/personal_homepage", MineApi::homepage);
    }

    public static Tables tables(State s) {
        return s.ext(Tables.class, Tables::new);
    }

    public static final class Tables {
        public final Map<Integer, Profile> profiles = new HashMap<>();
        /** user_id, note, mobile of each feedback, oldest first */
        public final List<Map<String, Object>> feedbacks = new ArrayList<>();
        public final Map<Integer, Category> categories = new LinkedHashMap<>();
        public String customServiceQq = "800012345";
        public String familyEntryQq = "800067890";

        Tables(State s) {
            addCategory(s, 1, "王者荣耀", "段位", new String[]{"钻石", "星耀", "王者"}, "位置", new String[]{"打野", "中路", "辅助"});
            addCategory(s, 2, "声优聊天", "声线", new String[]{"少女音", "御姐音", "少年音"}, "擅长", new String[]{"唱歌", "哄睡", "聊天"});
        }

        public Profile of(Account a) {
            return profiles.computeIfAbsent(a.userId, id -> new Profile());
        }

        /** Spec item ids are id*100 + spec*10 + index. */
        private void addCategory(State s, int id, String name, String spec1, String[] items1, String spec2, String[] items2) {
            Category c = new Category(id, name);
            c.category.put("id", id);
            c.category.put("group_id", 1);
            c.category.put("qq_cluster", "9000" + id);
            c.category.put("example_img", s.baseUrl + "/static/legend/example_" + id + ".png");
            String[][] items = {items1, items2};
            String[] specs = {spec1, spec2};
            for (int i = 0; i < 2; i++) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int j = 0; j < items[i].length; j++) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", id * 100 + (i + 1) * 10 + j);
                    item.put("name", items[i][j]);
                    list.add(item);
                }
                Map<String, Object> spec = new LinkedHashMap<>();
                spec.put("name", specs[i]);
                spec.put("items", list);
                c.specifications.add(spec);
            }
            categories.put(id, c);
        }
    }

    public static final class Profile {
        public String city = "";
        /** the authorized sign-in: 0 none, 1 WeChat, 2 QQ, with its unionid (the openid where there is none) */
        public int authorization;
        public String thirdId = "";
        /** 0 none, 1 in review, 2 verified */
        public int identifyStatus;
        public String realName = "";
        public String idcard = "";
        public String idcardMobile = "";
        /** handed out once the old mobile passed its code, spent by update_mobile_bind */
        public String mobileSign = "";
        /** category id -> the latest great-god application (GreatGodApplyBean fields) */
        public final Map<Integer, Map<String, Object>> applications = new HashMap<>();
    }

    public static final class Category {
        public final int id;
        public final String name;
        public final Map<String, Object> category = new LinkedHashMap<>();
        public final List<Map<String, Object>> specifications = new ArrayList<>();

        Category(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /** The name of the item of the spec (0 or 1), or null when the spec has no such item. */
        String itemName(int spec, int itemId) {
            for (Object o : (List<?>) specifications.get(spec).get("items")) {
                Map<?, ?> item = (Map<?, ?>) o;
                if (item.get("id").equals(itemId)) {
                    return (String) item.get("name");
                }
            }
            return null;
        }
    }

    /** The fields of own_info (MineBean) this group keeps. */
    public static void putOwnInfo(State s, Account a, Map<String, Object> m) {
        Tables t = tables(s);
        Profile p = t.of(a);
        m.put("city", p.city);
        m.put("authorization", p.authorization);
        m.put("identify_status", p.identifyStatus);
        m.put("custom_service_qq", t.customServiceQq);
        m.put("family_entry_qq", t.familyEntryQq);
    }

    /** The operator's review of the identity: verified. */
    public static void approveIdentity(State s, int userId) {
        synchronized (s) {
            tables(s).of(s.byId(userId)).identifyStatus = 2;
        }
    }

    private static String opt(Req req, String name, String def) {
        String v = req.get(name);
        return v == null ? def : v;
    }

    private static void checkCode(Req req, String mobile, String code) {
        if (mobile == null || mobile.isEmpty() || !req.state().checkCode(mobile, code)) {
            throw new ApiError(WRONG_CODE, "验证码错误");
        }
        req.state().codes.remove(mobile);
    }

    private static void checkOwnMobile(Req req, Account a) {
        if (a.mobile == null || a.mobile.isEmpty()) {
            throw new ApiError(NOT_BOUND, "请先绑定手机号");
        }
        if (req.get("mobile") != null && !a.mobile.equals(req.get("mobile"))) {
            throw new ApiError(NOT_BOUND, "手机号与绑定的不一致");
        }
        checkCode(req, a.mobile, req.get("verify_code"));
    }

    /** Sets the mobile after its code; a mobile belongs to one account. */
    private static void setMobile(Req req, Account a) {
        String mobile = req.need("mobile");
        checkCode(req, mobile, req.get("verify_code"));
        Account other = req.state().byMobile(mobile);
        if (other != null && other != a) {
            throw new ApiError(MOBILE_TAKEN, "该手机号已绑定其他账号");
        }
        a.mobile = mobile;
    }

    private static Object editInfo(Req req) {
        Account a = req.user();
        String nickname = opt(req, "nickname", "").trim();
        if (nickname.isEmpty()) {
            throw new ApiError(ApiError.MISSING, "昵称内容不能为空");
        }
        a.nickname = nickname;
        a.gender = req.getInt("gender", a.gender);
        a.birth = opt(req, "birth", a.birth);
        a.signature = opt(req, "signature", a.signature);
        if (!opt(req, "face", "").isEmpty()) {
            a.face = req.get("face");
        }
        Profile p = tables(req.state()).of(a);
        p.city = opt(req, "city", p.city);
        return new LinkedHashMap<>();
    }

    private static Object bindPhone(Req req) {
        setMobile(req, req.user());
        return new LinkedHashMap<>();
    }

    private static Object mobileVerify(Req req) {
        Account a = req.user();
        checkOwnMobile(req, a);
        Profile p = tables(req.state()).of(a);
        p.mobileSign = UUID.randomUUID().toString();
        return p.mobileSign;
    }

    private static Object mobileBind(Req req) {
        Account a = req.user();
        Profile p = tables(req.state()).of(a);
        if (p.mobileSign.isEmpty() || !p.mobileSign.equals(req.get("mobile_sign"))) {
            throw new ApiError(NOT_BOUND, "请先验证原手机号");
        }
        setMobile(req, a);
        p.mobileSign = "";
        return new LinkedHashMap<>();
    }

    private static Object changePwd(Req req) {
        Account a = req.user();
        checkOwnMobile(req, a);
        String pwd = opt(req, "new_pwd", "");
        if (pwd.length() < 8 || pwd.length() > 16) {
            throw new ApiError(BAD_PASSWORD, "请使用8~16位数字，字母组合密码");
        }
        if (!pwd.equals(req.get("repeat_pwd"))) {
            throw new ApiError(BAD_PASSWORD, "两次输入的密码不一致");
        }
        a.password = pwd;
        return new LinkedHashMap<>();
    }

    /** Ends the WeChat (type 1) or QQ (type 2) sign-in of the account after a code to its mobile. */
    private static Object removeWarrant(Req req) {
        Account a = req.user();
        Profile p = tables(req.state()).of(a);
        if (p.authorization == 0 || p.authorization != req.getInt("type", 0)) {
            throw new ApiError(NOT_BOUND, "未授权");
        }
        checkOwnMobile(req, a);
        p.authorization = 0;
        p.thirdId = "";
        return new LinkedHashMap<>();
    }

    private static void removeAccount(State s, Account a) {
        s.accounts.remove(a.userId);
        s.tokens.remove(a.token);
        tables(s).profiles.remove(a.userId);
        for (Account other : s.accounts.values()) {
            other.follows.remove(a.userId);
        }
    }

    /** Removes the account signed in with WeChat/QQ once the same third-party account authorized again. */
    private static Object removeAccountThird(Req req) {
        Account a = req.user();
        Profile p = tables(req.state()).of(a);
        String thirdId = opt(req, "unionid", "").isEmpty() ? opt(req, "open_id", "") : req.get("unionid");
        if (p.authorization == 0 || !p.thirdId.equals(thirdId)) {
            throw new ApiError(NOT_BOUND, "授权账号不一致");
        }
        removeAccount(req.state(), a);
        return new LinkedHashMap<>();
    }

    private static Object removeAccountMobile(Req req) {
        Account a = req.user();
        checkOwnMobile(req, a);
        removeAccount(req.state(), a);
        return new LinkedHashMap<>();
    }

    private static Object authenticate(Req req) {
        Account a = req.user();
        Profile p = tables(req.state()).of(a);
        String name = req.need("name").trim();
        String idcard = req.need("idcard").trim();
        req.need("idcard_front");
        req.need("idcard_reverse");
        String mobile = req.need("cellphone");
        checkCode(req, mobile, req.get("code"));
        p.realName = name;
        p.idcard = idcard;
        p.idcardMobile = mobile;
        p.identifyStatus = 1;
        return new LinkedHashMap<>();
    }

    private static Object identifyInfo(Req req) {
        Profile p = tables(req.state()).of(req.user());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", p.realName);
        m.put("idcard", p.idcard);
        m.put("mobile", p.idcardMobile);
        return m;
    }

    private static Object feedback(Req req) {
        Account a = req.user();
        String note = opt(req, "note", "").trim();
        if (note.isEmpty()) {
            throw new ApiError(ApiError.MISSING, "内容不能为空");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", a.userId);
        m.put("note", note);
        m.put("mobile", opt(req, "mobile", ""));
        tables(req.state()).feedbacks.add(m);
        return new LinkedHashMap<>();
    }

    private static Object categories(Req req) {
        req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Category c : tables(req.state()).categories.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("name", c.name);
            list.add(m);
        }
        return list;
    }

    private static Category categoryOf(Req req, String param) {
        Category c = tables(req.state()).categories.get(req.getInt(param, 0));
        if (c == null) {
            throw new ApiError(ApiError.MISSING, "技能不存在");
        }
        return c;
    }

    /** The category, its two specs and the user's latest application (status 0 when none). */
    private static Object category(Req req) {
        Profile p = tables(req.state()).of(req.user());
        Category c = categoryOf(req, "id");
        Map<String, Object> history = p.applications.get(c.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("category", c.category);
        m.put("specifications", c.specifications);
        m.put("history", history == null ? new LinkedHashMap<>() : history);
        return m;
    }

    /** Files the application (status 1, in review) for the category. */
    private static Object apply(Req req) {
        Profile p = tables(req.state()).of(req.user());
        Category c = categoryOf(req, "category_id");
        String value1 = c.itemName(0, req.getInt("spec_id1", 0));
        String value2 = c.itemName(1, req.getInt("spec_id2", 0));
        if (value1 == null || value2 == null) {
            throw new ApiError(ApiError.MISSING, "请选择规格");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("category_id", c.id);
        m.put("spec_id1", req.getInt("spec_id1", 0));
        m.put("spec_id2", req.getInt("spec_id2", 0));
        m.put("spec_value1", value1);
        m.put("spec_value2", value2);
        m.put("ability_img", req.need("ability_img"));
        m.put("audio_url", req.need("audio_url"));
        m.put("introduction", req.need("introduction"));
        m.put("duration", req.getInt("duration", 0));
        m.put("status", 1);
        p.applications.put(c.id, m);
        return new LinkedHashMap<>();
    }

    /** The UserInfoBean of another user's homepage; room_id is the open room he is in, "0" when none. */
    private static Object homepage(Req req) {
        Account me = req.user();
        Account a = CommonApi.userById(req, "user_id");
        int fans = 0;
        for (Account other : req.state().accounts.values()) {
            fans += other.follows.contains(a.userId) ? 1 : 0;
        }
        String roomId = "0";
        for (RoomApi.Room r : RoomApi.rooms(req.state()).byId.values()) {
            if (r.open && r.members.contains(a.userId)) {
                roomId = r.id;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", a.userId);
        m.put("nickname", a.nickname);
        m.put("face", a.face);
        m.put("gender", a.gender);
        m.put("age", a.age());
        m.put("city", tables(req.state()).of(a).city);
        m.put("signature", a.signature);
        m.put("fans_num", fans);
        m.put("follow_num", a.follows.size());
        m.put("is_follow", me.follows.contains(a.userId) ? 1 : 0);
        m.put("room_id", roomId);
        return m;
    }
}
