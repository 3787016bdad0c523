/*
 * Holds one payment log entry, a time and a goods name, both nullable, and moves it through a
 * Parcel; PayLogInfoBean writes and reads these entries inline inside its own parcel.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class PayLogBean(
    val time: String?,
    val goods_name: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(time)
        parcel.writeString(goods_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PayLogBean> {
        override fun createFromParcel(parcel: Parcel): PayLogBean {
            // Either string may come back null, so no non-null assertion is applied here.
            return PayLogBean(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PayLogBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayLogBean> = Creator()
    }
}
