/*
 * Drives the buy tab, the pay chooser, payment replies and the pay log through Robolectric against
 * the server set up in AppTest. buyList() walks from splash to Main2Activity and waits for the
 * goods, and pay() taps a goods row and a pay type. Tests then check toasts, dialogs, started
 * intents and the server's last order number. Tests that change a server setting reset it in
 * finally, even when an assertion fails.
 */
package com.github.ss.game

import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import apiserver.Host
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.github.ss.game.bean.MuPayDataBean
import com.github.ss.game.bean.Result
import com.github.ss.game.ui.BuyListFragment
import com.github.ss.game.ui.BuyLogActivity
import com.github.ss.game.ui.Main2Activity
import com.github.ss.game.ui.WebActivity
import com.github.ss.game.utils.JsonUtil
import com.github.ss.game.utils.TTUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melriren.shop.view.LoadingDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Buy tab, payment and pay log; a tall screen so that all five goods are laid out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class BuyTest : AppTest() {
    /**
     * Kept as a controller so close() can run pause, stop and destroy; it stays null when a test
     * never opened the buy list, and then close() does nothing.
     */
    private var main: ActivityController<Main2Activity>? = null

    @After
    fun close() {
        // Set to null afterwards, so a second call, such as @After after
        // thrownByReplyAfter(::close), does not destroy the activity twice.
        main?.pause()?.stop()?.destroy()
        main = null
    }

    /** Splash registers the device; then the buy tab is opened and its five goods waited for. */
    private fun buyList(): RecyclerView {
        start(SplashActivity::class.java)
        var intent = nextStarted()
        // Splash starts the next screen only after its own request, so started intents are polled;
        // `intent ?:` keeps the first one found.
        waitFor("Main2Activity started") { intent = intent ?: nextStarted(); intent != null }
        main = Robolectric.buildActivity(Main2Activity::class.java, intent).setup()
        // Selecting the nav item switches Main2Activity to the buy tab.
        main!!.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_dashboard
        waitFor("buy tab") { BuyListFragment.get().view != null }
        val list = BuyListFragment.get().requireView().findViewById<RecyclerView>(R.id.list)
        // Five goods are expected from the server; fewer would fail the row lookups below.
        waitFor("pay list") { list.adapter!!.itemCount == 5 }
        return list
    }

    /**
     * The !! fails the test when the row is not laid out, which is why the screen is made tall.
     */
    private fun RecyclerView.row(i: Int): View = findViewHolderForAdapterPosition(i)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps goods [item], then pay type [type] (0 支付宝, 1 微信支付) in the chooser; returns the loading dialog shown while signing. */
    private fun pay(list: RecyclerView, item: Int, type: Int): Dialog {
        list.row(item).findViewById<View>(R.id.rl_item).performClick()
        val chooser = ShadowDialog.getLatestDialog() as MaterialDialog
        // The chooser fills its list after it is shown, so the two pay-type rows are waited for
        // before tapping one.
        waitFor("pay types") { chooser.getRecyclerView().childCount == 2 }
        chooser.getRecyclerView().row(type).performClick()
        // A tap closes the chooser, so the latest dialog after it is the loading dialog.
        assertFalse(chooser.isShowing)
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is LoadingDialog && loading.isShowing)
        return loading
    }

    @Test
    fun payListShowsEachGroupOnceWithItsIconAndReloadsOnRefresh() {
        val list = buyList()
        val headers = { (0..4).map { list.row(it).findViewById<View>(R.id.rl_group).isShown } }
        // A header shows only on the first row of a group: rows 0–2 form one group and rows 3–4
        // another.
        assertEquals(listOf(true, false, false, true, false), headers())
        // a row bound again on its own, after the last row, keeps its group's header as it was
        list.adapter!!.notifyItemChanged(1)
        // Gives the rebind its layout pass before the headers are read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf(true, false, false, true, false), headers())
        assertEquals("VIP会员", list.row(0).text(R.id.tv_group_id))
        assertEquals("推荐套餐", list.row(3).text(R.id.tv_group_id))
        assertEquals(R.drawable.ic_jinbi, shadowOf(list.row(0).findViewById<ImageView>(R.id.iv_icon).drawable).createdFromResId)
        assertEquals(R.drawable.ic_tuijian, shadowOf(list.row(3).findViewById<ImageView>(R.id.iv_icon).drawable).createdFromResId)
        assertEquals("VIP月卡 30天", list.row(0).text(R.id.tv_title))
        assertEquals("¥30", list.row(0).text(R.id.tv_money))
        assertTrue(list.row(0).findViewById<View>(R.id.tv_hot_tag).isShown)
        assertFalse(list.row(1).findViewById<View>(R.id.tv_hot_tag).isShown)

        // a pull on the list calls the listener registered on the SwipeRefreshLayout
        val srl = BuyListFragment.get().requireView().findViewById<SwipeRefreshLayout>(R.id.srl)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A refresh empties the list at once, before the reply arrives.
        assertEquals(0, list.adapter!!.itemCount)
        waitFor("reloaded") { list.adapter!!.itemCount == 5 }
        assertEquals("周末时长包 7天", list.row(4).text(R.id.tv_title))

        // the app is closed while a reload fails: its answer reaches no screen
        Host.serverDown()
        // With the server down, the activity is closed before the failed reply is let in; any
        // error that reaches RxJava's handler is collected, and none is expected.
        assertEquals(listOf<Throwable>(), thrownByReplyAfter(::close) {
            BuyListFragment.get().onRefresh()
        })
    }

    @Test
    fun alipayOrderGoesThroughTheSdkAndEndsUnpaid() {
        val list = buyList()
        // Comparing order numbers before and after shows that a new order was made on the server.
        val before = server.lastOrderNo()
        val loading = pay(list, 1, 0)
        waitFor("result") { toast() != null }
        // The payment SDK's result ends unpaid, which shows the failure toast and hides the
        // loading dialog.
        assertEquals("支付失败", toast())
        assertFalse(loading.isShowing)
        assertNotEquals(before, server.lastOrderNo())
    }

    @Test
    fun wechatOrderRegistersTheRepliedAppWithTheSdk() {
        val loading = pay(buyList(), 3, 1)
        waitFor("reply") { !loading.isShowing }
        // The app id from the reply is stored under "wx_app_id", and no toast is shown on this
        // path.
        assertEquals("wxstubappid0000", TTUtil.getPre("wx_app_id"))
        assertNull(toast())
    }

    @Test
    fun withOnePayTypeATapPaysWithItAtOnce() {
        // With a single pay type the chooser is skipped, and the tap goes straight to signing.
        server.payTypes = listOf(1)
        try {
            buyList().row(0).findViewById<View>(R.id.rl_item).performClick()
            val loading = ShadowDialog.getLatestDialog()
            assertTrue(loading is LoadingDialog && loading.isShowing)
            waitFor("result") { toast() != null }
            assertEquals("支付失败", toast())
        } finally {
            server.payTypes = listOf(1, 2)
        }
    }

    @Test
    fun h5PayOpensTheOrderPageInWebActivityForEitherPayType() {
        // For each pay type, the order page opens in WebActivity with the base URL,
        // "pay/h5?order=" and the new order number.
        server.h5Pay = true
        try {
            val list = buyList()
            for (type in 0..1) {
                pay(list, 0, type)
                var web = nextStarted()
                waitFor("web page") { web = web ?: nextStarted(); web != null }
                assertEquals(WebActivity::class.java.name, web!!.component!!.className)
                assertEquals(server.baseUrl() + "pay/h5?order=" + server.lastOrderNo(), web!!.getStringExtra("url"))
            }
        } finally {
            server.h5Pay = false
        }
    }

    @Test
    fun refusedSigningToastsTheServersMessage() {
        val list = buyList()
        // now a device the server never registered: signing is refused with status 0 and a message
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "other" + imei)
        // The toast is reset each round, so the second round cannot pass on the first round's
        // toast.
        for (type in 0..1) {
            ShadowToast.reset()
            val loading = pay(list, 0, type)
            waitFor("reply") { !loading.isShowing }
            assertEquals("设备未绑定账号", toast())
        }
    }

    @Test
    fun payLogIsEmptyUntilAnOrderIsPaidThenShowsIt() {
        val list = buyList()
        // Opens a new log screen each time and waits for its loading dialog to close, so each call
        // sees the server's current log.
        fun payLog(): RecyclerView {
            BuyListFragment.get().requireView().findViewById<View>(R.id.Bt_paylog).performClick()
            val intent = nextStarted()!!
            assertEquals(BuyLogActivity::class.java.name, intent.component!!.className)
            val log = start(BuyLogActivity::class.java, intent)
            val loading = ShadowDialog.getLatestDialog()
            waitFor("pay log") { !loading.isShowing }
            return log.findViewById(R.id.list)
        }
        assertEquals(0, payLog().adapter!!.itemCount)
        pay(list, 2, 0)
        waitFor("result") { toast() == "支付失败" }
        // The order is marked paid on the server after the app saw it fail, so the log reflects
        // the server, not the app's result.
        server.markPaid(server.lastOrderNo())
        val log = payLog()
        assertEquals(1, log.adapter!!.itemCount)
        assertEquals("VIP年卡 365天", log.row(0).text(R.id.product))
        // The time is shown as "yyyy-MM-dd HH:mm", for example "2000-01-02 03:04".
        assertTrue(log.row(0).text(R.id.time).matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")))
    }

    @Test
    fun jsonFormatParserReadsResultAsObjectArrayStringNumberOrEmpty() {
        val wx = """{"package":"Sign=WXPay","appid":"wx1","noncestr":"n","partnerid":"p","prepayid":"wx2","sign":"S","timestamp":7}"""
        val result = Result("Sign=WXPay", "wx1", "n", "p", "wx2", "S", 7)
        // Wraps each result in the same status, type and msg envelope and parses it with Result as
        // the element type.
        fun parse(json: String): MuPayDataBean<*> = JsonUtil.fromJson("""{"status":1,"type":2,"msg":"m",$json}""", Result::class.java)
        val obj = parse(""""result":$wx""")
        assertEquals(listOf(result, 1, 2, "m"), listOf(obj.result, obj.status, obj.type, obj.msg))
        // An array gives a list with one Result for each element.
        assertEquals(listOf(result, result), parse(""""result":[$wx,$wx]""").result)
        // A string that is not JSON stays a string, with its escaped slashes read as plain
        // slashes.
        assertEquals("http://127.0.0.1/pay?order=1", parse(""""result":"http:\/\/127.0.0.1\/pay?order=1"""").result)
        // A string holding escaped JSON for an object is parsed into a Result.
        assertEquals(result, parse(""""result":"${wx.replace("\"", "\\\"")}"""").result)
        // An empty string gives a Result, not null.
        assertTrue(parse("\"result\":\"\"").result is Result)
        // Numbers and booleans come back as their text.
        assertEquals(listOf("5", "true"), listOf(parse("\"result\":5").result, parse("\"result\":true").result))
        // A null msg and status 0 still parse, and the status is kept.
        assertEquals(0, JsonUtil.fromJson("""{"status":0,"type":2,"msg":null,"result":""}""", Result::class.java).status)
    }
}
