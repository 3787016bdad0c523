/*
 * Collects device, network and app facts and wraps key-value storage for an Android client, all as
 * companion members so callers need no instance. A device identifier is resolved through a chain
 * of telephony lookups with an Android ID fallback, then kept in IMEI by getIMEI. User, email,
 * link, route and proxy settings are read and written through Preference delegates under fixed
 * keys, and several readers check Preference.contains first so an absent key gives the stated
 * default. Other helpers resolve host names to IP strings and join a string map into a URL-encoded
 * query string.
 */
package com.github.ss.game.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.crashlytics.android.Crashlytics
import com.github.ss.game.bean.InfoBean

import java.net.InetAddress
import java.net.URLEncoder

class TTUtil {
    companion object {

        /**
         * Cache filled by getIMEI; an empty string counts as unresolved, so a lookup that yields
         * "" is repeated on every call.
         */
        var IMEI: String = ""
        private var HOST_IP: String = ""

        fun setHOST_IP(str: String) {
            HOST_IP = str
        }

        /**
         * True only when an active network exists and reports itself available; a null
         * activeNetworkInfo gives false.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val cm = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = cm.activeNetworkInfo
            return info != null && info.isAvailable
        }

        /**
         * Tries sources in order, each only while the result is still null or empty: deviceId,
         * getImei(0) on API 26 and up, getImei(0) found by reflection, then the Android ID. Each
         * stage has its own try, so an exception in one just moves on to the next, and the result
         * is never null, "" when all fail.
         */
        @SuppressLint("MissingPermission")
        fun getAndroidIMEI(context: Context): String {

            var imei: String? = null
            try {
                val telMgr = context.getSystemService(
                    Context.TELEPHONY_SERVICE
                ) as TelephonyManager
                // device id
                imei = telMgr.deviceId
            } catch (e: Exception) {
            }
            try {
                if (null == imei || imei == "") {
                    val telMgr = context.getSystemService(
                        Context.TELEPHONY_SERVICE
                    ) as TelephonyManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = telMgr.getImei(0)
                    }
                    if (null == imei || imei == "") {
                        // The reflective lookup also runs below API 26; if the method is absent,
                        // getMethod throws and the catch below skips to the Android ID stage.
                        val c = telMgr.javaClass
                        //通过Class对象的getMethod()方法来获取一个Method对象
                        val m = c.getMethod("getImei", Int::class.javaPrimitiveType)
                        imei = m.invoke(telMgr, 0) as String?
                    }
                }
            } catch (e: Exception) {
            }
            try {
                if (imei == null || imei == "") {
                    val androidId = Settings.Secure.getString(
                        context
                            .contentResolver, Settings.Secure.ANDROID_ID
                    )
                    if (androidId != null && androidId != "") {
                        // An Android ID result carries a prefix, e.g. abc123 is returned as
                        // di:abc123.
                        imei = "di:$androidId"
                    } else {
                        imei = ""
                    }
                }
            } catch (e: Exception) {

            }

            return if (imei != null) {
                imei
            } else {
                ""
            }
        }

        fun getIMEI(context: Context): String {
            if (TextUtils.isEmpty(IMEI)) {
                IMEI = getAndroidIMEI(context)
            }
            return IMEI
        }

