/*
 * Checks that the bottom bar of Main2Activity swaps its fragments, that back returns to Home
 * before it closes the activity, and that a recreated activity keeps its tabs. shown() picks the
 * one fragment that is added and not hidden. tabsAndBack runs the whole path and destroys its
 * controller, so it can be given a new controller or one that has just been recreated.
 */
package com.github.ss.game

import com.github.ss.game.ui.BuyListFragment
import com.github.ss.game.ui.HomeFragment
import com.github.ss.game.ui.Main2Activity
import com.github.ss.game.ui.MeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class NavigationTest : AppTest() {
    /**
     * single() fails if no fragment is visible, or several are, so tabs must be hidden rather than
     * stacked.
     */
    private fun Main2Activity.shown() = supportFragmentManager.fragments.single { it.isAdded && !it.isHidden }

    private fun tabsAndBack(controller: ActivityController<Main2Activity> = Robolectric.buildActivity(Main2Activity::class.java).setup()) {
        val main = controller.get()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        assertTrue(main.shown() is HomeFragment)
        nav.selectedItemId = R.id.navigation_dashboard
        waitFor("buy tab") { main.shown() is BuyListFragment }
        nav.selectedItemId = R.id.navigation_notifications
        waitFor("me tab") { main.shown() is MeFragment }
        // Back from Me goes to Home and keeps the activity; a second back, from Home, finishes it.
        main.onBackPressed()
        waitFor("home tab") { main.shown() is HomeFragment }
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun tabsShowTheirFragmentsAndBackGoesHomeThenCloses() {
        tabsAndBack()
        // the app started again in the same process: the tabs open once more
        tabsAndBack()
    }

    @Test
    fun recreatedAfterTheBuyAndMeTabsWereOpenedKeepsItsTabs() {
        val controller = Robolectric.buildActivity(Main2Activity::class.java).setup()
        val nav = controller.get().findViewById<BottomNavigationView>(R.id.nav_view)
        nav.selectedItemId = R.id.navigation_dashboard
        nav.selectedItemId = R.id.navigation_notifications
        waitFor("me tab") { controller.get().shown() is MeFragment }
        // a rotation: Android builds the activity and its fragments anew
        controller.recreate()
        // After recreate, Me is still the tab shown, and there are exactly three fragments (one
        // per tab), so restoring made no duplicates.
        assertTrue(controller.get().shown() is MeFragment)
        assertEquals(3, controller.get().supportFragmentManager.fragments.size)
        controller.get().onBackPressed()
        waitFor("home tab") { controller.get().shown() is HomeFragment }
        // tabsAndBack first asserts that Home is shown, which the back press above has just made
        // true; the rest of the path then runs on restored fragments.
        tabsAndBack(controller)
    }
}
