/*
 * Holds the gifts a chest produced: reward has one entry per recipient. Each entry pairs the
 * recipient (user_id, face, nickname) with the gift they got (id, gift_num, svg_url, icon, price,
 * name).
 */
package com.elnoren.gift.bean;

import java.util.List;

/**
 * 宝箱开出的礼物，每个收礼人一份
 */
public class ChestGiftBean {
    /**
     * Stays null if nothing filled it, so callers see null rather than an empty list.
     */
    private List<RewardBean> reward;

    public List<RewardBean> getReward() {
        return reward;
    }

    /**
     * Read-only: it has no setters and no constructor, so every value comes from whatever
     * populates the fields reflectively.
     */
    public static class RewardBean {
        private int user_id;
        private String face;
        private String nickname;
        private int id;
        private int gift_num;
        private String svg_url;
        private String icon;
        private int price;
        private String name;

        public int getUser_id() {
            return user_id;
        }

        public String getFace() {
            return face;
        }

        public String getNickname() {
            return nickname;
        }

        public int getId() {
            return id;
        }

        public int getGift_num() {
            return gift_num;
        }

        public String getSvg_url() {
            return svg_url;
        }

        public String getIcon() {
            return icon;
        }

        public int getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }
    }
}
