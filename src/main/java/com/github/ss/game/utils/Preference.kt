package com.github.ss.game.utils

import android.content.Context
import com.github.ss.game.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's shared preferences under [name]; reads give [default] until it is
 * written. The type of [default] picks the kind of value stored.
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {
    companion object {
        private val prefs get() = App.context.getSharedPreferences("ss_game", Context.MODE_PRIVATE)

        fun contains(key: String): Boolean = prefs.contains(key)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        when (default) {
            is Long -> getLong(name, default)
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> getString(name, default as String?)
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = with(prefs.edit()) {
        when (value) {
            is Long -> putLong(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            else -> putString(name, value as String?)
        }
    }.apply()
}
