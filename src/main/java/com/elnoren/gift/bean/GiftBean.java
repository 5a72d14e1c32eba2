/*
 * Describes the gifts offered in the gift panel. Each DataBean carries a gift's display data,
 * price, category code, backpack count and lock state. It also carries a selected flag that exists
 * only on the client.
 */
package com.elnoren.gift.bean;

import java.util.List;

/**
 * 礼物列表
 */
public class GiftBean {
    private List<DataBean> data;

    /**
     * number and luckPrice have setters, so local code can change them after loading; the other
     * server fields are read-only.
     */
    public static class DataBean {
        private int id;
        private String name;
        private String icon;
        private String svg_url;
        private int price;
        private int category;       // 0 普通 1 背包 2 幸运 3 守护 4 宝箱 7 贵族
        private int number;         // 背包中的数量
        private boolean lock;       // 贵族/守护礼物未解锁
        private String noble_label;
        /**
         * Each Label carries only an icon.
         */
        private List<Label> label;
        private int luckPrice;
        /**
         * transient fields are skipped by Java serialization and by Gson's defaults, so the
         * selection is UI state. It is never read from or written to the payload.
         */
        private transient boolean selected;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getSvg_url() {
            return svg_url;
        }

        public int getPrice() {
            return price;
        }

        public int getCategory() {
            return category;
        }

        public int getNumber() {
            return number;
        }

        /**
         * Lets the backpack count change locally, for example after sending from the backpack,
         * without reloading the list.
         */
        public void setNumber(int number) {
            this.number = number;
        }

        public boolean isLock() {
            return lock;
        }

        public String getNoble_label() {
            return noble_label;
        }

        public List<Label> getLabel() {
            return label;
        }

        public int getLuckPrice() {
            return luckPrice;
        }

        public void setLuckPrice(int luckPrice) {
            this.luckPrice = luckPrice;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public static class Label {
            private String icon;

            public String getIcon() {
                return icon;
            }
        }
    }
}
