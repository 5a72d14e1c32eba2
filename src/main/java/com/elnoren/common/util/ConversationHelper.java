/*
 * Persists ConversationBean rows through LitePal, keyed by the user_id column: it can store a
 * level on a bean, overwrite profile fields and level for rows matching a user id, or load the
 * first such row.
 */
package com.elnoren.common.util;

import android.content.ContentValues;

import com.elnoren.common.bean.event.ConversationBean;

import org.litepal.LitePal;

/**
 * 会话帮助类
 *
 */

public class ConversationHelper {

    /**
     * 保存 level 值
     **/
    public static void saveLevel(ConversationBean bean, int level) {
        bean.setLevel(level);
        bean.save();
    }

    public static void updateConversation(ConversationBean bean, int level) {
        ContentValues values = new ContentValues();
        values.put("nickname", bean.getNickname());
        values.put("face", bean.getFace());
        values.put("gender", bean.getGender());
        values.put("relation", bean.getRelation());
        values.put("age", bean.getAge());
        values.put("level", level);
        // Updates every row with that user_id, not just one, and writes the level argument rather
        // than the bean's own level.
        LitePal.updateAll(ConversationBean.class, values, "user_id = ?", bean.getUser_id());
    }

    public static ConversationBean findByUserId(Long userId) {
        return LitePal.where("user_id = ?", userId.toString())
                .findFirst(ConversationBean.class);
    }

}
