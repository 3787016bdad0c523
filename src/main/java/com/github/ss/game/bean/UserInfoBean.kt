/*
 * Carries one user's record, made of several nullable strings plus an integer ret, across Android
 * components by flattening it into a Parcel. writeToParcel and CREATOR must handle the fields in
 * the same order.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field but ret is nullable because Parcel.readString can return null, so a null written out
 * comes back as null.
 */
data class UserInfoBean(
        val data: String?,
        val email: String?,
        val ret: Int,
        val time: String?,
        val user: String?,
        val msg: String?,
        val vip_level: String?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfoBean> = object : Parcelable.Creator<UserInfoBean> {
            override fun createFromParcel(parcel: Parcel): UserInfoBean {
                // Reads in the exact order writeToParcel writes, with ret as the only int in third
                // place. Changing the order or adding a field on one side only shifts every later
                // read.
                return UserInfoBean(parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<UserInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(data)
        dest.writeString(email)
        dest.writeInt(ret)
        dest.writeString(time)
        dest.writeString(user)
        dest.writeString(msg)
        dest.writeString(vip_level)
    }
}
