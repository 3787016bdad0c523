/*
 * Holds a reply message and a return code and parcels them, with the string written before the
 * int.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class RepInfoBean(
    val msg: String,
    val ret: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msg)
        parcel.writeInt(ret)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<RepInfoBean> {
        /**
         * The reader follows that string-then-int order, and the message is asserted non-null, so
         * a parcel whose message slot holds null makes reading throw.
         */
        override fun createFromParcel(parcel: Parcel): RepInfoBean {
            return RepInfoBean(
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<RepInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RepInfoBean> = Creator()
    }
}
