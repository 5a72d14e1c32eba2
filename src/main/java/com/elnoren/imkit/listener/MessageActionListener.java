package com.elnoren.imkit.listener;

import com.elnoren.common.bean.event.C2CMsgBean;

/**
 * 消息操作 监听器
 */
public interface MessageActionListener {
    /**
     * 复制
     */
    void onCopy(C2CMsgBean message);

    /**
     * 删除
     */
    void onDelete(C2CMsgBean message);
}
