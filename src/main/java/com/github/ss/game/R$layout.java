/*
 * Holds the layout resource IDs for this package's screens, dialogs and list items. Each is
 * assigned once in the static initializer and read at run time, because the fields are non-final.
 */
package com.github.ss.game;

public abstract class R$layout {
    public static int activity_buy_list;
    public static int activity_dialog;
    public static int activity_main;
    public static int activity_main2;
    public static int activity_me;
    public static int activity_server_list;
    public static int activity_share;
    public static int activity_splash;
    public static int activity_web;
    public static int buy_log_fragment;
    public static int dialog_login_style;
    public static int fragment_web;
    public static int item_buy_layout;
    public static int item_buy_type_layout;
    public static int item_pay_log;
    public static int item_sl_layout;
    public static int layout_apps;
    public static int layout_apps_item;
    public static int loading_dialog;

    static {
        // Values rise with field order, from 2131492893 to 2131492930. The jump after
        // buy_log_fragment, from 2131492902 to 2131492919, shows that the numbers are not
        // contiguous.
        R$layout.activity_buy_list = 2131492893;
        R$layout.activity_dialog = 2131492894;
        R$layout.activity_main = 2131492895;
        R$layout.activity_main2 = 2131492896;
        R$layout.activity_me = 2131492897;
        R$layout.activity_server_list = 2131492898;
        R$layout.activity_share = 2131492899;
        R$layout.activity_splash = 2131492900;
        R$layout.activity_web = 2131492901;
        // buy_log_fragment and fragment_web are separate entries even though both names mention a
        // fragment. Each has its own ID.
        R$layout.buy_log_fragment = 2131492902;
        R$layout.dialog_login_style = 2131492919;
        R$layout.fragment_web = 2131492922;
        R$layout.item_buy_layout = 2131492924;
        R$layout.item_buy_type_layout = 2131492925;
        R$layout.item_pay_log = 2131492926;
        R$layout.item_sl_layout = 2131492927;
        R$layout.layout_apps = 2131492928;
        R$layout.layout_apps_item = 2131492929;
        R$layout.loading_dialog = 2131492930;
    }
}
