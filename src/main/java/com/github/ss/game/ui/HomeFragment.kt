/*
 * Main screen fragment of a proxy/VPN client that talks to the shadowsocks background service. It
 * keeps a connect button in step with that service through ShadowsocksConnection callbacks, which
 * all end in changeState. On a connect tap it asks a backend for a server over Retrofit and
 * RxJava, imports the returned link as a profile, switches to it and starts the service, asking
 * for VPN consent first when needed. It also shows notice and update dialogs from an InfoBean,
 * taken from the activity intent or fetched, and can download an update APK with progress and then
 * offer to install it. initView must run bindViews before initData, because every view field is
 * lateinit.
 */
package com.github.ss.game.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.backup.BackupManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceDataStore
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.listener.OnDownloadListener
import com.azhon.appupdate.manager.DownloadManager
import com.crashlytics.android.Crashlytics
import com.draneria.progress.loading.LoadingProgress
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.net.HttpsTest
import com.github.shadowsocks.preference.DataStore
import com.github.shadowsocks.preference.OnPreferenceDataStoreChangeListener
import com.github.shadowsocks.utils.DirectBoot
import com.github.shadowsocks.utils.datas
import com.github.shadowsocks.utils.printLog
import com.github.shadowsocks.utils.readableMessage
import com.github.ss.game.Constants
import com.github.ss.game.R
import com.github.ss.game.base.BaseFragment
import com.github.ss.game.bean.InfoBean
import com.github.ss.game.bean.ServerInfoBean
import com.github.ss.game.net.RetrofitManager
import com.github.ss.game.utils.DESCrypt
import com.github.ss.game.utils.Preference
import com.github.ss.game.utils.TTUtil
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.InputStream
import java.util.HashMap

/**
 * Acts as the service-state callback and as a preference-store listener, so it must be registered
 * in initData and unregistered in onDestroy.
 */
class HomeFragment : BaseFragment(), ShadowsocksConnection.Callback, OnPreferenceDataStoreChangeListener {
    companion object {
        /**
         * The url goes into an instance field and not into the arguments Bundle, so the Bundle set
         * here stays empty.
         */
        fun getInstance(url: String): HomeFragment {
            val fragment = HomeFragment()
            fragment.arguments = Bundle()
            fragment.mUrl = url

            return fragment
        }
    }

    /**
     * Backed by the Preference delegate, so reads and writes go to persistent storage under the
     * key "cannext" and default to false.
     */
    private var cannext: Boolean by Preference("cannext", false)

    private var mUrl: String? = null
    private lateinit var btnSer: Button
    private lateinit var tvTip: TextView
    private lateinit var btSetup: Button
    private lateinit var prograssBar1: ProgressBar
    private lateinit var selectServer: TextView
    private lateinit var loadingProgress: LoadingProgress

    private lateinit var tvTimeLim: TextView

    private lateinit var rlServer: View
    private lateinit var rlShare: View
    private lateinit var rlLianxi: View
    private lateinit var rlTuijian: View


    private var profileId: Long = 0
    /**
     * Sent as the "id" request parameter and handed to the server list. It is replaced by the "id"
     * extra that the list returns under request code 1000.
     */
    private var serverId = 0//线路ID

    /**
     * Last state passed to changeState. The connect button, toggle, doPing and stopPingService all
     * read it to decide between starting and stopping.
     */
    private var state: BaseService.State = BaseService.State.Idle
    private val handler = Handler()
    private val connection = ShadowsocksConnection(handler, true)
    /**
     * Set only by serviceConnection's callbacks. onDestroyView calls unbindService only while this
     * is true.
     */
    private var mBind = false
    private var manager: DownloadManager? = null
    /**
     * Worked out again on each access. It is null when the fragment has no context or external
     * storage gives no directory.
     */
    private val downloadpath: String?
        get() = context?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path
    /**
     * Message code that Down_Listener.done sends to downHandler to reveal the install button.
     */
    private val MSG_SHOW_BOTTON = 99
    private var updateDialog: AlertDialog? = null
    private var noticeDialog: AlertDialog? = null
    private var errorDialog: MaterialDialog? = null


