/*
 * Starts PingService when the device is unlocked (ACTION_USER_PRESENT). From O onward it uses
 * startForegroundService, which pairs with the startForeground call in PingService.onCreate.
 * Screen on/off and other actions are ignored, and a failure to start is logged to Crashlytics
 * without crashing.
 */
package com.github.ss.game.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.crashlytics.android.Crashlytics

class PingStarterReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        when(intent.action){
            Intent.ACTION_USER_PRESENT->{
                try {
                    val serviceIntent = Intent(context, PingService::class.java)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // With a null context the safe call skips the start.
                        context?.startForegroundService(serviceIntent)
                    } else {
                        context?.startService(serviceIntent)
                    }
                } catch (e: Exception) {
                    Crashlytics.logException(e)
                }
            }
            Intent.ACTION_SCREEN_ON->{}
            Intent.ACTION_SCREEN_OFF->{}
            else->{}
        }
    }
}
