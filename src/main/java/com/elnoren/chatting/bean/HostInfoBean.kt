/*
 * Immutable room settings that can travel in a Bundle or Intent as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same field order: note, name, backdrop, locked, label.
 */
package com.elnoren.chatting.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 房间信息：公告、名称、背景图、是否有密码（1 有）、标签
 */
data class HostInfoBean(
    val note: String = "",
    val name: String = "",
    val backdrop: String = "",
    val locked: Int = 0,
    val label: Int = 0
) : Parcelable {
    /**
     * Reads back in write order. The !! holds for parcels made by writeToParcel, because it writes
     * only non-null strings.
     */
    constructor(source: Parcel) : this(source.readString()!!, source.readString()!!, source.readString()!!, source.readInt(), source.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(note)
        dest.writeString(name)
        dest.writeString(backdrop)
        dest.writeInt(locked)
        dest.writeInt(label)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HostInfoBean> = object : Parcelable.Creator<HostInfoBean> {
            override fun createFromParcel(source: Parcel): HostInfoBean {
                return HostInfoBean(source)
            }

            override fun newArray(size: Int): Array<HostInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
