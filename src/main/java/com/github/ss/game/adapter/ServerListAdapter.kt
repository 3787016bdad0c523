/*
 * Lists Server entries in a RecyclerView, grouped under a header that shows the server name and a
 * VIP or free icon. A row shows its header only when its name differs from the name of the row
 * above it, so consecutive servers sharing a name form one group. Tapping a row passes that server's id to the
 * listener given through setOnClickListener.
 */
package com.github.ss.game.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.ss.game.R
import com.github.ss.game.bean.Server
import com.github.ss.game.view.RoundCheckBox

import java.util.ArrayList

class ServerListAdapter(private val mContext: Context,private val mList: ArrayList<Server>?) : RecyclerView.Adapter<ServerListAdapter.CommonHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mOnClickListener: OnClickListener? = null

    private var temp:Int = -1

    interface OnClickListener {
        fun onClick(view: View,id:Int)
    }

    class CommonHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvGroup:TextView? = view.findViewById(R.id.tv_group_id)
        val tvTitle:TextView? = view.findViewById(R.id.tv_title)
        val rlItem:RelativeLayout? = view.findViewById(R.id.rl_item)
        val rlGroup: LinearLayout? = view.findViewById(R.id.rl_group)
        val ivIcon:ImageView? = view.findViewById(R.id.iv_icon)
        val  checkBox:RoundCheckBox? = view.findViewById(R.id.gb_check)
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {

        val server = mList?.get(position)
        // Name of the server above, or "" for the first row, whatever order rows are bound in.
        val tempName = if (position > 0) mList!![position - 1].name else ""

        holder.checkBox?.isChecked = false

        if (server?.name != tempName){
            holder.rlGroup?.visibility = View.VISIBLE
            // The match ignores case, so a name such as "Free VIP" gets the VIP icon and any other
            // name gets the free icon.
            if (server?.name!!.contains("vip",true)) {
                holder.ivIcon?.setImageResource(R.drawable.ic_vip)
            }else{
                holder.ivIcon?.setImageResource(R.drawable.ic_mianfei)
            }

        }else{
            holder.rlGroup?.visibility = View.GONE
        }

        temp = server?.type!!

        holder.tvGroup?.text = server.name
        holder.tvTitle?.text = server.location

        holder.rlItem?.setOnClickListener { mOnClickListener?.onClick(it,server!!.id)  }

        // The checked state comes from the server's check flag and overwrites the reset made at
        // the start of the bind, so a recycled holder never keeps an earlier row's tick.
        holder.checkBox?.isChecked = server != null && server.check

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(mInflater.inflate(R.layout.item_sl_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.mOnClickListener = onClickListener
    }
}
