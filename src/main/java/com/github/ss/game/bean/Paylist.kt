/*
 * Describes a payment option group: a list of Info items, a name, a type code and a mutable icon
 * string, parceled in that order. The info list goes first as a size prefix followed by each item
 * inline, and createFromParcel mirrors that sequence exactly.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class Paylist(
    val info: List<Info>,
    val name: String,
    val type: Int,
    var icon: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(info.size)
        info.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(name)
        parcel.writeInt(type)
        parcel.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Paylist> {
        override fun createFromParcel(parcel: Parcel): Paylist {
            return Paylist(
                mutableListOf<Info>().apply {
                    // Reading must stop after exactly the written count, or the following name and
                    // type would be read from the wrong position.
                    repeat(parcel.readInt()) {
                        add(Info.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Paylist?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Paylist> = Creator()
    }
}
