/*
 * Hosts a single WebFragment in fl_container. The toolbar title comes from the "title" extra, with
 * a fallback, and the page address comes from the "url" extra. initView simply calls initData. The
 * fragment is tagged with the title, so a fragment that already exists is shown instead of a new
 * one being added.
 */
package com.github.ss.game.ui

import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.github.ss.game.R
import com.github.ss.game.base.BaseActivity

class WebActivity : BaseActivity() {
    private var mWebFragment: WebFragment? = null
    private var toolbar: Toolbar? = null
    private var tvHeaderTitle: TextView? = null

    override fun layoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView() {

        // A repeated initData call finds mWebFragment already set, so it only shows that fragment
        // and never adds a second one.
        initData()
    }

    override fun initData() {
        val title = intent.getStringExtra("title") ?: "标题"
        toolbar = findViewById<Toolbar>(R.id.toolbar)

        tvHeaderTitle = findViewById<TextView>(R.id.tv_header_title)?.apply {
            text = title
        }
        toolbar?.apply {
            setNavigationOnClickListener {
                finish()
            }
        }

        val transaction = supportFragmentManager.beginTransaction()
        // Uses the field first, then looks for a fragment the manager already holds under the
        // title tag, such as one restored after the activity was recreated.
        mWebFragment = mWebFragment ?: supportFragmentManager.findFragmentByTag(title) as WebFragment?
        val shown = mWebFragment?.let { transaction.show(it) }
        if (shown == null) {
            mWebFragment =
                    WebFragment.getInstance(intent.getStringExtra("url") ?: "").apply {
                        // getInstance always sets arguments, so the title goes into the same
                        // Bundle that the fragment reads in initView.
                        arguments?.putString("title", title)
                    }
            transaction.add(R.id.fl_container, mWebFragment!!, title)
        }
        // The commit goes ahead even after the activity state has been saved, but the change may
        // be lost if that state is later restored.
        transaction.commitAllowingStateLoss()

    }
}
