/*
 * Shows and edits the signed-in account on an account screen. User info, account switching, device
 * unbinding and email binding each post a form of device and user fields through RetrofitManager,
 * with the RxJava work running on the io scheduler. The JSON reply is parsed with Gson on the main
 * thread and then written into the views found by initViews. getUserInfo is the common refresh
 * step: it runs when the screen opens, when it is shown again, and after a successful switch or
 * unbind. The VIP label it fills is later read to decide whether the proxy switch may turn on.
 */
package com.github.ss.game.ui

import android.app.AlertDialog
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import com.github.shadowsocks.Core
import com.github.shadowsocks.preference.DataStore
import com.github.ss.game.R
import com.github.ss.game.base.BaseFragment
import com.github.ss.game.bean.LoginBean
import com.github.ss.game.bean.RepInfoBean
import com.github.ss.game.bean.UnlockBean
import com.github.ss.game.bean.UserInfoBean
import com.github.ss.game.net.RetrofitManager
import com.github.ss.game.utils.TTUtil
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.HashMap

/**
 * Single shared fragment for the app's own callers, which take it from the companion; the
 * FragmentManager builds its own copies through the public constructor when it restores the activity.
 */
class MeFragment :BaseFragment() {
     companion object {
         /**
          * The getter builds the fragment on first read and returns the same object after that, so
          * the field is never null when read.
          */
         private var instance:MeFragment?=null
              get(){
                  if (field==null){
                      field= MeFragment()

                  }
                  return field
              }

      /**
       * The !! cannot throw, because reading instance always goes through the getter, which
       * assigns it first.
       */
      fun get():MeFragment{
          return instance!!
      }
     }

    override fun getLayoutId(): Int = R.layout.activity_me

    /**
     * Holds the address typed in the bind dialog until bindEmail sends it and uses it for the
     * label.
     */
    private var email:String?=null

    private lateinit var tvAccount:TextView
    private lateinit var tvDate:TextView
    private lateinit var tvLim:TextView
    private lateinit var vipLevel:TextView
    private lateinit var swFq:Switch
    private lateinit var swProxy:Switch
    private lateinit var meVer:TextView
    private lateinit var rlApp:View
    private lateinit var rlChangeAcc:View
    private lateinit var rlUnlock:View
    private lateinit var rlEmail:View
    private lateinit var tvTx:TextView

    /**
     * Each time the screen becomes visible, the account, date, limit and VIP labels are blanked
     * and then refetched. Until the reply arrives, the VIP label is empty, so the proxy switch
     * refuses to turn on.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden){
            tvAccount.text=""
            tvDate.text=""
            tvLim.text=""
            vipLevel.text=""
            getUserInfo()
        }
        super.onHiddenChanged(hidden)
    }
    /**
     * The switches get their stored state before their listeners are attached, so this initial
     * setup does not write back to TTUtil or show a toast.
     */
    override fun initView() {
        initViews()
        swFq.isChecked=TTUtil.getRouteType()
        swProxy.isChecked=TTUtil.proxyType
        meVer.text="APP版本："+TTUtil.getVersionName(requireContext())
        tvAccount.text=TTUtil.getUer()
        // An empty stored email makes the row offer binding; otherwise it shows the stored
        // address.
        if (TextUtils.isEmpty(TTUtil.getEmail()) && TTUtil.getEmail()!="null"){
            tvTx.text="绑定邮箱"
        }else{
            tvTx.text= "邮箱: " + TTUtil.getEmail()
        }
        rlApp.setOnClickListener { startActivity(Intent(requireContext(),AppManager::class.java)) }
        rlEmail.setOnClickListener { showDalog() }
        swFq.setOnCheckedChangeListener { _, isChecked ->
            TTUtil.setRouteType(isChecked)
            requireActivity().toast(getString(R.string.filter_msg))
        }
        // The VIP check reads the label text that getUserInfo wrote, ignoring case. For example,
        // "身份:vip1" passes, while "身份:未知" or a blank label is rejected.
        swProxy.setOnCheckedChangeListener { _, isChecked ->
                    // Proxy sharing is only allowed for VIP accounts
                    if (vipLevel.text.contains("VIP",true)){
                        TTUtil.proxyType=isChecked
                        var s=getString(R.string.filter_msg)
                        if (isChecked){
                                       // When the switch turns on, the toast adds the device's
                                       // IPv4 address and the proxy port from DataStore after the
                                       // filter message.
                                       s+=getString(R.string.proxy_ip)+getLocalIpAddress()+
                                       getString(R.string.proxy_port)+DataStore.portProxy
                                   }

                        requireActivity().toast(s)
                        }else{
                        // Flips the switch back and stores false, so a non-VIP account never keeps
                        // proxyType on.
                        swProxy.isChecked=false
                        TTUtil.proxyType=false
                        requireActivity().toast(getString(R.string.proxy_error))
                    }

             }

        rlChangeAcc.setOnClickListener { showLogin() }
        rlUnlock.setOnClickListener { showUnlock() }
        getUserInfo()
    }

