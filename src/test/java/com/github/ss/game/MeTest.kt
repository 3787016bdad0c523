/*
 * Robolectric tests that drive the Me tab of Main2Activity, and the AppManager screen, against the
 * test server that AppTest provides. meTab builds and resumes the activity, waits until TTUtil
 * holds a user, opens the Me tab and waits for its labels. It keeps the controller in main so that
 * close() can tear the activity down after the test. The tests click rows, type into the dialogs
 * they open through dialogInput, and then check toasts, labels, TTUtil and DataStore values, and
 * what the server maps to this device's imei.
 */
package com.github.ss.game

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceDataStore
import androidx.recyclerview.widget.RecyclerView
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.preference.DataStore
import com.github.shadowsocks.preference.OnPreferenceDataStoreChangeListener
import com.github.ss.game.net.RetrofitManager
import com.github.ss.game.ui.AppManager
import com.github.ss.game.ui.Main2Activity
import com.github.ss.game.utils.TTUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MeTest : AppTest() {
    /**
     * Set by meTab and cleared by close(); stays null for tests that start no Main2Activity
     * through meTab.
     */
    private var main: ActivityController<Main2Activity>? = null

    @After
    fun close() {
        // Walks the activity from resumed down to destroyed; the ?. calls skip all of it when no
        // controller was built.
        main?.pause()?.stop()?.destroy()
        // Clearing it matters because one test calls close() itself, and the @After call that
        // follows must then do nothing rather than destroy the activity a second time.
        main = null
    }

    /**
     * Reads a label's current text as a String; a missing id ends in a NullPointerException rather
     * than an empty string.
     */
    private fun Main2Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Setting the selected item id acts like a tap on that item, so the activity's own tab
     * listener swaps the fragment.
     */
    private fun Main2Activity.tab(id: Int) { findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id }

    /** Opens the app (Home registers the device) and then the Me tab, once its labels are filled. */
    private fun meTab(): Main2Activity {
        // setup() runs create, start and resume; also() stores the controller before any wait, so
        // close() still runs if a wait below times out.
        val m = Robolectric.buildActivity(Main2Activity::class.java).setup().also { main = it }.get()
        // The Me tab is opened only once registration has left a non-empty user in TTUtil; the
        // labels depend on that account.
        waitFor("device registered") { TTUtil.getUer().isNotEmpty() }
        m.tab(R.id.navigation_notifications)
        // A non-empty vip_level is the sign that the tab has filled its labels, so later asserts
        // read filled values.
        waitFor("labels") { m.text(R.id.vip_level).isNotEmpty() }
        return m
    }

    /** Shows the Me tab again after Home, which refreshes its labels. */
    private fun reshow(m: Main2Activity) {
        m.tab(R.id.navigation_home)
        m.tab(R.id.navigation_notifications)
        waitFor("labels again") { m.text(R.id.vip_level).isNotEmpty() }
    }

    /**
     * Clicks the row that opens a dialog, types the text into its field and presses its button.
     * ShadowDialog only gives the latest dialog, so the row click must have shown it already. The
     * dialog is returned so a test can check that it is still open.
     */
    private fun dialogInput(row: Int, field: Int, ok: Int, text: String, m: Main2Activity): Dialog {
        m.findViewById<View>(row).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(field).setText(text)
        dialog.findViewById<Button>(ok).performClick()
        return dialog
    }

    /**
     * Waits instead of asserting at once, for toasts that are shown only when a server reply
     * arrives after the click.
     */
    private fun waitForToast(text: String) = waitFor(text) { toast() == text }

    @Test
    fun labelsShowTheAccountFromGetUserInfo() {
        val m = meTab()
        // The account label must be the one the server assigned to this device; a new device has
        // no VIP, hence the unopened date, the zero remaining time and the free-user level.
        assertEquals(server.accountOf(imei), m.text(R.id.tv_account))
        assertEquals("未开通", m.text(R.id.tv_date))
        assertEquals("剩余时间：0天0小时", m.text(R.id.tv_lim))
        assertEquals("身份:免费用户", m.text(R.id.vip_level))
    }

    @Test
    fun proxySwitchIsRefusedWithoutVipAndAllowedWithIt() {
        val m = meTab()
        val sw = m.findViewById<Switch>(R.id.sw_proxy)
        // Without VIP the click is undone: the switch stays off, TTUtil.proxyType stays false and
        // proxy_error is shown as a toast.
        sw.performClick()
        assertFalse(sw.isChecked)
        assertFalse(TTUtil.proxyType)
        assertEquals(m.getString(R.string.proxy_error), toast())

        // Places an order for goods 1 through the app's own Retrofit service, then has the server
        // mark that order paid; after the reload the account reads VIP1.
        RetrofitManager.service.alipay(mapOf("imei" to imei, "goods_id" to "1", "typeid" to "1")).blockingFirst()
        server.markPaid(server.lastOrderNo())
        reshow(m)
        assertEquals("身份:VIP1", m.text(R.id.vip_level))
        sw.performClick()
        assertTrue(sw.isChecked)
        assertTrue(TTUtil.proxyType)
        val msg = m.getString(R.string.filter_msg) + m.getString(R.string.proxy_ip) + "(\\d+(\\.\\d+){3})?" +
                m.getString(R.string.proxy_port) + DataStore.portProxy
        // The first toast() is the failure message, so a mismatch prints the text that was
        // actually shown.
        assertTrue(toast(), Regex(msg).matches(toast()!!))
        // the next start turns it off again
        app.onCreate()
        assertFalse(TTUtil.proxyType)
    }

    @Test
    fun routeAndAppListGoOnTheNextConnectsProfile() {
        val pkg = "com.example.game"
        // Registers a package with the shadow package manager so that AppManager has a row for it.
        install(pkg, "Game")
        val m = meTab()
        val sw = m.findViewById<Switch>(R.id.sw_fq)
        // Two clicks: after the first, filter_msg is toasted and TTUtil.getRouteType() is false;
        // after the second it is true, which is the route state the profile is checked against
        // below.
        sw.performClick()
        assertEquals(m.getString(R.string.filter_msg), toast())
        assertFalse(TTUtil.getRouteType())
        sw.performClick()
        assertTrue(TTUtil.getRouteType())

        m.findViewById<View>(R.id.rl_app).performClick()
        // Robolectric only records the started intent, so the test checks its target and then
        // starts AppManager itself with that intent.
        val intent = nextStarted()!!
        assertEquals(AppManager::class.java.name, intent.component!!.className)
        val apps = start(AppManager::class.java, intent)
        // Ticks the row whose description is the installed package; single() fails if that package
        // is listed zero times or more than once.
        rows(apps).single { it.findViewById<TextView>(R.id.desc).text == pkg }.performClick()
        apps.finish()

        var profile: Profile? = null
        // The profile is switched while connecting, so the listener captures Core.currentProfile
        // when the profileId key changes, before anything else can alter it.
        val listener = object : OnPreferenceDataStoreChangeListener {
            override fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String) {
                if (key == "profileId") profile = Core.currentProfile?.first
            }
        }
        DataStore.publicStore.registerChangeListener(listener)
        m.tab(R.id.navigation_home)
        // Connecting from Home is what switches to the profile that carries the Me tab's choices.
        m.findViewById<Button>(R.id.btn_ser).performClick()
        waitFor("profile switched") { profile != null }
        DataStore.publicStore.unregisterChangeListener(listener)
        // The route and the per-app list chosen above must be on that profile, with per-app
        // proxying turned on.
        assertEquals("bypass-lan-china", profile!!.route)
        assertEquals(pkg, profile!!.individual)
        assertTrue(profile!!.proxyApps)
    }

    @Test
    fun bindEmailRefusesEmptyAndBadAddressesAndStoresAGoodOne() {
        val m = meTab()
        // Empty input is refused at once: the toast is already there right after the click, and
        // the dialog stays open.
        val empty = dialogInput(R.id.rl_email, R.id.et_email, R.id.btn_confirm, "", m)
        assertEquals("请输入邮箱", toast())
        assertTrue(empty.isShowing)
        empty.dismiss()
        // A malformed address is refused only after a reply, so the test waits for the toast, and
        // the label keeps its unbound text.
        dialogInput(R.id.rl_email, R.id.et_email, R.id.btn_confirm, "nobody", m)
        waitForToast("邮箱格式不正确")
        assertEquals("邮箱: (用于找回账号)", m.text(R.id.tv_tx))
        dialogInput(R.id.rl_email, R.id.et_email, R.id.btn_confirm, "me@example.com", m)
        waitForToast("邮箱已绑定：me@example.com")
        // Right after binding, the label reads without a space after the colon, and after a reload
        // with one, so two code paths write this label.
        assertEquals("邮箱:me@example.com", m.text(R.id.tv_tx))
        reshow(m)
        assertEquals("邮箱: me@example.com", m.text(R.id.tv_tx))
    }

    @Test
    fun switchAccountRefusesEmptyAndUnknownAndMovesToAnExistingOne() {
        // Registers a second device directly through the service, which gives an existing account
        // to switch to.
        RetrofitManager.service.getInfo(mapOf("imei" to "other-device")).blockingFirst()
        val other = server.accountOf("other-device")
        val m = meTab()
        val mine = m.text(R.id.tv_account)
        val empty = dialogInput(R.id.rl_change_acc, R.id.et_login_account, R.id.btn_positive, "", m)
        assertEquals("请输入要切换的账号信息", toast())
        assertTrue(empty.isShowing)
        empty.dismiss()
        dialogInput(R.id.rl_change_acc, R.id.et_login_account, R.id.btn_positive, "nobody", m)
        waitForToast("账号不存在：nobody")
        // A refused switch leaves this device mapped to its own account on the server.
        assertEquals(mine, server.accountOf(imei))
        dialogInput(R.id.rl_change_acc, R.id.et_login_account, R.id.btn_positive, other, m)
        waitFor("switched") { m.text(R.id.tv_account) == other }
        assertEquals("已切换到账号 $other", toast())
        // After a switch the server maps this imei to the other account, and TTUtil stores it as
        // the user.
        assertEquals(other, server.accountOf(imei))
        assertEquals(other, TTUtil.getUer())

        // the app is closed while a switch is on its way: its reply reaches no screen
        assertEquals(listOf<Throwable>(), thrownByReplyAfter(::close) {
            dialogInput(R.id.rl_change_acc, R.id.et_login_account, R.id.btn_positive, "nobody", m)
        })
    }

    @Test
    fun unbindStopsTheVpnAndUnbindsTheDevice() {
        val m = meTab()
        val account = m.text(R.id.tv_account)
        m.tab(R.id.navigation_home)
        m.findViewById<Button>(R.id.btn_ser).performClick()
        // The first connect asks for VPN permission through startActivityForResult; the test waits
        // until that request is recorded.
        waitFor("VPN permission asked") { shadowOf(m).peekNextStartedActivityForResult() != null }
        // the user allows the VPN
        shadowOf(m).receiveResult(shadowOf(m).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // BaseService.state is shared static state, so polling it shows when the connect has
        // finished.
        waitFor("connected") { BaseService.state == BaseService.State.Connected }
        m.tab(R.id.navigation_notifications)
        m.findViewById<View>(R.id.rl_unlock).performClick()
        // rl_unlock asks for confirmation in an AlertDialog; its positive button confirms the
        // unbinding.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("VPN stopped") { BaseService.state == BaseService.State.Stopped }
        // Two toasts appear: the unbinding message and then the not-bound message. waitForToast
        // looks at the latest one, and showedToast searches every toast shown, so the earlier one
        // is checked there.
        waitForToast("设备未绑定账号，请重新打开应用")
        assertTrue(ShadowToast.showedToast("已解除设备与账号 $account 的绑定"))
        // After unbinding, the server no longer has an account for this imei.
        assertNull(server.accountOf(imei))
        assertEquals("", TTUtil.getUer())
    }

    private fun install(pkg: String, label: String) {
        // nonLocalizedLabel gives the app a title without needing any resources.
        val info = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info })
    }

    private fun rows(apps: AppManager): List<View> {
        // The loading view goes away once the list is filled, so rows are read only after that.
        waitFor("apps listed") { apps.findViewById<View>(R.id.loading).visibility != View.VISIBLE }
        val list = apps.findViewById<RecyclerView>(R.id.list)
        // Robolectric runs no layout pass here, so the list is measured (0 is an UNSPECIFIED spec)
        // and laid out at 1080x1920 by hand. Only rows that fit in that area become children.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun appManagerListsAppsTicksSavesAndSearches() {
        install("org.alpha.chat", "Alpha Chat")
        install("org.beta.game", "Beta Game")
        // individual is a newline-separated list of package names; the ticked app is listed first
        // even though Beta sorts after Alpha.
        DataStore.individual = "org.beta.game"
        val apps = start(AppManager::class.java)
        fun shown() = rows(apps).map {
            Triple(it.findViewById<TextView>(R.id.title).text.toString(), it.findViewById<TextView>(R.id.desc).text.toString(),
                it.findViewById<CheckBox>(R.id.itemcheck).isChecked)
        }
        assertEquals(listOf(Triple("Beta Game", "org.beta.game", true), Triple("Alpha Chat", "org.alpha.chat", false)), shown())
        // Ticking Alpha appends it after the package already chosen.
        rows(apps)[1].performClick()
        assertEquals("org.beta.game\norg.alpha.chat", DataStore.individual)
        // Row 0 is still Beta; unticking it leaves Alpha alone.
        rows(apps)[0].performClick()
        assertEquals("org.alpha.chat", DataStore.individual)
        val toolbar = apps.findViewById<Toolbar>(R.id.toolbar)
        val search = toolbar.menu.findItem(R.id.search).actionView as SearchView
        // Queries are matched without regard to case: "alpha" finds the title "Alpha Chat", and
        // "beta.g" is not in "Beta Game" (which has a space), so it can only match the package
        // name.
        search.setQuery("alpha", false)
        assertEquals(listOf(Triple("Alpha Chat", "org.alpha.chat", true)), shown())
        search.setQuery("beta.g", false)
        assertEquals(listOf("org.beta.game"), shown().map { it.second })
        // The done action saves and finishes the screen.
        toolbar.menu.performIdentifierAction(R.id.action_done, 0)
        assertTrue(apps.isFinishing)
    }
}
