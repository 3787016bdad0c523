/*
 * Shows a link text and lets the user either share it through the system share chooser, using
 * Share2, or copy it to the clipboard. initData binds the views and sets the button handlers. Both
 * handlers use the text the TextView holds when initData runs.
 */
package com.github.ss.game.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.github.ss.game.R
import com.github.ss.game.base.BaseActivity

import gdut.bsx.share2.Share2

class ShareActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_share
    }

    override fun initView() {

    }

    private lateinit var toolbar: Toolbar
    private lateinit var tvLink: TextView
    private lateinit var btnShare: Button
    private lateinit var btnCopy: Button

    /**
     * Resolved on the first copy tap. The !! throws if the system returns no clipboard service.
     */
    private val clipboard by lazy {
        ContextCompat.getSystemService(this, ClipboardManager::class.java)!!
    }


    override fun initData() {

        toolbar = findViewById(R.id.toolbar)
        tvLink = findViewById(R.id.tv_link)
        btnShare = findViewById(R.id.btn_share)
        btnCopy = findViewById(R.id.btn_copy)

        toolbar.setNavigationOnClickListener { finish() }
        // The text is read once here, and both buttons use this value.
        val textContent = tvLink.text
        btnShare.setOnClickListener {
            Share2.Builder(this)
                    .setContentType("text/plain") // 设置分享内容的类型
                    .setTextContent(textContent.toString()) // 设置分享内容
                    .setTitle("分享到") // 设置分享选择器的标题
                    .build()
                    .shareBySystem()
        }
        btnCopy.setOnClickListener {
            // The clip has a null label and carries the link as plain text.
            val myClip = ClipData.newPlainText(null, textContent)
            clipboard.setPrimaryClip(myClip)
            toast(this@ShareActivity, "复制成功！")
        }
    }
}
