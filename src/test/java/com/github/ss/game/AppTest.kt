package com.github.ss.game

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import apiserver.ApiServer
import apiserver.Host
import com.github.ss.game.ui.Main2Activity
import com.github.ss.game.utils.TTUtil
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What every test starts from: a new device with its own id, the permission granted, the app pointed at the server stand-in. */
abstract class AppTest {
    lateinit var server: ApiServer
    lateinit var imei: String
    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun device() {
        server = Host.pointAppAtServer()
        imei = "di:" + System.nanoTime()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, imei.removePrefix("di:"))
        TTUtil.IMEI = ""
        TTUtil.savePre("host", "127.0.0.1")
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    /** Runs the main looper until [done] holds (replies arrive on other threads first). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    var splash: SplashActivity? = null

    /** The start job: the launcher screen, then the Main2Activity it opens. */
    fun splashToMain(): Main2Activity {
        splash = start(SplashActivity::class.java)
        var intent = nextStarted()
        waitFor("Main2Activity started") { intent = intent ?: nextStarted(); intent != null }
        assertEquals(Main2Activity::class.java.name, intent!!.component!!.className)
        return start(Main2Activity::class.java, intent!!)
    }

    /** Sends [request] with its reply held in the main queue, runs [close], then lets the reply in; returns what the app threw on it. */
    fun thrownByReplyAfter(close: () -> Unit, request: () -> Unit): List<Throwable> {
        val thrown = mutableListOf<Throwable>()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setErrorHandler { thrown += it }
        try {
            request()
            close()
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            RxJavaPlugins.reset()
        }
        return thrown
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()
}
