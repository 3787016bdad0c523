/*
 * Stand-in for the Shadowsocks core library (not served by the registry): Core's entry points,
 * over the profiles in database/ and the service stand-in in bg/BaseService.
 */
package com.github.shadowsocks

import android.app.Application
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import kotlin.reflect.KClass

object Core {
    lateinit var app: Application
    lateinit var configureClass: KClass<out Any>

    val activeProfileIds: List<Long>
        get() = listOfNotNull(ProfileManager.getProfile(DataStore.profileId)?.id)

    /** The selected profile, and the profile it falls back to for UDP (none here). */
    val currentProfile: Pair<Profile, Profile?>?
        get() = ProfileManager.getProfile(DataStore.profileId)?.let { Pair(it, null) }

    fun init(app: Application, configureClass: KClass<out Any>) {
        this.app = app
        this.configureClass = configureClass
        BaseService.reset()
    }

    fun updateNotificationChannels() {
    }

    fun switchProfile(id: Long): Profile? {
        val result = ProfileManager.getProfile(id)
        DataStore.profileId = result?.id ?: 0
        return result
    }

    fun startService() = BaseService.start(currentProfile?.first)

    fun stopService() = BaseService.stop()
}
