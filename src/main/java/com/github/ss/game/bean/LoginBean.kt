package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class LoginBean(
    val ret: Int,
    val msg: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<LoginBean> {
        override fun createFromParcel(p0: Parcel): LoginBean {
            // Reads ret then msg, the same order writeToParcel uses; msg may be null.
            return LoginBean(p0.readInt(), p0.readString())
        }

        override fun newArray(p0: Int): Array<LoginBean?> {
            return arrayOfNulls(p0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(p0: Parcel, p1: Int) {
        p0.writeInt(ret)
        p0.writeString(msg)
    }
}
