package com.github.ss.game;

/**
 * Holds two dialog style resource IDs, each assigned once when the class is first initialized.
 */
public abstract class R$style {
    public static int CustomProgressDialog;
    public static int RoundedCornersDialog;

    static {
        R$style.CustomProgressDialog = 2131886302;
        R$style.RoundedCornersDialog = 2131886383;
    }
}
