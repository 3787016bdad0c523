/*
 * Carries a ping measurement with a return code and message through a Parcel; msg and ping are
 * var, so a holder can update them after creation.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class PingInfoBean(
    val ret: Int,
    var msg: String,
    var ping: Int
) : Parcelable {

    /**
     * Values are written as int, string, int and read back in the same order; changing one side
     * alone would shift every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ret)
        parcel.writeString(msg)
        parcel.writeInt(ping)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PingInfoBean> {
        override fun createFromParcel(parcel: Parcel): PingInfoBean {
            return PingInfoBean(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PingInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PingInfoBean> = Creator()
    }
}
