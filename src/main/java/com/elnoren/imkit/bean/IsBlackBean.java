/*
 * Holds the integer flag returned by the blacklist check request.
 */
package com.elnoren.imkit.bean;

public class IsBlackBean {
    private int black;

    public int getBlack() {
        return black;
    }

    public void setBlack(int black) {
        this.black = black;
    }
}
