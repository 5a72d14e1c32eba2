/*
 * Holds one string field named decrypt, with a getter and setter.
 */
package com.elnoren.common.bean;

public class NetBaseBean {

    private String decrypt;

    public String getDecrypt() {
        return decrypt;
    }

    public void setDecrypt(String decrypt) {
        this.decrypt = decrypt;
    }
}
