/*
 * Real-name data: name, ID card number and mobile as strings, each defaulting to empty and
 * read-only.
 */
package com.elnoren.voice.bean;

/**
 * Describe:实名认证信息
 */
public class IdentifyInfoBean {

    private String name = "";
    private String idcard = "";
    private String mobile = "";

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getMobile() {
        return mobile;
    }
}
