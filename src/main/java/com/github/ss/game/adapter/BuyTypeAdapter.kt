/*
 * Shows a list of Paytype entries as RecyclerView rows, each row showing the entry's typename.
 * Holders are inflated once and rebound per position. A tap on a row passes the tapped view and
 * that row's Paytype to the listener given through setOnClickListener. Taps before a listener is
 * set do nothing.
 */
package com.github.ss.game.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.ss.game.R
import com.github.ss.game.bean.Paytype

/**
 * 支付方式
 */
class BuyTypeAdapter(private val mContext: Context,val mList: List<Paytype>?) : RecyclerView.Adapter<BuyTypeAdapter.CommonHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Null until setOnClickListener is called, so row clicks are ignored until then.
     */
    private var mOnClickListener: OnClickListener? = null
    interface OnClickListener {
        fun onClick(view: View,paytype: Paytype)
    }

    class CommonHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName:TextView? = view.findViewById(R.id.tv_tx)
        val rlItem:RelativeLayout? = view.findViewById(R.id.rl_item)
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val paytype = mList?.get(position)
        holder.tvName?.text = paytype?.typename

        holder.rlItem?.setOnClickListener {mOnClickListener?.onClick(it,paytype!!)  }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(mInflater.inflate(R.layout.item_buy_type_layout, parent, false))
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are created or bound.
        return mList?.size ?: 0
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.mOnClickListener = onClickListener
    }
}
