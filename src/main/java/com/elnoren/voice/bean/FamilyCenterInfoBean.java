package com.elnoren.voice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:家族中心信息
 */
public class FamilyCenterInfoBean {

    private List<FamilyInfoBean> family_info = new ArrayList<>();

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