    private var tester: HttpsTest? = null
    /**
     * While true, non-connected states leave tvTip visible. getInfo sets it after a successful
     * reply, and each connect-button tap clears it.
     */
    private var hasPingMsg = false

    /**
     * Codes compared with the server's action field in alertError: BUY opens the buy list on
     * dismiss, DOWN offers a download, and anything else shows a plain OK dialog.
     */
    private var iAlertErrorNONE = 0
    private val iAlertErrorBUY = 1
    private val iAlertErrorDOWN = 2
    /**
     * Sets up the data store, profiles and service connection, wires the click listeners, and then
     * shows the InfoBean from the launching intent or fetches one.
     */
    fun initData() {
        DataStore.initGlobal()
        populateProfiles()

        tester = ViewModelProviders.of(this).get(HttpsTest::class.java)

        // Puts the button into its Idle look until the service connection reports the real state.
        changeState(BaseService.State.Idle)

        // Callbacks such as onServiceConnected and stateChanged arrive later on the handler and
        // call changeState.
        connection.connect(requireContext(), this)
        DataStore.publicStore.registerChangeListener(this)

        btnSer.setOnClickListener {
            hasPingMsg = false
            // A stoppable state makes the button a disconnect. Otherwise it starts a new server
            // fetch, which ends in toggle.
            if (state.canStop) {
                Core.stopService()
                stopPingService()
            } else {
                // The reachability check runs only when the launching intent flagged an info
                // error; otherwise getServerInfo is called straight away.
                if (getNetState() && !TTUtil.isNetworkAvailable(requireContext())) {
                    requireContext().toast("网络异常")
                } else {
                    getServerInfo()
                }
            }
        }
        //信息获取异常时提示网络异常
        if (requireActivity().intent.getBooleanExtra("info_bean_error", false)) {
            tvTimeLim.text = "网络异常"
        } else {
            //获取InfoBean信息，没有则进行实时获取
            val bean: InfoBean? = requireActivity().intent.getParcelableExtra("info_bean")
            // With no bean in the intent, getInfo fetches it. That reply fills tvTimeLim and may
            // show the update dialog.
            if (bean == null) {
                getInfo()
            } else {
                //1-升级提示
                if (bean.ret == 1) {
                    startUpdate(bean.url, bean.dlMsg)
                }
                tvTimeLim.text = bean.msg
                if (!bean.ggMsg.isNullOrBlank() && isAdded && activity != null && !requireActivity().isFinishing) {
                    // Any notice dialog still showing is dismissed before the field is replaced,
                    // so two notices never stack.
                    if (noticeDialog != null && noticeDialog!!.isShowing) {
                        if (noticeDialog != null) noticeDialog!!.dismiss()
                    }

                    noticeDialog = AlertDialog.Builder(requireActivity()).setMessage(bean.ggMsg).setTitle("公告").setNegativeButton("确定") { dialog, _ ->
                        dialog.cancel()

                    }.create()

                    if (noticeDialog != null) noticeDialog!!.setCanceledOnTouchOutside(false)
                    if (noticeDialog != null) noticeDialog!!.show()
                }
            }
        }
        rlServer.setOnClickListener {
            val intent = Intent(requireContext(), ServerListActivity::class.java)
            intent.putExtra("server_id", serverId)
            // Request code 1000 is handled in onActivityResult, which stores the chosen id and
            // reconnects.
            startActivityForResult(intent, 1000)
        }
        rlShare.setOnClickListener {
            val intent = Intent(requireContext(), WebActivity::class.java)
            intent.putExtra("title", "分享")
            intent.putExtra("url", Constants.share)
            startActivity(intent)
        }
        rlLianxi.setOnClickListener {
            val intent = Intent(requireContext(), WebActivity::class.java)
            intent.putExtra("title", "联系我们")
            intent.putExtra("url", Constants.contextme)
            startActivity(intent)
        }
        rlTuijian.setOnClickListener {
            val intent = Intent(requireContext(), WebActivity::class.java)
            intent.putExtra("title", "推荐")
            intent.putExtra("url", Constants.tuijian)
            startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Views must be bound before initData, since its listeners and changeState touch lateinit
     * fields.
     */
    override fun initView() {
        bindViews()
        initData()
    }

    private fun bindViews() {
        btnSer = requireView().findViewById(R.id.btn_ser)
        tvTimeLim = requireView().findViewById(R.id.tv_time_lim)

        rlServer = requireView().findViewById(R.id.rl_server)
        rlShare = requireView().findViewById(R.id.rl_tuijian)
        rlLianxi = requireView().findViewById(R.id.rl_lianxi)
        rlTuijian = requireView().findViewById(R.id.rl_tuijian)

        loadingProgress = requireView().findViewById(R.id.loadingProgress)
        tvTip = requireView().findViewById(R.id.tv_tip)
        selectServer = requireView().findViewById(R.id.tv_select_server)
        btSetup = requireView().findViewById(R.id.bt_setup)
        prograssBar1 = requireView().findViewById(R.id.prograss_bar1)
    }

    /**
     * Returns true only when the launching activity set "info_bean_error", which is when the info
     * fetch failed there.
     */
    private fun getNetState(): Boolean {
        return requireActivity().intent.getBooleanExtra("info_bean_error", false)
    }

    /**
     * Change button state.
     */
    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) =
            changeState(state, msg)

    /**
     * Central UI update for service state. It sets the button label and enabled flag, shows the
     * loading indicator or status tip, and starts pinging once connected. A non-null errorMsg
     * resets the UI and raises an error dialog.
     */
    private fun changeState(state: BaseService.State, errorMsg: String? = null) {
        // Enabled when state.canStop is true or the service has fully stopped. Any other state,
        // such as Stopping, disables the button so it can't be tapped twice.
        btnSer.isEnabled = state.canStop || state == BaseService.State.Stopped
        btnSer.setText(when (state) {
            BaseService.State.Connecting -> com.github.shadowsocks.core.R.string.connecting
            BaseService.State.Connected -> R.string.action_close
            BaseService.State.Stopping -> com.github.shadowsocks.core.R.string.stopping
            else -> R.string.action_connect
        })
        //根据状态显示不同的界面提示
        when (state) {
            BaseService.State.Connecting -> {
                loadingProgress.start()
            }
            BaseService.State.Connected -> {
                try {
                    // Once connected, the stored profiles are cleared and any failure is ignored,
                    // so the next getServerInfo imports a new profile.
                    ProfileManager.clear()
                } catch (e: Exception) {
                }
                loadingProgress.reset()
                tvTip.text = TTUtil.getPre("ss_state")
                tvTip.visibility = View.VISIBLE
                // The ping interval comes from the last server reply, saved by getServerInfo. A
                // value of 0 or less starts no PingService.
                val pingTime = TTUtil.getIntPre("ping")
                if (pingTime > 0) {
                    doPing(pingTime)
                }
            }
            else -> {
                if (!hasPingMsg) {
                    tvTip.visibility = View.GONE
                }
            }
        }
        // An error message from the service resets the loading UI, shows it after the generic
        // game-VPN error text, and reports it to Crashlytics.
        if (errorMsg != null) {
            getServerInfoUIStop()
            alertError(getString(R.string.vpn_error_game) + '\n' + errorMsg)
            Crashlytics.logException(Throwable(errorMsg))
        }
        // Assigned last, so code called earlier in this method, such as doPing, still sees the
        // previous state.
        this.state = state

        // Reaching Stopped runs the service-mode listener with the current mode, which throws for
        // any mode other than proxy, vpn or transproxy.
        if (state == BaseService.State.Stopped) onServiceModeChange.onPreferenceChange(null, DataStore.serviceMode)
    }

    override fun onServiceConnected(service: IShadowsocksService) {
        val state = try {
            // The service reports its state as an ordinal into State.values(). A dead binder is
            // treated as Idle rather than failing.
            BaseService.State.values()[service.state]
        } catch (e: DeadObjectException) {
            BaseService.State.Idle
        }
        changeState(state)
    }

    override fun onServiceDisconnected() = changeState(BaseService.State.Idle)
    /**
     * When the binder dies, the connection is torn down and rebuilt so callbacks resume from a new
     * service.
     */
    override fun onBinderDied() {
        connection.disconnect(requireContext())
        connection.connect(requireContext(), this)
    }


    override fun onStart() {
        super.onStart()
        // Asks the service for bandwidth updates every 500 ms while visible. onStop sets this back
        // to 0.
        connection.setBandwidthTimeout(500)
    }


    private fun populateProfiles() {
        // Makes sure at least one profile exists before the list is read.
        ProfileManager.ensureNotEmpty()
        ProfileManager.getAllProfiles()!!
    }


    //iAlertErrorCode 是针对业务错误信息的提示，整体和断网异常无关
    private fun alertError(msg: String, iAlertErrorCode: Int = iAlertErrorNONE) {
        // Does nothing once the fragment is detached or its activity is finishing, since the
        // dialog would need a live window.
        if (!isAdded || activity == null || requireActivity().isFinishing) {
            return
        }
        // Only one error dialog is kept. An older one still showing is dismissed first.
        if (errorDialog != null && errorDialog!!.isShowing) {
            if (errorDialog != null) errorDialog!!.dismiss()
        }
        val dialog = MaterialDialog(requireContext())
                        .message(null, msg)
        // For BUY, dismissing the dialog, by button or otherwise, opens the buy list. This relies
        // on the host activity being Main2Activity.
        if (iAlertErrorCode == iAlertErrorBUY) {
            dialog.positiveButton(R.string.error_sure)
            dialog.onDismiss {
                (activity as Main2Activity).showBuyList()
            }
        } else if (iAlertErrorCode == iAlertErrorDOWN) {
            // For DOWN, the positive button cancels and the negative button downloads. The
            // download starts only if the intent's InfoBean has ret 1 and a URL.
            dialog.positiveButton(null, "取消")
            dialog.negativeButton(null, "下载") {
                val bean: InfoBean? = requireActivity().intent.getParcelableExtra("info_bean")
                if (bean != null) {
                    if (bean.ret == 1 && bean.url != null) {
                        Down(bean.url)
                    }
                }
            }

        } else {
            dialog.positiveButton(R.string.error_sure)
        }
        dialog.show()
        errorDialog = dialog
    }

    /**
     * Maps the service mode to a pair of flags and throws on any other value. The listener always
     * returns true, which accepts the change.
     */
    private val onServiceModeChange = androidx.preference.Preference.OnPreferenceChangeListener { _, newValue ->
        val (enableItem, checkedItem) = when (newValue as String?) {
            "proxy" -> Pair(false, false)
            "vpn" -> Pair(true, false)
            "transproxy" -> Pair(true, true)
            else -> throw IllegalArgumentException("newValue: $newValue")
        }

        true
    }

    /**
     * Only serviceMode changes matter. The reconnect is posted to the handler so it runs on the
     * main thread after the store update finishes.
     */
    override fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String) {
        if (key == "serviceMode") {
            handler.post {
                connection.disconnect(requireContext())
                connection.connect(requireContext(), this)
            }
        }
    }

