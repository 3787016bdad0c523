/*
 * The host's part of a run under Robolectric (tests and the start command), not app code: one API
 * server stand-in on 127.0.0.1 for the run, with the app's server address and page URLs pointed at it.
 */
package apiserver

import com.github.ss.game.Constants

object Host {
    private var running: ApiServer? = null
    private var port = 0

    val server: ApiServer
        get() = running ?: ApiServer(port).start().also { running = it; port = it.port() }

    /** Starts the server if needed (again on the port it had, after [serverDown]) and points the app at it. */
    fun pointAppAtServer(): ApiServer {
        val s = server
        Constants.BASE_URL = arrayOf("127.0.0.1")
        Constants.BASE_PORT = s.port().toString()
        Constants.tuijian = s.baseUrl() + "utils/recommend"
        Constants.share = s.baseUrl() + "utils/share"
        Constants.contextme = s.baseUrl() + "utils/msg"
        return s
    }

    /** Stops the server; the next [pointAppAtServer] starts a fresh one on the same port. */
    fun serverDown() {
        running?.stop()
        running = null
    }
}
