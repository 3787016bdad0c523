/*
 * Holds a login result made of an int ret and a nullable msg. It is parcelled as the int and then
 * the string, so createFromParcel must read them in that order, and msg may be null in either
 * direction.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class LoginBean(
    val ret: Int,
    val msg: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<LoginBean> {
        override fun createFromParcel(parcel: Parcel): LoginBean {
            return LoginBean(parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<LoginBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ret)
        parcel.writeString(msg)
    }
}
