/*
 * Family center data: name, icon, member count, the current user's role and application flag, and
 * the family_info list of key members, each with its own role code.
 */
package com.elnoren.voice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:家族中心信息
 */
public class FamilyCenterInfoBean {

    private String family_name = "";
    private String icon = "";
    private int member;
    /** 我在家族中：2 族长, 1 管理员, 0 成员, -1 未加入 */
    private int type = -1;
    /** 1 已申请加入 */
    private int apply;
    /**
     * Members carry their own type codes, separate from the viewer's type above.
     */
    private List<FamilyInfoBean> family_info = new ArrayList<>();

    public String getFamily_name() {
        return family_name;
    }

    public String getIcon() {
        return icon;
    }

    public int getMember() {
        return member;
    }

    public int getType() {
        return type;
    }

    public int getApply() {
        return apply;
    }

    public List<FamilyInfoBean> getFamily_info() {
        return family_info;
    }

    public static class FamilyInfoBean {

        private int user_id;
        private String nickname = "";
        private String face = "";
        /** 2 族长, 1 管理员 */
        private int type;

        public int getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFace() {
            return face;
        }

        public int getType() {
            return type;
        }
    }
}
