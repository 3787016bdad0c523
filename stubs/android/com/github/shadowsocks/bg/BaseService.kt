/*
 * Part of the Shadowsocks core stand-in. The VPN tunnel is a device-level host that this project
 * doesn't rebuild: this plain stand-in checks the profile as the core does, then only moves the
 * service state (Connecting -> Connected, Stopping -> Stopped) and tells every connection. No
 * traffic is carried.
 */
package com.github.shadowsocks.bg

import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.core.R
import com.github.shadowsocks.database.Profile

object BaseService {
    enum class State(val canStop: Boolean = false) {
        Idle,
        Connecting(true),
        Connected(true),
        Stopping,
        Stopped,
    }

    /** The service's own state: Stopped until started (Idle is the app's "not bound yet"). */
    @Volatile
    var state = State.Stopped
        private set
    /** The profile the service runs with: its own copy, as the library's service keeps one. */
    var profile: Profile? = null
        private set
    internal val connections = mutableSetOf<ShadowsocksConnection>()

    fun reset() {
        state = State.Stopped
        profile = null
        connections.clear()
    }

    fun start(profile: Profile?) {
        if (state.canStop) return
        val error = when {
            profile == null -> R.string.profile_empty
            profile.host.isBlank() || profile.remotePort !in 1..65535 || profile.password.isBlank() -> R.string.proxy_empty
            else -> null
        }
        this.profile = profile
        if (error != null) {
            change(State.Stopped, Core.app.getString(R.string.service_failed) + ": " + Core.app.getString(error))
            return
        }
        change(State.Connecting)
        change(State.Connected)
    }

    fun stop() {
        if (!state.canStop) return
        change(State.Stopping)
        change(State.Stopped)
    }

    private fun change(newState: State, msg: String? = null) {
        state = newState
        synchronized(connections) { connections.toList() }.forEach { it.stateChanged(newState, profile?.formattedName, msg) }
    }
}
