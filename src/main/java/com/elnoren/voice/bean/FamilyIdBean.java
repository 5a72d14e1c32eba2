/*
 * Wraps a single family_id string with a getter and setter; it starts null.
 */
package com.elnoren.voice.bean;

/**
 Describe:家族ID
 */
public class FamilyIdBean {

    private String family_id;

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }
}