    override fun onStop() {
        connection.setBandwidthTimeout(0)
        super.onStop()


        // Dialogs are dismissed here only when the activity is finishing, so they stay up across a
        // plain stop and restart.
        if (activity != null && activity!!.isFinishing) {
            if (updateDialog != null) updateDialog!!.dismiss()
            if (noticeDialog != null) noticeDialog!!.dismiss()
            if (errorDialog != null) errorDialog!!.dismiss()
        }


    }

    /**
     * Request codes: 1 is VPN consent (toggle also calls this directly when no consent is needed),
     * 2 imports profiles, 3 exports them, and 1000 returns from the server list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            //VPN 授权
            1 -> if (resultCode == Activity.RESULT_OK) {
                Core.startService()
            } else {
                // A refused VPN consent puts the button back to its connect state, since the
                // loading UI was started by getServerInfo.
                getServerInfoUIStop()
                Toast.makeText(requireContext(), com.github.shadowsocks.core.R.string.vpn_permission_denied, Toast.LENGTH_SHORT).show()
                Crashlytics.log(Log.ERROR, "MainPreferenceFragment", "Failed to start VpnService from onActivityResult: $data")
            }
            //导入配置
            2 -> if (resultCode == Activity.RESULT_OK) {
                val context = requireContext()
                // Each returned URI is opened as an input stream. A null data intent or a failed
                // open is caught and shown as a toast.
                try {
                    @Suppress("UNCHECKED_CAST")
                    ProfileManager.createProfilesFromJson(data!!.datas.asSequence().map { context.contentResolver.openInputStream(it) } as Sequence<InputStream>, true)
                } catch (e: Exception) {
                    printLog(e)
                    Toast.makeText(context, e.readableMessage, Toast.LENGTH_SHORT).show()
                }
                populateProfiles()
            }
            //导出配置
            3 -> if (resultCode == Activity.RESULT_OK) {
                val profiles = ProfileManager.serializeToJson()
                val context = requireContext()
                if (profiles != null) try {
                    // Writes the profiles as JSON indented by 2 spaces to the URI the picker
                    // returned.
                    context.contentResolver.openOutputStream(data?.data!!)!!.bufferedWriter().use { it.write(profiles.toString(2)) }
                } catch (e: Exception) {
                    printLog(e)
                    Toast.makeText(context, e.readableMessage, Toast.LENGTH_SHORT).show()
                }
            }
            //服务器列表
            1000 -> if (resultCode == Activity.RESULT_OK) {
                // A missing id or data intent falls back to 0. The chosen id is persisted before
                // the reconnect.
                serverId = data?.getIntExtra("id", 0) ?: 0
                TTUtil.savePre("server_id", serverId)

                // Any running service is stopped first, so the newly chosen server replaces the
                // current connection.
                if (state.canStop) {
                    Core.stopService()
                    stopPingService()
                }

                if (getNetState() && !TTUtil.isNetworkAvailable(requireContext())) {
                    requireContext().toast("网络异常")
                } else {
                    getServerInfo()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)

        }




    }

    override fun onDestroy() {
        super.onDestroy()

        DataStore.publicStore.unregisterChangeListener(this)
        // Ends the service binding made in initData and tells BackupManager that app data changed.
        connection.disconnect(requireContext())
        BackupManager(requireContext()).dataChanged()

        if (updateDialog != null) updateDialog!!.dismiss()
        updateDialog = null
        if (noticeDialog != null) noticeDialog!!.dismiss()
        noticeDialog = null
        if (errorDialog != null) errorDialog!!.dismiss()
        errorDialog = null
    }

    /**
     * Turns a link string into profiles and makes the last one current. Any failure, including an
     * empty result, is printed and logged to Crashlytics instead of thrown.
     */
    private fun importSSServer(data: String) {
        try {
            //1.有分享的方式，列出新的profile + 上一个profile
            if (Core.currentProfile != null) {
                // The current profile, if any, is passed to findAllUrls along with the links
                // parsed from data.
                Profile.findAllUrls(data, Core.currentProfile!!.first)
            } else {
                Profile.findAllUrls(data, null)
            }.toList().forEach {

                ProfileManager.createProfile(it)
            }
            //2.设置默认选择为最后一个
            switchProfile()
        } catch (e: Exception) {
            e.printStackTrace()
            Crashlytics.logException(e)
        }
    }

