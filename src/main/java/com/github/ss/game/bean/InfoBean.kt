/*
 * Carries a response with a required msg, an int ret and several nullable strings, and round-trips
 * it through a Parcel in the constructor's field order.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class InfoBean(
    val email: String?,
    val msg: String,
    val ret: Int,
    val user: String?,
    val url: String?,
    val ggMsg: String? = null,
    val dlMsg: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<InfoBean> {
        override fun createFromParcel(parcel: Parcel): InfoBean {
            // Only msg is asserted with !!, while the other strings may come back null to match
            // their nullable types. ggMsg and dlMsg are read by position even though their
            // defaults are null.
            return InfoBean(parcel.readString(), parcel.readString()!!, parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<InfoBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(msg)
        parcel.writeInt(ret)
        parcel.writeString(user)
        parcel.writeString(url)
        parcel.writeString(ggMsg)
        parcel.writeString(dlMsg)
    }
}
