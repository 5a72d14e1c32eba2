/*
 * Holds a show_toast flag, false by default, and a text string that starts empty rather than null.
 */
package com.elnoren.common.bean;

public class AppearBean {

    private boolean show_toast;
    private String text = "";

    public boolean isShow_toast() {
        return show_toast;
    }

    public void setShow_toast(boolean show_toast) {
        this.show_toast = show_toast;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
