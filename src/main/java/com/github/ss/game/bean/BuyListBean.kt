/*
 * Carries a response made of an email, a Paylist list, a Paytype list, an int ret, a user and a
 * message, and lets it pass through an Android Parcel. writeToParcel and createFromParcel must
 * handle the fields in the same order. Each list is written as its size followed by each element's
 * own writeToParcel output.
 */
package com.github.ss.game.bean

import android.os.Parcel
import android.os.Parcelable

data class BuyListBean(
    val email: String,
    val paylist: List<Paylist>,
    val paytype: List<Paytype>,
    val ret: Int,
    val user: String,
    val msg: String,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BuyListBean> {
        override fun createFromParcel(parcel: Parcel): BuyListBean {
            val email = parcel.readString()
            // This count tells the loop how many Paylist entries follow. For example, 2 means two
            // element blocks are read before the Paytype count.
            val paylistSize = parcel.readInt()
            val paylist = mutableListOf<Paylist>()
            for (index in 0 until paylistSize){
                paylist.add(Paylist.CREATOR.createFromParcel(parcel))
            }
            val paytypeSize = parcel.readInt()
            val paytype = mutableListOf<Paytype>()
            for (index in 0 until paytypeSize){
                paytype.add(Paytype.CREATOR.createFromParcel(parcel))
            }
            val ret = parcel.readInt()
            val user = parcel.readString()
            val msg = parcel.readString()
            // The email, user and msg fields are asserted with !!, so a null string read in any of
            // those slots throws NullPointerException here.
            return BuyListBean(email!!,paylist,paytype,ret,user!!,msg!!)
        }

        override fun newArray(size: Int): Array<BuyListBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeInt(paylist.size)
        paylist.forEach {
            it.writeToParcel(parcel,0)
        }
        parcel.writeInt(paytype.size)
        paytype.forEach {
            it.writeToParcel(parcel,0)
        }
        parcel.writeInt(ret)
        parcel.writeString(user)
        parcel.writeString(msg)
    }


}
