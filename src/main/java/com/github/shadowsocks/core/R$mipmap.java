/*
 * Holds a single launcher-icon resource ID, set once when the class initializes.
 */
package com.github.shadowsocks.core;

public abstract class R$mipmap {
    public static int ic_launcher;

    static {
        R$mipmap.ic_launcher = 2131623952;
    }
}