    /**
     * Takes the last profile in the list as the new one, applies the fixed bypass, per-app and
     * route settings, saves it and switches the core to it. An empty list throws here, and
     * importSSServer catches it.
     */
    private fun switchProfile() {
        val profileList = ProfileManager.getAllProfiles()
        val profile = profileList!![profileList.size - 1]
        profileId = profileList[profileList.size - 1].id

        profile.bypass = true
        profile.proxyApps = true
        profile.dirty = false
        profile.individual = DataStore.individual

        // When TTUtil.getRouteType() is true, LAN and China traffic goes direct and the rest is
        // proxied. Otherwise everything is proxied.
        if (TTUtil.getRouteType()) {//特定区域走直连，别的代理
            profile.route = "bypass-lan-china"
        } else {
            profile.route = "all"
        }

        ProfileManager.updateProfile(profile)
        // The direct-boot copy is refreshed only when this profile is active and direct-boot
        // support is on.
        if (Core.activeProfileIds.contains(profileId) && DataStore.directBootAware) DirectBoot.update()
        Core.switchProfile(profileId)
    }

    /**
     * Stops the service if it can be stopped. Otherwise it starts it, going through VPN consent
     * first in vpn mode.
     */
    private fun toggle() {
        if (state.canStop) {
            Core.stopService()
        } else {
            if (DataStore.serviceMode == "vpn") {
                // prepare returns null when consent is already given, or here also on
                // SecurityException. Either way the code jumps straight to the RESULT_OK path of
                // onActivityResult.
                val intent = try {
                    VpnService.prepare(requireActivity())
                } catch (e: SecurityException) {
                    printLog(e)
                    null
                }
                if (intent != null) {
                    startActivityForResult(intent, 1)
                } else {
                    onActivityResult(1, Activity.RESULT_OK, null)
                }
            } else {
                Core.startService()
            }
        }
    }

