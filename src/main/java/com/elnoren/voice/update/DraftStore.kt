/*
 * Saves and loads GreatGodApplyBean drafts in LitePal by union_id; saveDraft stamps the key, then
 * updates the matching row or inserts one.
 */
package com.elnoren.voice.update

import com.elnoren.voice.bean.GreatGodApplyBean
import org.litepal.LitePal

/**
 * 大神认证未提交的草稿（LitePal），按 key 存取
 */
object DraftStore {

    @JvmStatic
    fun loadDraft(key: String): GreatGodApplyBean? {
        return LitePal.where("union_id = ?", key).findFirst(GreatGodApplyBean::class.java)
    }

    @JvmStatic
    fun saveDraft(bean: GreatGodApplyBean, key: String) {
        bean.union_id = key
        bean.saveOrUpdate("union_id = ?", key)
    }
}
