/*
 * Part of the Shadowsocks core stand-in: the small helpers the app calls.
 */
package com.github.shadowsocks.utils

import android.content.Intent
import android.net.Uri
import android.util.Log

/** Direct boot keeps a copy of the profile in device storage; the stand-in has no boot service to use it. */
object DirectBoot {
    fun update() {
    }
}

val Intent.datas: List<Uri>
    get() = listOfNotNull(data) + (0 until (clipData?.itemCount ?: 0)).mapNotNull { clipData!!.getItemAt(it).uri }

fun printLog(t: Throwable) {
    Log.w("shadowsocks", t)
}

val Throwable.readableMessage: String
    get() = localizedMessage ?: javaClass.name