        //获取app的版本名称
        fun getVersionName(context: Context): String? {
            val mg = context.packageManager
            try {
                // Returns null only when the package lookup throws NameNotFoundException.
                val packageInfo = mg.getPackageInfo(context.packageName, 0)
                return packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return null
        }

        fun getCid(context: Context): String {
            // Reads the cid entry of the application meta-data; toString turns a numeric 5 into
            // "5", and a missing entry into the text "null".
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val value = ai.metaData.get("cid")
            return value.toString()
        }

        @SuppressLint("CommitPrefEdits", "ApplySharedPref")
        fun getUer(): String {
            // An unset key returns "" at once without reading the delegate.
            return if (Preference.contains("ss_game_user")) {
                val user: String by Preference("ss_game_user", "")
                user
            } else ""

        }

        @SuppressLint("CommitPrefEdits", "ApplySharedPref")
        fun setUser(str: String?) {
            // Assigning to the local delegated var is what writes through Preference; null is
            // stored as "".
            var user: String by Preference("ss_game_user", "")
            user = str ?: ""
        }

        @SuppressLint("ApplySharedPref", "CommitPrefEdits")
        fun setEmail(str: String?) {
            var email: String by Preference("ss_game_email", "")
            email = str ?: ""
        }

        @SuppressLint("CommitPrefEdits")
        fun getEmail(): String {
            return if (Preference.contains("ss_game_email")) {
                val email: String by Preference("ss_game_email", "")
                email
            } else ""

        }

        @SuppressLint("CommitPrefEdits")
        fun getLink(): String {
            return if (Preference.contains("link")) {
                val link: String by Preference("link", "")
                link
            } else ""

        }

        /**
         * Email is written before user; null fields are stored as "".
         */
        fun saveInfo(infoBean: InfoBean) {
            setEmail(infoBean.email)
            setUser(infoBean.user)
        }

        @SuppressLint("CommitPrefEdits", "ApplySharedPref")
        fun savePre(key: String, value: String) {
            // Kotlin picks the overload by the type of value, and the default handed to Preference
            // has that same type.
            var data: String by Preference(key, "")
            data = value
        }

        @SuppressLint("CommitPrefEdits", "ApplySharedPref")
        fun savePre(key: String, value: Int) {
            var data: Int by Preference(key, 0)
            data = value
        }

        @SuppressLint("ApplySharedPref", "CommitPrefEdits")
        fun savePre(key: String, value: Boolean) {
            var data: Boolean by Preference(key, false)
            data = value
        }

        /**
         * No contains check here; 0 is the default handed to Preference.
         */
        fun getIntPre(key: String):Int{
            val value:Int by Preference(key,0)
            return value
        }

        @JvmStatic
        @SuppressLint("CommitPrefEdits")
        fun getPre(key: String): String {
            val value: String by Preference(key, "")
            return value
        }

        /**
         * Both an absent key and the delegate default give true, so the route reads as on until
         * setRouteType(false) is called.
         */
        fun getRouteType(): Boolean {
            return if (Preference.contains("route_type")) {
                val isPass: Boolean by Preference("route_type", true)
                isPass
            } else true
        }

        @SuppressLint("ApplySharedPref", "CommitPrefEdits")
        fun initRouteType() {
            var isPass: Boolean by Preference("route_type", true)
            isPass = true
        }

        @SuppressLint("CommitPrefEdits")
        fun setRouteType(b: Boolean) {
            var isPass: Boolean by Preference("route_type", true)
            isPass = b
        }

        /** The LAN proxy switch of the Me tab; App resets it to off at each start. */
        var proxyType: Boolean by Preference("proxy_type", false)

        /**
         * Writes false through the proxyType delegate.
         */
        fun initProxy() {
            proxyType = false
        }

        /**
         * Tries hosts in order and returns the addresses of the first that resolves; a failing
         * host is logged and the next is tried. For ["a", "b"] where "a" throws, the result holds
         * the addresses of "b"; null when none resolve.
         */
        fun getIPAddressOfHost(host: Array<String>): Array<String>? {
            var ipStrings: Array<String>? = null
            for (el: String in host) {
                try {
                    val ips = InetAddress.getAllByName(el)
                    if (ips == null || ips.isEmpty()) {
                        continue
                    }
                    // Sized to the resolved list, then filled by index.
                    ipStrings = Array(ips.size) { "" }
                    for ((index, p: InetAddress) in ips.withIndex()) {
                        ipStrings[index] = p.hostAddress
                    }
                    break
                } catch (e: Exception) {
                    e.printStackTrace()
                    Crashlytics.logException(e)
                }
            }
            return ipStrings
        }

        /**
         * Keys are not encoded and follow the map's iteration order. For {a="x y", b=""}, the
         * builder holds "a=x+y&b=&" and "a=x+y&b=" is returned.
         */
        fun mapToString(map: Map<String, String>): String {
            val sb = StringBuffer()
            if (!map.isEmpty()) {
                for (key in map.keys) {
                    sb.append("$key=")
                    // A null or empty value yields "key=" with no encoding step.
                    if (TextUtils.isEmpty(map[key])) {
                        sb.append("&")
                        continue
                    }
                    var data = map[key]
                    try {
                        data = URLEncoder.encode(data, "UTF-8")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    sb.append("$data&")
                }
            }
            val str = sb.toString()
            // drop the trailing "&"; an empty map gives an empty string
            return if (str.isEmpty()) str else str.substring(0, str.length - 1)
        }
    }

}
