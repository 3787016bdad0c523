/*
 * Shows a web page in a WebView created at runtime and links the page to native actions.
 * getInstance puts the URL in the arguments, and the host may add a title. initView reads both,
 * sets the header, and, only when a URL exists, builds the WebView, enables JavaScript and DOM
 * storage, registers SSgameJS, and loads the page. SSgameWebViewClient passes payment-scheme URLs
 * to other apps and keeps http links inside the WebView. onDestroyView destroys the WebView.
 */
package com.github.ss.game.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.github.ss.game.R
import com.github.ss.game.base.BaseFragment
import com.github.ss.game.utils.Preference
import com.github.ss.game.utils.TTUtil

import gdut.bsx.share2.Share2

class WebFragment : BaseFragment() {

    private var cannext by Preference("cannext", false)

    companion object {

        // Only the URL is set here. WebActivity adds "title" to the same Bundle before the
        // fragment is attached.
        fun getInstance(url: String): WebFragment {
            return WebFragment().apply {
                arguments = Bundle().apply { putString("url", url) }
            }
        }
    }

    private lateinit var webLayout: LinearLayout

    private lateinit var toolbar: Toolbar
    private lateinit var tvHeaderTitle: TextView

    private var mUrl: String? = null
    private var mTitle: String? = null
    private var webView: WebView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_web
    }

    override fun initView() {
        val parentView = requireView()
        tvHeaderTitle = parentView.findViewById(R.id.tv_header_title)
        toolbar = parentView.findViewById(R.id.toolbar)
        webLayout = parentView.findViewById(R.id.web_layout)
        mTitle = arguments?.getString("title")
        mUrl = arguments?.getString("url")
        tvHeaderTitle.text = mTitle ?: "标题"

        // With no URL, the fragment stops after setting the title: no back handler and no WebView.
        val url = mUrl ?: return
        toolbar.setNavigationOnClickListener {
            goBack()
        }
        preParams()

        val mWebView = WebView(requireContext().createConfigurationContext(Configuration()))
        webView = mWebView
        // The view is added before its layoutParams are changed, because addView is what gives it
        // layout params.
        webLayout.addView(mWebView)
        mWebView.layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
        mWebView.layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT

        with(mWebView) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            settings.textZoom = 100
            settings.domStorageEnabled = true
            settings.javaScriptEnabled = true
            settings.blockNetworkImage = false
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.loadsImagesAutomatically = true
            // Page script can call the @JavascriptInterface methods of SSgameJS through the object
            // named "android".
            addJavascriptInterface(SSgameJS(requireContext(), this@WebFragment), "android")
            webViewClient = SSgameWebViewClient()
            // Only the page with this exact title is loaded with a POST whose body is the device
            // parameters. Every other page uses a plain GET.
            if (mTitle == "联系我们") {
                preParams()
                postUrl(url, preParams())
            } else {
                loadUrl(url)
            }
        }
    }

    override fun onDestroyView() {
        webView?.destroy()
        super.onDestroyView()
    }

    /**
     * Builds the request body from the device IMEI, user, version name and cid. If reading
     * "server_id" throws, the error is logged and the body is sent without "id".
     */
    private fun preParams(): ByteArray {
        val map = HashMap<String, String>()
        map["imei"] = TTUtil.getAndroidIMEI(requireContext())
        try {
            map["id"] = TTUtil.getIntPre("server_id").toString()
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
        map["user"] = TTUtil.getUer()
        map["v"] = TTUtil.getVersionName(requireContext()) ?: ""
        map["cid"] = TTUtil.getCid(requireContext())
        return TTUtil.mapToString(map).toByteArray()
    }

    /**
     * Inside Main2Activity, back goes to its home screen instead of closing. Any other host
     * activity is finished.
     */
    private fun goBack() {
        when (val context = requireActivity()) {
            is Main2Activity -> {
                context.toHome()
            }
            else -> {
                context.finish()
            }
        }
    }

    inner class SSgameWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url?.startsWith("weixin://wap/pay?") == true || url?.startsWith("wechat") == true) {
                toPay(url)
            }
            if (url?.startsWith("alipay") == true || url?.startsWith("alipays:") == true) {
                toPay(url)
            }
            return if (url?.startsWith("http") == true || url?.startsWith("https") == true) {
                super.shouldOverrideUrlLoading(view, url)
            } else true
        }

        /**
         * Opens the URL with ACTION_VIEW. If no app can handle it, startActivity throws, the error
         * is swallowed, and the method returns false.
         */
        private fun toPay(url: String?): Boolean {
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                startActivity(intent)
                return true
            } catch (e: Exception) {
            }
            return false
        }

    }


    /**
     * WebView calls these methods on a background thread, so each one posts its work to the UI
     * thread. When the fragment is no longer attached to an activity, the call does nothing.
     */
    inner class SSgameJS(private var mContext: Context?, fragment: WebFragment) {
        private var mWebFragment: WebFragment? = fragment

        @JavascriptInterface
        fun copyTest(str: String) {

            mWebFragment?.activity?.runOnUiThread {
                val clipboard = mContext?.let {
                    ContextCompat.getSystemService(it, ClipboardManager::class.java)
                }
                clipboard?.apply {
                    val myClip = ClipData.newPlainText(null, str)
                    setPrimaryClip(myClip)
                }
                toast(requireContext(), "复制成功！")
            }
        }

        /**
         * 选择分享到
         */

        @JavascriptInterface
        fun shareLink(str: String) {

            mWebFragment?.activity?.runOnUiThread {
                Share2.Builder(mWebFragment?.activity/* 此处传入的一定是 activity 的对象*/)
                        .setContentType("text/plain") // 设置分享内容的类型
                        .setTextContent(str) // 设置分享内容
                        .setTitle("分享到") // 设置分享选择器的标题
                        .build().shareBySystem()
            }
        }

        @JavascriptInterface
        fun toJump(str: String) {
            // Opens the given string as a browsable VIEW intent. If no app can handle it, the
            // failure is silently ignored.
            mWebFragment?.activity?.runOnUiThread {

                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.data = Uri.parse(str)
                    startActivity(intent)
                } catch (e: Exception) {

                }
            }
        }
    }
}
