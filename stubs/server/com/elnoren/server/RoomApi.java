// Part of the backend stand-in (stubs/server): the chatting endpoints on rooms (open/close, members, seats, applicants,
// passwords, owners and managers, kicks), the room's texts and online users, and the friend-making square.
package com.elnoren.server;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoomApi {
    public static final int NEED_PASSWORD = 10000;
    public static final int ROOM_CLOSED = 1008;
    public static final int NO_RIGHT = 1007;
    public static final int SEAT_TAKEN = 1009;
    public static final int TOO_SOON = 1010;
    public static final int NO_DIAMONDS = 1011;
    /** seconds between two free square messages of a user, and how long a paid one stays pinned */
    public static final int SQUARE_INTERVAL = 30;
    public static final int TOP_INTERVAL = 60;

    public static final int CHAT = 0;
    public static final int GUILD = 1;
    public static final int RADIO = 2;

    private RoomApi() {
    }

    public static void register(BackendServer server) {
        server.on("chat2002/chat_create", req -> create(req, CHAT));
        server.on("chat2006/radio_chat_create", req -> create(req, RADIO));
        server.on("chat1011/chat_set", RoomApi::update);
        server.on("chat2007/radio_chat_set", RoomApi::update);
        server.on("chat1005/create_room_callback", RoomApi::createFailed);
        server.on("chat2006/chat_join", RoomApi::join);
        server.on("chat2006/chat_detail", RoomApi::detail);
        server.on("chat2007/radio_chat_detail", RoomApi::detail);
        server.on("chat1006/chat_reconnection", RoomApi::reconnection);
        server.on("welfare2005/chat_close", req -> leave(req, false));
        server.on("chat2006/radio_chat_close", req -> leave(req, true));
        server.on("chat2004/sociaty_chat_close", RoomApi::guildClose);
        server.on("chat/chat_apply", RoomApi::apply);
        server.on("chat2007/radio_chat_apply", RoomApi::apply);
        server.on("chat2002/chat_audit_apply", RoomApi::auditApply);
        server.on("chat2007/radio_chat_audit_apply", RoomApi::auditApply);
        server.on("chat2002/chat_change", RoomApi::change);
        server.on("chat2007/radio_chat_change", RoomApi::change);
        server.on("chat2002/chat_barley", RoomApi::barley);
        server.on("chat2007/radio_chat_barley", RoomApi::barley);
        server.on("chat1003/chat_invite", RoomApi::invite);
        server.on("chat1006/chat_down", RoomApi::down);
        server.on("chat2007/radio_chat_down", RoomApi::down);
        server.on("chat1003/chat_lock", RoomApi::lock);
        server.on("chat2007/radio_chat_lock", RoomApi::lock);
        server.on("chat/chat_switch", RoomApi::switchMic);
        server.on("chat2006/chat_forbid", RoomApi::forbid);
        server.on("chat2004/clear_mike", RoomApi::clearMike);
        server.on("chat2006/chat_kick", RoomApi::kick);
        server.on("radio2006/speakReport", RoomApi::speakReport);
        server.on("radio2006/historyConversation", RoomApi::history);
        server.on("radio2006/stayReport", RoomApi::stay);
        server.on("chat2006/list_info", RoomApi::userList);
        server.on("chat2006/chat_square", RoomApi::square);
    }

    /** The rooms table of the state. */
    public static Rooms rooms(State state) {
        return state.ext(Rooms.class, s -> new Rooms());
    }

    public static final class Rooms {
        public final Map<String, Room> byId = new LinkedHashMap<>();
        private int nextId = 800001;
        private long nextUnique = 1;
        /** user id -> when (s) he last sent a free square message */
        public final Map<Integer, Long> squareSent = new LinkedHashMap<>();

        /** The owner's room of the type, opened (made if new). */
        public Room open(Account owner, int type) {
            Room room = null;
            for (Room r : byId.values()) {
                if (r.owner == owner && r.type == type) {
                    room = r;
                }
            }
            if (room == null) {
                room = new Room(String.valueOf(nextId++), type, owner);
                byId.put(room.id, room);
            }
            if (!room.open) {
                room.open = true;
                room.openedAt = System.currentTimeMillis();
            }
            return room;
        }

        String uniqueId() {
            return "u" + (nextUnique++);
        }
    }

    public static final class Room {
        public final String id;
        public final int type;
        public final Account owner;
        public String name = "";
        public String icon = "";
        public String note = "";
        public String password = "";
        public String backdrop = "";
        public int label;
        public boolean open;
        public long openedAt;
        public final Set<Integer> members = new LinkedHashSet<>();
        public final Set<Integer> managers = new LinkedHashSet<>();
        public final Set<Integer> applicants = new LinkedHashSet<>();
        /** user id -> seat (1-based, 0 = any free seat) the host invited him to */
        public final Map<Integer, Integer> invites = new LinkedHashMap<>();
        public final Set<Integer> micBanned = new LinkedHashSet<>();
        public final Set<Integer> wordBanned = new LinkedHashSet<>();
        /** the texts said in the room (MsgHistoryBean), oldest first */
        public final List<Map<String, Object>> texts = new ArrayList<>();
        public final Seat[] seats;

        Room(String id, int type, Account owner) {
            this.id = id;
            this.type = type;
            this.owner = owner;
            seats = new Seat[type == RADIO ? 4 : 8];
            for (int i = 0; i < seats.length; i++) {
                seats[i] = new Seat();
            }
        }

        /** 2 owner, 1 manager, 0 anyone else. */
        public int role(Account a) {
            return a == owner ? 2 : managers.contains(a.userId) ? 1 : 0;
        }

        /** The user's seat (1-based), 0 when he is on none. */
        public int seatOf(int userId) {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i].userId == userId) {
                    return i + 1;
                }
            }
            return 0;
        }

        void leaveSeat(int userId) {
            int way = seatOf(userId);
            if (way > 0) {
                seats[way - 1].userId = 0;
                seats[way - 1].status = 0;
            }
        }

        /** Seats the user on the seat (a free one when 0) and returns it. */
        int takeSeat(int userId, int way) {
            if (way == 0) {
                for (int i = 0; i < seats.length && way == 0; i++) {
                    if (seats[i].userId == 0) {
                        way = i + 1;
                    }
                }
            }
            if (way < 1 || way > seats.length || seats[way - 1].userId != 0) {
                throw new ApiError(SEAT_TAKEN, "麦位不可用");
            }
            leaveSeat(userId);
            seats[way - 1].userId = userId;
            seats[way - 1].status = micBanned.contains(userId) ? 2 : 0;
            applicants.remove(userId);
            invites.remove(userId);
            return way;
        }

        void removeMember(int userId) {
            members.remove(userId);
            applicants.remove(userId);
            invites.remove(userId);
            leaveSeat(userId);
        }

        public void close() {
            open = false;
            members.clear();
            applicants.clear();
            invites.clear();
            for (Seat seat : seats) {
                seat.userId = 0;
                seat.status = 0;
            }
        }
    }

    public static final class Seat {
        /** 0 empty, -1 locked, else the user on it */
        public int userId;
        /** 0 mic open, 2 mic closed */
        public int status;
        public long charm;
    }

    private static Room room(Req req) {
        Room room = rooms(req.state()).byId.get(req.need("room_id"));
        if (room == null || !room.open) {
            throw new ApiError(ROOM_CLOSED, "房间已关闭");
        }
        return room;
    }

    private static void needAdmin(Room room, Account a) {
        if (room.role(a) == 0) {
            throw new ApiError(NO_RIGHT, "没有权限");
        }
    }

    private static Account target(Req req, Room room) {
        Account a = CommonApi.userById(req, "user_id");
        if (!room.members.contains(a.userId)) {
            throw new ApiError(ApiError.USER_NOT_FOUND, "用户不在房间");
        }
        return a;
    }

    private static String agoraToken(Room room, Account a) {
        return "agora-" + room.id + "-" + a.userId;
    }

    /** The MicStatusBean: type (0 up / 1 down, lock marker or mic status), way, seat status, unique_id. */
    private static Map<String, Object> micStatus(Req req, int type, int way, int status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("way", way);
        m.put("status", status);
        m.put("unique_id", rooms(req.state()).uniqueId());
        return m;
    }

    private static Object create(Req req, int type) {
        Account me = req.user();
        Room room = rooms(req.state()).open(me, type);
        room.name = req.need("name");
        room.icon = req.get("icon") == null ? "" : req.get("icon");
        room.note = req.get("note") == null ? "" : req.get("note");
        room.backdrop = req.get("backdrop") == null ? "" : req.get("backdrop");
        room.label = req.getInt("label", 0);
        if (type == CHAT) {
            room.password = req.get("password") == null ? "" : req.get("password");
        }
        enter(req, room, me);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("room_id", room.id);
        m.put("agora_token", agoraToken(room, me));
        return m;
    }

    /** The owner or a manager changes the room's name, notice, label and (not in a radio room) password; an empty icon or backdrop keeps the old one. */
    private static Object update(Req req) {
        Room room = room(req);
        needAdmin(room, req.user());
        room.name = req.need("name");
        room.note = req.get("note") == null ? "" : req.get("note");
        room.label = req.getInt("label", room.label);
        room.icon = req.get("icon") == null || req.get("icon").isEmpty() ? room.icon : req.get("icon");
        room.backdrop = req.get("backdrop") == null || req.get("backdrop").isEmpty() ? room.backdrop : req.get("backdrop");
        if (room.type != RADIO) {
            room.password = req.get("password") == null ? "" : req.get("password");
        }
        return new LinkedHashMap<>();
    }

    /** The app could not make the room's IM group: the room is closed again. */
    private static Object createFailed(Req req) {
        Account me = req.user();
        Room room = room(req);
        if (room.owner == me) {
            room.close();
        }
        return new LinkedHashMap<>();
    }

    /** A user is in one room at a time: entering one leaves the others. */
    private static void enter(Req req, Room room, Account a) {
        for (Room other : rooms(req.state()).byId.values()) {
            if (other != room) {
                other.removeMember(a.userId);
            }
        }
        room.members.add(a.userId);
    }

    private static Object join(Req req) {
        Account me = req.user();
        Room room = rooms(req.state()).byId.get(req.need("room_id"));
        if (room != null && room.owner == me) {
            rooms(req.state()).open(me, room.type);
        }
        if (room == null || !room.open) {
            throw new ApiError(ROOM_CLOSED, "房间已关闭");
        }
        String password = req.get("password") == null ? "" : req.get("password");
        if (!room.password.isEmpty() && room.role(me) == 0 && !room.password.equals(password)) {
            throw new ApiError(NEED_PASSWORD, "请输入房间密码");
        }
        enter(req, room, me);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("agora_token", agoraToken(room, me));
        m.put("room_type", room.type);
        return m;
    }

    private static Map<String, Object> user(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", a.userId);
        m.put("nickname", a.nickname);
        m.put("face", a.face);
        m.put("gender", a.gender);
        return m;
    }

    private static Object detail(Req req) {
        Account me = req.user();
        Room room = room(req);
        List<Map<String, Object>> mics = new ArrayList<>();
        for (int i = 0; i < room.seats.length; i++) {
            Seat seat = room.seats[i];
            Account a = seat.userId > 0 ? req.state().byId(seat.userId) : null;
            Map<String, Object> m = a == null ? new LinkedHashMap<>() : user(a);
            m.put("user_id", seat.userId);
            m.put("type", i + 1);
            m.put("status", seat.status);
            m.put("mike", seat.charm);
            m.put("speak", room.wordBanned.contains(seat.userId) ? 1 : 0);
            mics.add(m);
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("user_role", room.role(me));
        status.put("super_manager", 0);
        status.put("headline_cost", req.state().headlineCost);
        status.put("first_sign", ShopApi.shop(req.state()).orders.stream().anyMatch(o -> o.paid && o.userId == me.userId) ? 1 : 0);
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> host = new LinkedHashMap<>();
        host.put("note", room.note);
        host.put("name", room.name);
        host.put("backdrop", room.backdrop);
        host.put("locked", room.password.isEmpty() ? 0 : 1);
        host.put("label", room.label);
        m.put("host_info", host);
        m.put("user_host", user(room.owner));
        m.put("mic_list", mics);
        m.put("pit_list", new ArrayList<>());
        m.put("user_status", status);
        m.put("stay_time", 60);
        return m;
    }

    /** type 1: the user is no longer in the room and has to join again (with the room's password). */
    private static Object reconnection(Req req) {
        Account me = req.user();
        Room room = room(req);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", room.members.contains(me.userId) ? 0 : 1);
        m.put("unique_id", rooms(req.state()).uniqueId());
        m.put("password", room.password);
        return m;
    }

    /** The LiveFinishBean of the room's session: its duration, and from the gift log its senders, gifts and their value. */
    private static Map<String, Object> liveFinish(State state, Room room) {
        long s = (System.currentTimeMillis() - room.openedAt) / 1000;
        Set<Integer> senders = new LinkedHashSet<>();
        long gifts = 0;
        long price = 0;
        for (GiftApi.Sent sent : GiftApi.gifts(state).log) {
            if (sent.roomId.equals(room.id) && sent.time >= room.openedAt / 1000) {
                senders.add(sent.from);
                gifts += sent.num;
                price += sent.value;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("time", String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
        m.put("send_num", String.valueOf(senders.size()));
        m.put("gift_num", String.valueOf(gifts));
        m.put("gift_price", String.valueOf(price));
        m.put("icon", room.icon);
        return m;
    }

    /** The user leaves the room; the owner leaving closes it. */
    private static Object leave(Req req, boolean radio) {
        Account me = req.user();
        Room room = rooms(req.state()).byId.get(req.need("room_id"));
        if (room == null) {
            throw new ApiError(ROOM_CLOSED, "房间已关闭");
        }
        Map<String, Object> finish = liveFinish(req.state(), room);
        if (room.owner == me) {
            room.close();
        } else {
            room.removeMember(me.userId);
        }
        return radio ? finish : Collections.singletonMap("unique_id", rooms(req.state()).uniqueId());
    }

    private static Object guildClose(Req req) {
        Account me = req.user();
        Room room = room(req);
        needAdmin(room, me);
        Map<String, Object> finish = liveFinish(req.state(), room);
        room.close();
        return finish;
    }

    private static Object apply(Req req) {
        Account me = req.user();
        Room room = room(req);
        if (!room.members.contains(me.userId)) {
            throw new ApiError(ApiError.USER_NOT_FOUND, "用户不在房间");
        }
        if (room.seatOf(me.userId) == 0) {
            room.applicants.add(me.userId);
        }
        return new LinkedHashMap<>();
    }

    /** type 0 agrees (the applicant gets a free seat), 1 denies. */
    private static Object auditApply(Req req) {
        Account me = req.user();
        Room room = room(req);
        needAdmin(room, me);
        Account a = target(req, room);
        if (!room.applicants.remove(a.userId)) {
            throw new ApiError(ApiError.USER_NOT_FOUND, "没有该申请");
        }
        if (req.getInt("type", 0) != 0) {
            return micStatus(req, 1, 0, 0);
        }
        int way = room.takeSeat(a.userId, 0);
        return micStatus(req, 0, way, room.seats[way - 1].status);
    }

    /** The user takes seat way, or leaves his seat when way is 0 or his own seat. */
    private static Object change(Req req) {
        Account me = req.user();
        Room room = room(req);
        if (!room.members.contains(me.userId)) {
            throw new ApiError(ApiError.USER_NOT_FOUND, "用户不在房间");
        }
        int way = req.getInt("way", 0);
        int current = room.seatOf(me.userId);
        if (current > 0 && (way == 0 || way == current)) {
            room.leaveSeat(me.userId);
            return micStatus(req, 1, current, 0);
        }
        way = room.takeSeat(me.userId, way);
        return micStatus(req, 0, way, room.seats[way - 1].status);
    }

    /** A host seats a user, or an invited user takes the seat he was invited to. */
    private static Object barley(Req req) {
        Account me = req.user();
        Room room = room(req);
        Account a = req.get("user_id") == null || req.get("user_id").isEmpty() ? me : target(req, room);
        Integer invited = room.invites.get(a.userId);
        if (room.role(me) == 0 && (a != me || invited == null)) {
            throw new ApiError(NO_RIGHT, "没有权限");
        }
        int way = req.getInt("way", 0);
        way = room.takeSeat(a.userId, way == 0 && invited != null ? invited : way);
        return micStatus(req, 0, way, room.seats[way - 1].status);
    }

    private static Object invite(Req req) {
        Account me = req.user();
        Room room = room(req);
        needAdmin(room, me);
        Account a = target(req, room);
        int way = req.getInt("way", 0);
        room.invites.put(a.userId, way);
        return micStatus(req, 0, way, way > 0 && way <= room.seats.length ? room.seats[way - 1].status : 0);
    }

    private static Object down(Req req) {
        Account me = req.user();
        Room room = room(req);
        Account a = target(req, room);
        if (a != me) {
            needAdmin(room, me);
        }
        int way = room.seatOf(a.userId);
        room.leaveSeat(a.userId);
        return micStatus(req, 1, way, 0);
    }

    /** type 1 locks seat way (its user leaves it), 0 unlocks it; 2 closes the seat's mic, 3 opens it. */
    private static Object lock(Req req) {
        Account me = req.user();
        Room room = room(req);
        needAdmin(room, me);
        int way = req.getInt("way", 0);
        if (way < 1 || way > room.seats.length) {
            throw new ApiError(SEAT_TAKEN, "麦位不可用");
        }
        Seat seat = room.seats[way - 1];
        int type = req.getInt("type", 0);
        if (type == 2 || type == 3) {
            seat.status = type == 2 ? 2 : 0;
            return micStatus(req, seat.status, way, seat.status);
        }
        if (type == 1) {
            seat.userId = -1;
            seat.status = 0;
        } else if (seat.userId == -1) {
            seat.userId = 0;
        }
        return micStatus(req, seat.userId, way, seat.status);
    }

    /** The user on a seat opens (type 1) or closes (0) his own mic. */
    private static Object switchMic(Req req) {
        Account me = req.user();
        Room room = room(req);
        int way = room.seatOf(me.userId);
        boolean open = req.getInt("type", 0) == 1;
        if (open && room.micBanned.contains(me.userId)) {
            throw new ApiError(NO_RIGHT, "你已被禁麦");
        }
        if (way > 0) {
            room.seats[way - 1].status = open ? 0 : 2;
        }
        return new LinkedHashMap<>();
    }

    /** type 0 bans (or lifts the ban of) the user's mic, 1 his words; answers type 1 when he is now banned. */
    private static Object forbid(Req req) {
        Account me = req.user();
        Room room = room(req);
        needAdmin(room, me);
        Account a = target(req, room);
        Set<Integer> banned = req.getInt("type", 0) == 0 ? room.micBanned : room.wordBanned;
        boolean ban = !banned.remove(a.userId);
        if (ban) {
            banned.add(a.userId);
        }
        int way = room.seatOf(a.userId);
        if (banned == room.micBanned && way > 0) {
            room.seats[way - 1].status = ban ? 2 : 0;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", ban ? 1 : 0);
        m.put("way", way);
        m.put("unique_id", rooms(req.state()).uniqueId());
        return m;
    }

    /** way: the seat's index from 0, any other value clears all seats. */
    private static Object clearMike(Req req) {
        Account me = req.user();
        Room room = room(req);
        needAdmin(room, me);
        int way = req.getInt("way", 0);
        for (int i = 0; i < room.seats.length; i++) {
            if (way < 0 || way >= room.seats.length || way == i) {
                room.seats[i].charm = 0;
            }
        }
        return new LinkedHashMap<>();
    }

    private static Object kick(Req req) {
        Account me = req.user();
        Room room = room(req);
        needAdmin(room, me);
        Account a = target(req, room);
        if (room.role(a) >= room.role(me)) {
            throw new ApiError(NO_RIGHT, "没有权限");
        }
        room.removeMember(a.userId);
        return Collections.singletonMap("unique_id", rooms(req.state()).uniqueId());
    }

    /** The AppearBean: a notice for the user when show_toast. */
    private static Map<String, Object> appear(String notice) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("show_toast", !notice.isEmpty());
        m.put("text", notice);
        return m;
    }

    /** The app reports each text said in the room: kept for the history, unless the user is word-banned. */
    private static Object speakReport(Req req) {
        Account me = req.user();
        Room room = room(req);
        if (room.wordBanned.contains(me.userId)) {
            return appear("你已被禁言");
        }
        Map<String, Object> m = user(me);
        m.put("content", req.need("content"));
        m.put("room_id", Integer.parseInt(room.id));
        m.put("user_role", room.role(me));
        room.texts.add(m);
        return appear("");
    }

    /** The app reports every stay_time seconds that the user is still in the room: a closed room answers ROOM_CLOSED. */
    private static Object stay(Req req) {
        room(req);
        return appear("");
    }

    /** The room's last 20 texts, newest first. */
    private static Object history(Req req) {
        Room room = room(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = room.texts.size() - 1; i >= 0 && list.size() < 20; i--) {
            list.add(room.texts.get(i));
        }
        return list;
    }

    /** The UserInfoList of the room's users: seat (type), its mic status, word ban (speak) and role (auth). */
    private static Object userList(Req req) {
        Room room = room(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : room.members) {
            Account a = req.state().byId(id);
            Map<String, Object> m = user(a);
            int way = room.seatOf(id);
            m.put("type", way);
            m.put("status", way > 0 ? room.seats[way - 1].status : 0);
            m.put("speak", room.wordBanned.contains(id) ? 1 : 0);
            m.put("auth", room.role(a));
            list.add(m);
        }
        return Collections.singletonMap("list", list);
    }

    /**
     * The friend-making square: type 0 a free message (one per SQUARE_INTERVAL), 1 a paid top message (the headline
     * cost in diamonds, pinned for TOP_INTERVAL). It goes to the IM big group as a FULL_SERVICE_MSG naming the room
     * the sender is in.
     */
    private static Object square(Req req) {
        Account me = req.user();
        String content = req.need("content");
        boolean paid = "1".equals(req.get("type"));
        long now = System.currentTimeMillis() / 1000;
        Rooms rooms = rooms(req.state());
        Long last = rooms.squareSent.get(me.userId);
        if (!paid && last != null && now - last < SQUARE_INTERVAL) {
            throw new ApiError(TOO_SOON, "发送太频繁，请稍后再试");
        }
        if (paid && me.diamonds < req.state().headlineCost) {
            throw new ApiError(NO_DIAMONDS, "钻石不足");
        }
        if (paid) {
            me.diamonds -= req.state().headlineCost;
        } else {
            rooms.squareSent.put(me.userId, now);
        }
        String roomId = "";
        for (Room r : rooms.byId.values()) {
            if (r.open && r.members.contains(me.userId)) {
                roomId = r.id;
            }
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("opt", "FULL_SERVICE_MSG");
        msg.put("content", content);
        msg.put("chatId", req.state().imBigGroupID);
        msg.put("roomId", roomId);
        msg.put("type", paid ? 1 : 0);
        msg.put("time", now);
        msg.put("intervalTime", paid ? TOP_INTERVAL : SQUARE_INTERVAL);
        msg.put("fromUserInfo", user(me));
        TIMMessage m = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText(new Gson().toJson(msg));
        m.addElement(text);
        String group = req.state().imBigGroupID;
        new Handler(Looper.getMainLooper()).post(() -> TIMCloud.send("admin", TIMConversationType.Group, group, m));
        return new LinkedHashMap<>();
    }
}
