/*
 * Startup screen that asks for phone-state permission, resolves the server host on a background
 * thread, posts device details to the info endpoint and always ends on Main2Activity. It passes
 * the parsed InfoBean on success and an error flag on failure.
 */
package com.github.ss.game

import android.Manifest
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.github.ss.game.base.BaseActivity
import com.github.ss.game.bean.InfoBean
import com.github.ss.game.net.RetrofitManager
import com.github.ss.game.ui.Main2Activity
import com.github.ss.game.utils.TTUtil
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pub.devrel.easypermissions.EasyPermissions

class SplashActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_splash
    override fun initData() {
    }

    override fun initView() {
        checkPermission()
    }

    /**
     * Request code 0 must match the check in onPermissionsGranted, or the host lookup never
     * starts.
     */
    private fun checkPermission() {
        EasyPermissions.requestPermissions(
            this, " 需要以下权限，请允许",
            0, Manifest.permission.READ_PHONE_STATE
        )
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0) {
            // An empty grant list starts no lookup, and the screen stays where it is.
            if (perms.isEmpty()) {
                return
            }
            /*授权ok 获取ip*/
            if (perms.contains(Manifest.permission.READ_PHONE_STATE)) {
                getIps()
            }
        }
    }

    fun getIps() {
        doThings()
        // The host lookup blocks, so it runs on a plain thread. getInfo is posted back to the UI
        // thread whether or not a host was found.
        Thread {
            val list = TTUtil.getIPAddressOfHost(Constants.BASE_URL)

            list?.let {
                // Only the first resolved address is kept, both as the active host and in
                // preferences under "host".
                val host = list[0]
                if (!TextUtils.isEmpty(host)) {
                    TTUtil.setHOST_IP(host)
                    TTUtil.savePre("host", host)
                }
            }
            runOnUiThread { getInfo() }
        }.start()
    }

    private fun getInfo() {
        try {
            val map = HashMap<String, String>()
            map["imei"] = TTUtil.getIMEI(this)
            map["user"] = TTUtil.getUer()
            map["v"] = TTUtil.getVersionName(this) ?: ""
            map["cid"] = TTUtil.getCid(this)
            map["a"] = Build.VERSION.RELEASE
            map["b"] = Build.BRAND
            map["c"] = Build.MODEL
            map["d"] = Build.DEVICE
            val obsver = RetrofitManager.service.getInfo(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // Main2Activity is reached on every path, and the info_bean_error extra tells it
            // whether info_bean is present.
            disposables.add(obsver.subscribe({ s ->
                ALLdown()
                val bean = Gson().fromJson(s, InfoBean::class.java)
                val intent1 = Intent(this@SplashActivity, Main2Activity::class.java)
                TTUtil.saveInfo(bean!!)
                intent1.putExtra("info_bean", bean)
                intent1.putExtra("info_bean_error", false)
                startActivity(intent1, true)
            }, { throwable ->
                ALLdown()
                toast(this@SplashActivity, "服务器忙，请稍后")
                val intent = Intent(this@SplashActivity, Main2Activity::class.java)
                intent.putExtra("info_bean_error", true)
                startActivity(intent, true)
            }))
        } catch (e: Exception) {
            ALLdown()
            startActivity(Intent(this@SplashActivity, Main2Activity::class.java), true)
        }
    }
}
