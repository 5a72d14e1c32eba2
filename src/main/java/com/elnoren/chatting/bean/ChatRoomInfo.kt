/*
 * Carries a chat room's share text, host, user, mic and pit lists, user status and stay time
 * between Android components. It writes them to a Parcel and reads them back in the same field
 * order.
 */
package com.elnoren.chatting.bean

import android.os.Parcel
import android.os.Parcelable
import com.elnoren.common.bean.UserInfo

data class ChatRoomInfo(
    val share_title: String = "",
    val share_desc: String = "",
    val share_icon: String = "",
    val share_url: String = "",
    val host_info: HostInfoBean,
    val user_host: UserInfo,
    val mic_list: ArrayList<UserInfo>? = ArrayList(),
    val pit_list: ArrayList<UserInfo>? = ArrayList(),
    val user_status: UserStatusBean,
    val stay_time:Int?=60
):Parcelable{
    /**
     * Reads fields in exactly the order writeToParcel writes them; the non-null assertions throw
     * if a string or nested object comes back null.
     */
    constructor(source: Parcel):this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readParcelable(HostInfoBean::class.java.classLoader)!!,
        source.readParcelable(UserInfo::class.java.classLoader)!!,
        source.createTypedArrayList(UserInfo.CREATOR),
        source.createTypedArrayList(UserInfo.CREATOR),
        source.readParcelable(UserStatusBean::class.java.classLoader)!!,
        source.readValue(Int::class.java.classLoader) as Int?
    )
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            writeString(share_title)
            writeString(share_desc)
            writeString(share_icon)
            writeString(share_url)
            writeParcelable(host_info,0)
            writeParcelable(user_host,0)
            // A null list is written as a marker that createTypedArrayList reads back as null.
            writeTypedList(mic_list)
            writeTypedList(pit_list)
            writeParcelable(user_status,0)

            writeValue(stay_time)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatRoomInfo> = object : Parcelable.Creator<ChatRoomInfo> {
            override fun createFromParcel(source: Parcel): ChatRoomInfo {
                return ChatRoomInfo(source)
            }

            override fun newArray(size: Int): Array<ChatRoomInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
