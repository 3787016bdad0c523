/*
 * Part of the Shadowsocks core stand-in: a server profile, read from ss:// links (SIP002
 * "ss://base64(method:password)@host:port#name" and the all-Base64 "ss://base64(method:password@host:port)#name")
 * and kept as JSON.
 */
package com.github.shadowsocks.database

import android.net.Uri
import android.util.Base64
import org.json.JSONObject

class Profile(
    var id: Long = 0,
    var name: String? = "",
    var host: String = "",
    var remotePort: Int = 8388,
    var password: String = "",
    var method: String = "aes-256-cfb",
    var route: String = "all",
    var proxyApps: Boolean = false,
    var bypass: Boolean = false,
    var individual: String = "",
    var dirty: Boolean = false,
) {
    companion object {
        private val pattern = Regex("(?i)ss://[-a-zA-Z0-9+&@#/%?=.~*'()_:!,;\\[\\]]*[-a-zA-Z0-9+&@#/%=~_|\\[\\]]")
        private val legacyPattern = Regex("^(.+?):(.*)@(.+?):(\\d+?)$")

        fun findAllUrls(data: CharSequence?, feature: Profile? = null): Sequence<Profile> =
            pattern.findAll(data ?: "").mapNotNull { parse(it.value) }.map { profile ->
                feature?.let {
                    profile.route = it.route
                    profile.proxyApps = it.proxyApps
                    profile.bypass = it.bypass
                    profile.individual = it.individual
                }
                profile
            }

        private fun decode(text: String) = try {
            String(Base64.decode(text, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE))
        } catch (e: IllegalArgumentException) {
            null
        }

        /**
         * Unlike the library's parser, which also reads a plugin query parameter from the link
         * into the profile, this stub ignores any query part, so a link that names a plugin
         * imports without it.
         */
        private fun parse(link: String): Profile? {
            val uri = Uri.parse(link)
            val profile = Profile(name = uri.fragment)
            if (uri.userInfo == null) {
                val match = legacyPattern.matchEntire(decode(uri.host ?: return null) ?: return null) ?: return null
                profile.method = match.groupValues[1].lowercase()
                profile.password = match.groupValues[2]
                profile.host = match.groupValues[3]
                profile.remotePort = match.groupValues[4].toIntOrNull() ?: return null
            } else {
                val auth = decode(uri.userInfo!!)?.split(':', limit = 2) ?: return null
                if (auth.size != 2) return null
                profile.method = auth[0]
                profile.password = auth[1]
                profile.host = uri.host ?: return null
                profile.remotePort = uri.port
            }
            return if (profile.host.isEmpty() || profile.remotePort !in 1..65535) null else profile
        }

        fun fromJson(json: JSONObject) = Profile(
            json.optLong("id"), json.optString("remarks"), json.optString("server"), json.optInt("server_port"),
            json.optString("password"), json.optString("method"), json.optString("route", "all"),
            json.optBoolean("proxyApps"), json.optBoolean("bypass"), json.optString("individual"))
    }

    /**
     * With no name, a host that holds colons (an IPv6 address) is shown bare here, as in
     * "::1:8388"; the library's formatted address puts such a host in brackets, as "[::1]:8388".
     */
    val formattedName get() = if (name.isNullOrEmpty()) "$host:$remotePort" else name!!

    fun toJson(): JSONObject = JSONObject()
        .put("id", id).put("remarks", name).put("server", host).put("server_port", remotePort)
        .put("password", password).put("method", method).put("route", route)
        .put("proxyApps", proxyApps).put("bypass", bypass).put("individual", individual)
}
