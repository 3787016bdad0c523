/*
 * Holds six strings and an integer timestamp so they can travel between Android components as a
 * Parcel. writeToParcel writes the fields in declaration order, and createFromParcel reads them
 * back in that same order.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class Result(
    val `package`: String,
    val appid: String,
    val noncestr: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: Int
) : Parcelable {

    /**
     * Any field added or moved here must move the same way in createFromParcel, or every later
     * value is read into the wrong slot.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(`package`)
        dest.writeString(appid)
        dest.writeString(noncestr)
        dest.writeString(partnerid)
        dest.writeString(prepayid)
        dest.writeString(sign)
        dest.writeInt(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Result> {
        override fun createFromParcel(parcel: Parcel): Result {
            // If the parcel holds a null string, the `!!` here throws NullPointerException.
            return Result(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Result?> {
            return arrayOfNulls(size)
        }
    }

}
