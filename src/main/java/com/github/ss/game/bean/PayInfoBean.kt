/*
 * Carries a payment outcome (status, type, result text and message) across Android component or
 * process boundaries by flattening it into a Parcel and rebuilding it through CREATOR.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class PayInfoBean(
    val status: Int,
    val type: Int,
    val result: String,
    val msg: String
) : Parcelable {

    /**
     * The write order here must match the read order in createFromParcel, because a Parcel stores
     * values by position and not by name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeInt(type)
        parcel.writeString(result)
        parcel.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PayInfoBean> {
        override fun createFromParcel(parcel: Parcel): PayInfoBean {
            return PayInfoBean(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PayInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayInfoBean> = Creator()
    }
}
