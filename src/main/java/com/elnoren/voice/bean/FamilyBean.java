/*
 * Family ranking response: a list of entries, each with family id, name, icon, a nickname, member
 * count and money total.
 */
package com.elnoren.voice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:家族排行
 */
public class FamilyBean {

    private List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One ranked family; fields have getters and no setters.
     */
    public static class ListBean {

        private int family_id;
        private String family_name = "";
        private String icon = "";
        private String nickname = "";
        private int member;
        private int money_total;

        public int getFamily_id() {
            return family_id;
        }

        public String getFamily_name() {
            return family_name;
        }

        public String getIcon() {
            return icon;
        }

        public String getNickname() {
            return nickname;
        }

        public int getMember() {
            return member;
        }

        public int getMoney_total() {
            return money_total;
        }
    }
}
