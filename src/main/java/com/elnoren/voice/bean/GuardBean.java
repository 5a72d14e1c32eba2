/*
 * Guard group page data: the viewer's status in user_info, the guarded host's face and nickname,
 * purchasable guard packages as OpenGuardBean and a mic_list of GuardWeekRankBean. All four parts
 * start non-null.
 */
package com.elnoren.voice.bean;

import com.elnoren.chatting.bean.GuardWeekRankBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:守护团信息
 */
public class GuardBean {

    private UserInfoBean user_info = new UserInfoBean();
    private MasterInfoBean master_info = new MasterInfoBean();
    /**
     * OpenGuardBean entries, each with its own settable selected flag.
     */
    private List<OpenGuardBean> category_list = new ArrayList<>();
    private List<GuardWeekRankBean> mic_list = new ArrayList<>();

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public MasterInfoBean getMaster_info() {
        return master_info;
    }

    public List<OpenGuardBean> getCategory_list() {
        return category_list;
    }

    public List<GuardWeekRankBean> getMic_list() {
        return mic_list;
    }

    /** 当前用户与该守护团 */
    public static class UserInfoBean {

        /** 1 房主, 0 普通用户 */
        private int identity;
        /** 1 已是守护 */
        private int guard;
        private int grade;
        private int intimacy;
        /**
         * Held as a long, unlike the int fields beside it.
         */
        private long expire_time;

        public int getIdentity() {
            return identity;
        }

        public int getGuard() {
            return guard;
        }

        public int getGrade() {
            return grade;
        }

        public int getIntimacy() {
            return intimacy;
        }

        public long getExpire_time() {
            return expire_time;
        }
    }

    /** 被守护的主播 */
    public static class MasterInfoBean {

        private String face = "";
        private String nickname = "";

        public String getFace() {
            return face;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
