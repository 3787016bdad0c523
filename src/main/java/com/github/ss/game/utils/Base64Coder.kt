package com.github.ss.game.utils

import java.util.Base64

/**
 * Base64 text for the DES data that [DESCrypt] reads and writes.
 */
object Base64Coder {
    fun encode(data: ByteArray): String = Base64.getEncoder().encodeToString(data)

    fun decode(text: String): ByteArray = Base64.getMimeDecoder().decode(text)
}
