/*
 * Wraps a WeChat payment reply (msg, a nested Result, type and status) as a Parcelable. The
 * Result's fields are written inline into the same parcel rather than as a separate object.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class WeChatPayInfoBean(
        val msg: String,
        val result: Result,
        val type: Int,
        val status: Int) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeChatPayInfoBean> = object : Parcelable.Creator<WeChatPayInfoBean> {
            override fun createFromParcel(parcel: Parcel): WeChatPayInfoBean {
                return WeChatPayInfoBean(
                        parcel.readString()!!,
                        Result.CREATOR.createFromParcel(parcel),
                        parcel.readInt(),
                        parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<WeChatPayInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(msg)
        result.writeToParcel(dest, flags)
        dest.writeInt(type)
        dest.writeInt(status)
    }
}
