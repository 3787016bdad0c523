/*
 * Makes a Group, made of a name, a Server list, a mutable type and an icon, travel through an
 * Android Parcel. Fields are written and read in one fixed order: name, the server count, each
 * server's own parcel data, type, then icon.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class Group(
    val name: String,
    val server: List<Server>,
    var type: Int,
    var icon: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Group> {
        override fun createFromParcel(parcel: Parcel): Group {
            val name = parcel.readString()
            val serverSize = parcel.readInt()
            val server: MutableList<Server> = mutableListOf()
            // Loops exactly serverSize times, and a count of 0 gives an empty list. Each Server
            // reads only its own data, so the type read after this loop stays aligned.
            for (index in 0 until serverSize) {
                server.add(Server.createFromParcel(parcel))
            }
            val type = parcel.readInt()
            val icon = parcel.readString()
            return Group(name!!, server, type, icon!!)
        }

        override fun newArray(size: Int): Array<Group?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(server.size)
        server.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(type)
        parcel.writeString(icon)
    }
}
