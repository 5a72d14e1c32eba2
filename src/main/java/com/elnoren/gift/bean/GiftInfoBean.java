/*
 * Holds the gift panel's two balances. ListBean describes one possible recipient on the mic, with
 * a type code for its seat and a selected flag.
 */
package com.elnoren.gift.bean;

/**
 * 送礼面板信息：余额；ListBean 是收礼人（麦上用户）
 */
public class GiftInfoBean {
    /**
     * Both balances default to 0 when absent.
     */
    private int balance;        // 钻石
    private int luck_balance;   // 幸运币

    public int getBalance() {
        return balance;
    }

    public int getLuck_balance() {
        return luck_balance;
    }

    /**
     * Unlike GiftBean.DataBean, every display field here has a setter. This lets a recipient entry
     * be built locally as well as loaded.
     */
    public static class ListBean {
        private int user_id;
        private String face;
        private String nickname;
        private int mystery;
        private int type;       // 0 房主位, -1 显示昵称, 其他为麦位
        /**
         * selected is an ordinary field here, not transient, so a serializer that writes this bean
         * includes it.
         */
        private boolean selected;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getMystery() {
            return mystery;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
