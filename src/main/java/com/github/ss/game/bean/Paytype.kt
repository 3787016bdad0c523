/*
 * Pairs a numeric type id with its display name and parcels them as an int followed by a string.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class Paytype(
    val typeid: Int,
    val typename: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(typeid)
        parcel.writeString(typename)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Paytype> {
        override fun createFromParcel(parcel: Parcel): Paytype {
            // The name is asserted non-null on read, so a parcel whose name slot holds null makes
            // this throw.
            return Paytype(
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Paytype?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Paytype> = Creator()
    }
}
