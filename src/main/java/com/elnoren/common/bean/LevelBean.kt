/*
 * Carries an icon string and three integers between Android components as a Parcelable; CREATOR
 * rebuilds each instance through the Parcel constructor.
 */
package com.elnoren.common.bean

import android.os.Parcel
import android.os.Parcelable

data class LevelBean(var icon: String="", var grade: Int=0, var suffer: Int=0, var total: Int=0):Parcelable{
    /**
     * Reads fields in the same order writeToParcel writes them, so changing one order without the
     * other mismatches values; the !! throws if icon comes back null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readInt(),
            source.readInt(),
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(icon)
        dest.writeInt(grade)
        dest.writeInt(suffer)
        dest.writeInt(total)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LevelBean> = object : Parcelable.Creator<LevelBean> {
            override fun createFromParcel(source: Parcel): LevelBean = LevelBean(source)
            override fun newArray(size: Int): Array<LevelBean?> = arrayOfNulls(size)
        }
    }
}
