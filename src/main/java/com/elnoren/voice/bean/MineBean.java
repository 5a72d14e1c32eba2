/*
 * Own-profile data extending LocalUserBean with city, signature, a check_face image, good-number
 * fields, legend status, young_pwd, two URLs and two qq strings. Only city and signature have
 * setters; every other added field is read-only, and strings default to empty.
 */
package com.elnoren.voice.bean;

import com.elnoren.common.bean.LocalUserBean;

/**
 * Describe:我的信息（draw2007/own_info）
 */
public class MineBean extends LocalUserBean {

    private String city = "";
    private String signature = "";
    private String check_face = "";
    private int good_number;
    private int good_number_state;
    /** 9 大神 */
    private int legend;
    /**
     * A boolean separate from the int legend code above; each has its own getter.
     */
    private boolean legend_identity;
    private int young_pwd;
    private String anchor_url = "";
    private String welfare_url = "";
    private String custom_service_qq = "";
    private String family_entry_qq = "";

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCheck_face() {
        return check_face;
    }

    public int getGood_number() {
        return good_number;
    }

    public int getGood_number_state() {
        return good_number_state;
    }

    public int getLegend() {
        return legend;
    }

    public boolean isLegend_identity() {
        return legend_identity;
    }

    public int getYoung_pwd() {
        return young_pwd;
    }

    public String getAnchor_url() {
        return anchor_url;
    }

    public String getWelfare_url() {
        return welfare_url;
    }

    public String getCustom_service_qq() {
        return custom_service_qq;
    }

    public String getFamily_entry_qq() {
        return family_entry_qq;
    }
}
