package com.github.ss.game.utils

/**
 * The result map of the Alipay SDK's payV2: resultStatus ("9000" = paid) and result.
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
}
