/*
 * Part of the Shadowsocks core stand-in: the core's settings, kept in the app's shared preferences,
 * with listeners told of every change.
 */
package com.github.shadowsocks.preference

import android.content.Context
import androidx.preference.PreferenceDataStore
import com.github.shadowsocks.Core

object DataStore {
    class Store : PreferenceDataStore() {
        private val listeners = linkedSetOf<OnPreferenceDataStoreChangeListener>()
        private val prefs get() = Core.app.getSharedPreferences("shadowsocks", Context.MODE_PRIVATE)

        fun registerChangeListener(listener: OnPreferenceDataStoreChangeListener) {
            listeners.add(listener)
        }

        fun unregisterChangeListener(listener: OnPreferenceDataStoreChangeListener) {
            listeners.remove(listener)
        }

        override fun getString(key: String, defValue: String?) = prefs.getString(key, defValue)
        override fun getInt(key: String, defValue: Int) = prefs.getInt(key, defValue)
        override fun getLong(key: String, defValue: Long) = prefs.getLong(key, defValue)
        override fun getBoolean(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)
        override fun putString(key: String, value: String?) = changed(key) { putString(key, value) }
        override fun putInt(key: String, value: Int) = changed(key) { putInt(key, value) }
        override fun putLong(key: String, value: Long) = changed(key) { putLong(key, value) }
        override fun putBoolean(key: String, value: Boolean) = changed(key) { putBoolean(key, value) }

        private fun changed(key: String, edit: android.content.SharedPreferences.Editor.() -> Unit) {
            prefs.edit().apply(edit).apply()
            listeners.toList().forEach { it.onPreferenceDataStoreChanged(this, key) }
        }
    }

    val publicStore = Store()

    /** Settings that the core reads before anything else; the stand-in keeps them in one store. */
    fun initGlobal() {
        if (publicStore.getString("serviceMode", null) == null) serviceMode = "vpn"
    }

    var profileId: Long
        get() = publicStore.getLong("profileId", 0)
        set(value) = publicStore.putLong("profileId", value)
    var serviceMode: String
        get() = publicStore.getString("serviceMode", null) ?: "vpn"
        set(value) = publicStore.putString("serviceMode", value)
    /**
     * This stub stores the port as an Int with a fixed default of 1080; the library keeps it as a
     * string and adds the Android user's index to the default.
     */
    var portProxy: Int
        get() = publicStore.getInt("portProxy", 1080)
        set(value) = publicStore.putInt("portProxy", value)
    /** The apps that the per-app proxy covers, one package name a line. */
    var individual: String
        get() = publicStore.getString("Proxyed", null) ?: ""
        set(value) = publicStore.putString("Proxyed", value)
    var directBootAware: Boolean
        get() = publicStore.getBoolean("directBootAware", false)
        set(value) = publicStore.putBoolean("directBootAware", value)
}
