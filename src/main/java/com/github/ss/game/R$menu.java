package com.github.ss.game;

/**
 * Holds the one menu resource ID for this package, set on class initialization.
 */
public abstract class R$menu {
    public static int app_manager_menu;

    static {
        R$menu.app_manager_menu = 2131558400;
    }
}
