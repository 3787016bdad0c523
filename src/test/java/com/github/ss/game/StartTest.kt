/*
 * Tests the start from the splash screen into Main2Activity: normally the splash finishes, Home
 * shows the server's remaining-time message and TTUtil stores this device's account; with the
 * server down, a busy toast appears and the label shows a network error.
 */
package com.github.ss.game

import android.widget.TextView
import apiserver.Host
import com.github.ss.game.ui.Main2Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun splashOpensHomeWithTheServersMessage() {
        val main = splashToMain()
        assertTrue(splash!!.isFinishing)
        val label = main.findViewById<TextView>(R.id.tv_time_lim)
        waitFor("message") { label.text.isNotEmpty() }
        // The label's text is also the failure message, so a wrong message is printed.
        assertTrue(label.text.toString(), label.text.startsWith("剩余时间"))
        assertEquals(server.accountOf(imei), com.github.ss.game.utils.TTUtil.getUer())
    }

    @Test
    fun serverDownShowsToastAndNetworkError() {
        Host.serverDown()
        val main = splashToMain()
        assertEquals("服务器忙，请稍后", toast())
        assertEquals("网络异常", main.findViewById<TextView>(R.id.tv_time_lim).text.toString())
    }
}
