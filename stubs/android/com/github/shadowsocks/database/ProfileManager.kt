/*
 * Part of the Shadowsocks core stand-in: keeps the profiles, with their ids, as a JSON list in the
 * app's shared preferences (the library keeps them in a database).
 */
package com.github.shadowsocks.database

import android.content.Context
import com.github.shadowsocks.Core
import org.json.JSONArray
import org.json.JSONObject
import java.io.InputStream

object ProfileManager {
    private val prefs get() = Core.app.getSharedPreferences("shadowsocks_profiles", Context.MODE_PRIVATE)

    @Synchronized
    fun getAllProfiles(): List<Profile>? {
        val list = JSONArray(prefs.getString("profiles", "[]"))
        return (0 until list.length()).map { Profile.fromJson(list.getJSONObject(it)) }
    }

    fun getProfile(id: Long): Profile? = getAllProfiles()?.firstOrNull { it.id == id }

    @Synchronized
    private fun save(profiles: List<Profile>) {
        prefs.edit().putString("profiles", JSONArray(profiles.map { it.toJson() }).toString()).apply()
    }

    @Synchronized
    fun createProfile(profile: Profile = Profile()): Profile {
        val profiles = getAllProfiles()!!
        profile.id = (profiles.maxOfOrNull { it.id } ?: 0) + 1
        save(profiles + profile)
        return profile
    }

    @Synchronized
    fun updateProfile(profile: Profile) = save(getAllProfiles()!!.map { if (it.id == profile.id) profile else it })

    @Synchronized
    fun clear() = save(emptyList())

    /** The library keeps one profile at least, so that there is always one to select. */
    fun ensureNotEmpty() {
        if (getAllProfiles()!!.isEmpty()) createProfile()
    }

    /** Imports profiles from JSON documents, each a list of profiles or one; replace drops the old ones. */
    @Synchronized
    fun createProfilesFromJson(jsons: Sequence<InputStream>, replace: Boolean = false) {
        if (replace) clear()
        jsons.forEach { stream ->
            val text = stream.bufferedReader().use { it.readText() }.trim()
            val list = if (text.startsWith("[")) JSONArray(text) else JSONArray().put(JSONObject(text))
            for (i in 0 until list.length()) createProfile(Profile.fromJson(list.getJSONObject(i)))
        }
    }

    fun serializeToJson(profiles: List<Profile>? = getAllProfiles()): JSONArray? =
        profiles?.let { list -> JSONArray(list.map { it.toJson() }) }
}
