/*
 * Part of the Shadowsocks core stand-in: what a bound service answers (its state, as the ordinal
 * of BaseService.State).
 */
package com.github.shadowsocks.aidl

interface IShadowsocksService {
    val state: Int
}
