/*
 * Holds one raw resource ID, assigned in the static initializer on first use of the class.
 */
package com.github.shadowsocks.core;

public abstract class R$raw {
    public static int china_ip_list;

    static {
        R$raw.china_ip_list = 2131755008;
    }
}
