/*
 * Hosts three bottom-navigation tabs in one container. A tab switch is one fragment transaction
 * that hides every known fragment and then shows the chosen one, or adds it if it doesn't exist
 * yet. The fragments are tagged "home", "tj" and "lx". On a fresh start only home is added. After
 * recreation the fields are looked up again by tag, so fragments that the system restored are
 * reused and not added twice. Back returns to the home tab before it closes the activity.
 * showBuyList and toHome switch tabs by setting the selected item, which runs the same listener.
 */
package com.github.ss.game.ui

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction

import com.github.ss.game.R
import com.google.android.material.bottomnavigation.BottomNavigationView

class Main2Activity : AppCompatActivity() {
    private lateinit var navView: BottomNavigationView
    /**
     * Each field stays null until its tab is first opened, and these fields are the only record of
     * which fragments are in the container.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mBuyFragment: BuyListFragment? = null
    private var mMeFragment: MeFragment? = null
    fun showBuyList() {
        // Setting the selected item fires onNavigationItemSelectedListener, which performs the
        // switch.
        navView.setSelectedItemId(R.id.navigation_dashboard)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        navView = findViewById(R.id.nav_view)
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            mHomeFragment = HomeFragment.getInstance("")
            // The tag must match the lookup in the else branch, or a restored fragment would not
            // be found and a duplicate would be added.
            transaction.add(R.id.fl_container, mHomeFragment!!, "home")
            // commitAllowingStateLoss commits even after the state has been saved, at the cost
            // that the change can be lost on restore.
            transaction.commitAllowingStateLoss()
        } else {
            // The FragmentManager restores its fragments by itself, and a lookup returns null for
            // a tab that was never opened.
            mHomeFragment = supportFragmentManager.findFragmentByTag("home") as HomeFragment?
            mBuyFragment = supportFragmentManager.findFragmentByTag("tj") as BuyListFragment?
            mMeFragment = supportFragmentManager.findFragmentByTag("lx") as MeFragment?
        }
        // The listener is registered after the fields are filled, so any selection event sees the
        // restored references.
        navView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
    }

    /**
     * Hiding every non-null fragment before showing one leaves exactly one visible tab.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment!!)
        }
        if (mBuyFragment != null) {
            transaction.hide(mBuyFragment!!)
        }
        if (mMeFragment != null) {
            transaction.hide(mMeFragment!!)
        }
    }

    private val onNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item: MenuItem ->
            val transaction = supportFragmentManager.beginTransaction()
            hideFragments(transaction)
            when (item.itemId) {
                R.id.navigation_home -> {
                    // show returns the transaction, not null, so in practice a new fragment is
                    // created only while the field is still null.
                    if (mHomeFragment == null || transaction.show(mHomeFragment!!) == null) {
                        mHomeFragment = HomeFragment.getInstance("")
                        transaction.add(R.id.fl_container, mHomeFragment!!, "home")
                    }
                    transaction.commitAllowingStateLoss()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_dashboard -> {
                    // The buy list uses the tag "tj", which the restore path in onCreate looks up.
                    if (mBuyFragment == null || transaction.show(mBuyFragment!!) == null) {
                        mBuyFragment = BuyListFragment.get()
                        transaction.add(R.id.fl_container, mBuyFragment!!, "tj")
                    }
                    transaction.commitAllowingStateLoss()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_notifications -> {
                    // The me tab uses the tag "lx", which the restore path in onCreate looks up.
                    if (mMeFragment == null || transaction.show(mMeFragment!!) == null) {
                        mMeFragment = MeFragment.get()
                        transaction.add(R.id.fl_container, mMeFragment!!, "lx")
                    }
                    transaction.commitAllowingStateLoss()
                    return@OnNavigationItemSelectedListener true
                }
            }
            // For an unknown item the listener returns false, so the item is not selected, and the
            // transaction it began is never committed.
            return@OnNavigationItemSelectedListener false
        }

    override fun onBackPressed() {
        // Back leaves the activity only from the home tab. On any other tab it switches to home
        // first.
        if (navView.selectedItemId == R.id.navigation_home) {
            finish()
            return
        }
        navView.selectedItemId = R.id.navigation_home
    }

    fun toHome() {
        navView.selectedItemId = R.id.navigation_home
    }
}
