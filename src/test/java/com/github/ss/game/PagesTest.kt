/*
 * Robolectric tests of the app's pages: the notice and update dialogs with the APK download and
 * install, the contact web page and its JavaScript bridge, and the share screen. PostingWebView
 * replaces WebView's postUrl and keeps the last URL and body in companion state. The contact test
 * then sends that body to the test server itself to see the page the app asked for. clip and
 * sharedText read back what a page copied or shared.
 */
package com.github.ss.game

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.github.ss.game.ui.Main2Activity
import com.github.ss.game.ui.ShareActivity
import com.github.ss.game.ui.WebActivity
import com.github.ss.game.ui.WebFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Robolectric's WebView loads nothing: this one keeps what the page was POSTed. */
@Implements(WebView::class)
class PostingWebView : ShadowWebView() {
    /**
     * Static, so it holds the last post from any WebView until the next post replaces it.
     */
    companion object { var posted: Pair<String, ByteArray>? = null }

    /**
     * Records the URL and body and loads nothing; the test replays the request itself.
     */
    @Implementation
    fun postUrl(url: String, postData: ByteArray) {
        posted = url to postData
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PostingWebView::class])
class PagesTest : AppTest() {
    /**
     * Reads the first item of the primary clip; the !! fails when nothing was copied.
     */
    private fun clip() = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()

    /**
     * Shares are started through a chooser; the send intent sits in its EXTRA_INTENT, and that
     * intent's EXTRA_TEXT is the shared text.
     */
    private fun sharedText(): String? = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)

    @Test
    fun noticeAndUpdateDialogsThenDownloadAndInstall() {
        // A version the app is meant to be older than, so the update dialog appears next to the
        // notice.
        server.latestVersion = "9.9"
        val main = splashToMain()
        // Dialogs are keyed by their title; the announcement and the new-version dialog each
        // appear once.
        val dialogs = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().associateBy { shadowOf(it).title.toString() }
        assertEquals(server.notice, shadowOf(dialogs["公告"]).message.toString())
        assertTrue(shadowOf(dialogs["发现新版本"]).message.isNotBlank())
        // In this app the negative button is the one that starts the download, as the wait for the
        // setup button shows.
        dialogs["发现新版本"]!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val setup = main.findViewById<Button>(R.id.bt_setup)
        waitFor("download") { setup.visibility == View.VISIBLE }
        val bar = main.findViewById<ProgressBar>(R.id.prograss_bar1)
        // The bar's max comes from the download's content length, so a full bar together with a
        // file of that length means the whole body was written.
        assertTrue(bar.max > 0 && bar.progress == bar.max)
        val apk = File(main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), main.getString(R.string.app_name) + ".apk")
        assertEquals(bar.max.toLong(), apk.length())
        setup.performClick()
        val install = nextStarted()!!
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install URI comes from a content provider whose authority is the package name, and
        // its path starts with the documents folder name followed by the APK file name.
        assertEquals("com.github.ss.game", install.data!!.authority)
        assertEquals("documents/" + apk.name, install.data!!.path!!.removePrefix("/"))
    }

    @Test
    fun contactPagePostedTheDeviceParamsAndItsBridgeCopiesSharesAndOpensOutside() {
        val main = start(Main2Activity::class.java)
        main.findViewById<View>(R.id.rl_tuijian).performClick()
        // The recommend row only starts a page with this url extra, which is why no WebActivity is
        // built for it.
        assertEquals(server.baseUrl() + "utils/recommend", nextStarted()!!.getStringExtra("url"))
        main.findViewById<View>(R.id.rl_lianxi).performClick()
        val web = start(WebActivity::class.java, nextStarted()!!)
        assertEquals("联系我们", web.findViewById<TextView>(R.id.tv_header_title).text.toString())
        // Sending the recorded body to the recorded URL yields the page the app asked for; it must
        // contain the device's imei.
        val (url, params) = PostingWebView.posted!!
        val page = (URL(url).openConnection() as HttpURLConnection).run {
            doOutput = true
            outputStream.use { it.write(params) }
            inputStream.bufferedReader().readText()
        }
        assertTrue(page, page.contains(imei))

        val view = web.findViewById<LinearLayout>(R.id.web_layout).getChildAt(0) as WebView
        // The page's bridge is registered under the name "android".
        val bridge = shadowOf(view).getJavascriptInterface("android") as WebFragment.SSgameJS
        bridge.copyTest("code-42")
        waitFor("copied") { toast() == "复制成功！" }
        assertEquals("code-42", clip())
        bridge.shareLink("http://127.0.0.1/invite")
        // The bridge's work may be posted rather than run inside the call, so the test waits until
        // an activity start is recorded.
        waitFor("share sheet") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("http://127.0.0.1/invite", sharedText())
        bridge.toJump("http://127.0.0.1/more")
        waitFor("opened outside") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("http://127.0.0.1/more", nextStarted()!!.dataString)
        // a pay app's link opens outside, once
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1")
        assertEquals("weixin://wap/pay?prepayid=1", nextStarted()!!.dataString)
        // The pay link is opened once; no second start follows it.
        assertNull(nextStarted())
        val toolbar = web.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        // The toolbar's only ImageButton is its navigation icon, and pressing it closes the page.
        assertTrue(web.isFinishing)
    }

    @Test
    fun shareScreenSharesAndCopiesItsLink() {
        val share = start(ShareActivity::class.java)
        val link = share.findViewById<TextView>(R.id.tv_link).text.toString()
        share.findViewById<View>(R.id.btn_share).performClick()
        assertEquals(link, sharedText())
        share.findViewById<View>(R.id.btn_copy).performClick()
        // Here the toast is checked at once, since the copy happens inside the click.
        assertEquals("复制成功！", toast())
        assertEquals(link, clip())
    }
}
