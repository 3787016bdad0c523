/*
 * Shows a pull-to-refresh list of purchasable items and takes the user through paying for one.
 * getPayList fetches the catalogue, flattens each group's items into mList for BuyListAdapter and
 * builds a BuyTypeAdapter of payment types. Tapping an item stores its id in goodId, then either
 * pays at once with the only payment type or opens a dialog listing the types. getPayInfo sends
 * the item and type to the server and, depending on the reply, launches the Alipay SDK, the WeChat
 * SDK or a web page, with SDK results coming back through mHandler on the main thread.
 */
package com.github.ss.game.ui

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.customListAdapter
import com.alipay.sdk.app.PayTask
import com.melriren.shop.view.LoadingDialog
import com.github.ss.game.R
import com.github.ss.game.adapter.BuyListAdapter
import com.github.ss.game.adapter.BuyTypeAdapter
import com.github.ss.game.base.BaseFragment
import com.github.ss.game.bean.BuyListBean
import com.github.ss.game.bean.Info
import com.github.ss.game.bean.MuPayDataBean
import com.github.ss.game.bean.PayInfoBean
import com.github.ss.game.bean.Paylist
import com.github.ss.game.bean.Paytype
import com.github.ss.game.bean.Result
import com.github.ss.game.net.RetrofitManager
import com.github.ss.game.utils.JsonUtil
import com.github.ss.game.utils.PayResult
import com.github.ss.game.utils.TTUtil
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Describe：购买界面
 */
class BuyListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays -1 until an item is tapped and is sent as goods_id by getPayInfo.
     */
    private var goodId = -1
    private var wxApi: IWXAPI? = null
    /**
     * The same instance is handed to buyListAdapter, so it is cleared and refilled in place
     * rather than replaced. While it holds items, getPayList skips the network.
     */
    private var mList: ArrayList<Info>? = null
    /**
     * Filled with payment type names by initPayTypeData and emptied on refresh so names are not
     * added twice.
     */
    private var payTypeList: ArrayList<String> = ArrayList()

    private lateinit var list: RecyclerView
    private lateinit var srl: SwipeRefreshLayout
    private lateinit var btPaylog: View
    private var buyListAdapter: BuyListAdapter? = null
    /**
     * Null until the first successful catalogue reply, which is why the item click checks it
     * before reading itemCount.
     */
    var buyTypeAdapter: RecyclerView.Adapter<*>? = null
        private set
    private var dialog: MaterialDialog? = null
    private var mLoadingDialog: LoadingDialog? = null

    fun setGoodId(goodId: Int) {
        this.goodId = goodId
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_buy_list
    }

    /**
     * The adapter is built around mList before getPayList runs, because setListData notifies
     * buyListAdapter as it fills the list.
     */
    override fun initView() {
        srl = requireView().findViewById(R.id.srl)
        list = requireView().findViewById(R.id.list)
        btPaylog = requireView().findViewById(R.id.Bt_paylog)

        srl.setOnRefreshListener(this)
        list.layoutManager = LinearLayoutManager(requireContext())
        mList = ArrayList()
        mLoadingDialog = LoadingDialog(requireContext())
        btPaylog.setOnClickListener { view ->
            startActivity(Intent(requireContext(), BuyLogActivity::class.java))
        }

        buyListAdapter = BuyListAdapter(requireContext(), mList)
        buyListAdapter!!.setOnClickListener(object : BuyListAdapter.OnClickListener {
            override fun onClick(v: View, i: Int) {
                setGoodId(i)
                // With exactly one payment type the chooser is skipped and that type's typeid goes
                // straight to getPayInfo; with zero or several types, or before the catalogue has
                // loaded, showDialog runs instead.
                if (buyTypeAdapter != null && buyTypeAdapter!!.itemCount == 1) {
                    val paytype: Paytype? =
                        (buyTypeAdapter as BuyTypeAdapter).mList?.get(0)
                    getPayInfo(paytype!!.typeid)
                } else {
                    showDialog()
                }
            }
        })

        list.adapter = buyListAdapter


        getPayList()
    }

    /**
     * mList is emptied first because getPayList returns early while the list still holds items;
     * the adapter is notified so the old rows vanish during the reload.
     */
    override fun onRefresh() {
        mList?.clear()
        buyListAdapter?.notifyDataSetChanged()
        payTypeList.clear()
        getPayList()
    }

    /**
     * Becoming visible again reloads only when the list is empty, since getPayList checks mList
     * before requesting.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            getPayList()
        }
        super.onHiddenChanged(hidden)
    }

    private fun getPayList() {
        if (mList != null && mList!!.size > 0) {
            return
        }
        srl.isRefreshing = true
        try {
            val map: HashMap<String, String> = HashMap()
            map["imei"] = TTUtil.getAndroidIMEI(requireContext())
            map["user"] = TTUtil.getUer()
            map["v"] = TTUtil.getVersionName(requireContext()) ?: ""
            map["cid"] = TTUtil.getCid(requireContext())
            // The request runs on the IO scheduler and results arrive on the main thread, so both
            // callbacks can touch the spinner and show toasts directly.
            disposables.add(RetrofitManager.service.getPayList(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> { s ->
                    srl.isRefreshing = false
                    // ret 0 shows the server's msg; ret 1 or 2 fills the item list and both
                    // payment type holders; any other value only stops the spinner.
                    var beanListBean =
                        Gson().fromJson<BuyListBean>(s, BuyListBean::class.java)
                    //判断返回值
                    if (beanListBean.ret == 0) {
                        toast(requireContext(), beanListBean.msg)
                    } else if (beanListBean.ret == 1 || beanListBean.ret == 2) {
                        //充值
                        setListData(beanListBean.paylist)
                        //充值方式
                        initPayTypeData(beanListBean.paytype)

                        // Each successful reply builds a new BuyTypeAdapter, replacing the one
                        // read by the item click and by showDialog.
                        setPayTypeData(beanListBean.paytype)
                    }
                }, Consumer { throwable ->
                    srl.isRefreshing = false
                    toast(requireContext(), "服务器忙，请稍后")
                }))
        } catch (e: Exception) {
            srl.isRefreshing = false
        }

    }

    /**
     * 设置充值金额数据
     */
    private fun setListData(payList: List<Paylist>) {
        // Each item is stamped with its group's type and name before being appended, so the flat
        // list still knows its group. For example, group A with 2 items and group B with 1 give
        // mList [A1, A2, B1], with A's type and name on the first two. The adapter is notified
        // once per group.
        var i = 0
        val length = payList.size
        while (i < length) {
            var j = 0
            val length1 = payList[i].info.size
            while (j < length1) {
                payList[i].info[j].type = payList[i].type
                payList[i].info[j].name = payList[i].name
                j++
            }
            mList?.addAll(payList[i].info)
            buyListAdapter?.notifyDataSetChanged()
            i++
        }
    }

    /**
     * 设置支付方式
     */
    private fun initPayTypeData(payTypeList: List<Paytype>) {
        // Names are appended in server order after whatever the list already holds.
        var i = 0
        val len = payTypeList.size
        while (i < len) {
            this.payTypeList.add(payTypeList[i].typename)
            i++
        }
    }

    private fun setPayTypeData(payTypeList: List<Paytype>) {
        // The typeid of the tapped payment type goes to getPayInfo, which also dismisses the
        // chooser dialog.
        buyTypeAdapter = BuyTypeAdapter(requireContext(), payTypeList)
        (buyTypeAdapter as BuyTypeAdapter).setOnClickListener(object :
            BuyTypeAdapter.OnClickListener {
            override fun onClick(v: View, paytpye: Paytype) {
                getPayInfo(paytpye.typeid)
            }
        })
    }

    private fun showDialog() {
        // The dialog is kept in this.dialog so getPayInfo can close it once a type is picked.
        val dialog = MaterialDialog(requireContext())
        dialog.customListAdapter(buyTypeAdapter!!)
        dialog.show()
        this.dialog = dialog
    }

    private fun getPayInfo(payType: Int) {
        try {
            if (dialog != null) {
                dialog!!.dismiss()
            }
            mLoadingDialog?.show()
            val map: HashMap<String, String> = HashMap()
            map["imei"] = TTUtil.getAndroidIMEI(requireContext())
            map["user"] = TTUtil.getUer()
            map["v"] = TTUtil.getVersionName(requireContext()) ?: ""
            map["cid"] = TTUtil.getCid(requireContext())
            // Both ids are sent as strings; for example, payment type 2 and item 7 send typeid "2"
            // and goods_id "7".
            map["typeid"] = "" + payType
            map["goods_id"] = "" + goodId
            disposables.add(RetrofitManager.service.alipay(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<String> { s ->
                    mLoadingDialog?.dismiss()
                    // The reply is parsed according to the payment type that was requested: 1 as a
                    // PayInfoBean, 2 through JsonUtil as a Result wrapper, and any other type is
                    // ignored. In both branches, status 1 with type 1 hands off to that SDK, type
                    // 2 opens result as a web page, and status 0 shows msg.
                    when (payType) {
                        1 -> {
                            var infoBean = Gson().fromJson<PayInfoBean>(s, PayInfoBean::class.java)
                            when (infoBean.status) {
                                1 -> when (infoBean.type) {
                                    1 -> {
                                        aliPay(infoBean.result)
                                    }
                                    2 -> H5Pay(infoBean.result)
                                }
                                0 -> toast(requireContext(), infoBean.msg)
                            }
                        }
                        2 -> {
                            var wechatPayInfoBean = JsonUtil.fromJson(s, Result::class.java)
                            when (wechatPayInfoBean.status) {
                                1 -> when (wechatPayInfoBean.type) {
                                    1 -> {
                                        @Suppress("UNCHECKED_CAST")
                                        wechatPay(wechatPayInfoBean as MuPayDataBean<Result>)
                                    }
                                    2 -> H5Pay(wechatPayInfoBean.result.toString())
                                }
                                0 -> toast(requireContext(), wechatPayInfoBean.msg)
                            }
                        }
                    }
                }, Consumer<Throwable> { throwable ->
                    mLoadingDialog?.dismiss()
                    toast(requireContext(), "服务器忙，请稍后")
                }))
        } catch (e: Exception) {
            mLoadingDialog?.dismiss()

        }

    }

    /**
     * 第三方H5支付
     */
    private fun H5Pay(url: String) {
        // The payment page opens in WebActivity, which receives the page title and the address as
        // the "title" and "url" extras.
        val intent = Intent(requireContext(), WebActivity::class.java)
        intent.putExtra("title", "支付")
        intent.putExtra("url", url)
        startActivity(intent)
    }

    /**
     * 微信支付
     */
    fun wechatPay(payInfoBean: MuPayDataBean<Result>) {
        val wechatPayInfoBean = payInfoBean.result
        try {
            // The WeChat API object is created and registered only once, using the app id from the
            // first reply, which is also saved under "wx_app_id"; later payments reuse this
            // object.
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(requireContext(), null)
                TTUtil.savePre("wx_app_id", wechatPayInfoBean.appid)
                wxApi?.registerApp(wechatPayInfoBean.appid)
            }
            // The request is filled from the server's fields, with the numeric timestamp turned
            // into a string, and is sent from a new thread. A WECHAT_SDK_PAY_FLAG message is then
            // posted to mHandler.
            val runnable = Runnable {
                val req = PayReq()
                req.appId = wechatPayInfoBean.appid
                req.partnerId = wechatPayInfoBean.partnerid
                req.prepayId = wechatPayInfoBean.prepayid
                req.nonceStr = wechatPayInfoBean.noncestr
                req.timeStamp = "" + wechatPayInfoBean.timestamp
                req.packageValue = wechatPayInfoBean.`package`
                req.sign = wechatPayInfoBean.sign
                wxApi?.sendReq(req)
                val message = mHandler.obtainMessage()
                message.what = WECHAT_SDK_PAY_FLAG
                mHandler.sendMessage(message)
            }
            Thread(runnable).start()
        } catch (e: Exception) {
            toast(requireContext(), "" + e)
        }

    }

    /**
     * 支付宝支付
     */
    private fun aliPay(orderInfo: String?) {
        // payV2 blocks until the user finishes paying, so it runs on its own thread. Its result
        // map travels to mHandler as msg.obj.
        val runnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(requireActivity())
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = ALI_SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(runnable)
        payThread.start()
    }

    /**
     * Message codes that tell mHandler which SDK a message came from.
     */
    private val ALI_SDK_PAY_FLAG = 1
    private val WECHAT_SDK_PAY_FLAG = 2
    /**
     * A Handler built with no arguments is tied to the thread that creates the fragment, so
     * results posted from the payment threads are handled there. That is where the toasts and
     * requireContext run.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                ALI_SDK_PAY_FLAG -> {
                    // The map returned by payV2 is wrapped in PayResult, and only its resultStatus
                    // decides which toast appears.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast(requireContext(), "支付成功")
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000” 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        toast(requireContext(), "支付失败")
                    }
                }
            }
        }
    }

    /**
     * The app's own callers take the fragment from get(), which always returns that one fragment,
     * and state such as goodId and the loaded list stays on it between uses. The FragmentManager
     * builds its own copies through the public constructor when it restores the activity.
     */
    companion object {
        // 单例，首次访问时创建
        private var instance: BuyListFragment? = null
            get() {
                if (field == null) {
                    field = BuyListFragment()
                }
                return field
            }

        fun get(): BuyListFragment {
            return instance!!
        }
    }
}
