/*
 * Three-level region tree: each province holds its cities, and each city holds its area names as
 * plain strings.
 */
package com.elnoren.voice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:省市区（assets/province.json），省一级是城市选择器的第一列
 */
public class CityJsonBean {

    private String name = "";
    private List<CityBean> city = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    /** 选择器显示的文字 */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Second level; unlike the province it has no toString override.
     */
    public static class CityBean {

        private String name = "";
        private List<String> area = new ArrayList<>();

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
