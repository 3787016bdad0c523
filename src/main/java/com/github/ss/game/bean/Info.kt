/*
 * Writes an Info record to a Parcel and rebuilds it. The constructor call in createFromParcel
 * reads its arguments in exactly the order writeToParcel writes them.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class Info(
    val charge: String,
    val id: Int,
    val menu: String,
    var name: String,
    var type: Int,
    var check:Boolean,
    var icon: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Info> {
        override fun createFromParcel(parcel: Parcel): Info {
            return Info(parcel.readString()!!, parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readInt(),parcel.readInt()!=0, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Info?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(charge)
        parcel.writeInt(id)
        parcel.writeString(menu)
        parcel.writeString(name)
        parcel.writeInt(type)
        // check is stored as an int. true.compareTo(false) gives 1 and false gives 0, and
        // createFromParcel turns any nonzero value back into true.
        parcel.writeInt(check.compareTo(false))
        parcel.writeString(icon)
    }

}
