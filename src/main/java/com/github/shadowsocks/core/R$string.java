/*
 * Maps string names used by the core service code to resource IDs. All of them are assigned once
 * in the static initializer.
 */
package com.github.shadowsocks.core;

public abstract class R$string {
    /**
     * The fields are non-final, so callers read each value at run time instead of having it
     * inlined as a constant.
     */
    public static int action_export_err;
    public static int add_profile_dialog;
    public static int connecting;
    public static int invalid_server;
    public static int plugin_unknown;
    public static int profile_empty;
    public static int profile_invalid_input;
    public static int proxy_empty;
    public static int reboot_required;
    public static int service_failed;
    public static int service_proxy;
    public static int service_transproxy;
    public static int service_vpn;
    public static int stop;
    public static int stopping;
    public static int vpn_permission_denied;

    static {
        // The IDs rise in the same order as the field names. For example, action_export_err at
        // 2131820581 comes before add_profile_dialog at 2131820591.
        R$string.action_export_err = 2131820581;
        R$string.add_profile_dialog = 2131820591;
        R$string.connecting = 2131820635;
        R$string.invalid_server = 2131820679;
        R$string.plugin_unknown = 2131820739;
        R$string.profile_empty = 2131820747;
        R$string.profile_invalid_input = 2131820748;
        R$string.proxy_empty = 2131820758;
        R$string.reboot_required = 2131820766;
        R$string.service_failed = 2131820783;
        R$string.service_proxy = 2131820788;
        R$string.service_transproxy = 2131820789;
        R$string.service_vpn = 2131820790;
        R$string.stop = 2131820804;
        R$string.stopping = 2131820806;
        R$string.vpn_permission_denied = 2131820834;
    }
}
