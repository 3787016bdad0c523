package com.github.ss.game;

/**
 * Holds string resource IDs for this package, all assigned once in the static initializer. The
 * values rise with field order, and proxy_error, proxy_ip and proxy_port take the consecutive
 * numbers 2131820759 to 2131820761.
 */
public abstract class R$string {
    public static int action_close;
    public static int action_connect;
    public static int app_name;
    public static int error_sure;
    public static int filter_msg;
    public static int proxy_error;
    public static int proxy_ip;
    public static int proxy_port;
    public static int vpn_error_game;

    static {
        R$string.action_close = 2131820578;
        R$string.action_connect = 2131820579;
        R$string.app_name = 2131820597;
        R$string.error_sure = 2131820659;
        R$string.filter_msg = 2131820668;
        R$string.proxy_error = 2131820759;
        R$string.proxy_ip = 2131820760;
        R$string.proxy_port = 2131820761;
        R$string.vpn_error_game = 2131820833;
    }
}
