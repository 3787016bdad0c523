/*
 * Part of the Shadowsocks core stand-in: the connection tester's view model. The app only creates
 * it; nothing is tested here.
 */
package com.github.shadowsocks.net

import androidx.lifecycle.ViewModel

class HttpsTest : ViewModel()
