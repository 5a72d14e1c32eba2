/*
 * Gift history in two levels: list holds groups, and each group's data holds single gift entries
 * with user, gift icon, price, count and creation time.
 */
package com.elnoren.voice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:礼物记录
 */
public class GiftHistoryBean {

    private List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A group wrapping one data list; it has no other fields.
     */
    public static class ListBean {

        private List<DataBean> data = new ArrayList<>();

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private int user_id;
            private String nickname = "";
            private String face = "";
            private String icon = "";
            /**
             * price and num are separate ints; no combined total is stored.
             */
            private int price;
            private int num;
            private String create_time = "";

            public int getUser_id() {
                return user_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getFace() {
                return face;
            }

            public String getIcon() {
                return icon;
            }

            public int getPrice() {
                return price;
            }

            public int getNum() {
                return num;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
