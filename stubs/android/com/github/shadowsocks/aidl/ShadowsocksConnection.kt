/*
 * Part of the Shadowsocks core stand-in: a connection to the service stand-in (bg/BaseService).
 * Like a bound service's callbacks, the callback hears each state change, and the connection itself,
 * later, through the handler: never inside the call that caused it.
 */
package com.github.shadowsocks.aidl

import android.content.Context
import android.os.Handler
import com.github.shadowsocks.bg.BaseService

class ShadowsocksConnection(private val handler: Handler = Handler(), private val listenForDeath: Boolean = false) {
    interface Callback {
        fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)
        fun onServiceConnected(service: IShadowsocksService)
        fun onServiceDisconnected() {}
        fun onBinderDied() {}
    }

    private var callback: Callback? = null
    private var bandwidthTimeout = 0L
    private val service = object : IShadowsocksService {
        override val state get() = BaseService.state.ordinal
    }

    fun connect(context: Context, callback: Callback) {
        if (this.callback != null) return
        this.callback = callback
        synchronized(BaseService.connections) { BaseService.connections.add(this) }
        handler.post { if (this.callback === callback) callback.onServiceConnected(service) }
    }

    fun disconnect(context: Context) {
        synchronized(BaseService.connections) { BaseService.connections.remove(this) }
        callback = null
    }

    fun setBandwidthTimeout(timeout: Long) {
        bandwidthTimeout = timeout
    }

    internal fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        val callback = callback ?: return
        handler.post { if (this.callback === callback) callback.stateChanged(state, profileName, msg) }
    }
}
