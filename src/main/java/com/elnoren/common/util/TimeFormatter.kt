/*
 * Formats timestamps and durations for display. Most inputs are in seconds and are multiplied by
 * 1000. Relative labels compare against the device clock and default time zone at the moment of
 * the call.
 */
package com.elnoren.common.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间格式化
 */
object TimeFormatter {
    private const val HOUR_MILLIS = 60 * 60 * 1000L
    private const val DAY_MILLIS = 24 * HOUR_MILLIS

    /** 日期 yyyy-MM-dd */
    @JvmStatic
    fun format(time: Long): String {
        return DateUtil.formatDate(time)
    }

    /** 秒数 -> HH:mm:ss */
    @JvmStatic
    fun formatDuration(seconds: Long): String {
        // Negative input shows as 00:00:00, and hours are not capped; for example, 90061 gives
        // 25:01:01.
        val s = if (seconds < 0) 0 else seconds
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }

    /** 到期时间（秒级时间戳） -> 剩余时长 */
    @JvmStatic
    fun formatExpireTime(expireTime: Long): String {
        // Converts the seconds timestamp to millis before subtracting the current time.
        val left = expireTime * 1000L - System.currentTimeMillis()
        return when {
            left <= 0 -> "已过期"
            // Both branches round up: 25 hours left shows 2 days, exactly 24 hours shows 1 day,
            // and 30 minutes left shows 1 hour.
            left >= DAY_MILLIS -> "剩余" + (left + DAY_MILLIS - 1) / DAY_MILLIS + "天"
            else -> "剩余" + (left + HOUR_MILLIS - 1) / HOUR_MILLIS + "小时"
        }
    }

    /** 消息时间（秒级时间戳）：今天 HH:mm，昨天 昨天 HH:mm，今年 MM-dd HH:mm，否则 yyyy-MM-dd HH:mm */
    @JvmStatic
    fun formatMessageTime(time: Long): String {
        val date = Date(time * 1000L)
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { this.time = date }
        // Checks run in order, so today wins over yesterday, and both win over the same-year
        // pattern.
        val pattern = when {
            isToday(date) -> "HH:mm"
            isYesterday(then) -> "昨天 HH:mm"
            now.get(Calendar.YEAR) == then.get(Calendar.YEAR) -> "MM-dd HH:mm"
            else -> "yyyy-MM-dd HH:mm"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }

    /** 本小时时段，如 14:00-15:00 */
    @JvmStatic
    fun getCurrentHourText(): String {
        return hourText(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
    }

    /** 上一小时时段，如 13:00-14:00 */
    @JvmStatic
    fun getLastHourText(): String {
        // Adding 23 and taking mod 24 steps back one hour and wraps at midnight: hour 0 gives 23,
        // which formats as 23:00-00:00.
        return hourText((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24)
    }

    /** 青少年模式限制时段 22:00-06:00 */
    @JvmStatic
    fun isRestrictedTime(): Boolean {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // True from 22:00 through 05:59; hour 6 is already outside the range.
        return hour >= 22 || hour < 6
    }

    @JvmStatic
    fun isToday(date: Date): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { time = date }
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
                now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }

    private fun isYesterday(then: Calendar): Boolean {
        // Subtracting a day from now handles a year change: on 1 January, yesterday is 31 December
        // of the previous year.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        return yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
                yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }

    private fun hourText(hour: Int): String {
        // The end hour wraps, so 23 gives 23:00-00:00.
        return String.format(Locale.US, "%02d:00-%02d:00", hour, (hour + 1) % 24)
    }
}
