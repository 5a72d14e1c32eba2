/*
 * Holds one page of luck-gift records plus the number of the last page. Callers can use last_page
 * to decide whether to request more.
 */
package com.elnoren.gift.bean;

import java.util.List;

/**
 * 幸运礼物记录（分页）
 */
public class LuckRecordBean {
    private List<DataBean> data;
    private int last_page;

    public List<DataBean> getData() {
        return data;
    }

    public int getLast_page() {
        // Is 0 when the field was absent.
        return last_page;
    }

    /**
     * All four values are strings, so prices and time reach the UI exactly as received, with no
     * numeric parsing here.
     */
    public static class DataBean {
        private String use_price;
        private String lucky_price;
        private String create_time;
        private String icon;

        public String getUse_price() {
            return use_price;
        }

        public String getLucky_price() {
            return lucky_price;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getIcon() {
            return icon;
        }
    }
}
