/*
 * Shows a list of servers fetched from the network and returns the id of the tapped server to the
 * activity that started it. initView sets up the RecyclerView and the adapter over mList, then
 * calls getServerList. That call sends device and user parameters through RetrofitManager on an IO
 * thread and parses the JSON reply on the main thread. On ret 1, setListData flattens each group's
 * servers into mList and marks the current selection. Pull-to-refresh is turned off, and onRefresh
 * only clears the spinner.
 */
package com.github.ss.game.ui

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.crashlytics.android.Crashlytics
import com.github.ss.game.R
import com.github.ss.game.adapter.ServerListAdapter
import com.github.ss.game.base.BaseActivity
import com.github.ss.game.bean.Group
import com.github.ss.game.bean.Server
import com.github.ss.game.bean.ServerListBean
import com.github.ss.game.net.RetrofitManager
import com.github.ss.game.utils.TTUtil
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ServerListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var srl: SwipeRefreshLayout
    private lateinit var list: RecyclerView
    private lateinit var toolbar: Toolbar


    override fun layoutId(): Int {
        return R.layout.activity_server_list
    }

    override fun initView() {

        srl = findViewById(R.id.srl)
        list = findViewById(R.id.list)
        srl.isRefreshing = false
        // Pull-to-refresh is disabled here, so onRefresh can only fire if this is switched back
        // on.
        srl.isEnabled = false
        srl.setOnRefreshListener(this)

        list.layoutManager = LinearLayoutManager(this)
        // mList must exist before the adapter is built below, because the adapter gets this same
        // list and later shows the items that setListData appends to it.
        mList = ArrayList()

        list.setOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Holds the last visible adapter position and is updated on every scroll event.
            private var lastVisibleItem: Int? = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE && serverListAdapter != null) {
                    if (lastVisibleItem!! + 1 == serverListAdapter!!.itemCount) {
                    }
                }
            }
        })

        serverListAdapter = ServerListAdapter(this@ServerListActivity, mList)
        // The clicked server id goes back to the caller in the "id" extra with RESULT_OK, and the
        // screen closes at once.
        serverListAdapter!!.setOnClickListener(object : ServerListAdapter.OnClickListener {
            override fun onClick(v: View, id: Int) {
                val intent = Intent()
                intent.putExtra("id", id)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        list.adapter = serverListAdapter
        // Loading starts only after the adapter is attached, so results can be shown as soon as
        // they arrive.
        getServerList()
    }

    private var mList: ArrayList<Server>? = null
    var serverListAdapter: ServerListAdapter? = null
        private set

    override fun initData() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }

    }

    override fun onRefresh() {
        srl.isRefreshing = false
    }

    /**
     * ALLdown runs on every outcome: success, network error, or an exception while building the
     * request. Exceptions thrown while building the request are logged to Crashlytics and show no
     * message. The subscription is kept in disposables.
     */
    private fun getServerList() {
        try {
            doThings()
            val map = HashMap<String, String>()
            map["imei"] = TTUtil.getAndroidIMEI(this)
            map["user"] = TTUtil.getUer()
            // A null version name is sent as an empty string.
            map["v"] = TTUtil.getVersionName(this) ?: ""
            map["cid"] = TTUtil.getCid(this)

            // The request runs on the IO scheduler and the result is delivered on the main thread,
            // so the callbacks can touch views and show toasts.
            val observable: Observable<String> = RetrofitManager.service
                    .getServerList(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            disposables.add(observable.subscribe({ s: String ->
                ALLdown()
                val serverListBean: ServerListBean = Gson().fromJson(s, ServerListBean::class.java)
                // Only ret 1 (fill the list) and ret 0 (show msg as a toast) are handled. Any
                // other value is ignored.
                when (serverListBean.ret) {
                    1 -> {
                        setListData(serverListBean.group)
                    }
                    0 -> toast(this@ServerListActivity, serverListBean.msg)
                }
            }, { e: Throwable? ->
                ALLdown()
                toast(this@ServerListActivity, "服务器忙，请稍后")
            }))
        } catch (e: Exception) {
            ALLdown()
            Crashlytics.logException(e)
        }
    }

    /**
     * Copies each group's type and name onto its servers before appending them. For example, group
     * A with 2 servers and group B with 1 server give mList 3 entries in that order. The selection
     * check uses a default of 0 for "server_id", so without that extra only a server whose id is 0
     * gets marked.
     */
    private fun setListData(list: List<Group>) {
        for (i in list.indices) {
            val servers = list[i].server
            for (j in servers.indices) {
                servers[j].type = list[i].type
                servers[j].name = list[i].name
                //设置选中内容
                if (intent.getIntExtra("server_id", 0) == list[i].server[j].id) {
                    list[i].server[j].check = true
                }
            }
            mList?.addAll(list[i].server)
            // The refresh and the view-cache resize run once per group, so the cache size always
            // equals the number of servers added so far.
            serverListAdapter?.notifyDataSetChanged()
            this.list.setItemViewCacheSize(mList!!.size)
        }
    }
}
