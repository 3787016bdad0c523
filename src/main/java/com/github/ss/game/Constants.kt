/*
 * Holds app-wide mutable settings in a companion object: the server address list, port, API path
 * prefix, a backup host and full endpoint URLs for the recommend, share and message calls; the
 * private constructor prevents instances.
 */
package com.github.ss.game

class Constants private constructor() {

    companion object {
        var TAG = "ss_game"
        val FILE_WATCH_HISTORY_NAME = "watch_history_file"
        val FILE_COLLECTION_NAME = "collection_file"
        var BASE_URL = arrayOf("203.0.113.10")
        var BASE_PORT = "80"
        var V_API = "/api/"
        var LINK_PWD = "LINK_PWD_PLACEHOLDER"
        var BAK_HOST = "help.backup.example"     //备用线路
        var tuijian = "http://203.0.113.10/api/utils/recommend"
        var share = "http://203.0.113.10/api/utils/share"
        var contextme = "http://203.0.113.10/api/utils/msg"
    }
}
