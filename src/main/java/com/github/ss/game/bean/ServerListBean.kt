/*
 * Carries a list of Group entries, along with ret and msg, through a Parcel. The list is written
 * as a count followed by each group's own fields.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class ServerListBean(
    val group: List<Group>,
    val ret: Int,
    val msg: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This size prefix tells createFromParcel how many groups to read. An empty list writes
        // only 0.
        dest.writeInt(group.size)
        for (g in group){
            g.writeToParcel(dest,flags)
        }
        dest.writeInt(ret)
        dest.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServerListBean> {
        override fun createFromParcel(parcel: Parcel): ServerListBean {
            val groupSize = parcel.readInt()
            val group = ArrayList<Group>(groupSize)
            for (i in 0 until groupSize){
                // Each group reads its fields from the shared parcel position, so ret and msg are
                // read only after all groups have been read.
                group.add(Group.CREATOR.createFromParcel(parcel))
            }
            val ret = parcel.readInt()
            val msg = parcel.readString()!!
            return ServerListBean(group, ret,msg)
        }

        override fun newArray(size: Int): Array<ServerListBean?> {
            return arrayOfNulls(size)
        }
    }

}
