/*
 * Application subclass that stores the app context in a companion property and then initializes
 * Core with Main2Activity. It then runs the TTUtil route-type and proxy setup, and any exception
 * from that setup goes to Crashlytics instead of stopping startup.
 */
package com.github.ss.game

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.crashlytics.android.Crashlytics
import com.github.shadowsocks.Core
import com.github.ss.game.ui.Main2Activity
import com.github.ss.game.utils.TTUtil
import kotlin.properties.Delegates

class App : Application() {
    companion object {
        private const val TAG = "AppGame"
        /**
         * Delegates.notNull throws IllegalStateException if this is read before onCreate assigns
         * it.
         */
        var context: Context by Delegates.notNull()
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        Core.init(this, Main2Activity::class)
        // Core.init runs before this block, so a route or proxy setup failure does not skip it.
        try {

            TTUtil.initRouteType()
            TTUtil.initProxy()
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Core.updateNotificationChannels()
    }
}
