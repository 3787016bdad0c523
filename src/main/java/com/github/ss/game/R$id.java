/*
 * Maps view names to the resource IDs used to look them up, and all of them are assigned in the
 * static initializer when the class first loads. The fields are non-final, so references resolve
 * at run time, and each name carries a distinct value, so any one of them identifies a single
 * view.
 */
package com.github.ss.game;

public abstract class R$id {
    /**
     * Bt_paylog comes first because uppercase letters sort before lowercase ones, and it also has
     * the smallest ID here, 2131296259.
     */
    public static int Bt_paylog;
    public static int action_done;
    public static int bt_setup;
    public static int btn_cancel;
    public static int btn_confirm;
    public static int btn_copy;
    public static int btn_negative;
    public static int btn_positive;
    public static int btn_ser;
    public static int btn_share;
    public static int desc;
    public static int et_email;
    public static int et_login_account;
    public static int fl_container;
    public static int gb_check;
    public static int imgIv;
    public static int itemcheck;
    public static int itemicon;
    public static int iv_icon;
    public static int list;
    public static int loading;
    public static int loadingProgress;
    public static int me_ver;
    public static int nav_view;
    public static int navigation_dashboard;
    public static int navigation_home;
    public static int navigation_notifications;
    public static int product;
    /**
     * The field is named prograss_bar1 exactly as declared. Code that references it must use that
     * spelling.
     */
    public static int prograss_bar1;
    public static int rl_app;
    public static int rl_change_acc;
    public static int rl_email;
    public static int rl_group;
    public static int rl_item;
    public static int rl_lianxi;
    public static int rl_server;
    public static int rl_tuijian;
    public static int rl_unlock;
    public static int search;
    public static int srl;
    public static int sw_fq;
    public static int sw_proxy;
    public static int time;
    public static int title;
    public static int toolbar;
    public static int tv_account;
    public static int tv_date;
    public static int tv_group_id;
    public static int tv_header_title;
    public static int tv_hot_tag;
    public static int tv_lim;
    public static int tv_link;
    public static int tv_money;
    public static int tv_select_server;
    public static int tv_time_lim;
    public static int tv_tip;
    public static int tv_title;
    public static int tv_tx;
    public static int tv_user;
    public static int vip_level;
    public static int web_layout;

    static {
        // IDs rise strictly in the same order as the fields, from 2131296259 up to web_layout at
        // 2131296746. Gaps such as 2131296356 to 2131296358 between btn_positive and btn_ser are
        // normal, so the numbers are not dense indexes.
        R$id.Bt_paylog = 2131296259;
        R$id.action_done = 2131296316;
        R$id.bt_setup = 2131296351;
        R$id.btn_cancel = 2131296352;
        R$id.btn_confirm = 2131296353;
        R$id.btn_copy = 2131296354;
        R$id.btn_negative = 2131296355;
        R$id.btn_positive = 2131296356;
        R$id.btn_ser = 2131296358;
        R$id.btn_share = 2131296359;
        R$id.desc = 2131296394;
        R$id.et_email = 2131296417;
        R$id.et_login_account = 2131296419;
        R$id.fl_container = 2131296431;
        R$id.gb_check = 2131296435;
        R$id.imgIv = 2131296460;
        R$id.itemcheck = 2131296466;
        R$id.itemicon = 2131296467;
        R$id.iv_icon = 2131296469;
        R$id.list = 2131296487;
        R$id.loading = 2131296491;
        R$id.loadingProgress = 2131296492;
        R$id.me_ver = 2131296510;
        R$id.nav_view = 2131296542;
        // The three navigation_* IDs are nearly adjacent but not consecutive: dashboard is
        // 2131296543, while home and notifications are 2131296545 and 2131296546.
        R$id.navigation_dashboard = 2131296543;
        R$id.navigation_home = 2131296545;
        R$id.navigation_notifications = 2131296546;
        R$id.product = 2131296571;
        R$id.prograss_bar1 = 2131296572;
        R$id.rl_app = 2131296583;
        R$id.rl_change_acc = 2131296584;
        R$id.rl_email = 2131296585;
        R$id.rl_group = 2131296586;
        R$id.rl_item = 2131296587;
        R$id.rl_lianxi = 2131296588;
        R$id.rl_server = 2131296591;
        R$id.rl_tuijian = 2131296592;
        R$id.rl_unlock = 2131296593;
        R$id.search = 2131296606;
        R$id.srl = 2131296645;
        R$id.sw_fq = 2131296659;
        R$id.sw_proxy = 2131296660;
        R$id.time = 2131296689;
        R$id.title = 2131296690;
        R$id.toolbar = 2131296694;
        R$id.tv_account = 2131296706;
        R$id.tv_date = 2131296707;
        R$id.tv_group_id = 2131296711;
        R$id.tv_header_title = 2131296712;
        R$id.tv_hot_tag = 2131296713;
        R$id.tv_lim = 2131296716;
        R$id.tv_link = 2131296717;
        R$id.tv_money = 2131296718;
        R$id.tv_select_server = 2131296720;
        R$id.tv_time_lim = 2131296724;
        R$id.tv_tip = 2131296725;
        R$id.tv_title = 2131296727;
        R$id.tv_tx = 2131296728;
        R$id.tv_user = 2131296732;
        R$id.vip_level = 2131296743;
        R$id.web_layout = 2131296746;
    }
}
