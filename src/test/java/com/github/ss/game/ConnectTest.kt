/*
 * Tests the connect flow on Main2Activity through Robolectric. The VPN consent screen is answered
 * by hand with receiveResult, and then BaseService's state and running profile are checked, along
 * with PingService starts and stops, server choice and the error dialogs. home() waits for the
 * account text, and connect() taps, consents and waits until the button offers to disconnect.
 * Tests that change a server setting reset it in finally.
 */
package com.github.ss.game

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.Host
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.ProfileManager
import com.github.ss.game.ui.BuyListFragment
import com.github.ss.game.ui.Main2Activity
import com.github.ss.game.ui.PingService
import com.github.ss.game.ui.ServerListActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConnectTest : AppTest() {
    /**
     * Set by home() or splashToMain(); btn and tip look their views up through it on each read.
     */
    private lateinit var main: Main2Activity
    private val btn get() = main.findViewById<Button>(R.id.btn_ser)
    /**
     * A hidden tip reads as "", so tests compare text only when it is visible.
     */
    private val tip get() = main.findViewById<TextView>(R.id.tv_tip).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
    private val running get() = BaseService.profile!!.let { "${it.host}:${it.remotePort} ${it.method} ${it.password}" }

    private fun home() {
        main = start(Main2Activity::class.java)
        waitFor("account message") { main.findViewById<TextView>(R.id.tv_time_lim).text.isNotEmpty() }
    }

    /** Answers Android's VPN consent screen with [result], "allow" unless told. */
    private fun answerVpn(result: Int = Activity.RESULT_OK) {
        // Main2Activity starts the consent screen for a result, which is then fed back with the
        // chosen result code.
        waitFor("VPN consent") { shadowOf(main).peekNextStartedActivityForResult() != null }
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, result, null)
    }

    private fun connect() {
        btn.performClick()
        answerVpn()
        waitFor("connected") { btn.text.toString() == "断开" }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only rows that are laid out as children are counted; five are expected.
     */
    private fun rows(list: ServerListActivity) =
        list.findViewById<RecyclerView>(R.id.list).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    /** Opens the server list from Home; returns it once its rows are shown. */
    private fun serverList(): ServerListActivity {
        main.findViewById<View>(R.id.rl_server).performClick()
        // peek leaves the request in place, so pick() can take it later and answer it.
        val list = start(ServerListActivity::class.java, shadowOf(main).peekNextStartedActivityForResult().intent)
        waitFor("server rows") { rows(list).size == 5 }
        return list
    }

    /** Taps [location] in the list and hands the list's answer back to Home. */
    private fun pick(list: ServerListActivity, location: String) {
        // single() fails unless exactly one row has this title; the list finishes as soon as a row
        // is tapped.
        rows(list).single { it.text(R.id.tv_title) == location }.findViewById<View>(R.id.rl_item).performClick()
        assertTrue(list.isFinishing)
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        // Hands the list's result code and intent to Main2Activity, as if the list had returned.
        shadowOf(main).receiveResult(asked, shadowOf(list).resultCode, shadowOf(list).resultIntent)
    }

    /**
     * Waits until the latest dialog is a MaterialDialog, then reads its message text.
     */
    private fun errorDialog(): String {
        waitFor("error dialog") { ShadowDialog.getLatestDialog() is MaterialDialog }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
        return dialog.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message).text.toString()
    }

    @Test
    fun connectThenDisconnect() {
        home()
        btn.performClick()
        // The button shows the connecting text before consent is given.
        assertEquals("正在连接…", btn.text.toString())
        answerVpn()
        waitFor("connected") { btn.text.toString() == "断开" }
        assertEquals(BaseService.State.Connected, BaseService.state)
        assertEquals("已连接：香港 免费1", tip)
        // the default is the first free server; its link comes plain
        assertEquals("127.0.0.1:8389 aes-256-gcm free-hk-1-pass", running)
        // Connecting starts PingService with an interval of 30 in its "ping" extra.
        val ping = shadowOf(app).nextStartedService
        assertEquals(PingService::class.java.name, ping.component!!.className)
        assertEquals(30, ping.getIntExtra("ping", 0))

        btn.performClick()
        waitFor("disconnected") { btn.text.toString() == "连接" }
        assertEquals(BaseService.State.Stopped, BaseService.state)
        assertEquals("", tip)
        // Disconnecting stops the same service.
        assertEquals(PingService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun chooseAServerAndHomeReconnectsToIt() {
        home()
        connect()
        var list = serverList()
        // Each shown header gives its group title and the resource its icon was made from.
        val headers = { rows(list).filter { it.findViewById<View>(R.id.rl_group).visibility == View.VISIBLE }
            .map { it.text(R.id.tv_group_id) to shadowOf(it.findViewById<ImageView>(R.id.iv_icon).drawable).createdFromResId } }
        assertEquals(listOf("免费线路" to R.drawable.ic_mianfei, "VIP线路" to R.drawable.ic_vip), headers())
        // a row bound again on its own, after the last row, keeps its group's header as it was
        list.findViewById<RecyclerView>(R.id.list).adapter!!.notifyItemChanged(1)
        // Gives the rebind its layout pass before the headers are read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf("免费线路" to R.drawable.ic_mianfei, "VIP线路" to R.drawable.ic_vip), headers())
        pick(list, "日本 免费2")
        answerVpn()
        // Picking a server reconnects, which asks for VPN consent again.
        waitFor("reconnected") { tip == "已连接：日本 免费2" }
        assertEquals("断开", btn.text.toString())
        // this server hands out its link DES-encrypted
        assertEquals("127.0.0.1:8390 aes-256-gcm free-jp-2-pass", running)

        list = serverList()
        // After reopening the list, only the chosen server is ticked.
        assertEquals(listOf("日本 免费2"), rows(list).filter { it.findViewById<CheckBox>(R.id.gb_check).isChecked }.map { it.text(R.id.tv_title) })
    }

    @Test
    fun refusedVpnConsentLeavesConnectReadyForAnotherTap() {
        home()
        btn.performClick()
        answerVpn(Activity.RESULT_CANCELED)
        // A refused consent shows a toast and leaves the button enabled with its connect text.
        assertEquals("未获得 VPN 权限", toast())
        assertTrue(btn.isEnabled)
        assertEquals("连接", btn.text.toString())
        connect()
        assertEquals(BaseService.State.Connected, BaseService.state)
    }

    @Test
    fun tooOldVersionIsRefusedAndTheErrorDialogDownloadsTheUpdate() {
        // A minimum version above the app's own makes the server refuse it; the negative button
        // then shows the download view.
        server.minVersion = "9.9"
        try {
            main = splashToMain()
            btn.performClick()
            assertEquals("当前版本过低，请下载新版本后连接", errorDialog())
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
            waitFor("download") { main.findViewById<View>(R.id.bt_setup).visibility == View.VISIBLE }
            assertEquals("连接", btn.text.toString())
        } finally {
            server.minVersion = null
        }
    }

    /** Connects from Home and runs the PingService that Home started. */
    private fun connectedWithPingService(): ServiceController<PingService> {
        home()
        connect()
        // Runs the service with the intent that Home started; startCommand(0, 1) passes flags 0
        // and start id 1.
        return Robolectric.buildService(PingService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    @Test
    fun pingAnsweredRet0StopsTheVpn() {
        val service = connectedWithPingService().get()
        // Unlocking the device makes the app start PingService again.
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        waitFor("restarted on unlock") { shadowOf(app).nextStartedService?.component?.className == PingService::class.java.name }

        // Once the server ends the device's sessions, the next ping round 30 seconds later stops
        // the VPN, and the service stops itself.
        server.endSessions(imei)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        waitFor("stopped") { btn.text.toString() == "连接" }
        assertEquals(BaseService.State.Stopped, BaseService.state)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun destroyedWhileAPingIsInFlightItPingsNoMore() {
        val service = connectedWithPingService()
        ShadowLog.clear()
        // the 30-second round's ping is answered at once; the service goes before that answer is handled
        Handler(Looper.getMainLooper()).postDelayed({ service.destroy() }, 30_000)
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        } finally {
            RxJavaPlugins.reset()
        }
        assertEquals(listOf<String>(), ShadowLog.getLogsForTag(Constants.TAG).map { it.msg }.filter { it.startsWith("doping") })
    }

    @Test
    fun failedPingStopsTheVpn() {
        val service = connectedWithPingService().get()
        // With the server down the ping fails, and that alone stops the VPN and the service.
        Host.serverDown()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        waitFor("stopped") { btn.text.toString() == "连接" }
        assertEquals(BaseService.State.Stopped, BaseService.state)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun vipServerRefusedForAFreeAccountOpensTheBuyTab() {
        home()
        pick(serverList(), "香港 VIP1")
        // A free account picking a VIP server gets the error dialog; its positive button opens the
        // buy tab, and the VPN stays stopped.
        assertEquals("VIP线路需要开通VIP会员，请先购买", errorDialog())
        assertEquals("连接", btn.text.toString())
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitFor("buy tab") { main.supportFragmentManager.fragments.any { it is BuyListFragment && it.isVisible } }
        assertEquals(BaseService.State.Stopped, BaseService.state)
    }

    @Test
    fun badLinkImportsNothingAndTheCoreRefusesToStart() {
        // Links without a port import nothing usable: one profile with an empty host remains, and
        // the core refuses to start.
        server.linksWithoutPort = true
        try {
            home()
            btn.performClick()
            answerVpn()
            assertEquals("连接失败\n连接服务失败: 代理设置为空", errorDialog())
            assertEquals(listOf(""), ProfileManager.getAllProfiles()!!.map { it.host })
            assertEquals(BaseService.State.Stopped, BaseService.state)
            assertEquals("连接", btn.text.toString())
        } finally {
            server.linksWithoutPort = false
        }
    }
}
