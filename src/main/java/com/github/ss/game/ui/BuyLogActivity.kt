/*
 * Shows the user's purchase log in a vertical list. initView binds the RecyclerView to an adapter
 * that shares mList, then getPayLog sends the device and user fields to the paylog endpoint. The
 * JSON reply is parsed on the main thread: ret 0 shows the server message as a toast, and ret 1
 * appends the log entries to mList and redraws the list. Pull-to-refresh is switched off, so the
 * screen loads once per launch.
 */
package com.github.ss.game.ui

import android.util.Log

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.github.ss.game.Constants
import com.github.ss.game.R
import com.github.ss.game.adapter.BuyLogAdapter
import com.github.ss.game.base.BaseActivity
import com.github.ss.game.bean.PayLogBean
import com.github.ss.game.bean.PayLogInfoBean
import com.github.ss.game.net.RetrofitManager
import com.github.ss.game.utils.TTUtil
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BuyLogActivity:BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    private lateinit var srl: SwipeRefreshLayout
    /**
     * The adapter is handed this same list instance, so adding to it and then calling
     * notifyDataSetChanged is how rows appear.
     */
    private var mList: ArrayList<PayLogBean>?=null
    private var buyLogAdapter: BuyLogAdapter?=null
    private lateinit var list: RecyclerView
    private lateinit var toolbar:Toolbar
    override fun layoutId(): Int =R.layout.buy_log_fragment

    override fun initData() {
        toolbar=findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun initView() {
       srl=findViewById(R.id.srl)
        list=findViewById(R.id.list)
        // The swipe gesture is disabled here, so onRefresh is not reached by pulling the list.
        srl.isRefreshing=false
        srl.isEnabled = false
        list.layoutManager=LinearLayoutManager(this)
        // The list must exist before the adapter is built, because the adapter takes it through
        // !!.
        mList= ArrayList()
        buyLogAdapter= BuyLogAdapter(this,mList!!)
        list.adapter=buyLogAdapter
        // The request is started last because its success callback writes into mList and notifies
        // buyLogAdapter, and both must already be set.
        getPayLog()
    }

    override fun onRefresh() {
        srl.isRefreshing=false
        srl.isEnabled=false
    }

    private fun getPayLog() {
        try {
            doThings()
            val info: MutableMap<String, String> = HashMap()
            info["imei"]=TTUtil.getIMEI(this)
            info["user"]=TTUtil.getUer()
            // A null version name is sent as an empty string, so the map holds no nulls.
            info["v"]= TTUtil.getVersionName(this)?:""
            info["cid"]= TTUtil.getCid(this)
            // The network call runs on the io scheduler and the callbacks run on the main thread,
            // so the toast and adapter updates happen on the UI thread.
            val observable: Observable<String> = RetrofitManager.service.paylog(info)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            disposables.add(observable.subscribe({ str: String ->
                ALLdown()
                val bean: PayLogInfoBean = Gson().fromJson(str, PayLogInfoBean::class.java)
                // Any ret other than 0 or 1 changes nothing apart from the ALLdown call.
                if (bean.ret == 0) {
                    toast(this,bean.msg!!)
                } else if (bean.ret == 1) {
                    setListData(bean.log)
                }
            }) { throwable: Throwable ->
                ALLdown()
                // Network failures show one generic toast. RxJava also sends exceptions thrown in
                // the success lambda, such as unparsable JSON, to this handler.
                toast(this,"服务器忙，请稍后")
                throwable.printStackTrace()
            })
        } catch (e: Exception) {
            // This catch only sees exceptions thrown while the request is built and subscribed,
            // not failures that arrive later.
            ALLdown()
            Log.d(Constants.TAG,e.toString())
        }
    }

    private fun setListData(paylist: List<PayLogBean>?) {
        // Entries are appended to the existing rows and never cleared.
        mList?.addAll(paylist!!)
        buyLogAdapter?.notifyDataSetChanged()

    }
}
