package com.elnoren.imkit.listener;

/**
 * 好友操作 监听器
 */
public interface FriendActionListener {
    /**
     * 加入黑名单
     */
    void onBlock();

    /**
     * 从黑名单移除
     */
    void onUnblock();

    /**
     * 删除好友
     */
    void onDefriend(String conversationID);
}
