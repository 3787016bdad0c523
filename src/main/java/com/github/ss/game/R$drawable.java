/*
 * Holds resource IDs for six drawables, all assigned once in the static initializer.
 */
package com.github.ss.game;

public abstract class R$drawable {
    /**
     * The fields are non-final, so their values are read at run time rather than copied into
     * callers.
     */
    public static int bg_card_primary_border;
    public static int bg_card_white_rounded;
    public static int ic_jinbi;
    public static int ic_mianfei;
    public static int ic_tuijian;
    public static int ic_vip;

    static {
        R$drawable.bg_card_primary_border = 2131230821;
        R$drawable.bg_card_white_rounded = 2131230824;
        R$drawable.ic_jinbi = 2131230885;
        R$drawable.ic_mianfei = 2131230896;
        R$drawable.ic_tuijian = 2131230913;
        R$drawable.ic_vip = 2131230916;
    }
}
