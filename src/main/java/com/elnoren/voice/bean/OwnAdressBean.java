/*
 * Dress-up data: host_info with the user's face, current seat frame and its validity, and list
 * with every item, each carrying images, note, kind, level and owned and in-use flags. host_info
 * and list start non-null.
 */
package com.elnoren.voice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:我的装扮（座位框、进场特效）
 */
public class OwnAdressBean {

    private HostInfoBean host_info = new HostInfoBean();
    private List<ListBean> list = new ArrayList<>();

    public HostInfoBean getHost_info() {
        return host_info;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** 当前用户和正在使用的座位框 */
    public static class HostInfoBean {

        private String face = "";
        private String seat_frame = "";
        private String validity = "";

        public String getFace() {
            return face;
        }

        public String getSeat_frame() {
            return seat_frame;
        }

        public String getValidity() {
            return validity;
        }
    }

    /**
     * One dress-up item; have and use are int codes rather than booleans, while selected is a
     * boolean.
     */
    public static class ListBean {

        private int id;
        private String name = "";
        private String img = "";
        private String img_gray = "";
        private String head_img = "";
        private String validity = "";
        private String note = "";
        private int kind;
        private int iconLevel;
        /** 1 已拥有 */
        private int have;
        /** 1 使用中 */
        private int use;
        private boolean selected;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getImg_gray() {
            return img_gray;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getValidity() {
            return validity;
        }

        public String getNote() {
            return note;
        }

        public int getKind() {
            return kind;
        }

        public int getIconLevel() {
            return iconLevel;
        }

        public int getHave() {
            return have;
        }

        public int getUse() {
            return use;
        }

        /**
         * use and selected are the only mutable fields, so an item's in-use and selected state can
         * change in place without a new response.
         */
        public void setUse(int use) {
            this.use = use;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
