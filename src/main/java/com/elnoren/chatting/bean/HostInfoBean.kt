package com.elnoren.chatting.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 房间信息
 */
data class HostInfoBean(
    val note: String = ""
) : Parcelable {
    constructor(source: Parcel) : this(source.readString()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(note)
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