    /**
     * Shows the loading state while a server request is in flight. View errors are logged instead
     * of thrown.
     */
    private fun getServerInfoUIStart() {
        try {
            loadingProgress.start()
            btnSer.isEnabled = false
            btnSer.setText(com.github.shadowsocks.core.R.string.connecting)
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

    }

    /**
     * Undoes getServerInfoUIStart after a failed or refused request.
     */
    private fun getServerInfoUIStop() {
        try {
            loadingProgress.reset()
            btnSer.isEnabled = true
            btnSer.setText(R.string.action_connect)
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    /**
     * 获取服务器信息
     */
    @SuppressLint("CheckResult")
    private fun getServerInfo() {
        // Sends device, user, version and channel values plus serverId, then handles the reply on
        // the main thread. ret 0 shows an error, 1 imports a plain link, and 2 saves user details
        // and imports a link decrypted with DESCrypt.
        try {
            getServerInfoUIStart()
            val params = HashMap<String, String>()
            params["imei"] = TTUtil.getAndroidIMEI(requireContext())
            params["id"] = serverId.toString()
            params["user"] = TTUtil.getUer()
            params["v"] = TTUtil.getVersionName(requireContext()) ?: ""
            params["cid"] = TTUtil.getCid(requireContext())
            RetrofitManager.service.getServer(params).subscribeOn(Schedulers.io())
                    //指定发出请求的线程 Schedulers.io()代表io线程    相当于RxJava1.0中的Schedulers.io()
                    .unsubscribeOn(Schedulers.io())
                    //指定解除订阅的线程 Schedulers.io() 代表io线程     相当于RxJava1.0中的 Schedulers.io()
                    .observeOn(AndroidSchedulers.mainThread())
                    //指定Subscriber的回调发生在主线程  相当于RxJava1.0中的 AndroidSchedulers.mainThread()
                    .subscribe({
                        // A reply that arrives after the fragment has left its activity is
                        // dropped.
                        if (!isAdded || activity == null || requireActivity().isFinishing) {
                            return@subscribe
                        }
                        selectServer.setText("请选择服务器")
                        val serverBean = Gson().fromJson(it, ServerInfoBean::class.java)
                        // Any ret other than 0, 1 or 2 matches no branch, so the loading UI
                        // started above stays as it is.
                        when (serverBean.ret) {
                            0 -> {
                                getServerInfoUIStop()
                                alertError(serverBean.msg, serverBean.action)
                            }
                            1 -> {
                                // The ping interval is saved before the import, so changeState can
                                // read it when the service reports Connected.
                                TTUtil.savePre("ping", serverBean.ping)
                                importSSServer(serverBean.link)
                                toggle()
                                val state = "已连接：${serverBean.location}"
                                try {
                                    tvTip.text = state
                                    selectServer.text = serverBean.location
                                } catch (e: Exception) {
                                    Crashlytics.logException(Throwable("the tv_tip is missing:${e.message}"))
                                }
                                // The status text and ids are persisted so a later
                                // changeState(Connected) can show the same tip from "ss_state".
                                TTUtil.savePre("ss_state", state)
                                TTUtil.savePre("server_id", serverId)
                                TTUtil.savePre("service_id", serverBean.service_id)
                            }
                            2 -> {
                                TTUtil.savePre("ping", serverBean.ping)
                                TTUtil.setUser(serverBean.user)
                                TTUtil.setEmail(serverBean.email)
                                val state = "已连接：${serverBean.location}"
                                try {
                                    tvTip.text = state
                                    selectServer.text = serverBean.location
                                } catch (e: Exception) {
                                    Crashlytics.logException(Throwable("the tv_tip is missing:${e.message}"))
                                }
                                TTUtil.savePre("ss_state", state)
                                TTUtil.savePre("server_id", serverId)
                                TTUtil.savePre("service_id", serverBean.service_id)
                                // Here the link is decrypted with Constants.LINK_PWD before
                                // import, and the service is started after the UI is updated.
                                importSSServer(DESCrypt.decrypt(serverBean.link, Constants.LINK_PWD))
                                toggle()
                            }
                        }
                    }, {
                        // A network or parse failure resets the button and shows a busy toast when
                        // the fragment is still attached.
                        getServerInfoUIStop()
                        if (isAdded && activity != null && !requireActivity().isFinishing) {
                            requireContext().toast("服务器忙，请稍后")
                        }
                        it.printStackTrace()
                        Crashlytics.logException(it)
                    })
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    private var up_listen = Down_Listener()
    /**
     * Shared download settings: the install page opens after the download, and the background
     * toast and notification are off. Progress goes to up_listen.
     */
    private var configuration = UpdateConfiguration().setJumpInstallPage(true).setShowBgdToast(false).setShowNotification(false).setOnDownloadListener(up_listen).setEnableLog(false)
    //3个页面点击下载后的状态改变 1.显示进度条后 2.btinstall显示后 3.点击安装前后
    private fun Down(path: String?) {
        // Starts downloading the APK at path into downloadpath under the app name, showing the
        // progress bar first.
        prograssBar1.visibility = View.VISIBLE
        try {
            // Releases any earlier DownloadManager instance before a new one is taken, so settings
            // from a previous download are not reused.
            DownloadManager.getInstance().release()
        } catch (e: Exception) {
            e.printStackTrace()
            Crashlytics.logException(e)
        }
        manager = DownloadManager.getInstance(requireContext())
        manager!!.setApkName(
                getString(R.string.app_name) + ".apk")
                .setApkUrl(path)
                .setDownloadPath(downloadpath)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .download()
    }
    /**
     * Runs on the main thread and, on MSG_SHOW_BOTTON, shows the install button. Its click opens
     * the downloaded APK with the system installer.
     */
    private val downHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            try {
                super.handleMessage(msg)
                //更新ui
                if (msg.what == MSG_SHOW_BOTTON) {

                    btSetup.visibility = View.VISIBLE
                    btSetup.setOnClickListener {
                        try {
                            // The path must match the name and folder set in Down, which are
                            // downloadpath plus the app name and ".apk".
                            val file = File(downloadpath + "/" + getString(R.string.app_name) + ".apk")
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                val uri: Uri = FileProvider.getUriForFile(requireContext(), requireContext().packageName, file)
                                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                            } else {
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                            }
                            startActivity(intent)
                        } catch (e: Exception) {
                            requireActivity().toast("貌似安装失败，请手动更新")
                            Crashlytics.logException(e)
                        }

                    }
                }
            } catch (e: Exception) {
                Crashlytics.logException(e)
                requireContext().toast("安装失败")
            }


        }
    }


    /**
     * Only downloading and done act. Cancel, error and start leave the UI as it is.
     */
    inner class Down_Listener : OnDownloadListener {
        override fun cancel() {

        }

        override fun error(e: Exception) {

        }

        override fun start() {

        }

        /**
         * Progress is shown as a fraction of max. For example, max 200 and progress 50 fill the
         * bar to a quarter.
         */
        override fun downloading(max: Int, progress: Int) {
            prograssBar1.max = max
            prograssBar1.progress = progress
        }

        override fun done(apk: File) {
            // Goes through downHandler so the install button is shown from the handler on the main
            // thread.
            downHandler.sendMessage(downHandler.obtainMessage(MSG_SHOW_BOTTON))
        }


    }


    /**
     * Shows an update dialog with three choices: upgrade downloads in-app, manual opens the URL in
     * a browser, and cancel closes the dialog. It is skipped when the fragment is detached, and
     * any earlier update dialog is dismissed first.
     */
    private fun startUpdate(url: String?, message: String?) {
        if (!isAdded || activity == null || requireActivity().isFinishing) {
            return
        }
        if (updateDialog != null && updateDialog!!.isShowing) {
            if (updateDialog != null) updateDialog!!.dismiss()
        }
        updateDialog = AlertDialog.Builder(requireContext()).setTitle("发现新版本").setMessage(message).setNegativeButton("升级") { _, _ ->
            Down(url)
        }.setNeutralButton("手动下载") { dialog, _ ->
            dialog.cancel()
            // A missing browser or a bad URL throws here, and the exception is ignored.
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (e: Exception) {
            }

        }.setPositiveButton("取消") { dialog, _ ->
            dialog.cancel()
        }.create()

        if (updateDialog != null) updateDialog!!.setCanceledOnTouchOutside(false)
        if (updateDialog != null) updateDialog!!.show()
    }


    /**
     * 获取信息
     */
    @SuppressLint("CheckResult")
    private fun getInfo() {
        // Fetches the account and update info when the intent carried none. It sends
        // TTUtil.getIMEI, not the getAndroidIMEI value that getServerInfo uses.
        try {
            val params = HashMap<String, String>()
            params["imei"] = TTUtil.getIMEI(requireContext())
            params["user"] = TTUtil.getUer()
            params["v"] = TTUtil.getVersionName(requireContext()) ?: ""
            params["cid"] = TTUtil.getCid(requireContext())
            RetrofitManager.service.getInfo(params).subscribeOn(Schedulers.io())
                    //指定发出请求的线程 Schedulers.io()代表io线程    相当于RxJava1.0中的Schedulers.io()
                    .unsubscribeOn(Schedulers.io())
                    //指定解除订阅的线程 Schedulers.io() 代表io线程     相当于RxJava1.0中的 Schedulers.io()
                    .observeOn(AndroidSchedulers.mainThread())
                    //指定Subscriber的回调发生在主线程  相当于RxJava1.0中的 AndroidSchedulers.mainThread()
                    .subscribe({
                        if (!isAdded || activity == null || requireActivity().isFinishing) {
                            return@subscribe
                        }
                        // Gson returns null for an empty body, so serverBean is checked for null
                        // below, though saveInfo receives it either way.
                        val serverBean = Gson().fromJson(it, InfoBean::class.java)
                        TTUtil.saveInfo(serverBean)
                        if (serverBean != null && serverBean.ret == 1) {
                            if (activity != null) {
                                activity!!.runOnUiThread {
                                    startUpdate(serverBean.url, serverBean.dlMsg)
                                }
                            }
                        }
                        tvTimeLim.text = serverBean?.msg
                        // Marks that tvTimeLim holds a message, so non-connected states keep tvTip
                        // visible.
                        hasPingMsg = true
                    }, {
                        if (isAdded && activity != null) {
                            requireActivity().toast("服务器忙，请稍后")
                        }
                    })
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    /**
     * Starts PingService with the interval and the current canStop flag. Both are also saved so
     * they can be restored after this screen is closed and reopened.
     */
    private fun doPing(ping: Int) {
        val intent = Intent()
        intent.putExtra("ping", ping)
        intent.putExtra("can_stop", state.canStop)

        TTUtil.savePre("ping", ping)//用于关闭页面，再开启
        TTUtil.savePre("can_stop", state.canStop)//用于关闭页面，再开启
        intent.setClass(requireActivity(), PingService::class.java)
        // From Android O on, a service started from here must be started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireActivity().startForegroundService(intent)
        } else {
            requireActivity().startService(intent)
        }
    }

    /**
     * Stops PingService. The can_stop extra goes only into the intent used to stop it.
     */
    private fun stopPingService() {
        val intent = Intent()
        intent.putExtra("can_stop", state.canStop)
        intent.setClass(requireActivity(), PingService::class.java)
        requireActivity().stopService(intent)
    }


    /**
     * Unbinds only if serviceConnection reported a connection, since unbinding a service that was
     * never bound throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (mBind) {
            requireActivity().unbindService(serviceConnection)
            mBind = false
        }
    }

    /**
     * Tracks binding state for mBind only. The binder passed to onServiceConnected is not kept.
     */
    private var serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            mBind = false
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mBind = true
        }
    }
}
