/** Stand-in for Tencent IM (TIM v4 API): groups of the in-process cloud (create, join, quit). */
package com.tencent.imsdk;

import java.util.LinkedHashSet;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();
    private static int nextId;

    /** Parameters of createGroup: group type (e.g. "AVChatRoom") and name, optional id. */
    public static class CreateGroupParam {
        private final String type;
        private final String name;
        private String groupId;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Creates the group with the logged-in user as its member; fails with 10025 when the id is used. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        String login = TIMManager.getInstance().getLoginUser();
        String id = param.groupId == null || param.groupId.isEmpty() ? "@TGS#" + (++nextId) : param.groupId;
        if (login == null) {
            TIMCloud.post(() -> cb.onError(TIMCloud.ERR_NOT_LOGGED_IN, "not logged in"));
        } else if (TIMCloud.groups.containsKey(id)) {
            TIMCloud.post(() -> cb.onError(TIMCloud.ERR_GROUP_ID_USED, "group id has been used"));
        } else {
            Set<String> members = new LinkedHashSet<>();
            members.add(login);
            TIMCloud.groups.put(id, members);
            TIMCloud.conversation(login, TIMConversationType.Group, id);
            TIMCloud.post(() -> cb.onSuccess(id));
        }
    }

    /** Joins an existing group (joining again succeeds); fails with 10015 when there is no such group. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        String login = TIMManager.getInstance().getLoginUser();
        Set<String> members = TIMCloud.groups.get(groupId);
        if (login == null) {
            TIMCloud.post(() -> cb.onError(TIMCloud.ERR_NOT_LOGGED_IN, "not logged in"));
        } else if (members == null) {
            TIMCloud.post(() -> cb.onError(TIMCloud.ERR_INVALID_GROUP, "invalid group id"));
        } else {
            members.add(login);
            TIMCloud.conversation(login, TIMConversationType.Group, groupId);
            TIMCloud.post(cb::onSuccess);
        }
    }

    /** Leaves the group and drops its conversation; fails with 10015 (no group) or 10007 (not a member). */
    public void quitGroup(String groupId, TIMCallBack cb) {
        String login = TIMManager.getInstance().getLoginUser();
        Set<String> members = TIMCloud.groups.get(groupId);
        if (login == null) {
            TIMCloud.post(() -> cb.onError(TIMCloud.ERR_NOT_LOGGED_IN, "not logged in"));
        } else if (members == null) {
            TIMCloud.post(() -> cb.onError(TIMCloud.ERR_INVALID_GROUP, "invalid group id"));
        } else if (!members.remove(login)) {
            TIMCloud.post(() -> cb.onError(TIMCloud.ERR_NOT_MEMBER, "not a group member"));
        } else {
            TIMCloud.removeConversation(login, TIMConversationType.Group, groupId);
            TIMCloud.post(cb::onSuccess);
        }
    }
}
