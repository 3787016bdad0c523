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
        override fun createFromParcel(p0: Parcel): InfoBean {
            // Read order mirrors writeToParcel. Only msg is forced non-null; email, user and url
            // may come back null.
            return InfoBean(p0.readString(), p0.readString()!!, p0.readInt(), p0.readString(), p0.readString(), p0.readString(), p0.readString())
        }

        override fun newArray(p0: Int): Array<InfoBean?> {
            return arrayOfNulls(p0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(p0: Parcel, p1: Int) {
        p0.writeString(email)
        p0.writeString(msg)
        p0.writeInt(ret)
        p0.writeString(user)
        p0.writeString(url)
        p0.writeString(ggMsg)
        p0.writeString(dlMsg)
    }
}
