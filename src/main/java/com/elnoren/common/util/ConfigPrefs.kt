/*
 * Keeps app settings in one private preferences file named config, behind typed getters and
 * setters. init must run first, which AppInit does; any get or put before that throws, because the
 * lateinit field is still unset. Writes use apply, so the in-memory value changes at once while
 * the disk write is queued.
 */
package com.elnoren.common.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 本地配置存储（SharedPreferences）
 */
object ConfigPrefs {

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE)
    }

    /**
     * The elvis covers a stored null, so callers never receive null.
     */
    fun getString2(key: String, def: String): String = prefs.getString(key, def) ?: def

    /**
     * Passing null as value removes the key.
     */
    fun putString2(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getInt(key: String, def: Int) = prefs.getInt(key, def)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getLong(key: String, def: Long) = prefs.getLong(key, def)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getBoolean(key: String, def: Boolean) = prefs.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
