/*
 * Holds a list of system messages, each with content text and a long time value. getList is null
 * when nothing was set.
 */
package com.elnoren.imkit.bean;

import java.util.List;

/**
 * 系统消息列表
 */
public class MessageBean {
    private List<Message> list;

    public List<Message> getList() {
        return list;
    }

    public static class Message {
        private String content;
        private long time;

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }
    }
}
