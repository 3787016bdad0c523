/*
 * Runs as a foreground service that reports to the ping endpoint on a repeating timer. Every start
 * or bind calls doPing, which posts message 666 to mHandler after a delay given in seconds. When
 * the handler receives it, ping sends the device, user and service-id fields. On ret 1 the
 * server's interval is saved and the next round is scheduled. On ret 0 or any error, Core and this
 * service are stopped. onStartCommand also registers a PingStarterReceiver for unlock broadcasts,
 * and onDestroy unregisters it, drops any pending message and the ping in flight and stops Core.
 */
package com.github.ss.game.ui

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.github.shadowsocks.Core
import com.github.ss.game.Constants
import com.github.ss.game.R
import com.github.ss.game.bean.PingInfoBean
import com.github.ss.game.net.RetrofitManager
import com.github.ss.game.utils.TTUtil
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PingService : Service() {
    /**
     * The binder has no methods, so binding mainly schedules a ping.
     */
    private val mBinder: IBinder = PingBinder()
    /**
     * The receiver is created and registered only once, when this field is null, and onDestroy
     * sets it back to null.
     */
    private var reciver: PingStarterReceiver?=null
    /**
     * The ping request in flight, disposed in onDestroy so its reply schedules no further round.
     */
    private var pingRequest: Disposable? = null

    // Message 666 triggers the next ping request
    private  val mHandler = @SuppressLint("HandlerLeak")
    /**
     * Handler() with no arguments uses the creating thread's looper. ping therefore runs on that
     * thread, and it only starts an asynchronous request.
     */
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 666) {
                ping()
            }

        }
    }

    override fun onBind(intent: Intent): IBinder? {
        // A missing extra gives 0, which doPing turns into 5 seconds.
        doPing(intent.getIntExtra("ping",0))
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        // The service goes into the foreground only from O onward, on a low-importance channel
        // whose id must match the builder's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("service-vpn","My Background Service", NotificationManager.IMPORTANCE_LOW)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
            val notification: Notification = NotificationCompat.Builder(this, "service-vpn")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("蘑菇加速器，加速中...")
                .build()
            // From API 34 the three-argument form passes the special-use service type. Earlier
            // versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(1, notification,ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
            } else {
                startForeground(1, notification)
            }
        }

    }

    @SuppressLint("WrongConstant")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (reciver==null){
            reciver= PingStarterReceiver()
            ContextCompat.registerReceiver(this,reciver!!, IntentFilter(Intent.ACTION_USER_PRESENT),ContextCompat.RECEIVER_EXPORTED)
        }
        try {
            // A null intent schedules the default 5-second interval.
            doPing(intent?.getIntExtra("ping",0)?:0)
            super.onStartCommand(intent, flags, startId)
            return START_NOT_STICKY
        } catch (e: Exception) {
            Crashlytics.logException(e)
            // Whether scheduling throws or not, the service asks not to be recreated after it is killed.
            return START_NOT_STICKY
        }
    }
    override fun onDestroy() {
        if (reciver!=null){
            unregisterReceiver(reciver!!)
            reciver=null
        }
        // Dropping the queued 666 message and the ping in flight keeps the handler from calling
        // ping after the service is gone.
        mHandler.removeMessages(666)
        pingRequest?.dispose()
        Core.stopService()
        super.onDestroy()

    }

    override fun onUnbind(intent: Intent?): Boolean {
       return super.onUnbind(intent)
    }

    private fun ping() {
        // Queued 666 messages from extra starts or binds are cleared first, so they merge into
        // this one round.
        mHandler.removeMessages(666)
        try {
            val info: MutableMap<String, String> = HashMap()
            info["imei"]=TTUtil.getIMEI(this)
            info["user"]=TTUtil.getUer()
            info["v"]=TTUtil.getVersionName(this)?:""
            info["cid"]= TTUtil.getCid(this)
            info["link"]=""
            try {
                // service_id is read in its own try, so if that read fails the request still goes
                // out, only without "id".
                info["id"]=TTUtil.getIntPre("service_id").toString()
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
            val observable: Observable<String> = RetrofitManager.service.ping(info)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            pingRequest = observable.subscribe({ s ->
                val bean: PingInfoBean = Gson().fromJson(s, PingInfoBean::class.java)
                // Only ret 1 schedules another round. Any other value except 0 ends the loop while
                // the service keeps running.
                when (bean.ret) {
                    0 -> {
                        stopCoreService()
                    }
                    1 -> {
                        // The server's interval is stored under "ping" and drives the next delay.
                        TTUtil.savePre("ping",bean.ping)
                        doPing(bean.ping)
                    }
                }
            })
            { stopCoreService() }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    override fun stopService(name: Intent?): Boolean {
        // Pending pings are cancelled before the base implementation stops the named service.
        mHandler.removeMessages(666)
        return super.stopService(name)
    }

    private fun stopCoreService() {
        Core.stopService()
        stopSelf()
    }


    /**
     * For example, i = 0 or -3 becomes 5, giving a 5000 ms delay, and i = 30 gives 30000 ms.
     * Messages already queued are kept, so several calls can queue several rounds until ping
     * clears them.
     */
    fun doPing(i: Int) {
        Log.d(Constants.TAG, "doping in ping=:$i")
        var localping: Int = i
        if (localping <=0) {
            localping=5;
        }
        try {
            mHandler.sendEmptyMessageDelayed(666,1000*localping.toLong())
            Log.d(Constants.TAG, "send doping sch....with localping=$localping")
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    inner class PingBinder : Binder()
}
