/*
 * Parcelable holder for four int flags about the user in a room. The Parcel constructor must read
 * the fields in the order writeToParcel writes them: user_role, super_manager, headline_cost,
 * first_sign.
 */
package com.elnoren.chatting.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 当前用户在房间里的身份：角色（2 房主，1 管理员）、超管、头条价格、首充标记
 */
data class UserStatusBean(
    val user_role: Int = 0,
    val super_manager: Int = 0,
    val headline_cost: Int = 0,
    val first_sign: Int = 0
) : Parcelable {
    /**
     * Positional reads: swapping any two writes would put values into the wrong fields without any
     * error.
     */
    constructor(source: Parcel) : this(source.readInt(), source.readInt(), source.readInt(), source.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(user_role)
            writeInt(super_manager)
            writeInt(headline_cost)
            writeInt(first_sign)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserStatusBean> = object : Parcelable.Creator<UserStatusBean> {
            override fun createFromParcel(source: Parcel): UserStatusBean {
                return UserStatusBean(source)
            }

            override fun newArray(size: Int): Array<UserStatusBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
