/*
 * Moves a mix of string and int fields through a Parcel. Values are written and read strictly in
 * constructor order, with strings and ints interleaved, so reordering one side corrupts every
 * field after it.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class ServerInfoBean(
    val email: String,
    val link: String,
    val location: String,
    val ret: Int,
    val user: String,
    val msg: String,
    var ping: Int,
    var service_id: Int,
    var action: Int = 0
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeString(link)
        dest.writeString(location)
        dest.writeInt(ret)
        dest.writeString(user)
        dest.writeString(msg)
        // ping, service_id and action are mutable, so the parcel gets the values they hold at
        // write time, not the ones set at construction.
        dest.writeInt(ping)
        dest.writeInt(service_id)
        dest.writeInt(action)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServerInfoBean> {
        override fun createFromParcel(parcel: Parcel): ServerInfoBean {
            // The reads must match writeToParcel: three strings, then ret, then two strings, then
            // three ints.
            return ServerInfoBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ServerInfoBean?> {
            return arrayOfNulls(size)
        }
    }

}