    /**
     * Uses requireView(), so it must run only after the fragment's view exists; initView calls it
     * first for that reason.
     */
    private fun initViews(){
        tvAccount= requireView().findViewById(R.id.tv_account)
        tvDate= requireView().findViewById(R.id.tv_date)
        vipLevel= requireView().findViewById(R.id.vip_level)
        tvLim= requireView().findViewById(R.id.tv_lim)
        swFq= requireView().findViewById(R.id.sw_fq)
        swProxy= requireView().findViewById(R.id.sw_proxy)
        meVer= requireView().findViewById(R.id.me_ver)
        tvTx= requireView().findViewById(R.id.tv_tx)
        rlApp= requireView().findViewById(R.id.rl_app)
        rlEmail= requireView().findViewById(R.id.rl_email)
        rlChangeAcc= requireView().findViewById(R.id.rl_change_acc)
        rlUnlock= requireView().findViewById(R.id.rl_unlock)
    }

     // Returns the first non-loopback IPv4 address of this device, or "" if none
     fun getLocalIpAddress():String {
        try {
            val en = NetworkInterface
                .getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                val eAddr = intf.inetAddresses
                while (eAddr.hasMoreElements()) {
                    val addr = eAddr.nextElement()
                    if (!addr.isLoopbackAddress) {
                        // IPv6 addresses are skipped. The first IPv4 address found, in interface
                        // enumeration order, is returned.
                        if (addr is Inet4Address) return addr.getHostAddress()
                    }
                }
            }
            return ""
        } catch (ex: SocketException) {
        }
        return ""
    }
    /**
     * Asks for an email in a custom dialog. Confirm stores the address in email and calls
     * bindEmail; cancel drops the input.
     */
    private fun showDalog(){
        val inflate =LayoutInflater.from(requireActivity()).inflate(R.layout.activity_dialog,null)
        val tvUser=inflate.findViewById<TextView>(R.id.tv_user)
        val etEmail=inflate.findViewById<EditText>(R.id.et_email)
        val btnConfirm =inflate.findViewById<Button>(R.id.btn_confirm)
        val btnCancel =inflate.findViewById<Button>(R.id.btn_cancel)
        tvUser.text=TTUtil.getUer()
        val builder = AlertDialog.Builder(requireActivity(),R.style.RoundedCornersDialog).setView(inflate)
        val dialog = builder.create()
        btnConfirm.setOnClickListener {
            val emailStr=etEmail.text.toString()
            // With an empty field, the listener returns early and the dialog stays open.
            if (TextUtils.isEmpty(emailStr)){
                requireActivity().toast("请输入邮箱")
               return@setOnClickListener
            }

            email=emailStr
            bindEmail()
            dialog.dismiss()
        }
        btnCancel.setOnClickListener {
            dialog.cancel()
        }
        // Taps outside do not close the dialog, so only the two buttons end it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Takes the account to switch to and hands it to login; an empty entry keeps the dialog open.
     */
    private fun showLogin(){
        val inflate =LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_login_style,null)
        val etLoginAccount=inflate.findViewById<EditText>(R.id.et_login_account)
        val btnPositive =inflate.findViewById<Button>(R.id.btn_positive)
        val btnNegative =inflate.findViewById<Button>(R.id.btn_negative)
        val builder = AlertDialog.Builder(requireActivity(),R.style.RoundedCornersDialog).setView(inflate)
        val dialog = builder.create()
        btnPositive.setOnClickListener {
            val account=etLoginAccount.text.toString()
            if (TextUtils.isEmpty(account)){
                requireActivity().toast("请输入要切换的账号信息")
                return@setOnClickListener
            }
            login(account)
            dialog.dismiss()
        }
        btnNegative.setOnClickListener {
            dialog.cancel()
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
    /**
     * Sends the current user together with the requested new account. The server's message is
     * toasted whatever ret is, but only ret 1 triggers a refresh of the account details.
     */
    private fun login(new:String){
        try {
            val map=HashMap<String,String>()
            map["imei"]=TTUtil.getIMEI(requireActivity())
            map["user"]=TTUtil.getUer()
            map["v"]=TTUtil.getVersionName(requireContext()) ?: ""
            map["new"]=new
            // The request runs on the io scheduler, and results are delivered on the main thread
            // so the callbacks can touch views and show toasts.
            val observable = RetrofitManager.service.login(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            disposables.add(observable.subscribe({ s->
                val loginBean = Gson().fromJson(s, LoginBean::class.java)
                if (loginBean.ret==1){
                 getUserInfo()
                }
                // msg is force-unwrapped, so a reply without msg throws inside the success
                // callback.
                requireActivity().toast(loginBean.msg!!)
            },{
                requireActivity().toast("服务器忙，请稍后")
                Crashlytics.logException(it)
            }))
        }catch (e:Exception){
            Crashlytics.logException(e)
        }
    }
    private fun showUnlock(){
        // Confirming first stops the running service through Core and then sends the unbind
        // request.
        val builder = AlertDialog.Builder(requireActivity()).setMessage("请确认您已经记住账号或者邮箱！解除绑定后，此账号可在其他设备上登陆，同时将退出此账号登陆。是否解除绑定？")
                .setTitle("解除设备绑定")
                .setPositiveButton("确定") { _, _ ->
                    Core.stopService()
                    unlock()
                }.setNegativeButton("取消") { dialog, _ ->
                    dialog.cancel()
                }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Unbinds the device from the current account. Any exception while building or subscribing is
     * reported to Crashlytics instead of propagating.
     */
    private fun unlock(){
        try {
            val map=HashMap<String,String>()
            map["imei"]=TTUtil.getIMEI(requireActivity())
            map["user"]=TTUtil.getUer()
            map["v"]=TTUtil.getVersionName(requireContext()) ?: ""
            val observable = RetrofitManager.service.unlock(map).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            disposables.add(observable.subscribe({ s->
            val unlockBean = Gson().fromJson(s, UnlockBean::class.java)
                if (unlockBean.ret==1){
                    // On success, the stored user is cleared before the refresh, so getUserInfo
                    // runs without the old account name.
                    TTUtil.setUser("")
                    getUserInfo()
                }
                requireActivity().toast(unlockBean.msg!!)
            },{
                requireActivity().toast("服务器忙，请稍后")
                Crashlytics.logException(it)
            }))
        }catch (e:Exception){
            Crashlytics.logException(e)
        }

    }
    /**
     * Posts the typed email with the device and user fields. Failures only show a toast and are
     * not logged.
     */
    private fun bindEmail(){
        try {
            val map=HashMap<String,String>()
            map["imei"]=TTUtil.getIMEI(requireActivity())
            map["user"]=TTUtil.getUer()
            // email is null only if bindEmail ran without the dialog, in which case an empty value
            // is sent.
            map["email"]=email ?: ""
            val observable = RetrofitManager.service.bindEmail(map).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            disposables.add(observable.subscribe({ s->
                val repInfoBean = Gson().fromJson(s, RepInfoBean::class.java)
                if (repInfoBean.ret==1){
                    // The label uses the local email, and the hint text replaces it when it is
                    // empty.
                    tvTx.text= "邮箱:" + filter(email,"(用于找回账号)")
                }
                requireActivity().toast(repInfoBean.msg)
            },{
                requireActivity().toast("服务器忙，请稍后")
            }))
        }catch (e:Exception){
            Crashlytics.logException(e)
        }
    }

    /**
     * Refreshes account details with device, user, version and cid fields. Exceptions thrown
     * before subscribing are swallowed, leaving the labels as they were.
     */
    private fun getUserInfo(){
        try {
            val map=HashMap<String,String>()
            map["imei"]=TTUtil.getIMEI(requireActivity())
            map["user"]=TTUtil.getUer()
            map["v"]=TTUtil.getVersionName(requireActivity()) ?: ""
            map["cid"]=TTUtil.getCid(requireActivity())
            val observable = RetrofitManager.service.getUserInfo(map).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            disposables.add(observable.subscribe({ s->
                val userInfoBean = Gson().fromJson(s, UserInfoBean::class.java)
               // ret values other than 2, 1 and 0 leave the views unchanged.
               when{
                   // ret 2 fills every field, including the account name and email label.
                   userInfoBean.ret==2->{
                       tvTx.text = "邮箱: " + filter(userInfoBean.email,"(用于找回账号)")
                       tvAccount.text = userInfoBean.user
                       tvDate.text = userInfoBean.time
                       tvLim.text = userInfoBean.data
                       TTUtil.setUser(userInfoBean.user)
                       vipLevel.text= "身份:" + filter(userInfoBean.vip_level,"未知")
                   }
                   // ret 1 updates date, limit, stored user and VIP level, but leaves the account
                   // name and email label as they were.
                   userInfoBean.ret==1->{
                       tvDate.text = userInfoBean.time
                       tvLim.text = userInfoBean.data
                       TTUtil.setUser(userInfoBean.user)
                       vipLevel.text="身份:" + filter(userInfoBean.vip_level,"未知")
                   }
                   // ret 0 only shows the server's message.
                   userInfoBean.ret==0->{
                       requireActivity().toast(userInfoBean.msg!!)
                   }
               }
            },{
                requireActivity().toast("服务器忙，请稍后")
               it.printStackTrace()
            }))
        }catch (e:Exception){

        }

    }

    // Returns dft when s is empty, otherwise s
    private fun filter(s:String?, dft:String):String{
       return when{
            TextUtils.isEmpty(s) &&s != "null"->dft
            else-> s!!
        }
    }



}
