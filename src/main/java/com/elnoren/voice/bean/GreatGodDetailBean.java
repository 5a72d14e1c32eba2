/*
 * Detail for one skill certification: category holds ids, a qq_cluster string and an example
 * image, specifications holds named option groups with selectable items, and history holds a
 * GreatGodApplyBean. Every part is created empty up front, so getters on a new instance return
 * non-null objects and lists.
 */
package com.elnoren.voice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:大神认证技能详情
 */
public class GreatGodDetailBean {

    private CategoryBean category = new CategoryBean();
    private List<SpecificationsBean> specifications = new ArrayList<>();
    private GreatGodApplyBean history = new GreatGodApplyBean();

    public CategoryBean getCategory() {
        return category;
    }

    public List<SpecificationsBean> getSpecifications() {
        return specifications;
    }

    public GreatGodApplyBean getHistory() {
        return history;
    }

    public static class CategoryBean {

        private int id;
        private int group_id;
        private String qq_cluster = "";
        private String example_img = "";

        public int getId() {
            return id;
        }

        public int getGroup_id() {
            return group_id;
        }

        public String getQq_cluster() {
            return qq_cluster;
        }

        public String getExample_img() {
            return example_img;
        }
    }

    /**
     * Named option group whose items feed a selector.
     */
    public static class SpecificationsBean {

        private String name = "";
        private List<ItemsBean> items = new ArrayList<>();

        public String getName() {
            return name;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Items pair an id with the name that toString returns.
         */
        public static class ItemsBean {

            private int id;
            private String name = "";

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /** 选择器显示的文字 */
            @Override
            public String toString() {
                return name;
            }
        }
    }
}
