/*
 * Gives each screen a fixed order of setup and teardown. onCreate sets the layout before
 * initView(), so views can be looked up there, and runs initData() after both. One loading dialog
 * is shared by doThings() and ALLdown(). onDestroy ends pending requests and hides that dialog
 * before the activity is torn down.
 */
package com.github.ss.game.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melriren.shop.view.LoadingDialog
import io.reactivex.disposables.CompositeDisposable
import pub.devrel.easypermissions.EasyPermissions

/**
 * Screens set their layout from layoutId(), then initView() and initData() run. doThings() shows
 * the loading dialog and ALLdown() hides it. Requests added to disposables are dropped in onDestroy.
 * Permission results go through EasyPermissions to onPermissionsGranted / onPermissionsDenied.
 */
abstract class BaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Created on the first doThings() and reused after that; ALLdown() before any doThings() does
     * nothing because the field is still null.
     */
    private var loadingDialog: LoadingDialog? = null
    val disposables = CompositeDisposable()

    abstract fun layoutId(): Int
    abstract fun initView()
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        initView()
        initData()
    }

    fun doThings() {
        if (loadingDialog == null) loadingDialog = LoadingDialog(this)
        loadingDialog?.show()
    }

    fun ALLdown() {
        loadingDialog?.dismiss()
    }

    fun toast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Starts the next screen first, then closes this one only when finish is true.
     */
    fun startActivity(intent: Intent, finish: Boolean) {
        startActivity(intent)
        if (finish) finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions maps the results to onPermissionsGranted or onPermissionsDenied on this
        // activity, which do nothing unless a subclass overrides them.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onDestroy() {
        // clear() disposes the current requests but leaves the container usable.
        disposables.clear()
        ALLdown()
        super.onDestroy()
    }
}
