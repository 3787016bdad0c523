package com.github.ss.game;

/**
 * Holds the launcher-icon ID. Its value, 2131623952, is the same as the one in
 * com.github.shadowsocks.core.R$mipmap.
 */
public abstract class R$mipmap {
    public static int ic_launcher;

    static {
        R$mipmap.ic_launcher = 2131623952;
    }
}
