/*
 * Property facade over ConfigPrefs: each getter reads and each setter writes a fixed key, with
 * nothing cached in memory. Object values such as localUser, imDevelop and broadcastMsgs are
 * stored as Gson JSON strings and rebuilt into new objects on every read. Changing a returned
 * object therefore does not persist until it is assigned back.
 */
package com.elnoren.common.util

import com.elnoren.common.bean.IMDevelopBean
import com.elnoren.common.bean.LocalUserBean
import com.elnoren.common.bean.MsgBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 登录状态、用户信息和配置，保存在 [ConfigPrefs]
 */
object AppConfig {

    private val gson = Gson()

    var loginToken: String
        get() = ConfigPrefs.getString2("login_token", "")
        set(value) = ConfigPrefs.putString2("login_token", value)

    var userId: Int
        get() = ConfigPrefs.getInt("user_id", 0)
        set(value) = ConfigPrefs.putInt("user_id", value)

    var roomId: Int
        get() = ConfigPrefs.getInt("room_id", 0)
        set(value) = ConfigPrefs.putInt("room_id", value)

    var timSign: String
        get() = ConfigPrefs.getString2("tim_sign", "")
        set(value) = ConfigPrefs.putString2("tim_sign", value)

    var localUser: LocalUserBean?
        get() = gson.fromJson(ConfigPrefs.getString2("local_user", ""), LocalUserBean::class.java)
        set(value) = ConfigPrefs.putString2("local_user", if (value == null) null else gson.toJson(value))

    var imDevelop: IMDevelopBean
        get() = gson.fromJson(ConfigPrefs.getString2("im_develop", ""), IMDevelopBean::class.java) ?: IMDevelopBean()
        set(value) = ConfigPrefs.putString2("im_develop", gson.toJson(value))

    var isFirstOpenApp: Boolean
        get() = ConfigPrefs.getBoolean("first_open_app", true)
        set(value) = ConfigPrefs.putBoolean("first_open_app", value)

    var isFromThird: Boolean
        get() = ConfigPrefs.getBoolean("from_third", false)
        set(value) = ConfigPrefs.putBoolean("from_third", value)

    var isNewUser: Boolean
        get() = ConfigPrefs.getBoolean("new_user", false)
        set(value) = ConfigPrefs.putBoolean("new_user", value)

    var isOpenAnim: Boolean
        get() = ConfigPrefs.getBoolean("open_anim", true)
        set(value) = ConfigPrefs.putBoolean("open_anim", value)

    var isOpenEggs: Boolean
        get() = ConfigPrefs.getBoolean("open_eggs", true)
        set(value) = ConfigPrefs.putBoolean("open_eggs", value)

    var signInDialogShowToday: Long
        get() = ConfigPrefs.getLong("sign_in_dialog_show", 0)
        set(value) = ConfigPrefs.putLong("sign_in_dialog_show", value)

    var youngModelShowToday: Long
        get() = ConfigPrefs.getLong("young_model_show", 0)
        set(value) = ConfigPrefs.putLong("young_model_show", value)

    var youngModelSetting: Int
        get() = ConfigPrefs.getInt("young_model_setting", 0)
        set(value) = ConfigPrefs.putInt("young_model_setting", value)

    val broadcastMsgs: MutableList<MsgBean>
        get() = gson.fromJson(ConfigPrefs.getString2("broadcast_msgs", "[]"), object : TypeToken<MutableList<MsgBean>>() {}.type)

    /**
     * Read-modify-write: loads the whole stored list, appends one message and writes it all back,
     * so each call adds exactly one entry.
     */
    fun addBroadcastMsg(msg: MsgBean) {
        val msgs = broadcastMsgs
        msgs.add(msg)
        ConfigPrefs.putString2("broadcast_msgs", gson.toJson(msgs))
    }

    fun clearTimSign() {
        timSign = ""
    }
}
