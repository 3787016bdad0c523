/*
 * Wraps a return code, an optional message and a list of PayLogBean entries for parceling. The
 * list is written as a count followed by each entry flattened in place, and the Creator reads the
 * count first, then rebuilds exactly that many entries from the same parcel.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class PayLogInfoBean(
    val ret: Int,
    val msg: String?,
    val log: List<PayLogBean>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ret)
        parcel.writeString(msg)
        log.run {
            // The size prefix tells the reader how many entries follow; an empty list writes only
            // 0.
            parcel.writeInt(size)
            forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PayLogInfoBean> {
        override fun createFromParcel(parcel: Parcel): PayLogInfoBean {
            return PayLogInfoBean(
                parcel.readInt(),
                parcel.readString(),
                mutableListOf<PayLogBean>().apply {
                    // With a count of 3, this loops three times, and each call takes one entry's
                    // two strings from the parcel in sequence.
                    repeat(parcel.readInt()) {
                        add(PayLogBean.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<PayLogInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayLogInfoBean> = Creator()
    }
}
