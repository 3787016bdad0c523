/*
 * Carries a status code and an optional message through a Parcel.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class UnlockBean(
    val ret: Int, // 状态码
    val msg: String? // 消息
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ret)
        // msg may be null. writeString records the null and readString returns null again, which
        // is why no `!!` is used on the read side.
        dest.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UnlockBean> {
        override fun createFromParcel(parcel: Parcel): UnlockBean {
            return UnlockBean(parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<UnlockBean?> {
            return arrayOfNulls(size)
        }
    }

}
