/*
 * Carries one user's display and room data and can cross Android component boundaries as a
 * Parcelable. writeToParcel writes every property in declaration order. The secondary Parcel
 * constructor reads them back in that same order and passes them to the primary constructor. The
 * two lists must therefore change together: any added, removed or reordered property must be
 * mirrored in both, or later values land in the wrong fields. The platform uses CREATOR to rebuild
 * instances and arrays.
 */
package com.elnoren.common.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A user as the room shows it: on a mic seat, in a list, as the sender or receiver of a message.
 * The parameter order is the one of the 36-argument call in HistoryMessageBuildCoroutine.
 */
data class UserInfo(
    var user_role: Int = 0,
    var gender: Int = 0,
    var nickname: String = "",
    var age: Int = 0,
    var type: Int = 0,
    var status: Int = 0,
    var face: String = "",
    var mike: Int = 0,
    var speak: Int = 0,
    var auth: Int = 0,
    var effects: Int = 0,
    var signature: String? = null,
    var user_id: Int = 0,
    var room_status: Int = 0,
    var radio_room_status: Int = 0,
    var rank_id: Int = 0,
    var room_id: String? = null,
    var mic_speaking: Boolean = false,
    var good_number: Int = 0,
    var good_number_state: Int = 0,
    var charm_level: LevelBean = LevelBean(),
    var wealth_level: LevelBean = LevelBean(),
    var seat_frame: String = "",
    var identify_status: Int = 0,
    var head_img: String? = null,
    var body_img: String? = null,
    var legend: Int = 0,
    var check_state: Int = 0,
    var relation: Int = 0,
    var level: Int = 0,
    var first_sign: Int = 0,
    var userName: String? = null,
    var is_guard: Int = -1,
    var mystery: Int = 0,
    var activity_pic: List<String> = emptyList(),
    var medal: String = ""
) : Parcelable {
    /**
     * Reads values by position only, with no keys. The !! calls require that the non-null Strings,
     * both LevelBean values and activity_pic were written as non-null. A null at one of those
     * positions throws NullPointerException here. Nullable properties such as signature, room_id
     * and userName are read without !!.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readInt() == 1,
        source.readInt(),
        source.readInt(),
        source.readParcelable<LevelBean>(LevelBean::class.java.classLoader)!!,
        source.readParcelable<LevelBean>(LevelBean::class.java.classLoader)!!,
        source.readString()!!,
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.createStringArrayList()!!,
        source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(user_role)
        dest.writeInt(gender)
        dest.writeString(nickname)
        dest.writeInt(age)
        dest.writeInt(type)
        dest.writeInt(status)
        dest.writeString(face)
        dest.writeInt(mike)
        dest.writeInt(speak)
        dest.writeInt(auth)
        dest.writeInt(effects)
        dest.writeString(signature)
        dest.writeInt(user_id)
        dest.writeInt(room_status)
        dest.writeInt(radio_room_status)
        dest.writeInt(rank_id)
        dest.writeString(room_id)
        // The Boolean travels as an Int, 1 or 0, and the reader maps only 1 back to true.
        dest.writeInt(if (mic_speaking) 1 else 0)
        dest.writeInt(good_number)
        dest.writeInt(good_number_state)
        // LevelBean must itself be Parcelable, and the reader loads it with LevelBean's class
        // loader.
        dest.writeParcelable(charm_level, flags)
        dest.writeParcelable(wealth_level, flags)
        dest.writeString(seat_frame)
        dest.writeInt(identify_status)
        dest.writeString(head_img)
        dest.writeString(body_img)
        dest.writeInt(legend)
        dest.writeInt(check_state)
        dest.writeInt(relation)
        dest.writeInt(level)
        dest.writeInt(first_sign)
        dest.writeString(userName)
        dest.writeInt(is_guard)
        dest.writeInt(mystery)
        // An empty list writes size 0, which createStringArrayList turns back into an empty list,
        // so the !! on the reader side holds.
        dest.writeStringList(activity_pic)
        dest.writeString(medal)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(source: Parcel): UserInfo = UserInfo(source)
            // Returns an array of the requested size filled with nulls, which the platform fills
            // in when it unparcels UserInfo arrays.
            override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
        }
    }
}
