/*
 * Moves an entry with id, location, name, type, icon and a check flag through a Parcel. The writer
 * and the reader use the same field order.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class Server(
    val id: Int,
    val location: String,
    var name: String,
    var type: Int,
    var icon: String = "",
    var check: Boolean
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(location)
        dest.writeString(name)
        dest.writeInt(type)
        // icon is always written, even when it is left at its empty default, so the sequence of
        // values stays fixed.
        dest.writeString(icon)
        // check is stored as an int, 1 for true and 0 for false. The reader maps any nonzero value
        // back to true.
        dest.writeInt(if (check) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Server> {
        override fun createFromParcel(parcel: Parcel): Server {
            return Server(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Server?> {
            return arrayOfNulls(size)
        }
    }

}
